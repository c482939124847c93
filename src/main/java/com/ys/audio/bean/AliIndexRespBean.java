package com.ys.audio.bean;

/**
 * Server answer to an Alipay order: {status, message, data:{content, order_no}}; content is the
 * signed order string for the Alipay SDK.
 */
public class AliIndexRespBean {
    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String order_no;

        public String getContent() {
            return content;
        }

        public String getOrder_no() {
            return order_no;
        }
    }
}
