package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer with the remark names the user gave to senders: {status, data:[{user_code,
 * user_name}]}.
 */
public class VideoRemarkListBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_code;
        private String user_name;

        public String getUser_code() {
            return user_code;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
