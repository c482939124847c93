package com.ys.audio.bean;

import java.util.List;

/**
 * Server answer with the user's shared voices: {status, data:[...]}.
 */
public class ShareRecordResp {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * isSelected is set on the phone, not by the server.
     */
    public static class DataBean {
        private int id;
        private String share_title;
        private String words;
        private String author;
        private String cover_url;
        private String voice_url;
        private String voice_share_url;
        private String create_time;
        public boolean isSelected;

        public int getId() {
            return id;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getWords() {
            return words;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public String getVoice_share_url() {
            return voice_share_url;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
