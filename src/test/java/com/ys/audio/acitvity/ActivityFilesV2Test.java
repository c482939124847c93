package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.PhoneActivityManager.class)
public class ActivityFilesV2Test {

    /** WeChat's received files by day, newest day open; a VIP shares one, another is deleted. */
    @Test
    public void filesByDayShareDelete() throws Exception {
        File pdf = file("Android/data/com.tencent.mm/MicroMsg/Download/report.pdf", at(3, 9, 0, 0));
        file("Download/WeiXin/notes.txt", at(3, 10, 0, 0));
        file("Download/WeiXin/photos.zip", at(1, 8, 0, 0));
        ActivityFilesV2 screen = fromTile(R.id.func3_layout, ActivityFilesV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertEquals("photos.zip", text(row(list, 1), R.id.audio_content));
        tapRow(list, 2);
        assertEquals("2条", text(row(list, 2), R.id.groupitemcount));
        assertEquals("notes.txt", text(row(list, 3), R.id.audio_content));

        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        row(list, 3).findViewById(R.id.wechat_share).performClick();
        idle();
        Uri shared = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Constants.AUDIO_PLAY_TEMP_PATH + "notes.txt", shared.getPath());
        assertTrue(new File(shared.getPath()).exists());

        row(list, 4).findViewById(R.id.delete).performClick();
        idle();
        assertFalse(pdf.exists());
        assertEquals("report.pdf被取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("1条", text(row(list, 2), R.id.groupitemcount));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
