package com.ys.audio.bean;

/**
 * Server answer whether a voice was uploaded already: {status, data:{isUpload, voiceUrl}}.
 */
public class CheckVoiceUploadResp {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isUpload;
        private String voiceUrl;

        public boolean isIsUpload() {
            return isUpload;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }
    }
}
