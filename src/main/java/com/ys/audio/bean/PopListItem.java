package com.ys.audio.bean;

/**
 * One entry of a sort menu: type 0/1/2 sorts by time/size/name, orderType 0/1 the direction, and
 * isChoose marks the entry in use.
 */
public class PopListItem {
    public String title;
    public int type;
    public int orderType;
    public boolean isChoose;

    public PopListItem(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
