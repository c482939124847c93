package com.ys.audio.bean;

import java.io.Serializable;

/**
 * One found file (voice message, mp3, picture, download ...), filled by the folder scans and by
 * LocalDatabase from its rows. timestamp is the file time in ms; duration is in seconds for voice.
 * A list row may also be a day header (isHeader with title). Natural order is by timestamp, oldest
 * first, so one sort puts the items of one day next to each other (and merges go in time order).
 * Serializable because lists of it are passed between screens in intents.
 */
public class AudioDataItem implements Comparable<AudioDataItem>, Serializable {
    public String name;
    public String path;
    public long size;
    public long timestamp;
    public int duration;
    public String md5;
    /** The account folder the file was found in. */
    public String privateDir;
    /** The sender label taken from a WeChat voice file name. */
    public String userFlag;
    /** The remark name given to userFlag. */
    public String userName;
    public int favorite;
    public boolean isSelected;
    public boolean isPlaying;
    public boolean isShow;
    public boolean isHeader;
    public String title;
    public int layoutId;

    @Override
    public int compareTo(AudioDataItem o) {
        return Long.compare(timestamp, o.timestamp);
    }
}
