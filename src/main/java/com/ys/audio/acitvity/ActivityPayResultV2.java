/*
 * Shows the result of a payment order and lets the user pay again or leave. On creation it reads
 * the saved order number and, in parallel, queries that order's status and a config image. Both
 * OkHttp callbacks run off the main thread: they store the parsed data in fields, then post a
 * numbered message to the shared handler, which updates views on the UI thread. A pay tap sends a
 * JSON order request, either straight to the server or through a pay-method dialog. The server's
 * reply is turned into a WeChat SDK PayReq, and its order number is saved for the next status
 * query. Events on EventBus close the screen after a successful payment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.BaseApplication;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.adapter.PayresultAdapterV2;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.PrivatePriacy;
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

public class ActivityPayResultV2 extends AppCompatActivity implements View.OnClickListener{

    TextView wechat_text,btn_pay,btn_cancel,title,result_title,order_no_value,pay_value,product_info,order_status,tips_title,tips_jump,result_subtitle;
    RelativeLayout head_bg;
    ImageView back,result_icon,otherinfo;
    /**
     * Replaced wholesale by the order-status response; the entries marked selected decide what a
     * pay tap orders.
     */
    List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatasShow = new ArrayList<>();
    String titlestr;
    RecyclerView price_recyleview;
    PayresultAdapterV2 rlAdapter;
    /**
     * Stays null until an order query parses successfully; onClick checks for null before reading
     * it.
     */
    QueryOrderStatusBean queryOrderStatusData;
    /**
     * Written by the config request's callback thread and read by handler case 6.
     */
    PrivatePriacy.DataBean pData;

    /**
     * Created during field initialisation on the main thread, so messages posted from OkHttp
     * threads run here on the UI thread. Codes: 2 render the order, 3 success toast, 4 toast from
     * the "msg" bundle entry, 6 load the config image, 9 open the pay-method dialog.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the list only after queryOrderStatusData and mDatasShow have been set by
                // the query callback, which posts this code last.
                case 2:
                    price_recyleview.setLayoutManager(new LinearLayoutManager(ActivityPayResultV2.this, RecyclerView.VERTICAL, false));
                    rlAdapter = new PayresultAdapterV2(mDatasShow, ActivityPayResultV2.this,handler);
                    int space = getResources().getDimensionPixelSize(R.dimen.space_10dp);
                    price_recyleview.addItemDecoration(new SpaceItemDecoration(
                            space,0));
                    price_recyleview.setAdapter(rlAdapter);
                    rlAdapter.notifyDataSetChanged();
                    order_no_value.setText(""+queryOrderStatusData.getData().getOrder_no());
                    pay_value.setText(""+queryOrderStatusData.getData().getOrder_amount());
                    product_info.setText(""+queryOrderStatusData.getData().getProduct_name());
                    // A pay_status of 0 takes the failure look; any other value, such as 1, takes
                    // the success look.
                    if(queryOrderStatusData.getData().getPay_status() == 0 ){
                        order_status.setText("支付失败");
                        result_title.setText("支付失败");
                        head_bg.setBackgroundResource(R.mipmap.head_failed);
                        btn_pay.setText("立即体验");
                        result_subtitle.setText("期待下次光临");
                        result_icon.setImageResource(R.mipmap.pay_cancel);
                    }else{
                        order_status.setText("支付成功");
                        result_title.setText("支付成功");
                        head_bg.setBackgroundResource(R.mipmap.head_success);
                        btn_pay.setText("立即升级");
                        result_subtitle.setText("感谢您的购买");
                        result_icon.setImageResource(R.mipmap.pay_success);
                    }
                    tips_title.setText(""+queryOrderStatusData.getData().getCancel_msg());
                    wechat_text.setText(queryOrderStatusData.getData().getKefu_wechat());
                    break;
                case 3:
                    try{
                        Toast.makeText(ActivityPayResultV2.this,"支付成功",Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                    }
                    break;
                // The text comes from the "msg" key set by sendErrorMessage or by the non-200
                // branch of the pay request.
                case 4:
                    Toast.makeText(ActivityPayResultV2.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // Skipping both caches makes Glide fetch the image from the network each time
                    // this code is handled.
                    Glide.with(getApplicationContext()).load(pData.getImg()).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(otherinfo);
                  break;
                // Opens one pay-method dialog per selected menu entry, passing its product id.
                // After a fresh query only the last entry is selected.
                case 9:

                    for (int i=0;i<mDatasShow.size();i++){
                        if(mDatasShow.get(i).isSelected()){
                            Log.d("xxx",mDatasShow.get(i).getProduct_name()+"待支付");
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("product_id",  mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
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
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // ORs the light-status-bar flag onto the current flags, so the layout flags set two
            // lines above are kept.
            int option = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresultv2);
        // Registered before the requests start so no event is missed; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // The launching Intent must carry extras; otherwise getExtras() returns null and this line
        // throws.
        titlestr = getIntent().getExtras().getString("title");
        initView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called on a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    private void initView() {
        head_bg=(RelativeLayout)findViewById(R.id.head_bg);
        otherinfo=findViewById(R.id.otherinfo);
        result_subtitle=findViewById(R.id.result_subtitle);
        wechat_text=(TextView)findViewById(R.id.wechat_text);
        btn_pay=(TextView)findViewById(R.id.btn_pay);
        btn_cancel=(TextView)findViewById(R.id.btn_cancel);
        result_title=(TextView)findViewById(R.id.result_title);
        order_no_value=(TextView)findViewById(R.id.order_no_value);
        pay_value=(TextView)findViewById(R.id.pay_value);
        product_info=(TextView)findViewById(R.id.product_info);
        order_status=(TextView)findViewById(R.id.order_status);
        tips_title=(TextView)findViewById(R.id.tips_title);
        result_icon=(ImageView)findViewById(R.id.result_icon);
        tips_jump=(TextView)findViewById(R.id.tips_jump);
        price_recyleview=(RecyclerView) findViewById(R.id.price_recyleview);
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_cancel:
                // The null test comes first, so a tap before the query returns closes the screen
                // without calling getData() on null.
                if(queryOrderStatusData == null || queryOrderStatusData.getData().getPay_status() == 0 ){
                    finish();
                }else{
                    // A paid order posts registerStatus 4660 to other subscribers before closing.
                    EventMessageStatus msg = new EventMessageStatus();
                    msg.registerStatus = 4660;
                    EventBus.getDefault().post(msg);
                    finish();
                }
                break;
            case R.id.tips_jump:
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Constants.URL_KEFU);
                intent.putExtra("title", "联系客服");
                startActivity(intent);
                break;
            case R.id.btn_pay:
                // The PayImplement flag picks the path: false sends the order request directly,
                // true hands off to handler code 9 and the dialog.
                if(!BaseApplication.PayImplement){
                    for (int i=0;i<mDatasShow.size();i++){
                        if(mDatasShow.get(i).isSelected()){
                            Log.d("xxx",mDatasShow.get(i).getProduct_name()+"待支付");

                            JSONObject jsonObject = new JSONObject();
                            try {


                                jsonObject.put("product_id",  mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sends one pay request for each selected entry. A JSONException while
                            // filling the body still sends whatever keys were added before it.
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                    }
                }else{
                    Message msg = new Message();
                    msg.what =9;
                    handler.sendMessage(msg);
                }


                break;
        }
    }

    private void InitData(){
        // The order number saved under "order_no" by an earlier pay request is read here. With
        // none saved, the query goes out with an empty order_no.
        synchronizedQueryOrderStatus((String)  SharedPreferencesHelper.getInstance().getData("order_no",""));
        // The two requests run concurrently and may finish in either order, since each posts its
        // own handler code.
        syncGetAboutConent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus msg) {

        switch (msg.registerStatus) {
            // registerStatus 258 shows the success toast, posts a sticky 4660 and closes. Because
            // the event is sticky, subscribers that register later still receive it.
            case 258:
                Log.d("xxx","Pay Success");
                Message msgs = new Message();
                msgs.what = 3;
                handler.sendMessage(msgs);
                EventMessageStatus msglogin = new EventMessageStatus();
                msglogin.registerStatus = 4660;
                EventBus.getDefault().postSticky(msglogin);
                finish();
                break;
        }
    }
    private void synchronizedQueryOrderStatus(String order_no) {

        // All parameters travel in the query string; app_code is the fixed value "WXYY" rather
        // than the version code.
        String url = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus+"?device_id="+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+"&order_no="+order_no+"&app_code="+"WXYY"+"&app_version="+ AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        // The POST carries an empty form body, because the server reads everything from the URL.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 "+token)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();

        Call call = null;
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The screen keeps its layout defaults, and an error toast is shown.
                Log.d("xxxx", "onFailure" + e.toString());
                sendErrorMessage("订单查询失败");
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Runs on an OkHttp thread; the body can be read as a string only once.
                final String responseStr = response.body().string();
                Log.d("xxx", responseStr);
                QueryOrderStatusBean mData;
                try {
                    mData = new Gson().fromJson(responseStr, QueryOrderStatusBean.class);
                } catch (JsonParseException ex) {
                    mData = null;
                }
                if (mData == null || mData.getData() == null || mData.getData().getPriceMenus() == null) {
                    sendErrorMessage("订单查询失败");
                    return;
                }
                // The fields are written before message 2 is sent, so the handler sees the new
                // values when it runs.
                queryOrderStatusData = mData;
                mDatasShow = mData.getData().getPriceMenus();
                // Pre-selects the last price entry. For example, with three menus, index 2 becomes
                // selected; an empty list selects nothing.
                if(mDatasShow.size()>0){
                    mDatasShow.get(mDatasShow.size()-1).setSelected(true);
                }
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });

    }
    private void synchronizedWechatPayRequests(String jsonValue) {

        final MediaType JSON= MediaType.parse("application/json; charset=utf-8"); //数据类型为json格式，
        // Unlike the status query, the product fields go in a JSON body; the URL carries only
        // device and version parameters.
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX+"?device_id="+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+"&app_code="+"WXYY"+"&app_version="+ AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(JSON,jsonValue);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 "+token)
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
            public void onResponse(final Call call, final Response response) throws IOException {
                final String responseStr = response.body().string();
                JSONObject jsonObjectbase = null;
                try {
                    jsonObjectbase = new JSONObject(responseStr);
                    // Any Status other than 200 posts what=4, and the handler shows the server
                    // Message in a toast.
                    int status = jsonObjectbase.getInt("Status");

                        if (status != 200) {
                            Log.d("xxx", "" + jsonObjectbase.getString("Message"));
                            Message msgs = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", "" + jsonObjectbase.getString("Message"));
                            msgs.what = 4;
                            msgs.setData(bundle);
                            handler.sendMessage(msgs);
                            return;
                        }
                    // Any missing key in Data throws JSONException, which the catch below turns
                    // into an error toast.
                    JSONObject jsonObject = jsonObjectbase.getJSONObject("Data");
                    String order_no =jsonObject.getString("order_no");
                    // Saving the new order number lets the next creation of this screen query its
                    // status in InitData.
                    SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                    String appId = jsonObject.getString("appId");
                    String mchId = jsonObject.getString("mchId");
                    String prepay_id = jsonObject.getString("prepay_id");
                    String nonceStr = jsonObject.getString("nonceStr");
                    String timeStamp = jsonObject.getString("timeStamp");
                    String packages = jsonObject.getString("package");
                    String paySign = jsonObject.getString("paySign");
                    // Collects the signing fields as key/value pairs in the list shape getAppSign
                    // takes.
                    List<WeChatPayBean> datas = new ArrayList<>();
                    datas.add(new WeChatPayBean("appid", appId));
                    datas.add(new WeChatPayBean("noncestr", nonceStr));
                    datas.add(new WeChatPayBean("package", packages));
                    datas.add(new WeChatPayBean("partnerid", mchId));
                    datas.add(new WeChatPayBean("prepayid", prepay_id));
                    datas.add(new WeChatPayBean("timestamp", timeStamp));
                    // The API is created and registered with Constants.APPID; the appId from the
                    // server goes only into the PayReq.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(ActivityPayResultV2.this, Constants.APPID, true);
                    boolean register = msgApi.registerApp(Constants.APPID);
                    // A failed registration shows an error toast, and the PayReq is still sent below.
                    if(!register){
                        Log.d("xxx","微信注册失败");
                        sendErrorMessage("微信注册失败");
                    }

                    // The request carries the server's paySign unchanged. sendReq hands it to the
                    // SDK, and no result is read here.
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = mchId;
                    request.prepayId = prepay_id;
                    request.packageValue = packages;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = paySign;
                    msgApi.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorMessage("支付信息解析失败");
                }

            }
        });

    }
    /**
     * Callable from OkHttp threads, because the toast is shown later by the handler on the main
     * thread.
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
     * Joins the pairs as key=value& in list order, appends "key=" and a fixed key string, then
     * returns the upper-case MD5 hex. For example, [("appid","a"),("noncestr","n")] gives
     * "appid=a&noncestr=n&key=" plus that string before hashing.
     */
    private String getAppSign(List<WeChatPayBean> datas) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < datas.size(); i++) {
            sb.append(datas.get(i).getKey());
            sb.append('=');
            sb.append(datas.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_API_KEY");
        String appSign = MD5.getStringMD5(sb.toString()).toUpperCase();
        Log.d("xxx", appSign);
        return appSign;
    }

    /**
     * 构造payCustomer
     *
     * @param productid
     */
    void payCustomer(int productid) {
        // The dialog gets the product id and an empty second argument, and is tagged with this
        // activity's local class name.
        PayMethodDialogFragment mPayMethodDialogFragment = new PayMethodDialogFragment();
        mPayMethodDialogFragment.setData(productid, "");
        mPayMethodDialogFragment.show(getSupportFragmentManager(), getLocalClassName());
    }
    /**
     * 获取配置信息
     *
     */
    public void syncGetAboutConent() {
        // A GET request whose code parameter "APP_PAYCancel" selects the configuration entry to
        // load.
        String url = Constants.BASE_REQUEST_URL + Constants.GetAboutConent + "?code=" + "APP_PAYCancel" + "&device_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=" + "WXYY" + "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request
                .Builder()
                .get()
                .url(url).addHeader("Authorization", "SHA256 " + token)
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; otherinfo keeps whatever the layout gives it.
                Log.i("mydate", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                Gson gson = new Gson();
                final PrivatePriacy msg = gson.fromJson(responseStr, PrivatePriacy.class);
                // Only a Status of 200 stores pData and posts code 6; any other status leaves the
                // image unloaded.
                if (msg.getStatus() == 200) {
                    pData = msg.getData();
                    Message message = new Message();
                    message.what =6;
                    handler.sendMessage(message);
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg message) {
        int type = message.type;
    }
}
