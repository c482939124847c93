package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.CoreFixture;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat Work voice: the name dialog of a row refuses an empty name and labels the voice with a given one. */
@RunWith(RobolectricTestRunner.class)
public class WechatWorkRenameTest {

    private static String label(ExpandableListView list) {
        return ((TextView) list.getChildAt(1).findViewById(R.id.user_flag)).getText().toString();
    }

    @Test
    public void renameRefusesAnEmptyNameAndShowsTheNewOne() throws Exception {
        LocalDatabase db = CoreFixture.freshDb();
        TestHost.silk(TestHost.storage("Android/data/com.tencent.wework/files/voicemsg/1688850000000001/24/voice_1"), 50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatWorkAudioActivity.class).putExtra("title", "企业微信语音");
        WechatWorkAudioActivity activity = Robolectric.buildActivity(WechatWorkAudioActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandablelist);
        CoreFixture.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("voice_1", label(list));

        list.getChildAt(1).findViewById(R.id.file_flag_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.getEditText();
        name.setText("");
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("周会");
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());
        CoreFixture.await(() -> "周会".equals(label(list)));
        assertEquals("周会", db.queryWorkwechatAudioByTime(0, Long.MAX_VALUE).get(0).userFlag);
    }
}
