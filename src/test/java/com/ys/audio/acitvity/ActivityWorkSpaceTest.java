package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mpatric.mp3agic.Mp3File;
import com.ys.audio.MainActivity;
import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.SoundPoolBean;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.serivce.FloatWindowService;
import com.ys.audio.tools.CombineAudio;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ActivityWorkSpaceTest {

    private static LocalDatabase db() {
        return LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), Constants.databaseName);
    }

    private static void paid() {
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
    }

    /** The clips the auto filter left in the assist table, opened in the workspace as ActivityAutoFilter hands them on. */
    private static ActivityWorkSpace fromAutoFilter(File... clips) throws Exception {
        MainActivity main = MainStart.open();
        for (int i = 0; i < clips.length; i++) {
            ContentValues values = new ContentValues();
            values.put("name", clips[i].getName());
            values.put("path", clips[i].getPath());
            values.put("lastModifyTime", 1000L * i);
            values.put("duration", 0);
            values.put("label", "flag" + i);
            values.put("tag", "clip" + i);
            db().insertData(values, "assist");
        }
        SharedPreferencesHelper.getInstance().putData("xiaomineedgoact", true);
        main.findViewById(R.id.filteraudio_layout).performClick();
        Robolectric.buildActivity(ActivityAutoFilter.class, MainStart.nextActivity()).setup();
        ActivityWorkSpace workspace = Robolectric.buildActivity(ActivityWorkSpace.class, MainStart.nextActivity()).setup().get();
        MainStart.idle();
        return workspace;
    }

    /** Merges the selected clips under the given name and waits for the player the merge opens. */
    static File merge(ActivityWorkSpace workspace, String name) throws Exception {
        workspace.findViewById(R.id.menu_combine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
        Intent[] player = new Intent[1];
        MainStart.waitFor(() -> (player[0] = MainStart.nextActivity()) != null);
        assertEquals(ActivityPlayer.class.getName(), player[0].getComponent().getClassName());
        return new File(player[0].getStringExtra("path"));
    }

    /** Two MP3s chosen in the "my MP3s" tab are merged in the workspace into one MP3 as long as both. */
    @Test
    public void mp3sFromTheTabMergeIntoOneOfTheirSummedLength() throws Exception {
        MainStart.mp3("a.mp3", 1);
        MainStart.mp3("b.mp3", 2);
        MainActivity main = MainStart.open();
        MainStart.waitFor(() -> db().queryAllMp3().size() == 2);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        MainStart.idle();
        RecyclerView tab = main.findViewById(R.id.recyclerview);
        int listed = tab.getAdapter().getItemCount();
        paid();
        main.findViewById(R.id.menu_selectall).performClick();
        main.findViewById(R.id.menu_combine).performClick();
        ActivityWorkSpace workspace = Robolectric.buildActivity(ActivityWorkSpace.class, MainStart.nextActivity()).setup().get();
        assertEquals("工作台(2)", ((TextView) workspace.findViewById(R.id.title_setting)).getText().toString());
        assertEquals(Set.of("a.mp3", "b.mp3"), Set.of(rowFlags(workspace.findViewById(R.id.recyclview_main)).split(" ")));

        File merged = merge(workspace, "合并.mp3");
        assertEquals(new File(Constants.AUDIO_PATH, "合并.mp3").getPath(), merged.getPath());
        assertEquals(3000, new Mp3File(merged.getPath()).getLengthInMilliseconds(), 150);
        assertTrue(db().queryAllMp3().stream().anyMatch(item -> item.name.equals("合并.mp3")));
        // the tab lists the merge as it is, without a tab switch
        MainStart.waitFor(() -> tab.getAdapter().getItemCount() == listed + 1);
    }

    /** The senders shown on the first two rows. */
    private static String rowFlags(RecyclerView rows) {
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            flags.append(((TextView) rows.getChildAt(i).findViewById(R.id.user_flag)).getText()).append(' ');
        }
        return flags.toString().trim();
    }

    /**
     * Dragging the first of five clips by its handle below the second makes the merge start with
     * the second; all five are merged, however fast the merge steps follow one another.
     */
    @Test
    public void dragReordersTheMerge() throws Exception {
        File tone = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/" + TestHost.wechatVoiceName("1030061524", "aaaaaa")), 1);
        File quiet = TestHost.silk(new File(TestHost.wechatVoiceDir(), "0b/" + TestHost.wechatVoiceName("1031061524", "bbbbbb")), 100, 0);
        File[] clips = {tone, quiet, null, null, null};
        for (int i = 2; i < clips.length; i++) {
            clips[i] = TestHost.silk(new File(TestHost.wechatVoiceDir(), "0" + i + "/" + TestHost.wechatVoiceName("103" + i + "061524", "cccccc")), 50, 0);
        }
        ActivityWorkSpace workspace = fromAutoFilter(clips);
        RecyclerView rows = workspace.findViewById(R.id.recyclview_main);
        assertEquals("clip0 clip1", rowFlags(rows));

        View first = rows.getChildAt(0);
        View handle = first.findViewById(R.id.drag_handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 0.15f, 0));
            MainStart.idle();
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f, 0));
        MainStart.idle();
        assertEquals("clip1 clip0", rowFlags(rows));

        paid();
        workspace.findViewById(R.id.menu_selectall).performClick();
        File merged = merge(workspace, "次序");
        assertEquals(new File(Constants.AUDIO_PATH, "次序.mp3").getPath(), merged.getPath());
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, "merged.pcm");
        CombineAudio.decoderMp3(merged.getPath(), pcm.getPath());
        assertEquals(6000, MainStart.millis(merged.getPath()), 400);
        assertTrue(MainStart.loudness(pcm, 0.2, 1.8) < 50);
        assertTrue(MainStart.loudness(pcm, 2.2, 2.9) > 1000);
        assertTrue(MainStart.loudness(pcm, 3.3, 5.8) < 50);
    }

    /** An empty nickname and an empty merge name are refused with "名称不能为空"; nothing changes. */
    @Test
    public void emptyNamesAreRefused() throws Exception {
        File clip = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/" + TestHost.wechatVoiceName("1030061524", "aaaaaa")), 1);
        File other = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0b/" + TestHost.wechatVoiceName("1031061524", "aaaaaa")), 1);
        ActivityWorkSpace workspace = fromAutoFilter(clip, other);
        RecyclerView rows = workspace.findViewById(R.id.recyclview_main);
        rows.getChildAt(0).findViewById(R.id.user_flag).performClick();
        MainStart.idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("");
        rename.findViewById(R.id.sure).performClick();
        MainStart.idle();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        assertEquals("clip0 clip1", rowFlags(rows));

        paid();
        workspace.findViewById(R.id.menu_selectall).performClick();
        workspace.findViewById(R.id.menu_combine).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("");
        name.findViewById(R.id.sure).performClick();
        MainStart.idle();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        assertEquals(null, MainStart.nextActivity());
    }

    /** "原声转发" puts the chosen clip, under the name given, in the floating player that MainActivity started. */
    @Test
    public void forwardPutsTheClipInTheFloatingPlayer() throws Exception {
        File clip = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/" + TestHost.wechatVoiceName("1030061524", "aaaaaa")), 1);
        ActivityWorkSpace workspace = fromAutoFilter(clip);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
        paid();
        ShadowSettings.setCanDrawOverlays(true);
        RecyclerView rows = workspace.findViewById(R.id.recyclview_main);
        rows.getChildAt(0).findViewById(R.id.audio_select).performClick();
        workspace.findViewById(R.id.menu_yuansheng).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("问候");
        name.findViewById(R.id.sure).performClick();

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View floating = windows.getViews().get(windows.getViews().size() - 1);
        floating.findViewById(R.id.showbtn).performClick();
        RecyclerView list = floating.findViewById(R.id.content);
        MainStart.waitFor(() -> list.getChildCount() == 1);
        assertEquals("问候0", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(1, db().queryAllFloatData().size());

        // A tap plays the clip's decoded PCM through the AudioTrack to its last byte.
        long[] played = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        File[] pcm = new File[1];
        MainStart.waitFor(() -> (pcm[0] = pcm()) != null && played[0] > 0 && played[0] == pcm[0].length());
    }

    private static File pcm() {
        File[] found = new File(Constants.AUDIO_PLAY_TEMP_PATH).listFiles((dir, name) -> name.endsWith(".pcm"));
        return found == null || found.length == 0 ? null : found[0];
    }

    /** Clips added to the floating player one right after another keep the names their own calls gave. */
    @Test
    public void clipsAddedTogetherKeepTheirOwnNames() throws Exception {
        MainStart.fresh();
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class).create().get();
        List<SoundPoolBean> added = ReflectionHelpers.getField(service, "soundPoolBeanList");
        File a = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/" + TestHost.wechatVoiceName("1030061524", "aaaaaa")), 1);
        File b = TestHost.amr(new File(TestHost.wechatVoiceDir(), "0b/" + TestHost.wechatVoiceName("1031061524", "aaaaaa")), 1);
        service.addAudio(a.getPath(), a.getName(), "晚安0");
        service.addAudio(b.getPath(), b.getName(), "晚安1");
        for (long end = System.currentTimeMillis() + 5000; added.size() < 2 && System.currentTimeMillis() < end; ) Thread.sleep(20);
        assertEquals(Set.of("晚安0", "晚安1"), added.stream().map(bean -> bean.showname).collect(Collectors.toSet()));
    }
}
