package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.VoiceHost.child;
import static com.ys.audio.acitvity.VoiceHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.tools.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceHost.RunningServices.class)
public class WorkVoiceTest {
    private static final String WORK = "Android/data/com.tencent.wework/files/voicemsg/1688850000000001/";
    private final long hour = System.currentTimeMillis() / 3600000 * 3600000 - 3600000;

    @Rule
    public final VoiceHost.Fresh fresh = new VoiceHost.Fresh();

    @Test
    public void workVoiceIsListedFilteredByAccountPlayedRenamedAndMerged() throws Exception {
        VoiceHost.file(WORK + "a1/w1", "silk", hour + 60000);
        VoiceHost.file(WORK + "a1/w2", "amr", hour + 120000);
        VoiceHost.file("Android/data/com.tencent.wework/files/voicemsg/1688850000000002/a1/w3", "amr", hour + 180000);
        WechatWorkAudioActivity screen = VoiceHost.open(VoiceHost.home(), R.id.layout_workaudio, WechatWorkAudioActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        VoiceHost.choose(screen.findViewById(R.id.drop_down_button3), VoiceHost.db().queryAllAccount("workaudio").indexOf("1688850000000001") + 1);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        click(child(list, 0, 0).findViewById(R.id.audio_content));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/w1").length() > 0);
        assertTrue(screen.mMediaPlayer.isPlaying());

        click(child(list, 0, 1).findViewById(R.id.file_flag_layout));
        VoiceHost.confirm("boss");
        VoiceHost.await(() -> "boss".equals(((TextView) child(list, 0, 1).findViewById(R.id.user_flag)).getText().toString()));

        // the SILK and AMR voices, named without an extension, merge in the workspace: 2 s + 1 s
        VoiceHost.paid();
        click(child(list, 0, 0).findViewById(R.id.audio_select));
        click(child(list, 0, 1).findViewById(R.id.audio_select));
        click(screen.findViewById(R.id.combine_wechat_audio));
        ActivityWorkSpace workspace = Robolectric.buildActivity(ActivityWorkSpace.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // the SILK voice plays in the workspace too: its MP3 is not taken for the scratch file
        RecyclerView rows = workspace.findViewById(R.id.recyclview_main);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_content));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/w1").length() > 0);
        assertTrue(workspace.mMediaPlayer.isPlaying());
        ActivityWorkSpaceTest.merge(workspace, "workmix");
        assertEquals(3000, MainStart.millis(Constants.AUDIO_PATH + "/workmix.mp3"), 300);
    }

    @Test
    public void aFolderWithoutVoiceShowsTheEmptyList() throws Exception {
        TestHost.storage(WORK + "a1").mkdirs();
        Files.write(TestHost.storage(WORK + "a1/note.txt").toPath(), "not a voice".getBytes());
        WechatWorkAudioActivity screen = VoiceHost.open(VoiceHost.home(), R.id.layout_workaudio, WechatWorkAudioActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getBackground() != null);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(R.mipmap.nolist_bg, shadowOf(list.getBackground()).getCreatedFromResId());
    }
}
