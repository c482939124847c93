package com.ys.audio.bean.eventbusmsg;

/**
 * EventBus message about one audio file for the floating sound board and the file-name dialogs:
 * action says what to do with it, path and name locate it, showname is the text shown for it.
 */
public class MessageSoundPool {
    public int action;
    public String path;
    public String name;
    public String showname;
}
