package com.ys.audio.threadpool.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The voice scans collect by suffix and last-modified time into the list they are given. */
@RunWith(RobolectricTestRunner.class)
public class FileNameUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String path, long modified) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void getAllFilesKeepsSuffixAndNewerFilesInNestedFolders() throws Exception {
        File account = new File(tmp.getRoot(), "0123456789abcdef0123456789abcdef");
        file("0123456789abcdef0123456789abcdef/voice2/0a/1b/msg_1.amr", 2_000_000L);
        file("0123456789abcdef0123456789abcdef/voice2/0a/1c/msg_2.amr", 1_000_000L);
        file("0123456789abcdef0123456789abcdef/voice2/0a/1c/msg_3.jpg", 3_000_000L);
        new File(account, "voice2/empty").mkdirs();

        List<File> all = FileNameUtil.getAllFiles(account.getPath(), ".amr", 0, new ArrayList<>());
        assertEquals(2, all.size());

        List<File> newer = FileNameUtil.getAllFiles(account.getPath(), ".amr", 1_500_000L, new ArrayList<>());
        assertEquals(1, newer.size());
        assertEquals("msg_1.amr", newer.get(0).getName());

        assertNull(FileNameUtil.getAllFiles(new File(tmp.getRoot(), "missing").getPath(), ".amr", 0, new ArrayList<>()));
        assertEquals(1, FileNameUtil.getWxUserFileDir(tmp.getRoot().listFiles()).size());
    }

    @Test
    public void namesSplitAtTheRightDot() {
        assertEquals("gz", FileNameUtil.getExtendName("a.tar.gz"));
        assertEquals("", FileNameUtil.getExtendName(".nomedia"));
        assertEquals("a", FileNameUtil.getFileName("a.tar.gz"));
        assertEquals(false, FileNameUtil.isNotEmpty("null"));
    }
}
