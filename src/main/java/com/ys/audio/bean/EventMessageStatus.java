package com.ys.audio.bean;

/**
 * EventBus message about the login / registration / payment state (registerStatus).
 */
public class EventMessageStatus {
    public int registerStatus;
}
