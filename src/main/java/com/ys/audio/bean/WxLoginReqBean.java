package com.ys.audio.bean;

/**
 * The WeChat login request sent to the server as JSON (Gson writes the fields).
 */
public class WxLoginReqBean {
    private String access_token;
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String language;
    private String city;
    private String province;
    private String headimgurl;
    private String device_info;
    public String device_brand;
    public String device_id;
    public String app_code;
    public String user_from;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }
}
