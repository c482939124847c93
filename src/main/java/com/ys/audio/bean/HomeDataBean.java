package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer for the home screen: {status, data:{topBanner, systemNews}}; systemNews are the
 * recent purchases shown scrolling.
 */
public class HomeDataBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TopBannerBean> topBanner;
        private List<SystemNewsBean> systemNews;

        public List<TopBannerBean> getTopBanner() {
            return topBanner;
        }

        public List<SystemNewsBean> getSystemNews() {
            return systemNews;
        }

        public static class TopBannerBean {
            private String banner_name;
            private String banner_img;
            private String banner_href;

            public String getBanner_name() {
                return banner_name;
            }

            public String getBanner_img() {
                return banner_img;
            }

            public String getBanner_href() {
                return banner_href;
            }
        }

        public static class SystemNewsBean {
            private String nickname;
            private String product_name;
            private String createtime;

            public String getNickname() {
                return nickname;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
