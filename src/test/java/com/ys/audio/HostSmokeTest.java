package com.ys.audio;

import static org.junit.Assert.assertEquals;

import com.ys.audio.bean.AudioDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostSmokeTest {
    @Test
    public void grantedTreeScanFindsWechatVoice() throws Exception {
        TestHost.grantAndroidData();
        TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/1b/" + TestHost.wechatVoiceName("1030061524", "abcdef")), 1);
        List<AudioDataItem> items = JFIle12Utils.androidHigh11Scan();
        assertEquals(1, items.size());
        assertEquals("abcdef", items.get(0).userFlag);
    }
}
