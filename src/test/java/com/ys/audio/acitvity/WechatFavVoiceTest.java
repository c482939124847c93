package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.VoiceHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.tools.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceHost.RunningServices.class)
public class WechatFavVoiceTest {
    private static final String FAV = "Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT + "/favorite/";
    private final long now = System.currentTimeMillis();

    @Rule
    public final VoiceHost.Fresh fresh = new VoiceHost.Fresh();

    @Test
    public void favouritesArePlayedReorderedAndMerged() throws Exception {
        VoiceHost.file(FAV + "3f/a.silk", "silk", now - 120000);
        VoiceHost.file(FAV + "3f/b.amr", "amr", now - 60000);
        WechatFavAudioActivityV2 screen = VoiceHost.open(VoiceHost.home(), R.id.collect_combine_layout, WechatFavAudioActivityV2.class);
        RecyclerView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_content));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/a.mp3").length() > 0);
        assertTrue(screen.mMediaPlayer.isPlaying());

        screen.adapter.getDraggableModule().onItemDragMoving(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        VoiceHost.paid();
        click(screen.findViewById(R.id.selectall_layout));
        click(screen.findViewById(R.id.combine_wechat_audio));
        Intent ws = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), ws.getComponent().getClassName());
        List<?> clips = (List<?>) ws.getSerializableExtra("lstBean");
        assertEquals("b.amr", ((AudioDataItem) clips.get(0)).name);
        assertEquals("a.silk", ((AudioDataItem) clips.get(1)).name);
    }

    @Test
    public void mergeAndShareAreShutWhileUnpaidAndShareSendsAnMp3WhenPaid() throws Exception {
        VoiceHost.file(FAV + "3f/a.silk", "silk", now - 120000);
        VoiceHost.file(FAV + "3f/b.amr", "amr", now - 60000);
        WechatFavAudioActivityV2 screen = VoiceHost.open(VoiceHost.home(), R.id.collect_combine_layout, WechatFavAudioActivityV2.class);
        RecyclerView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        click(screen.findViewById(R.id.selectall_layout));
        click(screen.findViewById(R.id.combine_wechat_audio));
        assertEquals("请先登陆或者续费VIP后再进行操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wechat_share_layout));
        assertEquals("请登陆后确认您的VIP没用过期后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        VoiceHost.paid();
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wechat_share_layout));
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/a.mp3")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH + "/a.mp3").length() > 0);
    }
}
