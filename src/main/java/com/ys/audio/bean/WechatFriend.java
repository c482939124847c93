package com.ys.audio.bean;

/**
 * A WeChat contact from the contacts table: Flag is the sender label in voice file names,
 * Nickname the remark name, Count the number of voices.
 */
public class WechatFriend {
    public String Flag;
    public String Nickname;
    public int Count;
    public boolean isSelect;
}
