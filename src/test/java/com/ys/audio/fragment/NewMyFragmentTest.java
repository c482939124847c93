package com.ys.audio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.StartRunner;
import com.ys.audio.TestHost;
import com.ys.audio.acitvity.AppSettingActivity;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The me tab's header and its menu rows from the server, which open their screens. */
@RunWith(RobolectricTestRunner.class)
public class NewMyFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        StartRunner.fresh();
        TestHost.grantAndroidData();
    }

    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartRunner.answerPermissions(main);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).view.performClick();
        return main;
    }

    @Test
    public void signedInHeaderShowsTheAccountAndTheServersUnpaidVipAnswer() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("nickname", "小明");
        MainActivity main = meTab();
        TextView offer = main.findViewById(R.id.member_is_texte);
        StartRunner.waitFor(() -> offer.getText().length() > 0);
        assertEquals("开通会员，解锁全部功能", offer.getText().toString());
        assertEquals("小明", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("体验用户", ((TextView) main.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_text).getVisibility());
        assertEquals("开通会员", ((TextView) main.findViewById(R.id.btn_text)).getText().toString());
    }

    @Test
    public void meTabShowsTheHeaderAndServerMenuAndItsSettingRowOpensSettings() throws Exception {
        MainActivity main = meTab();
        RecyclerView menu = main.findViewById(R.id.webview_layout);
        StartRunner.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        assertEquals("未登录", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.member_block).getVisibility());
        assertEquals(9, menu.getAdapter().getItemCount());
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 2000);
        View row = row(menu, "设置");
        row.findViewById(R.id.layout_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static View row(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.menu_name)).getText())) return row;
        }
        throw new AssertionError("no row " + title);
    }
}
