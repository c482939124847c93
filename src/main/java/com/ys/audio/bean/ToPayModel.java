package com.ys.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer to a WeChat pay order: {status, message, data}. data holds what the WeChat SDK's
 * PayReq needs; it is read through the public fields.
 */
public class ToPayModel {
    public int status;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String appId;
        public String mchId;
        public String nonceStr;
        /** JSON key "package", a Java keyword. */
        @SerializedName("package")
        public String packageX;
        public String prepay_id;
        public String paySign;
        public String timeStamp;
        public String order_no;
    }
}
