/*
 * Entry screen for signing in: it offers phone, SMS and WeChat login, two agreement pages, and, on
 * first launch only, a link that skips straight to MainActivity. WeChat login is a chain. A tap
 * with the agreement box ticked sends an authorization request through the WeChat SDK, and a
 * MessageEvent with code 0x101 later delivers the code. The app server swaps that code for tokens,
 * the WeChat userinfo API supplies the profile, and the combined data is posted to the login
 * endpoint. Each step stores its results through SharedPreferencesHelper, and success posts an
 * EventMessageStatus and closes this screen.
 */
package com.ys.audio.acitvity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ys.audio.BaseApplication;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.WechatAccessTokenResp;
import com.ys.audio.bean.WechatUserInfo;
import com.ys.audio.bean.WxLoginReqBean;
import com.ys.audio.bean.WxLoginResponeBean;
import com.ys.audio.bean.eventbusmsg.MessageEvent;
import com.ys.audio.customcontrol.SmoothCheckBoxV1;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.JUrl;
import com.ys.audio.tools.OKhttpManager;
import com.ys.audio.tools.PhoneInfoUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.wrapper.param.RxHttp;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    TextView anomus_jump;
    Button btn_moblelogin;
    Button btn_wechatlogin;
    TextView fastmoble_login;
    TextView agreementdes2;
    TextView agreementdes4;

    SmoothCheckBoxV1 checkbox;
    /**
     * Mirrors the agreement box; it is flipped on each checkbox tap and copied onto the box by the
     * handler, while the WeChat button reads checkbox.isChecked() directly.
     */
    boolean isAgree = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first;
        // the support action bar is then hidden as well.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        // Lets the layout extend under a transparent status bar; LAYOUT_STABLE keeps the insets
        // fixed when the system bars change.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0 全透明实现
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0 全透明实现 && 黑色字符（浅黑 ，深白字符）
            // Reads the flags just set and ORs in the light-status-bar flag, so the fullscreen
            // flags from the block above are kept and the status bar icons draw dark.
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        setContentView(R.layout.activity_login_layout);

        // Registered before any click can start WeChat login, so the event carrying the code can
        // reach onMessageEvent; onDestroy undoes this.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        anomus_jump = findViewById(R.id.anomus_jump);
        btn_moblelogin = findViewById(R.id.btn_moblelogin);
        btn_wechatlogin = findViewById(R.id.btn_wechatlogin);
        fastmoble_login = findViewById(R.id.fastmoble_login);
        agreementdes2 = findViewById(R.id.agreementdes2);
        agreementdes4 = findViewById(R.id.agreementdes4);

        checkbox = findViewById(R.id.checkbox);

        btn_moblelogin.setOnClickListener(this);
        btn_wechatlogin.setOnClickListener(this);
        fastmoble_login.setOnClickListener(this);
        agreementdes2.setOnClickListener(this);
        agreementdes4.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        anomus_jump.setOnClickListener(this);

        checkbox.setChecked(isAgree);

        // A missing key reads as true, so a fresh install shows the skip link, and once isFirst is
        // stored as false the link is hidden. After WeChat login, the same flag decides whether
        // MainActivity is started.
        boolean fist =(boolean)SharedPreferencesHelper.getInstance().getData("isFirst",true);
        //判断是否是第一次开启应用
        if (fist) {
            anomus_jump.setVisibility(View.VISIBLE);
        } else {
            anomus_jump.setVisibility(View.GONE);
        }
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
    protected void onDestroy() {
        super.onDestroy();
        // The guard makes the unregister harmless if registration never happened; without it,
        // EventBus would go on holding and delivering to this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anomus_jump:
                // Skip link: NEW_TASK plus CLEAR_TASK makes MainActivity the only activity in a
                // fresh task, and finish() removes this screen as well.
                Intent intent2 = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent2.setClass(this, MainActivity.class);
                //新起一个任务栈并清空原有任务
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                //启动Activity
                startActivity(intent2);

                this.finish();
                break;
            case R.id.btn_moblelogin:
                Intent intent = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent.setClass(this, ActivityMobileLogin.class);
                //新起一个Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //启动Activity
                startActivity(intent);
                break;
            // WeChat login only goes ahead when the box shows ticked; otherwise a what 2 message
            // carries the prompt text to the handler, which shows it as a toast.
            case R.id.btn_wechatlogin:
                //微信登录
                if (checkbox.isChecked()){
                    goWeiXinLogin();
                }
                else{
                    Bundle bundle= new Bundle();
                    bundle.putString("message","请先同意隐私政策和用户协议");
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                break;
            case R.id.agreementdes2:
                //隐私协议
                Intent intent1 = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent1.setClass(this, WebviewActivity.class);
                //新起一个Activity
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("title", "隐私政策");
                intent1.putExtra("url", Constants.URL_PRIVACYPOLICY);
                //启动Activity
                startActivity(intent1);
                break;
            case R.id.agreementdes4:
                //用户协议
                Intent intent11 = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent11.setClass(this, WebviewActivity.class);
                //新起一个Activity
                intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent11.putExtra("title", "用户协议");
                intent11.putExtra("url", Constants.URL_USERAGREEMENT);
                //启动Activity
                startActivity(intent11);
                break;
            case R.id.checkbox:
                // Same toggle-then-post order as the other login screens: the handler sets the box
                // from the already flipped field.
                isAgree = !isAgree;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            case R.id.fastmoble_login:
                //快速登录
                Intent intent3 = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent3.setClass(this, ActivitySmsLogin.class);
                //新起一个Activity
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //启动Activity
                startActivity(intent3);
                break;

        }
    }

    /**
     * Runs on the main thread because it is created while the activity is constructed. what 1
     * syncs the box with isAgree; what 2 toasts the "message" string from the bundle, falling back
     * to an empty string, and any exception from Toast is swallowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkbox.setChecked(isAgree);
                    break;
                case 2:
                    String sloginstatus="";
                    Bundle bundle=msg.getData();

                    sloginstatus=bundle.getString("message","");
                    try {
                        Toast.makeText(ActivityLogin.this,sloginstatus, Toast.LENGTH_SHORT).show();
                    }catch (Exception ex){

                    }

                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)  //ThreadMode是执行的线程
    public void onMessageEvent(MessageEvent event) {
        // Only events with code 0x101 are handled; their msg goes unchanged into the code query
        // parameter, alongside the fixed app_code and the version name from AppUtils.
        if (event.code == 0x101){
            String code=event.msg;
            //根据code, 查询微信AccessToken


            String queryUrl=Constants.BASE_REQUEST_URL+ Constants.GetWeChatAccessToken+"?code="+code+"&app_code=bsyyzf&app_version="+
                    AppUtils.getVersionName(getApplicationContext());
            // Step one: the app server exchanges the code for tokens. On a network error here or
            // at the next step, the chain stops and a failure toast is shown.
            OKhttpManager.getAsync(queryUrl, new OKhttpManager.DataCallBack() {
                @Override
                public void requestSuccess(String result) {
                    WechatAccessTokenResp response= null;
                    try {
                        response= new Gson().fromJson(result, WechatAccessTokenResp.class);
                    } catch (JsonParseException e) {
                        Log.d("xxx",e.toString());
                    }
                    // A reply that does not parse stops the chain as a failed request does.
                    if (response==null) {
                        sendToast("登录失败，请重试");
                        return;
                    }
                    // Only status 200 continues. The six token fields are stored first because the
                    // login request below reads access_token back from preferences, not from this
                    // response.
                    if(response.getStatus()==200){
                        SharedPreferencesHelper.getInstance().putData("access_token",response.getData().getAccess_token());
                        SharedPreferencesHelper.getInstance().putData("expires_in",response.getData().getExpires_in());
                        SharedPreferencesHelper.getInstance().putData("openid",response.getData().getOpenid());
                        SharedPreferencesHelper.getInstance().putData("refresh_token",response.getData().getRefresh_token());
                        SharedPreferencesHelper.getInstance().putData("unionid",response.getData().getUnionid());
                        SharedPreferencesHelper.getInstance().putData("scope",response.getData().getScope());

                        // Step two: the WeChat userinfo API (Constants.WECHAT_API_URL), queried
                        // with the access_token and openid just received.
                        String queryUrl=Constants.WECHAT_API_URL+"/sns/userinfo?access_token="+response.getData().getAccess_token()+"&openid="+response.getData().getOpenid();
                        OKhttpManager.getAsync(queryUrl, new OKhttpManager.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) {
                                WechatUserInfo info=null;
                                try {
                                    info=new Gson().fromJson(result, WechatUserInfo.class);
                                } catch (JsonParseException e) {
                                    Log.d("xxx",e.toString());
                                }
                                if (info==null) {
                                    sendToast("登录失败，请重试");
                                    return;
                                }
                                SharedPreferencesHelper.getInstance().putData("nickname",info.getNickname());
                                SharedPreferencesHelper.getInstance().putData("headurl",info.getHeadimgurl());
                                SharedPreferencesHelper.getInstance().putData("lan",info.getLanguage());
                                SharedPreferencesHelper.getInstance().putData("privilege",info.getPrivilege());
                                SharedPreferencesHelper.getInstance().putData("sex",info.getSex());
                                SharedPreferencesHelper.getInstance().putData("country",info.getCountry());
                                SharedPreferencesHelper.getInstance().putData("province",info.getProvince());
                                SharedPreferencesHelper.getInstance().putData("city",info.getCity());

                                //发送登录请求
                                WxLoginReqBean wxLogin=new WxLoginReqBean();
                                // Read back from preferences, so this is the token stored at step
                                // one.
                                wxLogin.setAccess_token((String) SharedPreferencesHelper.getInstance().getData("access_token",""));
                                wxLogin.setCity(info.getCity());
                                wxLogin.setHeadimgurl(info.getHeadimgurl());
                                wxLogin.setLanguage(info.getLanguage());
                                wxLogin.setNickname(info.getNickname());
                                wxLogin.setProvince(info.getProvince());
                                wxLogin.setUnionid(info.getUnionid());
                                wxLogin.setSex(info.getSex());
                                wxLogin.setOpenid(info.getOpenid());
                                // Device description, brand and Android id all come from
                                // PhoneInfoUtils; app_code matches the value sent in the token
                                // request.
                                wxLogin.setDevice_info(PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext()).toString());
                                wxLogin.device_brand = PhoneInfoUtils.getBrand();
                                wxLogin.device_id = PhoneInfoUtils.getAndroidId(getApplicationContext());
                                wxLogin.app_code = "bsyyzf";

                                // Channel rules: "default" if the package lookup throws,
                                // "channel_default" if the JPUSH_CHANNEL meta-data key is absent,
                                // and otherwise that key's value.
                                String mychannel="default";
                                try {
                                    PackageManager packageManager = getPackageManager();
                                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                                    mychannel=applicationInfo.metaData.getString("JPUSH_CHANNEL","channel_default");
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                wxLogin.user_from = mychannel;
                                String sjson=new Gson().toJson(wxLogin,WxLoginReqBean.class);
                                // Step three: the request bean is serialized to JSON and handed to
                                // the login POST.
                                synchronizedWxloginPostRequests(sjson);
                            }

                            @Override
                            public void requestFailure(Call request, IOException e) {
                                sendToast("登录失败，请重试");
                            }
                        });

                    }else{
                        Log.d("xxx","Wechat Login failed,"+response.getMessage());
                    }

                }

                @Override
                public void requestFailure(Call request, IOException e) {
                    sendToast("登录失败，请重试");
                }
            });
        }
    }

    /**
     * Stops with a toast when the WeChat client is not installed. Otherwise it sends an
     * authorization request with scope snsapi_userinfo, the scope the later userinfo call relies
     * on, plus a fixed state string. No result comes back here: the flow resumes only when
     * onMessageEvent receives the 0x101 event.
     */
    void goWeiXinLogin(){
        if (!BaseApplication.mWxApi.isWXAppInstalled()) {
            Bundle bundle= new Bundle();
            bundle.putString("message","您还未安装微信客户端");
            Message message = new Message();
            message.what = 2;
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        BaseApplication.mWxApi.sendReq(req);
    }

    private void sendToast(String text){
        Bundle bundle= new Bundle();
        bundle.putString("message",text);
        Message message = new Message();
        message.what = 2;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private  void synchronizedWxloginPostRequests(String jsonStr){
        // Posts the JSON to the login endpoint and parses the body as WxLoginResponeBean. The
        // result is delivered on the main thread, and the subscription is bound to this activity's
        // lifecycle, so it is disposed when the activity is destroyed.
        RxHttp.postJson(JUrl.getWxLogin())
                .addAll(jsonStr)
                .asClass(WxLoginResponeBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(responseInfo -> {
                    // On status 200, the server's profile, its own token and its id replace values
                    // stored earlier, isLogin is set true, and an EventMessageStatus with
                    // registerStatus 0x101 is posted for other subscribers. Any other status, or a
                    // request error, shows a failure toast; the error is also logged.
                    if(responseInfo.getStatus()==200){
                        SharedPreferencesHelper.getInstance().putData("nickname",responseInfo.getData().getInfo().getNickname());
                        SharedPreferencesHelper.getInstance().putData("headurl",responseInfo.getData().getInfo().getHeadimgurl());
                        SharedPreferencesHelper.getInstance().putData("sex",responseInfo.getData().getInfo().getSex());
                        SharedPreferencesHelper.getInstance().putData("phone",responseInfo.getData().getInfo().getUser_phone());
                        SharedPreferencesHelper.getInstance().putData("app_openid",responseInfo.getData().getInfo().getApp_openid());
                        SharedPreferencesHelper.getInstance().putData("openid",responseInfo.getData().getInfo().getOpenid());

                        SharedPreferencesHelper.getInstance().putData("zt_access_token",responseInfo.getData().getAccess_token());
                        // The numeric id is stored as a string by appending an empty string.
                        SharedPreferencesHelper.getInstance().putData("zt_id",responseInfo.getData().getInfo().getId()+"");
                        SharedPreferencesHelper.getInstance().putData("isLogin",true);
                        SharedPreferencesHelper.getInstance().putData("is_newUser",responseInfo.getData().isIs_newUser());

                        EventMessageStatus uistatus = new EventMessageStatus();
                        uistatus.registerStatus = 0x101;
                        EventBus.getDefault().post(uistatus);

                        boolean fist =(boolean)SharedPreferencesHelper.getInstance().getData("isFirst",true);
                        //判断是否是第一次开启应用
                        if (fist){
                            Intent intent2 = new Intent(this, MainActivity.class);
                            startActivity(intent2);
                        }

                        this.finish();


                    }else{
                        sendToast("登录失败，请重试");
                    }
                },error->{
                    Log.d("xxxx","onFailure"+error.getMessage());
                    sendToast("登录失败，请重试");
                });
    }
}
