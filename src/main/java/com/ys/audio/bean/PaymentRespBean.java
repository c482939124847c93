package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer with the payment methods offered: {status, data:{payment}}.
 */
public class PaymentRespBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PaymentBean> payment;

        public List<PaymentBean> getPayment() {
            return payment;
        }

        /**
         * code names the method (e.g. wechat, alipay); is_choose is set on the phone.
         */
        public static class PaymentBean {
            private String code;
            private String title;
            private String image;
            private boolean is_default;
            private boolean is_choose;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public boolean isIs_default() {
                return is_default;
            }

            public boolean isIs_choose() {
                return is_choose;
            }

            public void setIs_choose(boolean is_choose) {
                this.is_choose = is_choose;
            }
        }
    }
}
