package com.ys.audio.bean.eventbusmsg;

/**
 * EventBus message from the scans to the screens: type says which kind of scan (see
 * FolderParsing), count how many files it has found so far.
 */
public class MessageUIEvent {
    public int type;
    public int count;
}
