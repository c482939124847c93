package com.ys.audio.bean;

/**
 * One found video with its thumbnail picture, filled by the folder scans and by LocalDatabase.
 * Natural order is by timestamp, oldest first, like AudioDataItem.
 */
public class VideoDataBean implements Comparable<VideoDataBean> {
    public String name;
    public String path;
    public String thumb;
    public long timestamp;
    public int duration;
    public String privateDir;
    public String userFlag;
    public int favorite;
    public boolean isSelected;

    @Override
    public int compareTo(VideoDataBean o) {
        return Long.compare(timestamp, o.timestamp);
    }
}
