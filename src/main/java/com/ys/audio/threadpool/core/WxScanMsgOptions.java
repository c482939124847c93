/*
 * What one scan started by MsgTranserService works with. searchTencent runs on the service pool
 * (transformationool): it walks the WeChat folders for scanType and hands every file found to
 * scanListener (if set) and, for voice, a DealTransMsgRunable to pool, which reads the duration
 * and stores the row. The service shuts pool down afterwards, and its end posts the end event.
 */
package com.ys.audio.threadpool.core;

import com.ys.audio.BaseApplication;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.threadpool.bean.DataType;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FolderParsing;

import java.util.ArrayList;
import java.util.List;

public class WxScanMsgOptions {

    /** DataType.FILEE (downloaded files) or DataType.VOICE (voice messages); others find nothing. */
    public int scanType;
    /** true: every voice file; false: only voice not older than the newest stored voice. */
    public boolean isAllRefresh;
    /** Runs the per-file voice tasks. */
    public MyThreadPoolExecutor pool;
    /** The service pool this scan itself runs on. */
    public MyThreadPoolExecutor transformationool;
    public ScanListener scanListener;

    public void searchTencent() {
        List<AudioDataItem> found = new ArrayList<>();
        int type;
        if (scanType == DataType.FILEE) {
            type = DataType.FILEE;
            for (String folder : FolderParsing.getWechatDownloadFolderList()) {
                FolderParsing.getAllFilesNoFilter(folder, found);
            }
        } else if (scanType == DataType.VOICE) {
            type = DataType.VOICE;
            for (String root : FolderParsing.getWechatFolderList()) {
                for (String account : FolderParsing.getWechatFolder(root + "/")) {
                    FolderParsing.folderMethodBackgroud(root + "/" + account + "/voice2/", found);
                }
            }
        } else {
            return;
        }
        long since = isAllRefresh || type == DataType.FILEE ? 0 : LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryNewestAudioTime();
        for (AudioDataItem item : found) {
            if (item.timestamp < since) {
                continue;
            }
            // false from the listener ends the scan.
            if (scanListener != null && !scanListener.change(this, null, item, type)) {
                break;
            }
            if (type == DataType.VOICE) {
                // DealTransMsgRunable reads the length again and stores only items still at 0.
                item.duration = 0;
                pool.execute(new DealTransMsgRunable(item));
            }
        }
        if (scanListener != null) {
            scanListener.isEnd(this);
        }
    }
}
