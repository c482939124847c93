package com.ys.audio.bean;

/**
 * Server answer whether to show the registration code entry: {status, data}.
 */
public class GetShowRegCode {
    private int status;
    private boolean data;

    public int getStatus() {
        return status;
    }

    public boolean isData() {
        return data;
    }
}
