package com.ys.audio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of an expandable list: the items of one day (or hour), its title string and the time
 * it stands for. Natural order is by timestamp, newest group first.
 */
public class FatherData implements Comparable<FatherData> {
    public long timestamp;
    private String title;
    private ArrayList<AudioDataItem> list;
    private int size;
    private boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<AudioDataItem> getList() {
        return list;
    }

    /** Keeps the list itself when it is an ArrayList, otherwise a copy. */
    public void setList(List<AudioDataItem> list) {
        this.list = list instanceof ArrayList ? (ArrayList<AudioDataItem>) list : new ArrayList<>(list);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int compareTo(FatherData o) {
        return Long.compare(o.timestamp, timestamp);
    }
}
