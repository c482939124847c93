package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.fragment.NewMyFragment;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        AppState.fresh();
    }

    private static String pref(String key) {
        return (String) SharedPreferencesHelper.getInstance().getData(key, "");
    }

    private static void tapRow(RecyclerView list, int i, int id) throws InterruptedException {
        AppState.waitFor(() -> list.findViewHolderForAdapterPosition(i) != null, 3000);
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberCentreFromTheMeTabOrdersByAlipayAndWeChatAndStaysUnpaid() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewMyFragment()).commitNow();
        RecyclerView menu = host.findViewById(R.id.webview_layout);
        AppState.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 5000);
        tapRow(menu, 0, R.id.layout_setting);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPayV2.class.getName(), open.getComponent().getClassName());

        ActivityPayV2 pay = Robolectric.buildActivity(ActivityPayV2.class, open).setup().get();
        RecyclerView products = pay.findViewById(R.id.price_recyleview);
        RecyclerView methods = pay.findViewById(R.id.pay_method);
        AppState.waitFor(() -> products.getAdapter().getItemCount() == 2 && methods.getVisibility() == View.VISIBLE, 5000);
        tapRow(methods, 1, R.id.container);
        pay.findViewById(R.id.btn_pay).performClick();
        AppState.waitFor(() -> !pref("order_no").isEmpty(), 5000);
        String alipayOrder = pref("order_no");

        tapRow(methods, 0, R.id.container);
        pay.findViewById(R.id.btn_pay).performClick();
        AppState.waitFor(() -> !pref("order_no").equals(alipayOrder), 5000);
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", true));
        assertFalse(pay.isFinishing());
        AppState.waitFor(() -> ((ImageView) pay.findViewById(R.id.guide_txt)).getDrawable() != null, 5000);
    }
}
