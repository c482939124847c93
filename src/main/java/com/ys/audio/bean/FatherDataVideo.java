package com.ys.audio.bean;

import java.util.List;

/** A day group of videos, like FatherData; natural order is newest group first. */
public class FatherDataVideo implements Comparable<FatherDataVideo> {
    public long timestamp;
    private String title;
    private List<VideoDataBean> list;
    private int size;
    private boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<VideoDataBean> getList() {
        return list;
    }

    public void setList(List<VideoDataBean> list) {
        this.list = list;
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
    public int compareTo(FatherDataVideo o) {
        return Long.compare(o.timestamp, timestamp);
    }
}
