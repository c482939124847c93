package com.ys.audio.bean.eventbusmsg;

/** EventBus message between the pay screens; type says what happened. */
public class CommonEventMsg {
    public int type;
}
