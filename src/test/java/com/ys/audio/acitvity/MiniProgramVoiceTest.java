package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.VoiceHost.child;
import static com.ys.audio.acitvity.VoiceHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.tools.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceHost.RunningServices.class)
public class MiniProgramVoiceTest {
    private static final String MUSIC = "Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT + "/music/";
    private final long hour = System.currentTimeMillis() / 3600000 * 3600000 - 3600000;

    @Rule
    public final VoiceHost.Fresh fresh = new VoiceHost.Fresh();

    @Test
    public void miniProgramAudioIsListedPlayedAndRenamedButNotToNothing() throws Exception {
        VoiceHost.file(MUSIC + "m1", "amr", hour + 60000);
        VoiceHost.file(MUSIC + "m2", "amr", hour + 120000);
        WechatMusicActivity screen = VoiceHost.open(VoiceHost.home(), R.id.layout_miniaudio, WechatMusicActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        click(child(list, 0, 1).findViewById(R.id.audio_content));
        assertTrue(screen.mMediaPlayer.isPlaying());

        click(child(list, 0, 0).findViewById(R.id.file_flag_layout));
        VoiceHost.confirm("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        VoiceHost.confirm("song");
        VoiceHost.await(() -> "song".equals(((TextView) child(list, 0, 0).findViewById(R.id.user_flag)).getText().toString()));
    }

    @Test
    public void silkMiniProgramAudioIsConvertedToMp3BeforeItPlays() throws Exception {
        VoiceHost.file(MUSIC + "s1", "silk", hour + 60000);
        WechatMusicActivity screen = VoiceHost.open(VoiceHost.home(), R.id.layout_miniaudio, WechatMusicActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        click(child(list, 0, 0).findViewById(R.id.audio_content));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/s1.mp3").length() > 0);
        assertTrue(screen.mMediaPlayer.isPlaying());
    }
}
