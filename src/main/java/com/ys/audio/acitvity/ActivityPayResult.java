/*
 * Shows the outcome of a payment order and lets the user pay again. On create it reads the saved
 * order number from SharedPreferences and posts it to the order-status endpoint with OkHttp. The
 * reply is parsed with Gson on an OkHttp worker thread into queryOrderStatusData and mDatasShow,
 * and the main-thread handler then binds the price list and the cancelled or success texts. The
 * pay button either opens a pay-method dialog through handler message 9 or, when
 * BaseApplication.PayImplement is false, posts each selected price item to the pay endpoint and
 * turns the reply into a WeChat SDK PayReq. Request errors reach the user as toasts through
 * message 4, and a pay-success EventBus event closes the screen after posting a sticky event.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.BaseApplication;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.adapter.PayresultAdapter;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.QueryOrderStatusBean;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.bean.eventbusmsg.CommonEventMsg;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.PayMethodDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果页
 */
public class ActivityPayResult extends AppCompatActivity implements View.OnClickListener {

    RecyclerView price_recyleview;
    TextView wechat_text;
    TextView product_info;
    Button btn_pay;
    TextView btn_cancel;
    TextView order_no_value;
    TextView pay_value;
    TextView order_status;
    TextView tips_title;
    TextView tips_jump;
    TextView result_title;
    ImageView result_icon;
    ImageView back;
    TextView title;
    /**
     * Taken from the intent extra "title" before initView runs, so the header can show it at once;
     * message 2 later overwrites the header with the order's cancelled or success text.
     */
    String titlestr;
    PayresultAdapter rlAdapter;
    /**
     * Starts empty, so pay clicks made before the query returns loop over nothing. The query
     * callback replaces this reference with the server's list rather than filling it, and message
     * 2 hands that list to the adapter.
     */
    List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatasShow = new ArrayList<>();
    /**
     * Written on the OkHttp worker thread; message 2 reads it only after the callback has checked
     * that it, its data and its price menus are non-null.
     */
    QueryOrderStatusBean queryOrderStatusData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresult);
        EventBus.getDefault().register(this);
        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the next line calls a method on the result.
        Bundle bd = getIntent().getExtras();
        titlestr = bd.getString("title");
        // Views are bound before the order query starts because message 2 writes into them when
        // the reply arrives.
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

    /**
     * Binds every view used by the handler and routes the back, customer-service, cancel and pay
     * views to onClick.
     */
    private void initView() {
        wechat_text = (TextView) findViewById(R.id.wechat_text);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        result_title = (TextView) findViewById(R.id.result_title);

        order_no_value = (TextView) findViewById(R.id.order_no_value);
        pay_value = (TextView) findViewById(R.id.pay_value);
        product_info = (TextView) findViewById(R.id.product_info);
        order_status = (TextView) findViewById(R.id.order_status);

        tips_title = (TextView) findViewById(R.id.tips_title);
        result_icon = (ImageView) findViewById(R.id.result_icon);

        tips_jump = (TextView) findViewById(R.id.tips_jump);
        price_recyleview = (RecyclerView) findViewById(R.id.price_recyleview);
        back = (ImageView) findViewById(R.id.back);

        title = (TextView) findViewById(R.id.title);
        title.setText(titlestr);

        back.setOnClickListener(this);
        tips_jump.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                // This flag chooses between the dialog path (message 9) and the direct payment
                // request below.
                if(BaseApplication.PayImplement){
                    //由弹窗选择支付方式
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                }else{
                    //纯第三方支付处理
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).isSelected()) {
                            Log.d("xxx", "" + mDatasShow.get(i).getProduct_name() + "待支付");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                // ANDROID_ID serves as the device id here and in both request
                                // URLs.
                                jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If a put failed, the partly built object is still sent.
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                    }
                }
                break;
            // Cancel and back both just close the screen.
            case R.id.btn_cancel:
            case R.id.back:
                finish();
                break;
            case R.id.tips_jump:
                Intent itbuy = new Intent();
                itbuy.setClass(this, WebviewActivity.class);
                // NEW_TASK lets the web view start outside this activity's task.
                itbuy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itbuy.putExtra("url", Constants.URL_KEFU);
                itbuy.putExtra("title", "联系客服");
                startActivity(itbuy);
                break;
        }
    }

    private   void InitData(){
        String order_no = (String) SharedPreferencesHelper.getInstance().getData("order_no","");
        synchronizedQueryOrderStatus(order_no);
    }

    /**
     * Delivered on the main thread, so it can finish the activity directly. Other status values
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus eventMessage) {
        if (eventMessage.registerStatus == 0x0102) {
            //支付成功
            Log.d("xxx", "Pay Success");
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);

            // Posted sticky so a subscriber that registers after this activity has finished still
            // receives the 0x1234 status.
            EventMessageStatus eventMessageOut = new EventMessageStatus();
            eventMessageOut.registerStatus = 0x1234;
            EventBus.getDefault().postSticky(eventMessageOut);
            finish();
        }
    }
    /**
     * Created by a field initializer while the activity is being constructed on the main thread,
     * so this no-argument Handler uses the main looper. That is why OkHttp worker callbacks post
     * here instead of touching views. Codes: 2 binds order data, 3 shows the success toast, 4
     * shows the "msg" text from the bundle, and 9 opens the pay-method dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 9:
                    //发起支付请求
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).isSelected()) {
                            Log.d("xxx", "" + mDatasShow.get(i).getProduct_name() + "待支付");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Opens one pay-method dialog per selected item, passing only its
                            // product id.
                            payCustomer(mDatasShow.get(i).getProduct_id());

                        }
                    }
                    break;
                case 4:
                    Toast.makeText(ActivityPayResult.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ActivityPayResult.this, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //数据设置
                    price_recyleview.setLayoutManager(new LinearLayoutManager(ActivityPayResult.this, LinearLayoutManager.VERTICAL, false));
                    rlAdapter = new PayresultAdapter(mDatasShow, ActivityPayResult.this,handler);
                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space_10dp);

                    price_recyleview.addItemDecoration(new SpaceItemDecoration(spacingInPixels,0));

                    price_recyleview.setAdapter(rlAdapter);
                    rlAdapter.notifyDataSetChanged();



                    // The "" prefix turns a number or null into text; a null order number shows as
                    // "null".
                    order_no_value.setText("" + queryOrderStatusData.getData().getOrder_no());
                    // Appends the yuan suffix, so an amount of 9.9 shows as "9.9元".
                    pay_value.setText(""+queryOrderStatusData.getData().getOrder_amount()+"元");
                    product_info.setText("" + queryOrderStatusData.getData().getProduct_name());

                    // Only pay_status 0 gives the cancelled texts and icon; every other value is
                    // shown as success.
                    if (queryOrderStatusData.getData().getPay_status()  == 0){
                        order_status.setText("支付取消");
                        result_title.setText("取消支付！");
                        title.setText("取消支付");
                        btn_pay.setText("立即体验");
                        result_icon.setImageResource(R.mipmap.pay_cancel);
                    }else{
                        order_status.setText("支付成功");
                        result_title.setText("支付成功！");
                        btn_pay.setText("立即升级");
                        title.setText("支付成功");
                        result_icon.setImageResource(R.mipmap.pay_success);
                    }

                    // The cancel message is shown as the tips text in both branches.
                    tips_title.setText("" + queryOrderStatusData.getData().getCancel_msg());
                    wechat_text.setText(queryOrderStatusData.getData().getKefu_wechat());
                    break;
            }
        }
    };
    /**
     * Despite its name, the request is asynchronous: enqueue returns at once and the callbacks run
     * on an OkHttp worker thread. It sends a POST with an empty form body, puts all parameters in
     * the query string, and sends "SHA256 " plus the stored token, which is an empty string when
     * none is saved.
     */
    private void synchronizedQueryOrderStatus(String order_no) {
        String AUTHORIZATION = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "&order_no="+order_no+"&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String bearer = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .url(AUTHORIZATION)
                .addHeader("Authorization", "SHA256 " + bearer)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                // Runs off the main thread, so the error is routed through the handler as message
                // 4.
                sendErrorMessage("订单查询失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; the whole string is kept for logging and
                // parsing.
                String respstr = response.body().string();
                Log.d("xxx",respstr);

                Gson gson = new Gson();
                try {
                    // Only Gson parse errors are caught, and they are treated like an empty reply.
                    queryOrderStatusData = gson.fromJson(respstr, QueryOrderStatusBean.class);
                } catch (JsonParseException ex) {
                    queryOrderStatusData = null;
                }
                if (queryOrderStatusData == null || queryOrderStatusData.getData() == null
                        || queryOrderStatusData.getData().getPriceMenus() == null) {
                    sendErrorMessage("订单查询失败");
                    return;
                }
                // Runs on an OkHttp worker thread, so the list is replaced here but only bound to
                // views in message 2 on the main thread. A null data object or price menu list
                // shows an error above and message 2 is never sent.
                mDatasShow = queryOrderStatusData.getData().getPriceMenus();
                if(mDatasShow.size()> 0){
                    // Preselects the last price item. With three items, index 2 is marked
                    // selected, so the pay button acts on it unless the selection changes.
                    mDatasShow.get(mDatasShow.size()-1).setSelected(true);
                }

                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
    }

    //微信支付接口请求
    private void synchronizedWechatPayRequests(String param) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String bearer = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(mediaType, param);
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + bearer)
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                sendErrorMessage("网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respstr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(respstr);
                    // A reply without an integer Status throws JSONException and ends in the
                    // parse-failure toast.
                    int Status = jsonObject.getInt("Status");

                    // A non-200 status sends message 4 with the server text, which the handler
                    // shows as a toast.
                    if (Status != 200) {
                        Log.d("xxx", "" + jsonObject.getString("Message"));
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "" + jsonObject.getString("Message"));
                        message.what = 4;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }
                    JSONObject Data = jsonObject.getJSONObject("Data");
                    String order_no = Data.getString("order_no");
                    // Saved before the payment starts, so the next result screen queries this
                    // order even if the payment is abandoned.
                    SharedPreferencesHelper.getInstance().putData("order_no",order_no);
                    String appId = Data.getString("appId");
                    String mchId = Data.getString("mchId");
                    String prepay_id = Data.getString("prepay_id");
                    String nonceStr = Data.getString("nonceStr");
                    String timeStamp = Data.getString("timeStamp");
                    String mypackage = Data.getString("package");
                    String paySign = Data.getString("paySign");

                    List<WeChatPayBean> beans = new ArrayList<>();
                    beans.add(new WeChatPayBean("appid", appId));
                    beans.add(new WeChatPayBean("noncestr", nonceStr));
                    beans.add(new WeChatPayBean("package", mypackage));
                    beans.add(new WeChatPayBean("partnerid", mchId));
                    beans.add(new WeChatPayBean("prepayid", prepay_id));
                    beans.add(new WeChatPayBean("timestamp", timeStamp));


                    // The SDK instance is created for the configured app id. The activity is
                    // passed as its context.
                    IWXAPI api = WXAPIFactory.createWXAPI(ActivityPayResult.this, Constants.APPID, true); // 第二个参数是指你应用在微信开放平台上的appid
                    boolean isPay = api.registerApp(Constants.APPID);
                    // If registration fails, an error toast is shown; the pay request is still sent.
                    if (!isPay) {
                        Log.d("xxx", "微信注册失败");
                        sendErrorMessage("微信注册失败");
                    }
                    // Every field comes from the server reply, and the signature is the server's
                    // paySign.
                    PayReq payReq = new PayReq();
                    payReq.appId           = appId;
                    payReq.partnerId       = mchId;
                    payReq.prepayId        = prepay_id;
                    payReq.packageValue    = mypackage;
                    payReq.nonceStr        = nonceStr;
                    payReq.timeStamp       = timeStamp;
                    payReq.sign            = paySign;
                    api.sendReq(payReq);


                } catch (JSONException ex) {
                    ex.printStackTrace();
                    sendErrorMessage("支付信息解析失败");
                }
            }
        });
    }

    /**
     * Joins each pair as "key=value&" in list order, appends "key=" and the constant, then
     * upper-cases the MD5 hex. For example, pairs (appid, a) and (noncestr, n) give
     * "appid=a&noncestr=n&key=" followed by the constant before hashing.
     */
    private String getAppSign(List<WeChatPayBean> list) {
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<list.size();i++){
            builder.append(list.get(i).getKey());
            builder.append('=');
            builder.append(list.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");

        builder.append("YOUR_PAY_API_KEY");
        String upperCase = "";
        upperCase = MD5.getStringMD5(builder.toString()).toUpperCase();
        Log.d("xxx",upperCase);

        return upperCase;
    }

    /**
     * Can be called from OkHttp worker threads because it only posts message 4 to the main-thread
     * handler, which shows the text as a toast.
     */
    private void sendErrorMessage(String text) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        message.what = 4;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Shows the pay-method dialog for one product id, with an empty second argument and the
     * activity's local class name as the fragment tag.
     */
    void payCustomer(int id) {
        PayMethodDialogFragment myDetailDialogFragment = new PayMethodDialogFragment();
        myDetailDialogFragment.setData(id,"");
        myDetailDialogFragment.show(getSupportFragmentManager(),
                getLocalClassName());
    }

    /**
     * Subscribed on the main thread for CommonEventMsg posts while this activity is registered. It
     * reads the event type into a local and takes no other action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg eventMessage) {
        int registerStatus = eventMessage.type;
    }



}
