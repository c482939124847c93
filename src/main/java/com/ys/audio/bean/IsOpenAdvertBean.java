package com.ys.audio.bean;

/**
 * Server answer whether ads are on: {status, data} (data 0 = off).
 */
public class IsOpenAdvertBean {
    private int status;
    private int data;

    public int getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
