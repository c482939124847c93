package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.ImageLookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Job 17: QQ pictures, videos and received files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.DeviceActivityManager.class)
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
}
