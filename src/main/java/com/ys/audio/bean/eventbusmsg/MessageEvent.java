package com.ys.audio.bean.eventbusmsg;

/** EventBus message with a result code and its text (the login screen listens for it). */
public class MessageEvent {
    public int code;
    public String msg;
}
