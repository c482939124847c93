package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.TimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.PhoneActivityManager.class)
public class ActivityPicTest {

    /** WeChat pictures by day; a day opens and closes, a picture shows, is selected and deleted. */
    @Test
    public void picturesByDayOpenSelectDelete() throws Exception {
        File a = picture(WECHAT + "/image2/aa/bb/a.jpg", at(12, 10, 0, 0));
        File b = picture(WECHAT + "/image2/aa/cc/b.png", at(12, 11, 0, 0));
        picture(WECHAT + "/image2/dd/ee/c.jpg", at(11, 9, 0, 0));
        ActivityPic pic = fromTile(R.id.func1_layout, ActivityPic.class);
        ExpandableListView list = pic.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.groupitemcount)).getText().toString());
        assertEquals("2", ((TextView) row(list, 1).findViewById(R.id.groupitemcount)).getText().toString());

        tapRow(list, 1);
        assertTrue(list.isGroupExpanded(1));
        View first = ((ViewGroup) ((ViewGroup) row(list, 2)).getChildAt(0)).getChildAt(0);
        first.findViewById(R.id.image).performClick();
        idle();
        assertNotNull(((ImageView) dialog().findViewById(R.id.image)).getDrawable());
        dialog().dismiss();

        first.findViewById(R.id.checkbox).performClick();
        idle();
        assertEquals(View.VISIBLE, pic.findViewById(R.id.bottom_layout).getVisibility());
        pic.findViewById(R.id.delete).performClick();
        waitFor(() -> !a.exists() && ((TextView) row(list, 1).findViewById(R.id.groupitemcount)).getText().toString().equals("1"));
        assertTrue(b.exists());
        assertEquals(2, LocalDatabase.getInstance(pic, Constants.databaseName).queryAllWechatImages().size());

        tapRow(list, 1);
        assertFalse(list.isGroupExpanded(1));

        // a day tapped while a rescan runs; then both days are listed again, and the full scan's
        // blank group
        row(list, 0);
        pic.findViewById(R.id.scan).performClick();
        tapShown(list, 0);
        waitFor(() -> pic.expandableListAdapter.getGroupCount() == 3);
    }

    /** Pictures a second apart on either side of midnight fall on two days, the later day first. */
    @Test
    public void picturesEitherSideOfMidnightFallOnTwoDays() throws Exception {
        picture(WECHAT + "/image2/aa/bb/before.jpg", at(9, 23, 59, 59));
        picture(WECHAT + "/image2/aa/bb/after.jpg", at(8, 0, 0, 0));
        ActivityPic pic = fromTile(R.id.func1_layout, ActivityPic.class);
        waitFor(() -> pic.expandableListAdapter != null);
        assertEquals(2, pic.expandableListAdapter.getGroupCount());
        assertEquals(TimeFormat.getDayString(at(8, 0, 0, 0)), pic.expandableListAdapter.getGroup(0).getTitle());
        assertEquals("after.jpg", pic.expandableListAdapter.getChild(0, 0).name);
        assertEquals("before.jpg", pic.expandableListAdapter.getChild(1, 0).name);
    }

    /** Deleting a day picked by its header removes its pictures and the day; the other day's stay. */
    @Test
    public void deletingADaysSelectionDropsThatDay() throws Exception {
        File a = picture(WECHAT + "/image2/aa/bb/a.jpg", at(12, 10, 0, 0));
        File b = picture(WECHAT + "/image2/aa/cc/b.png", at(12, 11, 0, 0));
        File c = picture(WECHAT + "/image2/dd/ee/c.jpg", at(11, 9, 0, 0));
        ActivityPic pic = fromTile(R.id.func1_layout, ActivityPic.class);
        ExpandableListView list = pic.findViewById(R.id.expandableGridView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        row(list, 1).findViewById(R.id.audio_select).performClick();
        idle();
        row(list, 0);
        pic.findViewById(R.id.delete).performClick();
        // the day is tapped once its files are gone, while the list still shows it
        whenGone(a, b);
        tapShown(list, 1);
        waitFor(() -> pic.expandableListAdapter.getGroupCount() == 1);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals("c.jpg", pic.expandableListAdapter.getChild(0, 0).name);
        assertEquals(1, LocalDatabase.getInstance(pic, Constants.databaseName).queryAllWechatImages().size());
        VoiceHost.choose(pic.findViewById(R.id.drop_down_button1), 0);
        assertEquals(1, pic.expandableListAdapter.getGroupCount());
    }

    /** An empty picture folder: the scan ends, no day is listed and no action bar shows. */
    @Test
    public void emptyFolderListsNoDays() throws Exception {
        TestHost.storage(WECHAT + "/image2").mkdirs();
        ActivityPic pic = fromTile(R.id.func1_layout, ActivityPic.class);
        waitFor(() -> pic.expandableListAdapter != null);
        assertEquals(0, pic.expandableListAdapter.getGroupCount());
        assertFalse(dialog().isShowing());
        assertEquals(View.GONE, pic.findViewById(R.id.bottom_layout).getVisibility());
    }
}
