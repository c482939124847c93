package com.ys.audio.bean;

/**
 * One entry of the floating sound board, stored in the floatdata table: the file and the text shown
 * for it.
 */
public class SoundPoolBean {
    public String name;
    public String path;
    public String showname;
    public boolean isSelected;
    public boolean isPlaying;
}
