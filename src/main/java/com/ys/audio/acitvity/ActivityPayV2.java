/*
 * Drives a membership purchase screen: it shows the logged-in user's cached VIP details, a
 * three-column grid of products, a row of payment methods, promo images, two scrolling tickers of
 * recent purchases and an optional activation entry, each filled by its own server request started
 * from InitData. Tapping either pay button turns every selected product into a JSON order request,
 * sent on the WeChat path or, for any other method code, on the Alipay path. Alipay order strings
 * are paid on a background thread, and the result comes back through the main-thread handler,
 * which turns it into EventBus events that refresh VIP status and close the screen. State is
 * shared through SharedPreferencesHelper keys written by synchronizedCheckVIP, the mDatasShow
 * selection flags, paymethod and aliData.
 */
package com.ys.audio.acitvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvishew.xlog.XLog;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.rxjava.rxlife.RxLife;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;
import com.xuexiang.xutil.tip.ToastUtils;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.adapter.PayMethodV2Adapter;
import com.ys.audio.acitvity.adapter.PricesetAdapter;
import com.ys.audio.bean.AliIndexRespBean;
import com.ys.audio.bean.CheckVIPRespBean;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.GetShowRegCode;
import com.ys.audio.bean.HomeDataBean;
import com.ys.audio.bean.PayResult;
import com.ys.audio.bean.PaymentRespBean;
import com.ys.audio.bean.PrivatePriacy;
import com.ys.audio.bean.ProductListRespBean;
import com.ys.audio.bean.eventbusmsg.CommonEventMsg;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.HttpManager;
import com.ys.audio.tools.ICallBack;
import com.ys.audio.tools.JUrl;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.PayMethodDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * Screen activity that also handles its own clicks; it is registered on the default EventBus for
 * its whole life and owns one main-thread handler that adapters and the payment thread post to.
 */
public class ActivityPayV2 extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout pay_method_layout;
    View spilit1;
    XUIRelativeLayout layout02_appversion_activity;
    /**
     * Raw product list from the last successful product response; replaced by reference on each
     * response.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<>();
    /**
     * Shown product list handed to PricesetAdapter at construction, so it must be changed in place
     * (clear and add) rather than reassigned, or the grid would keep showing the old list.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<>();
    /**
     * System news entries from the home-data request; replaced wholesale by each response before
     * initTips reads it.
     */
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    /**
     * Ticker texts, kept parallel to tipsListTime so index i in both comes from the same news
     * entry; initTips only appends to them.
     */
    private ArrayList<String> tipsList = new ArrayList<>();
    private ArrayList<String> tipsListTime = new ArrayList<>();

    PrivatePriacy.DataBean pData;

    boolean isShowRegCode = false;
    /**
     * Selected payment method code, starting as "wechat"; any value that does not contain "wechat"
     * sends the order through the Alipay request with pay_type set to this value.
     */
    String paymethod = "wechat";
    /**
     * Alipay order string from the last successful Alipay request; written on the callback and
     * read later by payRunnable on its own thread.
     */
    String aliData = "";
    TextView vip_name,end_time,vip_time,vip_type;
    RecyclerView pay_method;
    VerticalTextview tips_main;
    VerticalTextview tips_time;
    Button btn_pay,pay_top;
    RecyclerView rankListView;
    PricesetAdapter rlAdapter;
    PayMethodV2Adapter payMethodAdapter;
    CircleImageView detail_logo;
    TextView user_name,agent_name;
    ImageView vip_right,benefit,agent_guide,company_r1,guide_txt,back;
    TextView normal_question;
    RelativeLayout question_price_layout;

    /**
     * Payment methods shown in the method row; syncGetPayment replaces it with the server list,
     * and handler message 0x0011 indexes into whichever list is current.
     */
    private List<PaymentRespBean.DataBean.PaymentBean> methodBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request has to come before setContentView further down, which is why
        // it sits right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        // From API 21 the content is laid out under a transparent status bar, so the layout must
        // leave room for it itself.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Reads the flags just set and ORs in the light-status-bar flag, so the earlier
            // fullscreen and stable flags are kept instead of overwritten.
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_payv2);

        // Registration happens before any request is started, so events posted by network
        // callbacks or the payment flow are not missed.
        EventBus.getDefault().register(this);

        // initView must run before InitData, because InitData sets an adapter on pay_method and
        // the request callbacks update the views and rlAdapter that initView creates.
        initView();
        InitData();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so destroying the activity does not fail if it is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {

        pay_method_layout = (RelativeLayout)findViewById(R.id.pay_method_layout);
        spilit1 = findViewById(R.id.spilit1);

        layout02_appversion_activity = findViewById(R.id.layout02_appversion_activity);
        // Rounded card with an 8dp corner radius, a 5dp shadow elevation and half shadow opacity.
        layout02_appversion_activity.setRadiusAndShadow(
                DensityUtils.dp2px(this, 8),
                0,
                DensityUtils.dp2px(this, 5),
                getResources().getColor(R.color.black), 0.5f);
        end_time = findViewById(R.id.end_time);
        vip_type = findViewById(R.id.vip_type);
        vip_right = (ImageView)findViewById(R.id.vip_right);
        benefit = (ImageView)findViewById(R.id.benefit);
        agent_guide = (ImageView)findViewById(R.id.agent_guide);
        company_r1 = (ImageView)findViewById(R.id.company_r1);
        guide_txt = (ImageView)findViewById(R.id.guide_txt);
        pay_method = (RecyclerView) findViewById(R.id.pay_method);
        vip_name = (TextView)findViewById(R.id.vip_name);
        agent_name = (TextView)findViewById(R.id.agent_name);
        pay_top = (Button) findViewById(R.id.pay_top);
        tips_main = (VerticalTextview) findViewById(R.id.tips_main);
        tips_time = (VerticalTextview) findViewById(R.id.tips_time);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        normal_question = (TextView) findViewById(R.id.normal_question);
        question_price_layout = (RelativeLayout) findViewById(R.id.question_price_layout);
        detail_logo = (CircleImageView) findViewById(R.id.detail_logo);
        user_name = (TextView) findViewById(R.id.user_name);
        vip_time = (TextView) findViewById(R.id.vip_time);
        back = (ImageView) findViewById(R.id.back);

        rankListView = (RecyclerView) findViewById(R.id.price_recyleview);

        // Button label cached under "btnName" by synchronizedCheckVIP, falling back to the default
        // text until a check has succeeded.
        btn_pay.setText((String) SharedPreferencesHelper.getInstance().getData("btnName", "立即升级"));
        pay_top.setText((String) SharedPreferencesHelper.getInstance().getData("btnName", "立即升级"));

        Typeface type = Typeface.createFromAsset(getAssets(),"iconfont/HYYouYuanTiW.ttf");
        vip_type.setTypeface(type);

        // Products appear in three vertical columns, with 10dp spacing added by
        // SpaceItemDecoration in both directions.
        rankListView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter shares mDatasShow and the handler, so it can ask for a grid refresh by
        // posting to handler.
        rlAdapter = new PricesetAdapter(mDatasShow, this, handler);
        int horizontalDecoration = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int verticalDecoration = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        rankListView.addItemDecoration(new SpaceItemDecoration(horizontalDecoration, verticalDecoration));
        rankListView.setAdapter(rlAdapter);

        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        question_price_layout.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        pay_top.setOnClickListener(this);

        // Logged-in users see their cached profile; values come from whatever the last VIP check
        // and login stored.
        if((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false))
        {
            // A cached VIP name shorter than two characters, the empty default included, hides the
            // label instead of showing it.
            if (((String) SharedPreferencesHelper.getInstance().getData("vipName", "")).length() < 2)
                vip_name.setVisibility(View.GONE);
            else{
                vip_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
            }
            if (((String) SharedPreferencesHelper.getInstance().getData("vipLevel", "")).length() < 2)
                agent_name.setVisibility(View.GONE);
            else{
                agent_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
            }
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
            Glide.with(getApplicationContext())
                    .load((String) SharedPreferencesHelper.getInstance().getData("headurl", ""))  //网络的URl
                    .into(detail_logo);
        }else
        {
            // Without a login, placeholder texts and the bundled logo stand in for the profile.
            vip_name.setText("未登录");
            agent_name.setText("未登录");
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", "账号未登陆"));
            // A placeholder date is shown while no user is logged in.
            vip_time.setText("0000-00-00");
            Glide.with(getApplicationContext())
                    .load(R.mipmap.logo)
                    .into(detail_logo);
        }
        // The flag defaults to true, so the pay card, top button, divider and method row are
        // hidden only once a VIP check has cached false; handler refreshes do not re-hide them, so
        // a change takes effect the next time initView runs.
        if(!(Boolean) SharedPreferencesHelper.getInstance().getData("isShowPayButton", true))
        {
            layout02_appversion_activity.setVisibility(View.GONE);
            pay_top.setVisibility(View.GONE);
            spilit1.setVisibility(View.GONE);
            pay_method_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP status is re-fetched each time the screen returns to the foreground, for example
        // after leaving the WeChat or Alipay payment screens.
        synchronizedCheckVIP();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_pay:
            case R.id.pay_top:
                // The check is a substring match, so any method code containing "wechat" takes the
                // WeChat path.
                if(paymethod.contains("wechat")){
                    // Each product whose selected flag is set produces its own request; if none is
                    // selected nothing is sent.
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("product_id", mDatasShow.get(i).getProduct_id());
                                jb.put("app_code",  "bsyyzf");
                                jb.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                // The device is identified by its Settings.Secure ANDROID_ID.
                                jb.put("device_id", Settings.Secure.getString(ActivityPayV2.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                                jb.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The WeChat request body carries no pay_type, unlike the Alipay body
                            // below.
                            synchronizedWechatPayRequests(jb.toString());
                        }
                    }

                }else{
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jb = new JSONObject();
                            try {
                                Log.e("eee","product_id ："+mDatasShow.get(i).getProduct_id());
                                jb.put("product_id", mDatasShow.get(i).getProduct_id());
                                // The current method code is passed on as pay_type, so the server
                                // learns which non-WeChat method was picked.
                                jb.put("pay_type", paymethod);
                                jb.put("app_code",  "bsyyzf");
                                jb.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jb.put("device_id", Settings.Secure.getString(ActivityPayV2.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                                jb.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedAlipayPayRequests(jb.toString());
                        }
                    }
                }


                break;

            case R.id.normal_question:
                Intent intent = new Intent();
                intent.setClass(ActivityPayV2.this, WebviewActivity.class);
                // NEW_TASK lets the web page start as its own task entry.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "支付说明");
                intent.putExtra("url", Constants.PAY_QUESTION);
                startActivity(intent);
                break;
            case R.id.question_price_layout:
                Intent activateIntent = new Intent();
                activateIntent.setClass(ActivityPayV2.this, ActivityActiviteApp.class);
                activateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activateIntent);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initTips() {
        // Each news entry becomes one line "nickname 购买了 product" plus its creation time, appended
        // to the two parallel lists.
        for(int i=0; i < listNewsResp.size(); i++){
            tipsList.add(listNewsResp.get(i).getNickname()+"购买了"+ listNewsResp.get(i).getProduct_name());
            tipsListTime.add(listNewsResp.get(i).getCreatetime());
        }
        //设置集合
        tips_main.setTextList(tipsList);
        tips_main.setText(12, 10,  Color.parseColor("#ff0000"));
        tips_time.setTextList(tipsListTime);
        tips_time.setText(12, 10,  Color.parseColor("#FFFF4800"));
        // Failures while starting the auto-scroll are swallowed, so a ticker problem cannot close
        // the screen.
        try {
            //设置间隔时间
            tips_main.setTextStillTime(3000);
            // Each line stays for 3000 ms and the change animates over 300 ms, the same for both
            // tickers so they stay in step.
            tips_main.setAnimTime(300);
            tips_main.startAutoScroll();
            tips_time.setTextStillTime(3000);
            tips_time.setAnimTime(300);
            tips_time.startAutoScroll();
        }catch (Exception e){

        }

    }

    private void InitData() {
        // These four requests run independently; each fills its own part of the screen when its
        // response arrives, in no fixed order.
        syncGetProductList();
        syncGetAboutConent();
        synchronizedGetHomeData();
        syncGetShowRegCode();

        // Until the server's method list arrives, a single chosen WeChat entry matches the
        // "wechat" default in paymethod.
        methodBean = new ArrayList<>();
        PaymentRespBean.DataBean.PaymentBean bb = new PaymentRespBean.DataBean.PaymentBean();
        bb.setTitle( "微信支付");
        bb.setImage("http://static.example/img/icon/weixinpay.png");
        bb.setCode("wechat");
        bb.setIs_choose(true);
        methodBean.add(bb);
        payMethodAdapter = new PayMethodV2Adapter(methodBean, this, handler);
        pay_method.setAdapter(payMethodAdapter);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        pay_method.setLayoutManager(layoutManager1);
        // With only one method there is nothing to choose, so the row stays hidden until
        // syncGetPayment finds two or more.
        pay_method.setVisibility(View.GONE);
        syncGetPayment();
    }

    //从服务器获取数据(微信)
    private void synchronizedWechatPayRequests(String data) {
        HttpManager.synchronizedWechatPayRequests(data, this);
    }


    public void syncGetProductList()
    {
        HttpManager.getGetProductList(this, false, new ICallBack<ProductListRespBean>() {
            @Override
            public void onResponse(ProductListRespBean response) {
                // Only status 200 updates the grid; other statuses and failures leave the previous
                // list on screen.
                if (response.getStatus() == 200) {
                    mDatas = response.getData().getMenu();
                    mDatasShow.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Only the last product is pre-selected, e.g. with three products index 2
                        // is set; earlier products keep the flags the server sent.
                        if(i==(mDatas.size()-1)){
                            mDatas.get(i).setSelected(true);
                        }
                        mDatasShow.add(mDatas.get(i));
                    }
                    // The adapter is told to redraw after the shared list has been refilled.
                    rlAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(String msg) {
                XLog.d("onFailure" + msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus event) {
        // Status 258 is the value the handler posts after a successful Alipay result; 0x1234
        // simply closes the screen.
        switch (event.registerStatus) {
            case 0x1234:
                finish();
                break;
            case 258:
                Log.d("xxx-pay", "Pay Success");
                // The VIP check is started before the screen closes, so the cached status and
                // other screens get updated after a payment.
                synchronizedCheckVIP();
                String order_no = (String) SharedPreferencesHelper.getInstance().getData("order_no", "");
                finish();
                break;
            default:
                break;
        }
    }

    private void synchronizedCheckVIP() {
        HttpManager.getcheckVip(this, new ICallBack<CheckVIPRespBean>() {
            @Override
            public void onResponse(CheckVIPRespBean response) {
                if (response.getStatus() ==  200) {
                    // Every field cached here is read again by initView and by handler message
                    // 0x0005, under the same keys.
                    SharedPreferencesHelper.getInstance().putData("btnName", response.getData().getBtnName());
                    SharedPreferencesHelper.getInstance().putData("showMessage", response.getData().getShowMessage());
                    SharedPreferencesHelper.getInstance().putData("isShowPayButton", response.getData().isIsShowPayButton());
                    SharedPreferencesHelper.getInstance().putData("isMyRedRemind", response.getData().isMyRedRemind());
                    SharedPreferencesHelper.getInstance().putData("isFindRedRemind", response.getData().isFindRedRemind());
                    SharedPreferencesHelper.getInstance().putData("vipName", response.getData().getVip_name());
                    SharedPreferencesHelper.getInstance().putData("vipLevel", response.getData().getVip_level());
                    SharedPreferencesHelper.getInstance().putData("isDaili", response.getData().isIsDaiLi());
                    SharedPreferencesHelper.getInstance().putData("isVip", response.getData().isIsUserVip());
                    SharedPreferencesHelper.getInstance().putData("vipTime", response.getData().getVip_endTime());
                    SharedPreferencesHelper.getInstance().putData("myInviteURL", response.getData().getMyInviteURL());
                    // The refresh goes through the handler rather than touching views directly in
                    // the callback.
                    Message msg = new Message();
                    msg.what = 0x0005;      //刷新用户信息显示
                    handler.sendMessage(msg);
                    // Other subscribers are told with a MainAcitivityMsg of type 1092 that VIP
                    // data changed.
                    MainAcitivityMsg mainMsg = new MainAcitivityMsg();
                    mainMsg.type = 1092;
                    EventBus.getDefault().post(mainMsg);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
    public void syncGetAboutConent() {
        // Fetched with RxHttp, results delivered on the main thread and the stream bound to this
        // activity's lifecycle.
        RxHttp.get(JUrl.getGetAboutConent())
                .asClass(PrivatePriacy.class)
                .observeOn(AndroidSchedulers.mainThread())        //异步线程调度到主线程
                .as(RxLife.as(this))              //感知生命周期，并在Activity/Fragment销毁时自动斩断数据流
                .subscribe(priacy-> {
                    if(priacy.getStatus() == 200)
                    {
                        pData = priacy.getData();
                        // Missing data leaves the four promo images empty.
                        if(pData == null)
                            return;
                        // Memory and disk caching are off, so each image is fetched fresh from the
                        // network on every load.
                        Glide.with(getApplicationContext())
                                .load(pData.getImg())                           //网络的URL
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(vip_right);
                        Glide.with(getApplicationContext())
                                .load(pData.getImg_1())                           //网络的URL
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(benefit);
                        Glide.with(getApplicationContext())
                                .load(pData.getImg_2())                           //网络的URL
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(agent_guide);
                        Glide.with(getApplicationContext())
                                .load(pData.getImg_3())                           //网络的URL
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(guide_txt);
                    }
                }, (e) -> {
                    Log.d("xxxx", "onFailure"+e.getMessage());
                });
    }

    private void synchronizedGetHomeData() {
        HttpManager.getHomeData(this, new ICallBack<HomeDataBean>() {
            @Override
            public void onResponse(HomeDataBean response) {
                // No status check here; the news list replaces the old one and the tickers are
                // rebuilt from it.
                listNewsResp = response.getData().getSystemNews();
                initTips();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void syncGetShowRegCode() {
        RxHttp.get(JUrl.getShowRegCode())
                .asClass(GetShowRegCode.class)
                .observeOn(AndroidSchedulers.mainThread())        //异步线程调度到主线程
                .as(RxLife.as(this))              //感知生命周期，并在Activity/Fragment销毁时自动斩断数据流
                .subscribe(code-> {
                    if(code.getStatus() == 200)
                    {
                        // The server's boolean decides whether the activation entry is visible.
                        isShowRegCode = code.isData();
                        if(isShowRegCode == true){
                            question_price_layout.setVisibility(View.VISIBLE);
                        }else{
                            question_price_layout.setVisibility(View.GONE);
                        }
                    }
                }, (e) -> {
                    Log.d("xxxx", "onFailure"+e.getMessage());
                });
    }

    //获取配设
    public void syncGetPayment() {
        HttpManager.syncWxGetPayment(this, new ICallBack<PaymentRespBean>() {
            @Override
            public void onResponse(PaymentRespBean response) {
                // The server list replaces methodBean, but the existing adapter keeps its old list
                // unless the else-branch below creates a new one.
                methodBean =  response.getData().getPayment();
                for(int i = 0 ; i < methodBean.size(); i++){
                    // Every method marked as default is also marked chosen and its code becomes
                    // paymethod. The server is relied on to mark at most one.
                    if(methodBean.get(i).isIs_default()==true){
                        methodBean.get(i).setIs_choose(true);
                        paymethod = methodBean.get(i).getCode();
                    }
                }

                // With fewer than two methods the row is hidden and paymethod is forced back to
                // "wechat", overriding any default set above; e.g. a single entry with another
                // code marked default still ends as "wechat".
                if(methodBean.size() < 2){
                    pay_method.setVisibility(View.GONE);
                    paymethod = "wechat";
                }else{
                    pay_method.setVisibility(View.VISIBLE);
                    // A new adapter is needed because the old one was built on the list methodBean
                    // held before.
                    payMethodAdapter = new PayMethodV2Adapter(methodBean, ActivityPayV2.this, handler);
                    pay_method.setAdapter(payMethodAdapter);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
                    layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                    pay_method.setLayoutManager(layoutManager1);
                }
            }
            @Override
            public void onFailure(String msg) {
                XLog.d("onFailure" + msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Lets the price adapter ask for a grid redraw.
                case 0x0001:
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 0x0005:
                    // Only logged-in users get the refresh; otherwise the placeholders from
                    // initView remain.
                    if((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false))
                    {
                        Log.e("tanshuiping","进行初始化数据");
                        vip_name.setVisibility(View.VISIBLE);
                        pay_top.setText((String) SharedPreferencesHelper.getInstance().getData("btnName", "立即升级"));
                        // VIP users see their end date, others a trial-user label.
                        if((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false)){
                            vip_name.setText("有效期："+ (String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                        }else{
                            vip_name.setText("体验用户");
                        }

                        user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
                        Glide.with(getApplicationContext())
                                .load((String) SharedPreferencesHelper.getInstance().getData("headurl", ""))  //网络的URl
                                .into(detail_logo);
                    }
                    break;
                case 2454:
                    //支付宝回调
                    PayResult payResult = (PayResult) msg.obj;
                    String resultStatus = payResult.getResultStatus();
                    Log.d("xxx--", resultStatus +" "+payResult.getMemo());
                    // A status containing 9000 becomes event 258, which onMessageEvent handles by
                    // re-checking VIP and closing the screen.
                    if(resultStatus.contains("9000")){
                        EventMessageStatus event = new EventMessageStatus();
                        event.registerStatus = 258;
                        EventBus.getDefault().post(event);
                    }else if(resultStatus.contains("6001"))
                    {
                        Log.d("xxx", "6001");
                        CommonEventMsg msg0 = new CommonEventMsg();
                        msg0.type = 769;
                        EventBus.getDefault().post(msg0);
                    }
                    break;
                case 2456:
                    // Runs the Alipay payment again with whatever aliData currently holds.
                    new Thread(payRunnable).start();
                    break;
                case 0x0011:
                    // arg1 is an index into the current methodBean, so it must be valid for the
                    // list syncGetPayment last stored; the case then falls into default and ends.
                    paymethod = methodBean.get(msg.arg1).getCode();
                default:
                    break;
            }
        }
    };


    void payCustomer(int pos) {
        PayMethodDialogFragment aDialog = new PayMethodDialogFragment();
        aDialog.setData(pos, "");
        // The dialog receives the position and an empty string and is tagged with this activity's
        // class name.
        aDialog.show(getSupportFragmentManager(), getLocalClassName());
    }

    //从服务器获取数据
    private void synchronizedAlipayPayRequests(String data) {
        HttpManager.synchronizedAlipayPayRequests(data, this,  new ICallBack<AliIndexRespBean>() {
            @Override
            public void onResponse(AliIndexRespBean response) {
                //返回成功
                if (response.getStatus() == 200) {
                    aliData = response.getData().getContent();
                    SharedPreferencesHelper.getInstance().putData("order_no", response.getData().getOrder_no());
                    new Thread(payRunnable).start();
                }else {
                    // Any other status shows the server's message and nothing is paid.
                    ToastUtils.toast(""+response.getMessage());
                    return;
                }
            }
            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a plain thread and hands its
     * result to the main-thread handler as message 2454.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(ActivityPayV2.this);
            String version = alipay.getVersion();
            Log.d("xxx", "data  "+aliData);
            // The result map is wrapped in PayResult, which the handler reads for its status and
            // memo.
            Map<String, String> result = alipay.payV2(aliData, true);
            PayResult payResult = new PayResult(result);
            android.os.Message msg = new android.os.Message();
            msg.what = 2454;
            msg.obj = payResult;
            handler.sendMessage(msg);
        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg event) {
        switch (event.type) {
            case 769:
                Log.d("xxxx", "用户取消支付");
                String order=(String) SharedPreferencesHelper.getInstance().getData("order_no", "");
                break;
            default:
                break;
        }
    }
}
