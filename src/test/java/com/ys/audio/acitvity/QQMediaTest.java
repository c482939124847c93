package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.ImageLookActivity;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** QQ pictures, videos and received files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.PhoneActivityManager.class)
public class QQMediaTest {

    /** The chosen days' pictures stay listed though newer ones exist; a tap previews them all. */
    @Test
    public void picturesFilteredByRangeAndPreviewed() throws Exception {
        File older = picture(QQ + "MobileQQ/chatpic/chatimg/a1/p1.jpg", at(6, 10, 0, 0));
        picture(QQ + "MobileQQ/photo/p2.png", at(4, 10, 0, 0));
        picture(QQ + "MobileQQ/chatpic/chatimg/b2/p3.jpg", at(1, 10, 0, 0));
        ActivityQQPicV2 screen = fromTile(R.id.func4_layout, ActivityQQPicV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        screen.findViewById(R.id.date_picker_actions).performClick();
        idle();
        assertFalse(pickRange(at(7, 0, 0, 0), at(3, 0, 0, 0)).isShowing());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        tapRow(list, 1);
        ((ViewGroup) ((ViewGroup) row(list, 2)).getChildAt(0)).getChildAt(0).findViewById(R.id.image).performClick();
        idle();
        Intent preview = started();
        assertEquals(older.getAbsolutePath(), preview.getStringArrayListExtra("preview_images").get(1));
        ImageLookActivity look = Robolectric.buildActivity(ImageLookActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) look.findViewById(R.id.image_index)).getText().toString());
    }

    /** Videos by day: a selected one is deleted from disk, list and table; another plays. */
    @Test
    public void videosDeletedAndPlayed() throws Exception {
        File v1 = file(QQ + "MobileQQ/shortvideo/aa/v1.mp4", at(3, 10, 0, 0));
        File v2 = file(QQ + "MobileQQ/shortvideo/aa/v2.mp4", at(3, 11, 0, 0));
        file(QQ + "MobileQQ/shortvideo/bb/v3.mp4", at(2, 10, 0, 0));
        ActivityQQVideoV2 screen = fromTile(R.id.func5_layout, ActivityQQVideoV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        deleteFirst(screen, list, 1);
        waitFor(() -> !v1.exists() && screen.expandableListAdapter.getChildrenCount(1) == 1);
        assertTrue(v2.exists());
        assertEquals(2, LocalDatabase.getInstance(screen, Constants.databaseName).queryAllQQVideo().size());

        ((ViewGroup) ((ViewGroup) row(list, 2)).getChildAt(0)).getChildAt(0).findViewById(R.id.image).performClick();
        idle();
        assertEquals("v2.mp4 2048", served(screen, started().getData()));
        VoiceHost.choose(screen.findViewById(R.id.drop_down_button1), 0);
        assertEquals(1, screen.expandableListAdapter.getChildrenCount(1));
    }

    /** A deleted picture stays gone when the list is filtered again. */
    @Test
    public void deletedPictureStaysGoneAfterAFilter() throws Exception {
        File p1 = picture(QQ + "MobileQQ/chatpic/chatimg/a1/p1.jpg", at(6, 10, 0, 0));
        picture(QQ + "MobileQQ/photo/p2.png", at(6, 11, 0, 0));
        ActivityQQPicV2 screen = fromTile(R.id.func4_layout, ActivityQQPicV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        deleteFirst(screen, list, 0);
        waitFor(() -> !p1.exists() && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        VoiceHost.choose(screen.findViewById(R.id.drop_down_button1), 0);
        assertEquals("p2.png", ((AudioDataItem) list.getExpandableListAdapter().getChild(0, 0)).name);
    }

    /** Received files by day without QQ's thumbnails; sharing one asks a user who has not paid to log in or buy VIP. */
    @Test
    public void receivedFilesByDayShareNeedsVip() throws Exception {
        file(QQ + "QQfile_recv/a.doc", at(2, 9, 0, 0));
        file(QQ + "QQfile_recv/[Thumb]b.jpg", at(2, 9, 30, 0));
        file(QQ + "QQfile_recv/c.pdf", at(1, 9, 0, 0));
        ActivityQQFilesV2 screen = fromTile(R.id.func6_layout, ActivityQQFilesV2.class);
        ExpandableListView list = screen.findViewById(R.id.expandablelist);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("c.pdf", ((TextView) row(list, 1).findViewById(R.id.audio_content)).getText().toString());
        assertEquals("1条", ((TextView) row(list, 2).findViewById(R.id.groupitemcount)).getText().toString());

        row(list, 1).findViewById(R.id.wechat_share).performClick();
        idle();
        assertEquals("请先登陆或者续费VIP后再进行操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(started());
    }
}
