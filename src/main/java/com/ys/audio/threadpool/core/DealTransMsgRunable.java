/*
 * Converts a voice file found by a scan and records it in the local audio table. The Runnable form
 * lets a pool run transFunction for one item. transFunction handles an item only when its
 * lowercased path contains "voice" and its duration is still 0, so items that already have a
 * duration are skipped.
 */
package com.ys.audio.threadpool.core;

import android.content.ContentValues;
import android.util.Log;

import com.ys.audio.BaseApplication;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.MD5;

/**
 * 转化
 */
public class DealTransMsgRunable implements Runnable {

    public AudioDataItem wxMsgInfo;

    public DealTransMsgRunable(AudioDataItem wxMsgInfo) {
        this.wxMsgInfo = wxMsgInfo;
    }

    @Override
    public void run() {
        transFunction(wxMsgInfo);
    }


    /**
     * 转换目标格式文件并获取语音时长
     *
     * @param audioDataItem
     * @return
     */
    public static boolean transFunction(AudioDataItem audioDataItem) {
        if (audioDataItem.path.toLowerCase().contains("voice") && audioDataItem.duration==0) { //通过判断路径是否包含“voice”关键字 确定是否为语音文件
            boolean transSuccess = FileTypeUtils.audioTranser(audioDataItem);
            // mp3 and amr paths are stored even when the conversion call reports failure.
            if (audioDataItem.path.toLowerCase().contains("mp3")){
                transSuccess = true;
            }
            if (audioDataItem.path.toLowerCase().contains("amr")){
                transSuccess = true;
            }

            if (transSuccess) {
                // The MD5 is taken from the path after conversion, and the row keeps the item's
                // name, path, timestamp and private dir.
                audioDataItem.md5 = MD5.getFileMD5(audioDataItem.path);
                ContentValues cv = new ContentValues();
                cv.put("name", audioDataItem.name);
                cv.put("path", audioDataItem.path);
                cv.put("lastModifyTime", audioDataItem.timestamp);
                cv.put("privateDir", audioDataItem.privateDir);
                //数据创建时间
                cv.put("createTime", System.currentTimeMillis());
                //若为微信语音，保存微信ID
                cv.put("label", audioDataItem.userFlag);
                // The tag is chosen between the name that the database returns for this label and
                // the label itself.
                String remark = LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryUserNameByLabel(audioDataItem.userFlag);
                if (!"".equals(remark)){
                    cv.put("tag", remark);
                }else{
                    cv.put("tag", audioDataItem.userFlag);
                }
                //语音时长
                cv.put("duration", audioDataItem.duration);
                // The item came in with duration 0, so a nonzero value here was set by
                // FileTypeUtils.audioTranser.
                if (audioDataItem.duration!=0){
                    Log.d("xxx", cv.toString());
                }
                LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).insertAudio(cv);
            }
        }

        // Always true, even when nothing was inserted; run ignores the value.
        return true;
    }

}
