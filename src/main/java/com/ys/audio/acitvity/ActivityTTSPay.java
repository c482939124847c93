/*
 * Sells TTS products. On create it loads the product list, a pay-rule text, home news and the
 * payment methods through HttpManager. On every resume it refreshes VIP state into
 * SharedPreferencesHelper and posts a MainAcitivityMsg. Network callbacks and the two adapters
 * report back through one Handler, which rebuilds the shown product list, pre-selects its last
 * item and records the chosen payment code. Pressing pay sends a JSON order for each selected
 * product either to the WeChat request or to the Alipay request. For Alipay, PayTask then pays on
 * a worker thread and reports through message 2454, and EventBus events close the screen after
 * success or cancellation.
 */
package com.ys.audio.acitvity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.xuexiang.xutil.tip.ToastUtils;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.adapter.PayMethodTtsAdapter;
import com.ys.audio.acitvity.adapter.PricesetTtsAdapter;
import com.ys.audio.bean.AliIndexRespBean;
import com.ys.audio.bean.CheckVIPRespBean;
import com.ys.audio.bean.EventMessageStatus;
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
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.PayMethodDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTTSPay extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rankListView, paymethod_recyleview;
    PricesetTtsAdapter rlAdapter;
    PayMethodTtsAdapter payMethodTtsAdapter;
    /**
     * Holds the raw product menu. The product callback replaces it wholesale, and handler message
     * 2 copies it into mDatasShow.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<>();
    /**
     * The price adapter keeps a reference to this list, so it is only cleared and refilled in
     * place. Reassigning it would leave the adapter drawing a stale list.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<>();
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    private ArrayList<String> tipsList = new ArrayList<>();
    Button btn_pay;
    CircleImageView detail_logo;
    TextView rule_title, rule_content, normal_question;
    ImageView back;
    PrivatePriacy.DataBean pData;
    boolean isShowRegCode = false;
    /**
     * Holds the chosen payment code, which starts as "wechat". onClick tests it with
     * contains("wechat"), so any code containing that text takes the WeChat route. Every other
     * code goes to Alipay as pay_type.
     */
    String paymethod = "wechat";
    /**
     * The Alipay callback writes the order string here before it starts payRunnable, and
     * payRunnable reads it on the worker thread.
     */
    String aliData = "";
    private List<PaymentRespBean.DataBean.PaymentBean> methodBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out behind a transparent status bar. The second
            // setSystemUiVisibility ORs the light-status-bar flag onto the current flags, so the
            // two layout flags set just before are kept.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //将状态栏颜色改为透明色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // 状态栏使用深色图标
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_ttspay);
        // Registration must come before the network calls start, since their results and the
        // payment flow lead to the events handled below. onDestroy undoes it only when
        // isRegistered is true.
        EventBus.getDefault().register(this);
        initView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    private void initView() {
        rule_title = findViewById(R.id.rule_title);
        rule_content = findViewById(R.id.rule_content);
        btn_pay = findViewById(R.id.btn_pay);
        normal_question = findViewById(R.id.normal_question);

        detail_logo = (CircleImageView) findViewById(R.id.detail_logo);
        back = findViewById(R.id.back);
        rankListView = findViewById(R.id.price_recyleview);
        paymethod_recyleview = findViewById(R.id.paymethod_recyleview);
        // Products are shown as a three-column vertical staggered grid.
        rankListView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the shown list and this activity's handler, so it can post messages to
        // the switch below.
        rlAdapter = new PricesetTtsAdapter(mDatasShow, ActivityTTSPay.this, handler);
        // Both bottomSpace and leftInset come from the same 10dp dimension, so SpaceItemDecoration
        // receives equal pixel values for each.
        int bottomSpace = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int leftInset = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        rankListView.addItemDecoration(new SpaceItemDecoration(bottomSpace, leftInset));
        rankListView.setAdapter(rlAdapter);

        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP state is fetched again on every resume, for example when the user returns from a
        // payment app. The cached preferences therefore follow the latest server answer.
        synchronizedCheckVIP();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_pay:
            case R.id.pay_top:
                // The choice of route depends only on paymethod, which message 17 updates when a
                // method is picked.
                if (paymethod.contains("wechat")) {
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        // A request is sent for every product flagged as selected. Message 2 flags
                        // only the last item, so after a fresh load that usually means one order.
                        if (mDatasShow.get(i).getSelected()) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", "bsyyzf");
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                // The device is identified by Settings.Secure.ANDROID_ID, read
                                // fresh for each order.
                                jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                    }
                } else {
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                // The Alipay body differs from the WeChat body. It adds pay_type
                                // and sends the app version code as app_code where WeChat sends a
                                // fixed string.
                                jsonObject.put("pay_type", paymethod);
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedAlipayPayRequests(jsonObject.toString());
                        }
                    }
                }
                break;
            case R.id.question_price_layout:
                Intent intent = new Intent();
                intent.setClass(ActivityTTSPay.this, ActivityActiviteApp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.normal_question:
                Intent intent1 = new Intent();
                intent1.setClass(ActivityTTSPay.this, WebviewActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("title", "支付说明");
                intent1.putExtra("url", Constants.PAY_QUESTION);
                startActivity(intent1);
                break;
        }
    }

    private void InitData() {
        // Four independent async requests are fired. No order among them is relied on, because
        // each callback updates only its own state.
        syncGetProductList();
        syncGetAboutConent();
        synchronizedGetHomeData();
        syncWxGetPayment();
    }

    /**
     * 发起微信支付请求
     */
    private void synchronizedWechatPayRequests(String inputJson) {
        HttpManager.synchronizedWechatPayRequests(inputJson, ActivityTTSPay.this);
    }

    public void syncGetProductList() {
        HttpManager.getGetProductList(ActivityTTSPay.this, false, new ICallBack<ProductListRespBean>() {
            @Override
            public void onResponse(ProductListRespBean response) {
                // Only status 200 is acted on. The new menu is stored, and message 2 rebuilds the
                // shown list on the handler's thread. A failure leaves the grid as it was.
                if (response.getStatus() == 200) {
                    mDatas = response.getData().getMenu();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void synchronizedCheckVIP() {
        HttpManager.getcheckVip(ActivityTTSPay.this, new ICallBack<CheckVIPRespBean>() {
            @Override
            public void onResponse(CheckVIPRespBean response) {
                // Each VIP field is cached under its own preference key. After that, a
                // MainAcitivityMsg of type 1092 is broadcast so other screens can read the new
                // values.
                SharedPreferencesHelper.getInstance().putData("isMyRedRemind", response.getData().isMyRedRemind());
                SharedPreferencesHelper.getInstance().putData("isFindRedRemind", response.getData().isFindRedRemind());
                SharedPreferencesHelper.getInstance().putData("vipName", response.getData().getVip_name());
                SharedPreferencesHelper.getInstance().putData("vipLevel", response.getData().getVip_level());
                SharedPreferencesHelper.getInstance().putData("isDaili", response.getData().isIsDaiLi());
                SharedPreferencesHelper.getInstance().putData("isVip", response.getData().isIsUserVip());
                SharedPreferencesHelper.getInstance().putData("vipTime", response.getData().getVip_endTime());
                SharedPreferencesHelper.getInstance().putData("myInviteURL", response.getData().getMyInviteURL());

                MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
                mainAcitivityMsg.type = 1092;
                EventBus.getDefault().post(mainAcitivityMsg);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    public void syncGetAboutConent() {
        HttpManager.syncGetAboutConent("TTS_PAYRULE", ActivityTTSPay.this, new ICallBack<PrivatePriacy>() {

            @Override
            public void onResponse(PrivatePriacy response) {
                // A null response is ignored. Otherwise the rule title and content are shown in
                // the two text views.
                if (response == null) {
                    return;
                }
                pData = response.getData();
                rule_title.setText(pData.getTitle());
                rule_content.setText(pData.getContent());
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void synchronizedGetHomeData() {
        HttpManager.getHomeData(ActivityTTSPay.this, new ICallBack<HomeDataBean>() {

            @Override
            public void onResponse(HomeDataBean response) {
                // The news list is stored but not displayed anywhere in this class.
                listNewsResp = response.getData().getSystemNews();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    public void syncWxGetPayment() {
        HttpManager.syncWxGetPayment(ActivityTTSPay.this, new ICallBack<PaymentRespBean>() {

            @Override
            public void onResponse(PaymentRespBean response) {
                // The method list from the server replaces methodBean. Every entry marked
                // is_default is flagged is_choose before the one-column adapter is built.
                // paymethod itself is left unchanged here until message 17 arrives.
                methodBean = response.getData().getPayment();
                for (int i = 0; i < methodBean.size(); i++) {
                    if (methodBean.get(i).isIs_default()) {
                        methodBean.get(i).setIs_choose(true);
                    }
                }
                payMethodTtsAdapter = new PayMethodTtsAdapter(methodBean, ActivityTTSPay.this, handler);
                paymethod_recyleview.setAdapter(payMethodTtsAdapter);
                paymethod_recyleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Opens PayMethodDialogFragment for one product id with an empty second argument. The
     * activity's local class name is used as the fragment tag.
     */
    void payCustomer(int softid) {
        // 弹出支付方式对话框
        PayMethodDialogFragment payMethodDialogFragment = new PayMethodDialogFragment();
        payMethodDialogFragment.setData(softid, "");
        payMethodDialogFragment.show(getSupportFragmentManager(), ActivityTTSPay.this.getLocalClassName());

    }

    private void synchronizedAlipayPayRequests(String inputJson) {
        HttpManager.synchronizedAlipayPayRequests(inputJson, ActivityTTSPay.this, new ICallBack<AliIndexRespBean>() {
            @Override
            public void onResponse(AliIndexRespBean response) {
                // On status 200 the order string is kept in aliData and order_no is saved to
                // preferences, then the SDK runs on a new thread. Any other status shows the
                // server message as a toast.
                if (response.getStatus() == 200) {
                    aliData = response.getData().getContent();
                    SharedPreferencesHelper.getInstance().putData("order_no", response.getData().getOrder_no());
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastUtils.toast(response.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    /**
     * Runs PayTask.payV2, which blocks until the Alipay flow ends and so must stay off the main
     * thread. The result map is wrapped in PayResult and handed to the handler as message 2454.
     * Message 2456 restarts this same runnable.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(ActivityTTSPay.this);
            alipay.getVersion();
            Log.d("xxx", "data  " + aliData);
            Map<String, String> result = alipay.payV2(aliData, true);
            PayResult payResult = new PayResult(result);
            Message msg = new Message();
            msg.what = 2454;
            msg.obj = payResult;
            handler.sendMessage(msg);
        }
    };


    /**
     * This single handler receives messages from the network callbacks, from payRunnable and from
     * the adapters. Because it is bound to the main thread, every case may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rlAdapter.notifyDataSetChanged();
                    break;

                // The shown list is rebuilt from mDatas, and only the last item is set selected.
                // With three products, the item at index 2 is selected and all three are copied.
                // Flags already set on the other items are not cleared.
                case 2:
                    mDatasShow.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i == mDatas.size() - 1) {
                            mDatas.get(i).setSelected(true);
                        }
                        mDatasShow.add(mDatas.get(i));
                    }
                    rlAdapter.notifyDataSetChanged();
                    break;

                case 3:
                    try {
                        Toast.makeText(ActivityTTSPay.this, "微信注册失败", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                    }
                    break;

                case 4:
                    Bundle b = msg.getData();
                    // The sender must attach a Bundle with a "msg" key, whose text is toasted.
                    String messge = b.get("msg").toString();
                    Toast.makeText(ActivityTTSPay.this, messge, Toast.LENGTH_LONG).show();
                    break;

                // For each selected product, the payment-method dialog is opened with that
                // product's id.
                case 9:
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", "bsyyzf");
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payCustomer(mDatasShow.get(i).getProduct_id());
                        }
                    }
                    break;

                // Rebuilds the method adapter over the current methodBean with a one-column
                // layout.
                case 16:
                    payMethodTtsAdapter = new PayMethodTtsAdapter(methodBean, ActivityTTSPay.this, handler);
                    paymethod_recyleview.setAdapter(payMethodTtsAdapter);
                    paymethod_recyleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    break;

                case 17:
                    // arg1 is an index into methodBean. The code at that index becomes paymethod,
                    // which then picks the route and pay_type on the next pay press.
                    paymethod = methodBean.get(msg.arg1).getCode();
                    break;

                case 2456:
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;

                case 2454:
                    // Result codes are matched with contains on the status string. A "9000" result
                    // posts EventMessageStatus 4098 and a "6001" result posts CommonEventMsg
                    // 12289. Any result, matched or not, then closes the screen.
                    PayResult payResult = (PayResult) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    Log.d("xxx--", resultInfo + " " + payResult.getMemo());
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultInfo.contains("9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        EventMessageStatus eventMessageStatus = new EventMessageStatus();
                        eventMessageStatus.registerStatus = 4098;

                        EventBus.getDefault().post(eventMessageStatus);
                    } else if (resultInfo.contains("6001")) {
                        Log.d("xxx", "6001");
                        CommonEventMsg commonEventMsg = new CommonEventMsg();
                        commonEventMsg.type = 12289;
                        EventBus.getDefault().post(commonEventMsg);
                    }
                    ActivityTTSPay.this.finish();
                    break;
            }
        }
    };

    /**
     * 取消支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg msg) {
        // Only type 769 is handled. It is re-broadcast as type 196609 before the screen closes,
        // and other types are ignored.
        if (msg.type == 769) {
            Log.d("xxxx", "用户取消支付");
            CommonEventMsg commonEventMsg = new CommonEventMsg();
            commonEventMsg.type = 196609;
            EventBus.getDefault().post(commonEventMsg);
            this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus event) {
        int status = event.registerStatus;
        switch (status) {
            // Status 4660 just closes the screen. Status 258 is re-posted as 4098 and then the
            // screen closes. This subscriber has no case for 4098, so the re-post does not loop
            // back here.
            case 4660:

                this.finish();
                break;
            case 258://支付成功
                Log.d("xxx-pay", "Pay Success");
                EventMessageStatus eventMessageStatus = new EventMessageStatus();
                eventMessageStatus.registerStatus = 4098;

                EventBus.getDefault().post(eventMessageStatus);
                this.finish();
                break;
        }
    }


}
