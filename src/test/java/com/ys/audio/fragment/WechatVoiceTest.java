package com.ys.audio.fragment;

import static com.ys.audio.acitvity.VoiceHost.child;
import static com.ys.audio.acitvity.VoiceHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.acitvity.ActivityWorkSpace;
import com.ys.audio.acitvity.VoiceHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.tools.CombineAudio;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceHost.RunningServices.class)
public class WechatVoiceTest {
    private final long hour = System.currentTimeMillis() / 3600000 * 3600000 - 3600000;

    @Rule
    public final VoiceHost.Fresh fresh = new VoiceHost.Fresh();

    private void voice(long time, String sender, boolean silk) throws Exception {
        VoiceHost.file("Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT + "/voice2/0a/1b/"
                + VoiceHost.voiceName(time, sender), silk ? "silk" : "amr", time);
    }

    private NewWechatAudioActivityV2 open() throws Exception {
        return VoiceHost.open(VoiceHost.home(), R.id.layout_wechataudio, NewWechatAudioActivityV2.class);
    }

    @Test
    public void scannedVoiceIsListedRefreshedPlayedFavouredMergedAndDeleted() throws Exception {
        voice(hour + 60000, "abcdef", true);
        NewWechatAudioActivityV2 screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));

        // a voice that arrives later comes in with the quick scan (logged-in users)
        voice(hour + 120000, "abcdef", false);
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        click(screen.findViewById(R.id.refresh_new_wechat));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        VoiceHost.await(() -> adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 2);

        AudioDataItem silk = (AudioDataItem) adapter.getChild(0, 0);
        click(child(list, 0, 0).findViewById(R.id.audio_content));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + silk.name.replace(".amr", ".mp3")).length() > 0);
        assertTrue(screen.mMediaPlayer.isPlaying());
        // once the clip has played to its end, a second tap plays it again
        shadowOf(screen.mMediaPlayer).invokeCompletionListener();
        click(child(list, 0, 0).findViewById(R.id.audio_content));
        assertTrue(screen.mMediaPlayer.isPlaying());

        AudioDataItem amr = (AudioDataItem) adapter.getChild(0, 1);
        click(child(list, 0, 1).findViewById(R.id.wechat_fav_layout));
        assertEquals(amr.name, VoiceHost.db().queryAllFavoriteAudio().get(0).name);

        click(child(list, 0, 0).findViewById(R.id.audio_select));
        click(child(list, 0, 1).findViewById(R.id.audio_select));
        click(screen.findViewById(R.id.combine_wechat_audio));
        Intent ws = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), ws.getComponent().getClassName());
        assertEquals(2, ((List<?>) ws.getSerializableExtra("lstBean")).size());

        click(child(list, 0, 0).findViewById(R.id.audio_select)); // only the AMR clip stays selected
        click(screen.findViewById(R.id.delete_wechat_audio));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(1, VoiceHost.db().queryAudioCount());
        assertFalse(new File(amr.path).exists());
    }

    @Test
    public void aVoiceWithAOneCharacterSenderPartIsListedWithTheOthers() throws Exception {
        voice(hour + 60000, "abcdef", true);
        VoiceHost.file("Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT + "/voice2/0a/1b/"
                + VoiceHost.voiceName(hour + 120000, "a").replace("0000.amr", ".amr"), "amr", hour + 120000);
        NewWechatAudioActivityV2 screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void voiceGroupsByHourOrByContactUnderItsRemarkName() throws Exception {
        voice(hour + 60000, "aaaaaa", true);
        voice(hour - 3600000, "aaaaaa", true);
        voice(hour + 120000, "bbbbbb", true);
        NewWechatAudioActivityV2 screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        VoiceHost.choose(screen.findViewById(R.id.drop_down_button2), 2);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        int a = "aaaaaa".equals(((FatherData) list.getExpandableListAdapter().getGroup(0)).getTitle()) ? 0 : 1;
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(a));

        click(child(list, a, 0).findViewById(R.id.user_flag_layput));
        VoiceHost.confirm("Alice");
        VoiceHost.await(() -> "Alice".equals(((FatherData) list.getExpandableListAdapter().getGroup(a)).getTitle()));
        assertEquals("Alice", VoiceHost.db().queryUserTagByLabel("aaaaaa"));
    }

    @Test
    public void aChosenAccountListsOnlyItsVoices() throws Exception {
        voice(hour + 60000, "abcdef", true);
        VoiceHost.file("Android/data/com.tencent.mm/MicroMsg/fedcba9876543210fedcba9876543210/voice2/0a/1b/"
                + VoiceHost.voiceName(hour + 120000, "abcdef"), "silk", hour + 120000);
        NewWechatAudioActivityV2 screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        VoiceHost.choose(screen.findViewById(R.id.drop_down_button3), 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aGroupShowsOnePageAndLoadsTheNextOnDemand() throws Exception {
        for (int i = 0; i < Constants.PageSize + 5; i++) voice(hour + i * 60000, "abcdef", true);
        NewWechatAudioActivityV2 screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(Constants.PageSize, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(View.GONE, child(list, 0, 0).findViewById(R.id.menu_layout).getVisibility());
        View last = child(list, 0, Constants.PageSize - 1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.menu_layout).getVisibility());
        click(last.findViewById(R.id.loadmore));
        assertEquals(Constants.PageSize + 5, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void shareIsRefusedUnpaidAndExportsMp3WhenPaid() throws Exception {
        voice(hour + 60000, "abcdef", true);
        NewWechatAudioActivityV2 screen = open();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);

        click(child(list, 0, 0).findViewById(R.id.wechat_share_layout));
        assertEquals("请先登陆或者续费VIP后再进行操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        VoiceHost.paid();
        click(child(list, 0, 0).findViewById(R.id.wechat_share_layout));
        VoiceHost.confirm("hello");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/hello.mp3"));
        // the MP3 holds the voice: its two seconds of tone, not silence
        File mp3 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/hello.mp3");
        assertEquals(2000, MainStart.millis(mp3.getPath()), 200);
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, "hello.pcm");
        CombineAudio.decoderMp3(mp3.getPath(), pcm.getPath());
        assertTrue(MainStart.loudness(pcm, 0.2, 1.8) > 1000);
    }
}
