package com.ys.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Feedback goes to the app server; empty feedback is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        StartRunner.fresh();
    }

    /** What the server stand-in received on its feedback endpoint. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> received() throws Exception {
        Field f = server.AppServer.class.getDeclaredField("feedback");
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(null);
    }

    @Test
    public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = received().size();
        ((EditText) a.findViewById(R.id.feedback_content)).setText("  找不到上周的语音  ");
        a.findViewById(R.id.feedback_submit).performClick();
        StartRunner.waitFor(a::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, received().size());
        assertEquals("找不到上周的语音", received().get(before).get("content"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndNothingIsSent() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = received().size();
        ((EditText) a.findViewById(R.id.feedback_content)).setText("   ");
        a.findViewById(R.id.feedback_submit).performClick();
        Thread.sleep(300);
        StartRunner.idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.feedback_submit).isEnabled());
        assertEquals(before, received().size());
    }
}
