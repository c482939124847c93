package com.ys.audio.bean;

/** Server answer with an activity message; only its data type is used (as a field type). */
public class ActiveMessageRespBean {

    public static class DataBean {
    }
}
