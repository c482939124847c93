package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.VoiceHost.child;
import static com.ys.audio.acitvity.VoiceHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.tools.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceHost.RunningServices.class)
public class QQVoiceTest {
    private static final String PTT = "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/12345678/ptt/";
    private final long now = System.currentTimeMillis();

    @Rule
    public final VoiceHost.Fresh fresh = new VoiceHost.Fresh();

    @Test
    public void qqVoiceIsListedByDayPlayedRescannedAndMergedIntoAnMp3() throws Exception {
        VoiceHost.file(PTT + "202401/q1.slk", "silk", now - 60000);
        VoiceHost.file(PTT + "202401/q2.amr", "amr", now - 86400000L * 3);
        VoiceHost.file(PTT + "202401/q3.slk", "silk", now - 86400000L * 3 - 60000);
        VoiceHost.file(PTT + "202401/q4.amr", "amr", now - 86400000L * 3 - 120000);
        VoiceHost.file(PTT + "202401/q5.slk", "silk", now - 86400000L * 3 - 180000);
        ActivityQQAudio screen = VoiceHost.open(VoiceHost.home(), R.id.layout_qqaudio, ActivityQQAudio.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        click(child(list, 0, 0).findViewById(R.id.audio_content));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/q1.mp3").length() > 0);
        assertTrue(screen.mMediaPlayer.isPlaying());

        // a rescan lists each voice once
        click(screen.findViewById(R.id.scan));
        VoiceHost.await(() -> list.getExpandableListAdapter().getGroupCount() == 2
                && list.getExpandableListAdapter().getChildrenCount(0) + list.getExpandableListAdapter().getChildrenCount(1) == 5);

        VoiceHost.paid();
        click(child(list, 0, 0).findViewById(R.id.audio_select));
        click(screen.findViewById(R.id.combine_wechat_audio));
        assertEquals("合并至少需要选择两条语音", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            click(child(list, 1, i).findViewById(R.id.audio_select));
        }
        click(screen.findViewById(R.id.combine_wechat_audio));
        VoiceHost.confirm("qqmix");
        File mp3 = new File(Constants.AUDIO_PATH + "/qqmix.mp3");
        VoiceHost.await(() -> VoiceHost.db().queryMp3Count() == 1);
        // five voices, however fast the merge steps follow one another: 2 s + 1 s + 2 s + 1 s + 2 s,
        // each encoded piece with its few frames of encoder padding
        assertEquals(8000, MainStart.millis(mp3.getPath()), 400);
        assertEquals(mp3.getPath(), VoiceHost.db().queryAllMp3().get(0).path);
    }
}
