package com.ys.audio.bean;

/**
 * One video entry of the video list.
 */
public class VideoDataItem {
    public String url;
    public String time;
    public String copyright;
}
