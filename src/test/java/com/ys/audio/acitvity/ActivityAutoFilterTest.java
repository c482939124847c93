package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityAutoFilterTest {

    /** The voice whose time label is on the WeChat screen is found, listed in the floating window and handed to the workspace. */
    @Test
    public void wechatTimeLabelFindsTheVoiceAndOpensItInTheWorkspace() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Date today = new Date();
        String time = "0830" + new SimpleDateFormat("MMddyy").format(today);
        File voice = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/1b/" + TestHost.wechatVoiceName(time, "abcdef")), 1);
        TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/1b/" + TestHost.wechatVoiceName("0101010120", "abcdef")), 1);
        MainActivity main = MainStart.open();
        JFIle12Utils.androidHigh11Scan();
        shadowOf(app).getNextStartedService();

        main.findViewById(R.id.filteraudio_layout).performClick();
        ActivityController<ActivityAutoFilter> filter = Robolectric.buildActivity(ActivityAutoFilter.class, MainStart.nextActivity()).setup();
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

        HelperService reader = Robolectric.buildService(HelperService.class).create().get();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setText("08:30");
        shadowOf(root).addChild(label);
        shadowOf(reader).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.tencent.mm");
        reader.onAccessibilityEvent(event);
        floating.findViewById(R.id.showbtn).performClick();
        ViewGroup rows = floating.findViewById(R.id.content);
        MainStart.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("abcdef", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        rows.getChildAt(0).performClick();
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, voice.getName() + ".pcm");
        MainStart.waitFor(() -> pcm.length() == 50 * 160 * 3 * 2);

        filter.pause().resume();
        Intent workspace = MainStart.nextActivity();
        assertEquals(ActivityWorkSpace.class.getName(), workspace.getComponent().getClassName());
        List<AudioDataItem> clips = (List<AudioDataItem>) workspace.getSerializableExtra("lstBean");
        assertEquals(1, clips.size());
        assertEquals(voice.getName(), clips.get(0).name);
    }
}
