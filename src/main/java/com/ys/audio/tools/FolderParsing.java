package com.ys.audio.tools;

import android.content.ContentValues;
import android.os.Environment;

import com.ys.audio.BaseApplication;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.VideoDataBean;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.db.LocalDatabase;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds what WeChat, WeChat Work and QQ leave under external storage (ext):
 * <pre>
 * WeChat roots      ext/Android/data/com.tencent.mm/MicroMsg, ext/tencent/MicroMsg (either case)
 *   account folders   root/&lt;32-char name&gt;/
 *   voice             account/voice2/&lt;2 hex&gt;/&lt;2 hex&gt;/msg_*.amr  (SILK or AMR inside)
 *   favourites        account/favorite/... (files with a SILK or AMR header)
 *   mini programs     account/music/...
 *   pictures, videos  account/image2/... (image files), account/video/*.mp4 (+ same-name .jpg)
 *   downloads         root/Download, ext/Download/WeiXin
 * WeChat Work voice ext/Android/data/com.tencent.wework/files/voicemsg/&lt;account&gt;/... (SILK or AMR header)
 * QQ roots          ext/Android/data/com.tencent.mobileqq/Tencent/MobileQQ, ext/tencent/MobileQQ
 *   voice             root/&lt;QQ number&gt;/ptt/... *.slk, *.amr
 *   pictures          root/chatpic/chatimg/..., root/photo/... (image files)
 *   videos            root/shortvideo/... *.mp4
 *   files             QQfile_recv beside MobileQQ
 * </pre>
 * The scans walk a folder recursively and append to the list passed in; folders that do not exist
 * add nothing. The WeChat voice, favourite, mini-program, WeChat Work and QQ "Insert" scans also
 * store what they find in LocalDatabase (existing names are kept); the picture, video, file and
 * plain voice scans leave storing to the caller. Scans whose screens show a running count post a
 * MessageUIEvent per file found: type 1 WeChat voice, 2 WeChat pictures, 3 QQ pictures, 4 videos,
 * 17 favourites, 19 mini-program and WeChat Work voice.
 */
public class FolderParsing {

    private static String ext() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static LocalDatabase db() {
        return LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName);
    }

    /** Existing sub-folders of parent named name, in any letter case. */
    private static List<String> childDirs(String parent, String name) {
        List<String> list = new ArrayList<>();
        File[] files = new File(parent).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().equalsIgnoreCase(name)) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        return list;
    }

    private static void addIfDir(List<String> list, String path) {
        if (new File(path).isDirectory()) {
            list.add(path);
        }
    }

    /** Every file under dir changed at or after since; stops once out holds max files (max > 0). */
    private static void listFiles(File dir, List<File> out, long since, int max) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (max > 0 && out.size() >= max) {
                return;
            }
            if (file.isDirectory()) {
                listFiles(file, out, since, max);
            } else if (file.lastModified() >= since) {
                out.add(file);
            }
        }
    }

    private static List<File> listFiles(String dir) {
        List<File> out = new ArrayList<>();
        listFiles(new File(dir), out, 0, 0);
        return out;
    }

    /** The account a scanned folder belongs to: the name of its parent (root/account/voice2/). */
    private static String accountOf(String dir) {
        File parent = new File(dir).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    private static void postCount(int type, int count) {
        MessageUIEvent event = new MessageUIEvent();
        event.type = type;
        event.count = count;
        EventBus.getDefault().post(event);
    }

    private static boolean isVoice(File file) {
        String type = FileTypeUtils.getFileType(file.getAbsolutePath());
        return type == "silk" || type == "amr";
    }

    /** JPEG, PNG, GIF, BMP or WEBP by the first bytes (QQ and WeChat often store images without a suffix). */
    private static boolean isImage(File file) {
        byte[] h = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(h) < 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return (h[0] == (byte) 0xFF && h[1] == (byte) 0xD8)
                || (h[0] == (byte) 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G')
                || (h[0] == 'G' && h[1] == 'I' && h[2] == 'F')
                || (h[0] == 'B' && h[1] == 'M')
                || (h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F');
    }

    private static AudioDataItem item(File file, String privateDir) {
        AudioDataItem item = new AudioDataItem();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        item.timestamp = file.lastModified();
        item.size = file.length();
        item.privateDir = privateDir;
        FileTypeUtils.audioTranser(item);
        return item;
    }

    private static ContentValues values(AudioDataItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("path", item.path);
        values.put("size", item.size);
        values.put("lastModifyTime", item.timestamp);
        values.put("privateDir", item.privateDir);
        values.put("createTime", System.currentTimeMillis());
        values.put("duration", item.duration);
        return values;
    }

    public static void copyFile(String oldPath, String newPath) {
        FileTools.copyFile(oldPath, newPath);
    }

    //////////////////////////////// WeChat folders

    /** The WeChat MicroMsg folders present. */
    public static List<String> getWechatFolderList() {
        List<String> list = new ArrayList<>();
        list.addAll(childDirs(ext() + "/Android/data/com.tencent.mm", "MicroMsg"));
        list.addAll(childDirs(ext() + "/tencent", "MicroMsg"));
        return list;
    }

    /** Same as getWechatFolderList: the roots the account folders sit in. */
    public static List<String> getWechatFolder() {
        return getWechatFolderList();
    }

    /** Names (not paths) of the account folders in a MicroMsg folder: the 32-character ones. */
    public static List<String> getWechatFolder(String root) {
        List<String> list = new ArrayList<>();
        File[] files = new File(root).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().length() == 32) {
                    list.add(file.getName());
                }
            }
        }
        return list;
    }

    public static List<String> getWechatDownloadFolderList() {
        List<String> list = new ArrayList<>();
        for (String root : getWechatFolderList()) {
            list.addAll(childDirs(root, "Download"));
        }
        addIfDir(list, ext() + "/Download/WeiXin");
        return list;
    }

    public static List<String> getWorkWechatFolderList() {
        List<String> list = new ArrayList<>();
        addIfDir(list, ext() + "/Android/data/com.tencent.wework/files/voicemsg");
        return list;
    }

    //////////////////////////////// WeChat voice

    /**
     * The voice files (msg*.amr, longer than 21 characters) under a voice2 folder changed at or
     * after since. The time is the one in the name unless the file is no more than three minutes
     * newer (as JFIle12Utils does); userFlag is the sender part of the name (characters 16-21).
     */
    private static List<AudioDataItem> wechatVoice(String path, long since) {
        List<File> files = new ArrayList<>();
        listFiles(new File(path), files, since, 0);
        String account = accountOf(path);
        List<AudioDataItem> items = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (!name.startsWith("msg") || !name.endsWith(".amr") || name.length() <= 21) {
                continue;
            }
            AudioDataItem item = item(file, account);
            long nameTime = TimeFormat.getWechatNameToDate(file.getName());
            item.timestamp = file.lastModified() - nameTime > 180000 ? nameTime : file.lastModified();
            item.userFlag = file.getName().substring(16, 22);
            items.add(item);
        }
        return items;
    }

    private static void addVoice(List<AudioDataItem> items, List<AudioDataItem> list, boolean insert) {
        for (AudioDataItem item : items) {
            list.add(item);
            if (insert) {
                ContentValues values = values(item);
                values.put("label", item.userFlag);
                String tag = db().queryUserNameByLabelForParse(item.userFlag);
                values.put("tag", tag.isEmpty() ? item.userFlag : tag);
                db().insertAudio(values);
            }
            postCount(1, list.size());
        }
    }

    /** Every voice file of one account's voice2 folder, stored in the audio table. */
    public static void folderMethod(String path, List<AudioDataItem> list) {
        addVoice(wechatVoice(path, 0), list, true);
    }

    /** Like folderMethod, but the caller stores the list (first scan's bulk insert). */
    public static void folderMethodBackgroud(String path, List<AudioDataItem> list) {
        addVoice(wechatVoice(path, 0), list, false);
    }

    /** Like folderMethod for the files changed at or after startTime (incremental refresh). */
    public static void folderMethodFast(String path, List<AudioDataItem> list, long startTime) {
        addVoice(wechatVoice(path, startTime), list, true);
    }

    /** Voice files in one account's favorite folder: their paths go to list, rows to audiofav. */
    public static void folderFavMethod(String path, ArrayList<String> list) {
        String account = accountOf(path);
        for (File file : listFiles(path)) {
            if (!isVoice(file)) {
                continue;
            }
            list.add(file.getAbsolutePath());
            db().insertFavAudio(values(item(file, account)));
            postCount(17, list.size());
        }
    }

    /** Mini-program audio of one account's music folder, stored in wechatmusic. */
    public static void getMusicFiles(String path, List<AudioDataItem> list) {
        String account = accountOf(path);
        for (File file : listFiles(path)) {
            if (file.length() == 0) {
                continue;
            }
            AudioDataItem item = item(file, account);
            list.add(item);
            db().insertWechatMusicAudio(values(item));
            postCount(19, list.size());
        }
    }

    /** WeChat Work voice under a voicemsg folder, stored in workaudio; privateDir is the account folder. */
    public static void getWorkWechatAudioFiles(String path, List<AudioDataItem> list) {
        String root = new File(path).getAbsolutePath();
        for (File file : listFiles(path)) {
            if (!isVoice(file)) {
                continue;
            }
            String relative = file.getAbsolutePath().substring(root.length() + 1);
            String account = relative.contains("/") ? relative.substring(0, relative.indexOf('/')) : new File(root).getName();
            AudioDataItem item = item(file, account);
            list.add(item);
            db().insertWorkWechatAudio(values(item));
            postCount(19, list.size());
        }
    }

    //////////////////////////////// WeChat pictures, videos, files

    public static void getImageFiles(String path, List<AudioDataItem> list) {
        getImageFilesFilterCount(path, list, 0);
    }

    /** Pictures of one account's image2 folder (thumbnails th_* left out), at most count of them (count > 0). */
    public static void getImageFilesFilterCount(String path, List<AudioDataItem> list, int count) {
        String account = accountOf(path);
        int found = 0;
        for (File file : listFiles(path)) {
            if (count > 0 && found >= count) {
                return;
            }
            if (file.getName().startsWith("th_") || !isImage(file)) {
                continue;
            }
            list.add(item(file, account));
            found++;
            postCount(2, list.size());
        }
    }

    public static void getVideoFiles(String path, List<VideoDataBean> list) {
        getVideoFiles(path, list, 0);
    }

    /** .mp4 files of a video folder, at most count of them (count > 0); thumb is the same name with .jpg. */
    public static void getVideoFiles(String path, List<VideoDataBean> list, int count) {
        String account = accountOf(path);
        int found = 0;
        for (File file : listFiles(path)) {
            if (count > 0 && found >= count) {
                return;
            }
            String filePath = file.getAbsolutePath();
            if (!filePath.toLowerCase().endsWith(".mp4")) {
                continue;
            }
            VideoDataBean bean = new VideoDataBean();
            bean.name = file.getName();
            bean.path = filePath;
            bean.timestamp = file.lastModified();
            bean.privateDir = account;
            bean.thumb = filePath.substring(0, filePath.length() - 4) + ".jpg";
            bean.duration = 0;
            list.add(bean);
            found++;
            postCount(4, list.size());
        }
    }

    /** Every file under folder (received files lists). */
    public static void getAllFilesNoFilter(String folder, List<AudioDataItem> list) {
        for (File file : listFiles(folder)) {
            list.add(item(file, folder));
        }
    }

    //////////////////////////////// exported mp3

    /** The .mp3 files directly in path. */
    public static void getMp3Files(String path, List<AudioDataItem> list) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".mp3")) {
                list.add(item(file, path));
            }
        }
    }

    public static int getMp3FilesCount(String path) {
        List<AudioDataItem> list = new ArrayList<>();
        getMp3Files(path, list);
        return list.size();
    }

    //////////////////////////////// QQ

    private static List<String> getQQRoots(String child) {
        List<String> list = new ArrayList<>();
        addIfDir(list, ext() + "/Android/data/com.tencent.mobileqq/Tencent/" + child);
        addIfDir(list, ext() + "/tencent/" + child);
        return list;
    }

    /** The MobileQQ folders present. */
    public static List<String> getQQAudioMainFolder() {
        return getQQRoots("MobileQQ");
    }

    /** Names of the QQ account folders (QQ numbers) in all MobileQQ folders, each once. */
    public static List<String> getQQAudioAccountFolder() {
        List<String> list = new ArrayList<>();
        for (String root : getQQAudioMainFolder()) {
            File[] files = new File(root).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isDirectory() && file.getName().matches("\\d{5,}") && !list.contains(file.getName())) {
                    list.add(file.getName());
                }
            }
        }
        return list;
    }

    /** .slk and .amr voice under one account's ptt folder; userName shows the account. */
    public static void getQQAudioFiles(String path, List<AudioDataItem> list) {
        String account = accountOf(path);
        for (File file : listFiles(path)) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".slk") || name.endsWith(".amr")) {
                AudioDataItem item = item(file, account);
                item.userName = account;
                list.add(item);
            }
        }
    }

    /** Like getQQAudioFiles, and stores the new items in qqaudio. */
    public static void getQQAudioFilesInsert(String path, List<AudioDataItem> list) {
        List<AudioDataItem> found = new ArrayList<>();
        getQQAudioFiles(path, found);
        for (AudioDataItem item : found) {
            ContentValues values = values(item);
            values.put("label", item.userName);
            db().insertData(values, "qqaudio");
        }
        list.addAll(found);
    }

    /** QQ received-files folders. */
    public static List<String> getQQFolderList() {
        return getQQRoots("QQfile_recv");
    }

    /** QQ chat-picture and photo folders. */
    public static List<String> getQQImageFolderList() {
        List<String> list = new ArrayList<>();
        for (String root : getQQAudioMainFolder()) {
            addIfDir(list, root + "/chatpic/chatimg");
            addIfDir(list, root + "/photo");
        }
        return list;
    }

    /** Pictures under a QQ picture folder; privateDir is that folder's name. */
    public static void getQQImageFiles(String path, List<AudioDataItem> list) {
        String folder = new File(path).getName();
        for (File file : listFiles(path)) {
            if (isImage(file)) {
                list.add(item(file, folder));
                postCount(3, list.size());
            }
        }
    }

    /** QQ short-video folders. */
    public static List<String> getQQVideoFolderList() {
        List<String> list = new ArrayList<>();
        for (String root : getQQAudioMainFolder()) {
            addIfDir(list, root + "/shortvideo");
        }
        return list;
    }
}
