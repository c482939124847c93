package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer with the menu entries of the discover and my screens: {status, data:{menu}}.
 */
public class SettingMenuBean {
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

        public static class MenuBean {
            private String title;
            private String image;
            private String href;
            private boolean need_token;
            private boolean new_message;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getHref() {
                return href;
            }

            public boolean isNeed_token() {
                return need_token;
            }

            public boolean isNew_message() {
                return new_message;
            }

            public void setNew_message(boolean new_message) {
                this.new_message = new_message;
            }
        }
    }
}
