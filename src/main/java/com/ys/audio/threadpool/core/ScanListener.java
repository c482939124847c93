/*
 * Callbacks a scan may use, both with defaults: isEnd reports true, and change returns true only
 * when the new item is null.
 */
package com.ys.audio.threadpool.core;

import com.ys.audio.bean.AudioDataItem;

public interface ScanListener {

    /**
     * 任务结束后执行
     * @param wxScanMsgOptions
     * @return
     */
    default boolean isEnd(WxScanMsgOptions wxScanMsgOptions) {
        return true;
    }

    /**
     * 只要存在待添加数据则执行
     *
     * @param oldMsg      旧数据
     * @param wxMsgInfo   新数据
     * @param type        1: 操作文件, 2:操作语音
     *
     * @return false:结束并清空之前所有数据
     *
     */
    default boolean change(WxScanMsgOptions wxScanMsgOptions,AudioDataItem oldMsg, AudioDataItem wxMsgInfo, int type) {
        return wxMsgInfo == null;
    }
}
