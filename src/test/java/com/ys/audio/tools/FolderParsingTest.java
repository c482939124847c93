package com.ys.audio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;

import com.ys.audio.CoreFixture;
import com.ys.audio.TestHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The WeChat folder scans as the voice screens run them, into LocalDatabase, and the times they group by. */
@RunWith(RobolectricTestRunner.class)
public class FolderParsingTest {

    private static long at(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** NewWechatAudioActivityV2's scan: every account name under every WeChat root, voice2 of each. */
    private static List<AudioDataItem> scan(long since) {
        List<String> roots = FolderParsing.getWechatFolderList();
        List<String> accounts = new ArrayList<>();
        for (String root : roots) accounts.addAll(FolderParsing.getWechatFolder(root + "/"));
        List<AudioDataItem> found = new ArrayList<>();
        for (String account : accounts) {
            for (String root : roots) FolderParsing.folderMethodFast(root + "/" + account + "/voice2/", found, since);
        }
        return found;
    }

    private static List<AudioDataItem> rows(LocalDatabase db) {
        List<AudioDataItem> rows = db.queryAllAudio();
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void voiceScanStoresRowsByNameTimeAndKeepsRemarksAcrossScans() throws Exception {
        LocalDatabase db = CoreFixture.freshDb();
        File voice2 = TestHost.wechatVoiceDir();
        TestHost.amr(new File(voice2, "0a/1b/" + TestHost.wechatVoiceName("2358030524", "aaaaaa")), 1);
        File nearMidnight = TestHost.silk(new File(voice2, "0a/1c/" + TestHost.wechatVoiceName("0003030624", "aaaaaa")), 100);
        nearMidnight.setLastModified(at(3, 6, 0, 4));
        TestHost.silk(new File(voice2, "0a/1c/msg_short.amr"), 5);
        TestHost.silk(new File(voice2, "0a/1c/abc.jpg"), 5);
        String other = "fedcba9876543210fedcba9876543210";
        TestHost.amr(new File(TestHost.storage("tencent/MicroMsg/" + other + "/voice2/0b/2c"),
                TestHost.wechatVoiceName("1015030624", "bbbbbb")), 1);

        assertEquals(2, FolderParsing.getWechatFolderList().size());
        assertEquals(3, scan(0).size());
        List<AudioDataItem> rows = rows(db);
        assertEquals(3, rows.size());
        // the name's time unless the file is at most three minutes newer than it
        assertEquals(at(3, 5, 23, 58), rows.get(0).timestamp);
        assertEquals(at(3, 6, 0, 4), rows.get(1).timestamp);
        assertEquals(TestHost.ACCOUNT, rows.get(0).privateDir);
        assertEquals(other, rows.get(2).privateDir);
        assertEquals("aaaaaa", rows.get(0).userFlag);
        assertEquals("aaaaaa", rows.get(0).userName);
        assertEquals(2, rows.get(1).duration);

        // day and hour group titles split at midnight and parse back to the start of their hour or day
        assertEquals("2024-03-05 23:00", TimeFormat.getDayAndHourString(rows.get(0).timestamp));
        assertEquals("2024-03-06 00:00", TimeFormat.getDayAndHourString(rows.get(1).timestamp));
        assertEquals("2024-03-05", TimeFormat.getDayString(rows.get(0).timestamp));
        assertEquals(at(3, 5, 23, 0), TimeFormat.getStringToDate("2024-03-05 23:00"));
        assertEquals(at(3, 6, 0, 0), TimeFormat.getStringToDate("2024-03-06"));
        assertEquals(0, TimeFormat.getStringToDate("0"));
        assertEquals(at(3, 5, 14, 0), TimeFormat.getNameToDate("2024年3月5日 14点"));

        // the contact rename and the favourite star of the voice screen
        for (AudioDataItem row : db.queryAllAudioByFlag("aaaaaa")) {
            ContentValues values = new ContentValues();
            values.put("name", row.name);
            values.put("tag", "张三");
            db.updateDB("audio", "name = ?", row.name, values);
        }
        db.updateFavorite(rows.get(0).name, 1);

        // a refresh stores only the new voice, which takes the sender's remark
        TestHost.amr(new File(voice2, "0d/1e/" + TestHost.wechatVoiceName("0815030624", "aaaaaa")), 1);
        scan(at(3, 6, 0, 0));
        rows = rows(db);
        assertEquals(4, rows.size());
        assertEquals(1, rows.get(0).favorite);
        assertEquals("张三", rows.get(0).userName);
        assertEquals("张三", rows.get(2).userName);
        assertEquals("bbbbbb", rows.get(3).userName);
    }

    @Test
    public void favouritesAreVoiceByHeaderNotByName() throws Exception {
        LocalDatabase db = CoreFixture.freshDb();
        File favorite = TestHost.storage("Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT + "/favorite");
        File silk = TestHost.silk(new File(favorite, "1a/voice1"), 10);
        File amr = TestHost.amr(new File(favorite, "1b/voice2.silk"), 1);
        try (FileOutputStream out = new FileOutputStream(new File(favorite, "1b/picture.amr"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0, 0, 0, 0, 0});
        }
        // callers compare the type with ==
        assertSame("silk", FileTypeUtils.getFileType(silk.getPath()));
        assertSame("amr", FileTypeUtils.getFileType(amr.getPath()));

        ArrayList<String> paths = new ArrayList<>();
        for (String root : FolderParsing.getWechatFolderList()) {
            for (String account : FolderParsing.getWechatFolder(root + "/")) {
                FolderParsing.folderFavMethod(root + "/" + account + "/favorite/", paths);
            }
        }
        Collections.sort(paths);
        assertEquals(List.of(silk.getPath(), amr.getPath()), paths);
        assertEquals(2, db.queryAllFavAudio().size());
    }
}
