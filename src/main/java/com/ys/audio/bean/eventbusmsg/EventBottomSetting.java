package com.ys.audio.bean.eventbusmsg;

/** EventBus message from the bottom share-setting sheet; type is the entry chosen. */
public class EventBottomSetting {
    public int type;

    public EventBottomSetting(int type) {
        this.type = type;
    }
}
