package com.ys.audio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ys.audio.MainActivity;
import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.acitvity.ActivityPlayer;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Mp3AudioFragmentV3Test {

    private static LocalDatabase db() {
        return LocalDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication(), Constants.databaseName);
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /** The converted files are listed; one is renamed, one deleted, and a tap opens the player. */
    @Test
    public void convertedFilesAreListedRenamedDeletedAndPlayed() throws Exception {
        File first = MainStart.mp3("a.mp3", 1);
        File second = MainStart.mp3("b.mp3", 2);
        MainActivity main = MainStart.open();
        MainStart.waitFor(() -> db().queryAllMp3().size() == 2);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        MainStart.waitFor(() -> rowNames(list).size() == 2);
        assertEquals("[b.mp3, a.mp3]", rowNames(list).toString());

        row(list, "a.mp3").findViewById(R.id.adapter_bi).performClick();
        MainStart.idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("语音");
        rename.findViewById(R.id.sure).performClick();
        MainStart.waitFor(() -> rowNames(list).contains("语音.mp3"));
        assertFalse(first.exists());
        assertTrue(new File(Constants.AUDIO_PATH, "语音.mp3").exists());
        // a name already in use is refused, so b.mp3 keeps its own two seconds
        row(list, "语音.mp3").findViewById(R.id.adapter_bi).performClick();
        MainStart.idle();
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("b");
        rename.findViewById(R.id.sure).performClick();
        Thread.sleep(500);
        MainStart.idle();
        assertTrue(new File(Constants.AUDIO_PATH, "语音.mp3").exists());
        assertEquals(2000, MainStart.millis(second.getPath()), 200);

        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        row(list, "b.mp3").findViewById(R.id.audio_select).performClick();
        main.findViewById(R.id.menu_zhuanfa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent share = MainStart.nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/AudioExport/mp3/b.mp3"));

        main.findViewById(R.id.menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        MainStart.waitFor(() -> rowNames(list).size() == 1);
        assertFalse(second.exists());

        row(list, "语音.mp3").performClick();
        Intent player = MainStart.nextActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(new File(Constants.AUDIO_PATH, "语音.mp3").getPath(), new File(player.getStringExtra("path")).getPath());
    }

    /** "按名称" groups the files under the first pinyin letter of their names. */
    @Test
    public void byNameGroupsUnderTheFirstPinyinLetter() throws Exception {
        MainStart.mp3("语音.mp3", 1);
        MainStart.mp3("阿里.mp3", 1);
        MainActivity main = MainStart.open();
        MainStart.waitFor(() -> db().queryAllMp3().size() == 2);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        main.findViewById(R.id.order_menu).performClick();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        MainStart.idle();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.text_content)).getText().toString().equals("按名称")) {
                menu.getChildAt(i).findViewById(R.id.item_container).performClick();
            }
        }
        MainStart.idle();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.title);
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            shown.append(header != null ? "|" + header.getText() + ":" : " " + name.getText());
        }
        assertEquals("|Y: 语音.mp3|A: 阿里.mp3", shown.toString());
    }

    /** Unpaid, sharing a file is refused with the VIP prompt and nothing is sent. */
    @Test
    public void shareIsShutWhileUnpaid() throws Exception {
        MainStart.mp3("a.mp3", 1);
        MainActivity main = MainStart.open();
        MainStart.waitFor(() -> db().queryAllMp3().size() == 1);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        MainStart.waitFor(() -> rowNames(list).size() == 1);
        row(list, "a.mp3").findViewById(R.id.audio_select).performClick();
        main.findViewById(R.id.menu_zhuanfa).performClick();
        assertEquals("请先登陆或者续费VIP后再进行操作。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, MainStart.nextActivity());
    }
}
