package com.ys.audio.acitvity;

import static com.ys.audio.acitvity.MediaFixture.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The older picture, video and file screens open with their title and list what they find. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.PhoneActivityManager.class)
public class OlderMediaScreensTest {

    @Test
    public void olderScreensOpenAndListTheirFiles() throws Exception {
        fresh();
        picture(QQ + "MobileQQ/photo/p.jpg", at(2, 10, 0, 0));
        file(QQ + "MobileQQ/shortvideo/aa/q.mp4", at(2, 10, 0, 0));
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
        }
    }
}
