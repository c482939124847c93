package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ys.audio.JFIle12Utils;
import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserAudioActivityTest {

    /** One contact's five voices are listed under their day, selected there and converted into one MP3 of their summed length. */
    @Test
    public void aContactsVoicesConvertIntoOneMp3() throws Exception {
        for (int i = 0; i < 5; i++) {
            TestHost.amr(new File(TestHost.wechatVoiceDir(), "0" + i + "/" + TestHost.wechatVoiceName("103" + i + "061524", "abcdef")), 1);
        }
        MainStart.open();
        JFIle12Utils.androidHigh11Scan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAudioActivity.class)
                .putExtra("userFlag", "abcdef").putExtra("userName", "abcdef");
        UserAudioActivity screen = Robolectric.buildActivity(UserAudioActivity.class, intent).setup().get();
        MainStart.idle();
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));

        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        list.getChildAt(0).findViewById(R.id.audio_select).performClick();
        MainStart.idle();
        screen.findViewById(R.id.combine_wechat_audio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("转换");
        dialog.findViewById(R.id.sure).performClick();
        File mp3 = new File(Constants.AUDIO_PATH, "转换.mp3");
        MainStart.waitFor(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("选择了5音频合并"));
        assertEquals(5000, MainStart.millis(mp3.getPath()), 350);
        assertTrue(LocalDatabase.getInstance(screen, Constants.databaseName).queryAllMp3().stream().anyMatch(item -> item.name.equals("转换.mp3")));
    }

    /** Merging with fewer than two voices chosen is refused with a warning. */
    @Test
    public void mergeOfFewerThanTwoVoicesWarns() throws Exception {
        MainStart.open();
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAudioActivity.class)
                .putExtra("userFlag", "abcdef").putExtra("userName", "abcdef");
        UserAudioActivity screen = Robolectric.buildActivity(UserAudioActivity.class, intent).setup().get();
        screen.findViewById(R.id.combine_wechat_audio).performClick();
        MainStart.idle();
        assertEquals("合并至少需要选择两条语音", ShadowToast.getTextOfLatestToast());
    }
}
