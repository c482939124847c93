package com.ys.audio.threadpool.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ys.audio.CoreFixture;
import com.ys.audio.TestHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.threadpool.bean.DataType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A bound client's scan on the service pool: items to its listener, rows with durations, then the end event. */
@RunWith(RobolectricTestRunner.class)
public class MsgTranserServiceTest {

    private final List<WxMsgEvent> events = new CopyOnWriteArrayList<>();
    private final List<Integer> types = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(WxMsgEvent event) {
        events.add(event);
    }

    private boolean ended(int id) {
        for (WxMsgEvent event : events) {
            if (event.what == id && event.isEnd) return true;
        }
        return false;
    }

    private WxScanMsgOptions options() {
        WxScanMsgOptions options = new WxScanMsgOptions();
        options.scanListener = new ScanListener() {
            @Override
            public boolean change(WxScanMsgOptions o, AudioDataItem oldMsg, AudioDataItem item, int type) {
                types.add(type);
                return true;
            }
        };
        return options;
    }

    @Test
    public void voiceAndFileScansReportTheirItemsAndEnd() throws Exception {
        LocalDatabase db = CoreFixture.freshDb();
        File voice2 = TestHost.wechatVoiceDir();
        TestHost.silk(new File(voice2, "0a/1b/" + TestHost.wechatVoiceName("1030061524", "aaaaaa")), 150);
        TestHost.amr(new File(voice2, "0a/1c/" + TestHost.wechatVoiceName("1031061524", "bbbbbb")), 2);
        TestHost.amr(TestHost.storage("Download/WeiXin/report.amr"), 1);

        MsgTranserService service = ((MsgTranserService.LocalBinder) Robolectric.setupService(MsgTranserService.class)
                .onBind(new Intent())).getService();
        EventBus.getDefault().register(this);
        try {
            assertTrue(service.scean(DataType.VOICE, 7, options()));
            CoreFixture.await(() -> ended(7));
            List<AudioDataItem> rows = db.queryAllAudio();
            Collections.sort(rows);
            assertEquals(2, rows.size());
            assertEquals(3, rows.get(0).duration);
            assertTrue(rows.get(1).duration > 0);
            assertEquals("bbbbbb", rows.get(1).userName);

            // downloads go to the listener alone
            assertTrue(service.scean(DataType.FILEE, 8, options()));
            CoreFixture.await(() -> ended(8));
            assertEquals(List.of(DataType.VOICE, DataType.VOICE, DataType.FILEE), types);
            assertEquals(2, db.queryAudioCount());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
