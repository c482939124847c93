package com.ys.audio.bean;

/**
 * Server answer with the voice share mode: {status, data}.
 */
public class VoiceShareTypeResp {
    private int status;
    private int data;

    public int getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
