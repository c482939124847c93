package com.ys.audio.bean;

import java.util.Map;

/**
 * The answer of the Alipay SDK's payV2: resultStatus ("9000" = paid, "8000" = being processed,
 * others = failed or cancelled) and memo, the SDK's text about it.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
