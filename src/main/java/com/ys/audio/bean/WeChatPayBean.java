package com.ys.audio.bean;

/**
 * One key=value pair of a WeChat pay request; the pairs are signed in list order.
 */
public class WeChatPayBean {
    private String key;
    private String value;

    public WeChatPayBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
