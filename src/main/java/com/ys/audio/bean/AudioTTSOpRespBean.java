package com.ys.audio.bean;

/**
 * Server answer whether the user may use text-to-speech: {status, data}.
 */
public class AudioTTSOpRespBean {
    private int status;
    private boolean data;

    public int getStatus() {
        return status;
    }

    public boolean isData() {
        return data;
    }
}
