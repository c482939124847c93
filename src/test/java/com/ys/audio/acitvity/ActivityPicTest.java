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
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.DeviceActivityManager.class)
public class ActivityPicTest {

    /** Job 14: WeChat pictures by day; a day opens and closes, a picture shows, is selected and deleted. */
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
    }
    /** Job 14: WeChat pictures by day; a day opens and closes, a picture shows, is selected and deleted. */
}
