package com.ys.audio.bean;

/**
 * Server answer to the WeChat login: {status, data:{access_token, is_newUser, info}}.
 */
public class WxLoginResponeBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        private boolean is_newUser;
        private InfoBean info;

        public String getAccess_token() {
            return access_token;
        }

        public boolean isIs_newUser() {
            return is_newUser;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private int id;
            private String nickname;
            private String headimgurl;
            private String sex;
            private String user_phone;
            private String app_openid;
            private String openid;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getSex() {
                return sex;
            }

            public String getUser_phone() {
                return user_phone;
            }

            public String getApp_openid() {
                return app_openid;
            }

            public String getOpenid() {
                return openid;
            }
        }
    }
}
