/*
 * Holds one banner record: an id, a sort key, an enabled flag kept as an int, and text fields for
 * name, image, link, type, creation time and app code. The fields are set and read one at a time,
 * with no checks.
 */
package com.ys.audio.entity;

public class TopBanner {

    /**
     * Kept as an int rather than a boolean, so callers decide which values mean enabled. It reads
     * 0 until set.
     */
    private int is_enabled;
    private String create_time;
    private String banner_type;
    /**
     * Nothing here sorts banners by this value; it only carries the value for whoever orders the
     * list.
     */
    private int sort_id;
    private String banner_href;
    private int id;
    private String banner_name;
    private String app_code;
    private String banner_img;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    public String getApp_code() {
        return app_code;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_href(String banner_href) {
        this.banner_href = banner_href;
    }

    public String getBanner_href() {
        return banner_href;
    }

    public void setIs_enabled(int is_enabled) {
        this.is_enabled = is_enabled;
    }

    public int getIs_enabled() {
        return is_enabled;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public int getSort_id() {
        return sort_id;
    }

}
