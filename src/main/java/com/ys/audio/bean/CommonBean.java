package com.ys.audio.bean;

/**
 * Plain server answer: {status, message}.
 */
public class CommonBean {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
