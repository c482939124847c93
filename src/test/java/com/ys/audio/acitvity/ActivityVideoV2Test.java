package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.PhoneActivityManager.class)
public class ActivityVideoV2Test {

    /** WeChat videos play, and share (one through the FileProvider, several zipped) only for VIP. */
    @Test
    public void videosPlayShareAndZipForVip() throws Exception {
        File v1 = file(WECHAT + "/video/v1.mp4", at(5, 10, 0, 0));
        file(WECHAT + "/video/v2.mp4", at(5, 11, 0, 0));
        ActivityVideoV2 screen = fromTile(R.id.func2_layout, ActivityVideoV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        tapRow(list, 0);
        ViewGroup cells = (ViewGroup) row(list, 1);
        View first = ((ViewGroup) cells.getChildAt(0)).getChildAt(0);

        first.findViewById(R.id.image).performClick();
        idle();
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("v1.mp4 2048", served(screen, play.getData()));

        first.findViewById(R.id.checkbox).performClick();
        idle();
        screen.findViewById(R.id.menu_yuansheng).performClick();
        idle();
        assertEquals("请先登陆或者续费VIP后再进行操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(started());

        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        shareTarget("video/*");
        screen.findViewById(R.id.menu_yuansheng).performClick();
        idle();
        Uri shared = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("v1.mp4 2048", served(screen, shared));

        screen.findViewById(R.id.menu_selectall).performClick();
        idle();
        screen.findViewById(R.id.menu_yuansheng).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("clips.zip");
        dialog().findViewById(R.id.sure).performClick();
        File zip = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/clips.zip");
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = started()) != null);
        Uri zipped = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(zip.getAbsolutePath(), zipped.getPath());
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("[v1.mp4, v2.mp4]", z.stream().map(ZipEntry::getName).sorted().collect(Collectors.toList()).toString());
        }
    }

    /** A deleted video stays gone when the list is filtered again. */
    @Test
    public void deletedVideoStaysGoneAfterAFilter() throws Exception {
        File v1 = file(WECHAT + "/video/v1.mp4", at(5, 10, 0, 0));
        file(WECHAT + "/video/v2.mp4", at(5, 11, 0, 0));
        ActivityVideoV2 screen = fromTile(R.id.func2_layout, ActivityVideoV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        deleteFirst(screen, list, 0);
        // the other video is ticked once the file is gone, while the list still shows both
        View second = ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0);
        whenGone(v1);
        second.findViewById(R.id.checkbox).performClick();
        waitFor(() -> !v1.exists() && screen.expandableListAdapter.getChildrenCount(0) == 1);
        VoiceHost.choose(screen.findViewById(R.id.drop_down_button1), 0);
        assertEquals(1, screen.expandableListAdapter.getChildrenCount(0));

        // the day, closed, tapped while a rescan runs; then it is listed again
        tapRow(list, 0);
        row(list, 0);
        screen.findViewById(R.id.scan).performClick();
        tapShown(list, 0);
        waitFor(() -> screen.expandableListAdapter.getGroupCount() == 1);
    }

    /** A range whose start is after its end is refused as the picker shows: it stays open, the list stays. */
    @Test
    public void rangeEndingBeforeItsStartIsRefused() throws Exception {
        file(WECHAT + "/video/v1.mp4", at(5, 10, 0, 0));
        ActivityVideoV2 screen = fromTile(R.id.func2_layout, ActivityVideoV2.class);
        waitFor(() -> screen.expandableListAdapter != null);
        screen.findViewById(R.id.date_picker_actions).performClick();
        idle();
        android.app.Dialog picker = pickRange(at(2, 0, 0, 0), at(8, 0, 0, 0));
        assertTrue(picker.isShowing());
        TextView warning = picker.findViewById(R.id.timerange);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("起始时间须小于截止时间", warning.getText().toString().trim());
        assertEquals(1, screen.expandableListAdapter.getGroupCount());
    }
}
