/*
 * EventBus message carrying a scan id in what, an optional item, and isEnd, which is set when a
 * pool has finished.
 */
package com.ys.audio.threadpool.core;

import com.ys.audio.bean.AudioDataItem;

import java.io.Serializable;

public class WxMsgEvent implements Serializable {
    public AudioDataItem wxMsgInfo;
    public boolean isEnd;
    public int what;

    public WxMsgEvent(int what,AudioDataItem wxMsgInfo) {
        this.what = what;
        this.wxMsgInfo = wxMsgInfo;
    }
}
