package com.ys.audio.bean.eventbusmsg;

/** EventBus message from the workspace asking the audio lists to reload; type says which. */
public class WorkspaceRefreshEvent {
    public int type;

    public WorkspaceRefreshEvent(int type) {
        this.type = type;
    }
}
