/*
 * Shows the signed-in user's name, avatar, VIP end time and pay or upgrade buttons, all read from
 * SharedPreferencesHelper, and routes clicks to the pay screen, the FAQ web page or back. It
 * registers with EventBus in onCreate and unregisters in onDestroy. A status event of 258 starts a
 * server VIP check: the reply is written into shared preferences, then message 5 makes the handler
 * redraw the views from those stored values, and a MainAcitivityMsg of type 1092 is posted. A
 * status event of 4660 closes the screen. checkLogin is static and can be used by other screens as
 * a login gate.
 */
package com.ys.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ys.audio.acitvity.ActivityPayV2;
import com.ys.audio.bean.CheckVIPRespBean;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.HttpManager;
import com.ys.audio.tools.ICallBack;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.SharedPreferencesHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound in onCreate; the handler and click paths assume these are non-null, so they rely on
     * onCreate having run first.
     */
    Button btn_buy_activity, open_pay;
    CircleImageView detail_logo;
    TextView user_name, vip_time, normal_question;
    ImageView back;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the view updates below run there whatever thread sends the message.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Only message 5, sent after synchronizedCheckVIP has stored fresh values, triggers a
            // redraw; it rereads preferences rather than taking data from the message.
            if (msg.what == 5){
                user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
                vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                Glide.with(getApplicationContext()).load((String)SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);

                // Both checks must pass: isVip true and a vipLevel that differs from the default
                // level string; a VIP still at the default level keeps the buy labels.
                if((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false) &&
                        !((String)SharedPreferencesHelper.getInstance().getData("vipLevel", "普通用户")).equals("普通用户")){
                    btn_buy_activity.setText("立即升级代理");
                    open_pay.setText("升级代理");
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appinfo_v2_layout);
        // Needed for onMessageEvent to receive events; paired with the guarded unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        String price = (String)SharedPreferencesHelper.getInstance().getData("price", "9.9");

        btn_buy_activity = findViewById(R.id.btn_buy_activity);
        open_pay = findViewById(R.id.open_pay);
        detail_logo = findViewById(R.id.detail_logo);
        user_name = findViewById(R.id.user_name);
        vip_time = findViewById(R.id.vip_time);
        back = findViewById(R.id.back);
        normal_question = findViewById(R.id.normal_question);

        back.setOnClickListener(this);
        open_pay.setOnClickListener(this);
        btn_buy_activity.setOnClickListener(this);
        normal_question.setOnClickListener(this);

        // isLogin defaults to false, so a fresh install takes the logged-out branch.
        if((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false)){

            // INVISIBLE hides both buttons but keeps their layout space, so the rest of the screen
            // does not shift.
            if(!(Boolean) SharedPreferencesHelper.getInstance().getData("isShowPayButton", false)){
                btn_buy_activity.setVisibility(View.INVISIBLE);
                open_pay.setVisibility(View.INVISIBLE);
            }

            if((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false) &&
                    !((String)SharedPreferencesHelper.getInstance().getData("vipLevel", "普通用户")).equals("普通用户")){
                btn_buy_activity.setText("立即升级代理");
                open_pay.setText("升级代理");
            }
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
            Glide.with(getApplicationContext()).load((String)SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
        }
        else{
            // Logged out: the nickname falls back to the not-logged-in text only when no nickname
            // is stored, the VIP time shows a fixed placeholder and the bundled logo replaces the
            // avatar.
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", "账号未登陆"));
            vip_time.setText("0000-00-00");
            Glide.with(getApplicationContext()).load(R.mipmap.logo).into(detail_logo);
        }
    }

    /**
     * 生成签名
     */
    private String getAppSign(List<WeChatPayBean> params) {
        // Joins params in list order as key=value&, adds the signing key, then returns the
        // uppercase MD5; e.g. [(a,1),(b,2)] gives "a=1&b=2&key=…". No sorting is done, so callers
        // must pass parameters in the order the signature expects; an empty list signs just
        // "key=…".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getKey());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_SIGN_KEY");
        /**
         * 生成签名的MD5后字符串转大写
         */
        return MD5.getStringMD5(sb.toString()).toUpperCase();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons share one path; the FAQ entry needs no login.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_buy_activity:
            case R.id.open_pay:
                // When not logged in, checkLogin shows its own dialog and the pay screen is not
                // opened.
                if(checkLogin(AppInfoActivity.this)){
                    Intent intent = new Intent();
                    intent.setClass(this, ActivityPayV2.class);
                    // NEW_TASK makes the pay screen start as if from a non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.normal_question:
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "常见问题");
                // The FAQ page is served from the app's base request URL.
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/qa.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so finish() and the network call start
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus msgObj){

        switch (msgObj.registerStatus){
            // Code 258 refreshes VIP state from the server instead of trusting local values.
            case 258:
                Log.d("xxx", "Pay Success");

                // 重新同步VIP状态检测
                synchronizedCheckVIP();
                break;

            // Code 4660 closes this screen.
            case 4660:
                finish();
                break;

            default:
                break;
        }
    }

    private void synchronizedCheckVIP(){
        // On success the whole VIP snapshot replaces the stored one; getData() must be non-null or
        // the first putData throws.
        HttpManager.getcheckVip(this, new ICallBack<CheckVIPRespBean>() {
            @Override
            public void onResponse(CheckVIPRespBean layer) {
                SharedPreferencesHelper.getInstance().putData("btnName", layer.getData().getBtnName());
                SharedPreferencesHelper.getInstance().putData("isShowPayButton", layer.getData().isIsShowPayButton());
                SharedPreferencesHelper.getInstance().putData("isMyRedRemind", layer.getData().isMyRedRemind());
                SharedPreferencesHelper.getInstance().putData("isFindRedRemind", layer.getData().isFindRedRemind());
                SharedPreferencesHelper.getInstance().putData("showMessage", layer.getData().getShowMessage());
                SharedPreferencesHelper.getInstance().putData("vipName", layer.getData().getVip_name());
                SharedPreferencesHelper.getInstance().putData("vipLevel", layer.getData().getVip_level());
                SharedPreferencesHelper.getInstance().putData("isDaili", layer.getData().isIsDaiLi());
                SharedPreferencesHelper.getInstance().putData("isVip", layer.getData().isIsUserVip());
                SharedPreferencesHelper.getInstance().putData("vipTime", layer.getData().getVip_endTime());
                SharedPreferencesHelper.getInstance().putData("myInviteURL", layer.getData().getMyInviteURL());

                // Sent only after every putData above, so the handler reads the new values.
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);

                // Lets other subscribers, such as the main screen, react to the new VIP state with
                // type 1092.
                MainAcitivityMsg msgObj = new MainAcitivityMsg();
                msgObj.type = 1092;
                EventBus.getDefault().post(msgObj);
            }

            // A failure leaves stored values and views unchanged.
            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only if registration is still active, matching the register in onCreate.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns the stored isLogin flag; the isVip value read here does not affect the result. When
     * false, a modal prompt with a close button is shown first, so the context must be able to
     * host a dialog.
     */
    public static boolean checkLogin(Context context){
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);

        if(isLogin){
            return true;
        }
        else{
            RegisterAttionDialog dialog = new RegisterAttionDialog(context, R.style.dialog, "请先登陆，然后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                // The listener ignores the choice; closing the dialog is its only effect.
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });

            dialog.setPositiveButton("关闭");
            dialog.setTitle("提示").show();

            return false;
        }
    }
}
