package com.ys.audio.bean;

/**
 * Server answer to a voice upload: {status, data} with the share page and texts.
 */
public class UploadVoiceResp {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String share_title;
        private String words;
        private String cover_url;
        private String voice_url;
        private String voice_share_url;

        public String getShare_title() {
            return share_title;
        }

        public String getWords() {
            return words;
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
    }
}
