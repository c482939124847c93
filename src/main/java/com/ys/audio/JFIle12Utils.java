/*
 * Scans the granted Android/data tree for voice recordings, copies each match into the app cache
 * and stores one row per recording in the local database's audio table. androidHigh11Scan gets the
 * tree from getDoucmentFile, descends to a fixed package folder and its message folder, and keeps
 * only subfolders with 32-character names. It then walks each of those breadth first and collects
 * msg*.amr files, posting a MessageUIEvent with the running count as it goes. After the walk all
 * rows are bulk-inserted at once. Any exception ends the scan in the catch and returns whatever
 * was collected, skipping the insert if the scan had not reached it.
 */
package com.ys.audio;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JFIle12Utils {
    public static List<AudioDataItem> androidHigh11Scan() {
        List<AudioDataItem> audioDataItems = new ArrayList();
        DocumentFile documentFile = getDoucmentFile(BaseApplication.getContext());
        try {
            if (documentFile.isDirectory()) {
                DocumentFile[] files = documentFile.listFiles();

                //find com.tencent.mm
                DocumentFile tencentMmFile = null;
                // If no child has the package name, the package folder variable stays null and the
                // listFiles call below throws, so the method returns an empty list through the
                // catch.
                for (DocumentFile docFile : files) {
                    if (docFile.getName().equals("com.tencent.mm")) {
                        tencentMmFile = docFile;
                        break;
                    }
                }
                List<DocumentFile> microMsgList = new ArrayList();

                //find MicroMsg dir
                for (DocumentFile docFile : tencentMmFile.listFiles()) {
                    // Both spellings of the message folder are checked, each at most once, so
                    // microMsgList holds zero, one or two folders.
                    if (docFile.getName().equals("micromsg")) {
                        microMsgList.add(docFile);
                        break;
                    }
                }
                for (DocumentFile docFile : tencentMmFile.listFiles()) {
                    if (docFile.getName().equals("MicroMsg")) {
                        microMsgList.add(docFile);
                        break;
                    }
                }

                // collect the names of every 32-char content dir
                List<String> everyMicro = new ArrayList();
                microMsgList.forEach(microMsgFile -> {
                    if (microMsgFile.isDirectory()) {
                        DocumentFile[] accountDirs = microMsgFile.listFiles();
                        if (accountDirs == null) return;
                        for (int i = 0; i < accountDirs.length; i++) {
                            DocumentFile docFile = accountDirs[i];
                            //检查到有shot的md5目录，系放入
                            if (docFile.isDirectory() && docFile.getName().length() == 32) {
                                everyMicro.add(docFile.getName());
                            }
                        }

                    }
                });
                List<DocumentFile> audioDir = new ArrayList();


                // A child of either folder is kept when its name equals any collected name, so a
                // 32-character name found under one spelling also selects a folder of the same
                // name under the other.
                microMsgList.forEach(microMsgFile -> {
                    DocumentFile[] microMsgChildren = microMsgFile.listFiles();
                    for (int i = 0; i < microMsgChildren.length; i++) {
                        DocumentFile cotentFile = microMsgChildren[i];
                        everyMicro.forEach(dkMd -> {
                            if (cotentFile.getName().equals(dkMd)) {
                                if (microMsgFile.isDirectory()) {
                                    if (microMsgFile.listFiles() != null)
                                        audioDir.add(cotentFile);
                                }
                            }

                        });
                    }
                });
                LinkedList<DocumentFile> linkedList = new LinkedList();
                // linkedList is shared across content folders, but the while loop drains it before
                // the next folder's children are added, so each folder is walked on its own.
                audioDir.forEach(wcMsgDir -> {
                    DocumentFile[] msgDirChildren = wcMsgDir.listFiles();
                    linkedList.addAll(Arrays.asList(msgDirChildren));
                    while (!linkedList.isEmpty()) {
                        //从链表头部取出一个目录（广度优先遍历）
                        DocumentFile dir = linkedList.removeFirst();
                        //遍历该目录下的文件
                        DocumentFile[] children = dir.listFiles();
                        if (children == null) continue;

                        for (DocumentFile file : children) {
                            //递归判断是文件夹则再次遍历
                            if (file.isDirectory()) {
                                //在添加到集合中
                                linkedList.add(file);
                                //不是文件夹才执行加入操作
                            } else {

                                // A file qualifies when its lowercased name starts with msg, ends
                                // with .amr and is longer than 20 characters.
                                if (file.getName().toLowerCase().startsWith("msg") && file.getName().length() > 20 && file.getName().toLowerCase().endsWith(".amr")) {
                                    AudioDataItem audioDataItem = new AudioDataItem();
                                    audioDataItem.name = file.getName();
                                    // The file's modification time is used unless it is more than
                                    // 180000 ms (3 minutes) later than the time TimeFormat derives
                                    // from the name. Example: name time 1,000,000 and lastModified
                                    // 1,200,000 differ by 200,000, so the name time is kept; a
                                    // lastModified of 1,100,000, or any earlier time, is kept as
                                    // is.
                                    audioDataItem.timestamp = (file.lastModified() -
                                            TimeFormat.getWechatNameToDate(file.getName())) > 180000 ?
                                            TimeFormat.getWechatNameToDate(file.getName()) : file.lastModified();
                                    // Copies the file into the cache during the scan, so scan time
                                    // grows with the total audio size. path is the copy's
                                    // location, while privateDir keeps the tree URI.
                                    audioDataItem.path = JUtils.urlSavePath(BaseApplication.getContext(), file.getUri(), file.getName());
                                    if (audioDataItem.path == null) {
                                        continue;
                                    }
                                    audioDataItem.duration = 0;
                                    audioDataItem.privateDir = file.getUri().toString();

                                    if (file.getName().toLowerCase().endsWith(".amr")) {
                                        // userFlag is up to six characters at indexes 16 through 21
                                        // of the file name; it becomes the label column and the
                                        // key for the tag lookup.
                                        audioDataItem.userFlag = file.getName().substring(16, Math.min(22, file.getName().length()));
                                    }

                                    audioDataItems.add(audioDataItem);
                                    //发送事件，通知UI界面刷新
                                    MessageUIEvent messageUIEvent = new MessageUIEvent();
                                    // Posted once per match with type 1 and the running total as
                                    // count, so subscribers can show progress while the walk
                                    // continues.
                                    messageUIEvent.type = 1;
                                    messageUIEvent.count = audioDataItems.size();
                                    EventBus.getDefault().post(messageUIEvent);
                                }
                            }
                        }

                    }
                    Log.e("dicallc", "audioitems" + audioDataItems.size());

                });

                List<ContentValues> values = new ArrayList<>();
                for (int i = 0; i < audioDataItems.size(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", audioDataItems.get(i).name);
                    contentValues.put("path", audioDataItems.get(i).path);
                    contentValues.put("lastModifyTime", audioDataItems.get(i).timestamp);
                    contentValues.put("privateDir", audioDataItems.get(i).privateDir);
                    // createTime is taken when the row is built, not from the file.
                    contentValues.put("createTime", System.currentTimeMillis());
                    contentValues.put("label", audioDataItems.get(i).userFlag);
                    String name = LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryUserNameByLabelForParse(audioDataItems.get(i).userFlag);
                    // tag is the name found for the label, or the label itself in the else branch.
                    if (!"".equals(name)) {
                        contentValues.put("tag", name);
                    } else {
                        contentValues.put("tag", audioDataItems.get(i).userFlag);
                    }
                    contentValues.put("duration", audioDataItems.get(i).duration);
                    values.add(contentValues);
                }
                // All rows are written through one insertMulti call after the walk, so nothing is
                // stored if the scan throws before this point.
                LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).insertMulti(values, "audio");
                Log.d("xxx", "Insert ended: " + System.currentTimeMillis());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioDataItems;

    }

    /**
     * Wraps the fixed Android/data tree URI. Listing it works only while the app holds a persisted
     * grant for that tree, such as the one PermissionActivity takes.
     */
    public static DocumentFile getDoucmentFile(Context context) {
        String url = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A";

        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(url));
        return pickedDir;
    }

}
