package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.VoiceHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceHost.RunningServices.class)
public class ContactVoiceTest {
    private final long now = System.currentTimeMillis() / 60000 * 60000;

    @Rule
    public final VoiceHost.Fresh fresh = new VoiceHost.Fresh();

    @Test
    public void contactListOpensOneContactsVoiceToPlayRenameAndMerge() throws Exception {
        String voice2 = "Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT + "/voice2/0a/1b/";
        VoiceHost.file(voice2 + VoiceHost.voiceName(now - 60000, "aaaaaa"), "silk", now - 60000);
        VoiceHost.file(voice2 + VoiceHost.voiceName(now - 120000, "aaaaaa"), "silk", now - 120000);
        VoiceHost.file(voice2 + VoiceHost.voiceName(now - 300000, "bbbbbb"), "silk", now - 300000);
        MainActivity main = VoiceHost.home();
        TongXunLuActivity contacts = VoiceHost.open(main, R.id.collect_txl_layout, TongXunLuActivity.class);
        ListView rows = contacts.findViewById(R.id.tongxunlu_listview);
        VoiceHost.await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        int row = "aaaaaa".equals(((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("userFlag")) ? 0 : 1;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent next = shadowOf(contacts).getNextStartedActivity();
        UserAudioActivityV2 screen = Robolectric.buildActivity(UserAudioActivityV2.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.expandablelist);
        VoiceHost.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_content));
        assertTrue(screen.mMediaPlayer.isPlaying());

        click(screen.findViewById(R.id.xiugai_beizhu));
        VoiceHost.confirm("Bob");
        VoiceHost.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return "Bob".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_flag)).getText().toString());
        });
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.title_setting)).getText().toString());

        VoiceHost.paid();
        click(screen.findViewById(R.id.all_select_layout));
        click(screen.findViewById(R.id.combine_wechat_audio));
        Intent ws = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), ws.getComponent().getClassName());
        assertEquals(2, ((List<?>) ws.getSerializableExtra("lstBean")).size());
    }
}
