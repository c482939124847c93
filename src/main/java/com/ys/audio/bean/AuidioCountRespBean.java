package com.ys.audio.bean;

/**
 * Server answer with a count: {status, data}.
 */
public class AuidioCountRespBean {
    private int status;
    private int data;

    public int getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
