package com.ys.audio.bean;

/**
 * Server answer with the texts and pictures of a pay page: {status, data}.
 */
public class PrivatePriacy {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String img;
        private String img_1;
        private String img_2;
        private String img_3;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getImg_1() {
            return img_1;
        }

        public String getImg_2() {
            return img_2;
        }

        public String getImg_3() {
            return img_3;
        }
    }
}
