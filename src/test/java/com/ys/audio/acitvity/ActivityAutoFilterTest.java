package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ys.audio.JFIle12Utils;
import com.ys.audio.MainActivity;
import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.assist.HelperService;
import com.ys.audio.assist.SmallFloatService;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityAutoFilterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityAutoFilter> filter;

    /** A WeChat voice of the sender "abcdef" sent at HHmm on the given day. */
    private static File voice(String hhmm, Date day) throws Exception {
        String name = TestHost.wechatVoiceName(hhmm + new SimpleDateFormat("MMddyy").format(day), "abcdef");
        return TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/" + name), 1);
    }

    /** The voices scanned, the filter's two permissions given and its start pressed: the floating window it shows. */
    private View start() {
        MainActivity main = MainStart.open();
        JFIle12Utils.androidHigh11Scan();
        shadowOf(app).getNextStartedService();
        main.findViewById(R.id.filteraudio_layout).performClick();
        filter = Robolectric.buildActivity(ActivityAutoFilter.class, MainStart.nextActivity()).setup();
        AccessibilityServiceInfo helper = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(helper, "setComponentName",
                ClassParameter.from(ComponentName.class, new ComponentName(app, HelperService.class)));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(helper));
        ShadowSettings.setCanDrawOverlays(true);
        filter.get().findViewById(R.id.start).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmallFloatService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SmallFloatService.class, started).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View floating = windows.getViews().get(windows.getViews().size() - 1);
        floating.findViewById(R.id.showbtn).performClick();
        return floating;
    }

    /** WeChat shows a chat with these texts; the accessibility helper reads them. */
    private static void wechatShows(String... texts) {
        HelperService reader = Robolectric.buildService(HelperService.class).create().get();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : texts) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(text);
            shadowOf(root).addChild(node);
        }
        shadowOf(reader).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.tencent.mm");
        reader.onAccessibilityEvent(event);
    }

    /** The voice whose time label is on the WeChat screen is listed in the floating window, plays there and goes to the workspace. */
    @Test
    public void wechatTimeLabelFindsTheVoiceAndOpensItInTheWorkspace() throws Exception {
        File found = voice("0830", new Date());
        voice("0831", new Date());
        View floating = start();
        wechatShows("你好", "08:30");
        ViewGroup rows = floating.findViewById(R.id.content);
        MainStart.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("abcdef", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        rows.getChildAt(0).performClick();
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, found.getName() + ".pcm");
        MainStart.waitFor(() -> pcm.length() == 50 * 160 * 3 * 2);

        filter.pause().resume();
        Intent workspace = MainStart.nextActivity();
        assertEquals(ActivityWorkSpace.class.getName(), workspace.getComponent().getClassName());
        List<AudioDataItem> clips = (List<AudioDataItem>) workspace.getSerializableExtra("lstBean");
        assertEquals(1, clips.size());
        assertEquals(found.getName(), clips.get(0).name);
    }

    /** "昨天 8:30" is yesterday's 08:30 and "下午 2:05" today's 14:05; a voice at a time not shown is left out. */
    @Test
    public void labelsWithDayAndHalfDayFindTheirVoices() throws Exception {
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        File morning = voice("0830", yesterday);
        File afternoon = voice("1405", new Date());
        voice("0830", new Date());
        ViewGroup rows = start().findViewById(R.id.content);
        wechatShows("昨天 08:30", "下午 2:05");
        MainStart.waitFor(() -> rows.getChildCount() == 2);
        filter.pause().resume();
        List<String> names = new ArrayList<>();
        for (AudioDataItem clip : (List<AudioDataItem>) MainStart.nextActivity().getSerializableExtra("lstBean")) {
            names.add(clip.name);
        }
        Collections.sort(names);
        assertEquals("[" + morning.getName() + ", " + afternoon.getName() + "]", names.toString());
    }
}
