package com.ys.audio.bean;

/**
 * One banner or menu entry of the discover and home screens, built from server JSON or from a
 * fixed local entry (resId is a drawable then). needToken: the page wants the user's token in its
 * URL; newMessage: show a red dot.
 */
public class BannerInfo {
    private int id;
    private String banner_name;
    private String banner_img;
    private String banner_href;
    private String create_time;
    private int is_enabled;
    private int sort_id;
    private int resId;
    private boolean needToken;
    private boolean newMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public String getBanner_href() {
        return banner_href;
    }

    public void setBanner_href(String banner_href) {
        this.banner_href = banner_href;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(int is_enabled) {
        this.is_enabled = is_enabled;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean getNeedToken() {
        return needToken;
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public boolean getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }
}
