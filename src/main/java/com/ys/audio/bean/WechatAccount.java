package com.ys.audio.bean;

/**
 * A WeChat account folder (Name) from the wechat table, with its nickname, the label shown
 * (AcountShow) and the number of voices.
 */
public class WechatAccount {
    public String Name;
    public String Nickname;
    public String AcountShow;
    public int msgCount;
    public boolean isChecked;

    public WechatAccount() {
    }

    public WechatAccount(String name, int msgCount) {
        this.Name = name;
        this.msgCount = msgCount;
    }
}
