package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer with the products on sale: {status, data:{menu}}.
 */
public class ProductListRespBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MenuBean> menu;

        public List<MenuBean> getMenu() {
            return menu;
        }

        /**
         * selected is set on the phone, not by the server.
         */
        public static class MenuBean {
            private int product_id;
            private String product_name;
            private String price;
            private String old_price;
            private String product_days;
            private String remark;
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

            public String getOld_price() {
                return old_price;
            }

            public String getProduct_days() {
                return product_days;
            }

            public String getRemark() {
                return remark;
            }

            public boolean getSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
