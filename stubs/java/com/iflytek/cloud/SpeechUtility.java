/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud, a cloud speech service, not served). No
 * cloud account is used: SpeechSynthesizer synthesises locally with espeak-ng.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /** The app id in params ("appid=...") is only needed by the cloud service and is not used. */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
