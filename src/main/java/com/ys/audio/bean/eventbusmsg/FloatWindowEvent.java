package com.ys.audio.bean.eventbusmsg;

/** Sticky EventBus message telling the floating window whether to show (true) or hide. */
public class FloatWindowEvent {
    public boolean show;

    public FloatWindowEvent(boolean show) {
        this.show = show;
    }
}
