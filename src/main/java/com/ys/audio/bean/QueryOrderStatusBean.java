package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer to an order query: {data}. data is the order and its state (pay_status 0 = not
 * paid) plus the price menus offered next.
 */
public class QueryOrderStatusBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String order_amount;
        private String product_name;
        private int pay_status;
        private String cancel_msg;
        private String kefu_wechat;
        private List<PriceMenusBean> priceMenus;

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getPay_status() {
            return pay_status;
        }

        public String getCancel_msg() {
            return cancel_msg;
        }

        public String getKefu_wechat() {
            return kefu_wechat;
        }

        public List<PriceMenusBean> getPriceMenus() {
            return priceMenus;
        }

        /**
         * selected is set on the phone, not by the server.
         */
        public static class PriceMenusBean {
            private int product_id;
            private String product_name;
            private String price;
            private String remark;
            private String tag;
            private boolean selected;

            public int getProduct_id() {
                return product_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getPrice() {
                return price;
            }

            public String getRemark() {
                return remark;
            }

            public String getTag() {
                return tag;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
