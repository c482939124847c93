package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The older picture, video and file screens open with their title and list what they find. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.PhoneActivityManager.class)
public class OlderMediaScreensTest {

    @Test
    public void olderScreensOpenAndListTheirFiles() throws Exception {
        fresh();
        picture(QQ + "MobileQQ/photo/p.jpg", at(2, 10, 0, 0));
        File q = file(QQ + "MobileQQ/shortvideo/aa/q.mp4", at(2, 9, 0, 0));
        file(QQ + "MobileQQ/shortvideo/aa/q2.mp4", at(2, 11, 0, 0));
        file(WECHAT + "/video/w.mp4", at(2, 10, 0, 0));
        file("Download/WeiXin/d.pdf", at(2, 10, 0, 0));
        file(QQ + "QQfile_recv/r.doc", at(2, 10, 0, 0));
        Class<?>[] screens = {ActivityQQPic.class, ActivityQQVideo.class, ActivityVideo.class, ActivityFiles.class, ActivityQQFiles.class};
        int[] lists = {R.id.expandableGridView, R.id.expandableGridView, R.id.expandableGridView, R.id.expandablelist, R.id.expandablelist};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]).putExtra("title", "标题" + i);
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals("标题" + i, ((TextView) screen.findViewById(R.id.title_setting)).getText().toString());
            ExpandableListView list = screen.findViewById(lists[i]);
            waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
            if (screen instanceof ActivityQQVideo) {
                // the day tapped while a rescan runs; then it is listed again
                row(list, 0);
                screen.findViewById(R.id.scan).performClick();
                tapShown(list, 0);
                waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
                // the rescan leaves the account menu with its header and the one account
                screen.findViewById(R.id.drop_down_button2).performClick();
                PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertEquals(2, VoiceHost.find((ViewGroup) menu.getContentView()).getCount());
                menu.dismiss();
                // a range that leaves out the newest video still lists the older one
                screen.findViewById(R.id.date_picker_actions).performClick();
                idle();
                pickRange(at(3, 0, 0, 0), at(2, 10, 0, 0));
                assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
                VoiceHost.choose(screen.findViewById(R.id.drop_down_button1), 0);

                // one video deleted; the other is ticked once the file is gone, while the list
                // still shows both
                tapRow(list, 0);
                ViewGroup cells = (ViewGroup) row(list, 1);
                ((ViewGroup) cells.getChildAt(0)).getChildAt(0).findViewById(R.id.checkbox).performClick();
                idle();
                screen.findViewById(R.id.delete).performClick();
                whenGone(q);
                ((ViewGroup) cells.getChildAt(1)).getChildAt(0).findViewById(R.id.checkbox).performClick();
                waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
            }
        }
    }
}
