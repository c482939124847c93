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

import com.buusuu.audio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ys.audio.R;
import com.ys.audio.fragment.NewMyFragment;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.paradoxie.autoscrolltextview.VerticalTextview;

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

        AppState.put("isLogin", true);
        AppState.put("isVip", true);
        ActivityPayV2 pay = Robolectric.buildActivity(ActivityPayV2.class, open).setup().get();
        RecyclerView products = pay.findViewById(R.id.price_recyleview);
        RecyclerView methods = pay.findViewById(R.id.pay_method);
        TextView news = (TextView) ((VerticalTextview) pay.findViewById(R.id.tips_main)).getCurrentView();
        AppState.waitFor(() -> products.getAdapter().getItemCount() == 2 && methods.getVisibility() == View.VISIBLE
                && news.getText().length() > 0 && !LeakPermissionDiag.checkRight(), 5000);
        assertEquals("用户A购买了年度会员", news.getText().toString());
        assertEquals("体验用户", ((TextView) pay.findViewById(R.id.vip_name)).getText().toString());
        tapRow(methods, 1, R.id.container);
        pay.findViewById(R.id.btn_pay).performClick();
        AppState.waitFor(() -> !pref("order_no").isEmpty(), 5000);
        String alipayOrder = pref("order_no");

        tapRow(methods, 0, R.id.container);
        pay.findViewById(R.id.btn_pay).performClick();
        AppState.waitFor(() -> !pref("order_no").equals(alipayOrder), 5000);
        assertFalse(LeakPermissionDiag.checkRight());
        assertFalse(pay.isFinishing());
        AppState.waitFor(() -> ((ImageView) pay.findViewById(R.id.guide_txt)).getDrawable() != null, 5000);
    }

    @Test
    public void weChatPayCancelledOpensTheResultScreenWithTheOrder() throws Exception {
        ActivityPayV2 pay = Robolectric.buildActivity(ActivityPayV2.class).setup().get();
        RecyclerView methods = pay.findViewById(R.id.pay_method);
        AppState.waitFor(() -> methods.getVisibility() == View.VISIBLE && methods.getAdapter().getItemCount() == 2, 5000);
        tapRow(methods, 0, R.id.container);
        pay.findViewById(R.id.btn_pay).performClick();
        AppState.waitFor(() -> !pref("order_no").isEmpty(), 5000);

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        AppState.answerFromWeChat(WXPayEntryActivity.class, cancelled);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPayResultV2.class.getName(), open.getComponent().getClassName());
        ActivityPayResultV2 result = Robolectric.buildActivity(ActivityPayResultV2.class, open).setup().get();
        TextView order = result.findViewById(R.id.order_no_value);
        AppState.waitFor(() -> order.getText().toString().equals(pref("order_no")), 5000);
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.order_status)).getText().toString());
    }

    private <T extends android.app.Activity> T result(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("title", "支付结果")).setup().get();
    }

    @Test
    public void unpaidOrderShowsAsFailedAndTheResultScreenOrdersAgainThroughThePaySheet() throws Exception {
        ActivityPayResultV2 first = result(ActivityPayResultV2.class);
        TextView status = first.findViewById(R.id.order_status);
        AppState.waitFor(() -> status.getText().length() > 0, 5000);
        assertEquals("支付失败", status.getText().toString());

        first.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag(first.getLocalClassName());
        RecyclerView methods = sheet.getDialog().findViewById(R.id.rv);
        AppState.waitFor(() -> methods.getAdapter().getItemCount() == 2, 5000);
        tapRow(methods, 0, 0);
        AppState.waitFor(() -> !pref("order_no").isEmpty(), 5000);
        String order = pref("order_no");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(order, pref("order_no"));

        ActivityPayResultV2 again = result(ActivityPayResultV2.class);
        AppState.waitFor(() -> ((TextView) again.findViewById(R.id.order_no_value)).getText().toString().equals(order), 5000);
        assertEquals("年度会员", ((TextView) again.findViewById(R.id.product_info)).getText().toString());
        assertEquals("支付失败", ((TextView) again.findViewById(R.id.order_status)).getText().toString());
        ActivityPayResult older = result(ActivityPayResult.class);
        AppState.waitFor(() -> ((TextView) older.findViewById(R.id.order_status)).getText().length() > 0, 5000);
        assertEquals("支付取消", ((TextView) older.findViewById(R.id.order_status)).getText().toString());
        ActivityPromotion promotion = result(ActivityPromotion.class);
        AppState.waitFor(() -> ((TextView) promotion.findViewById(R.id.btn_pay)).getText().toString().equals("立即体验"), 5000);
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false));
    }

    @Test
    public void activationCodesAreRefused() throws Exception {
        ActivityActiviteApp activate = Robolectric.buildActivity(ActivityActiviteApp.class).setup().get();
        ((EditText) activate.findViewById(R.id.edit_activite_code)).setText("ABCD-1234");
        activate.findViewById(R.id.btn_activate).performClick();
        AppState.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(activate.isFinishing());
    }
}
