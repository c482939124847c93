/*
 * Shows the price menus for the order number saved in shared preferences and starts a WeChat
 * payment for the chosen menu. onCreate sets up the views, registers with EventBus and queries the
 * order status. The OkHttp callback runs on a background thread: it fills mDatasShow and posts
 * QUERY_ORDER_STATUS to the main-thread handler, which binds the adapter and sets the title and
 * button text. Tapping pay posts each selected menu to the pay endpoint. The reply becomes a
 * PayReq handed to the WeChat SDK, and the order number it returns is saved for the next status
 * query. A later EventMessageStatus of 258 shows a toast, posts a sticky status of 4660 and closes
 * the screen.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.adapter.PromotionAdapter;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.QueryOrderStatusBean;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.bean.eventbusmsg.CommonEventMsg;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.SharedPreferencesHelper;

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

public class ActivityPromotion extends Activity implements View.OnClickListener {
    /**
     * Price menus shown in the list. The status response replaces this list outright, so the
     * adapter is built over the new list inside the handler rather than in initView.
     */
    List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatasShow = new ArrayList<>();
    RecyclerView price_recyleview;
    PromotionAdapter rlAdapter;
    /**
     * Last parsed status response. The handler reads its pay_status, so it is assigned before
     * QUERY_ORDER_STATUS is posted.
     */
    QueryOrderStatusBean queryOrderStatusData;
    ImageView back;
    TextView title;
    String titlestr;
    TextView btn_cancel;
    Button btn_pay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, ORs the light-status-bar flag into the flags already set, so the
        // existing bits are kept and only dark status bar icons are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        // The layout must be set before initView looks up its views by id.
        setContentView(R.layout.activity_promotion);
        // Registered before any request goes out, so the payment-result event posted later reaches
        // onMessageEvent. onDestroy removes the registration, checking isRegistered first.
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
        btn_pay=findViewById(R.id.btn_pay);
        btn_cancel=findViewById(R.id.btn_cancel);
        price_recyleview=findViewById(R.id.price_recyleview);
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        title.setText(titlestr);
        back.setOnClickListener(this);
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
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_pay:
                // Sends one pay request per selected menu. The status response marks only the last
                // menu as selected, so with that default exactly one request is sent; if several
                // are selected, each gets its own request.
                for (int i=0;i<mDatasShow.size();i++){
                    if(mDatasShow.get(i).isSelected()){
                        // Body for the pay endpoint: product id and remark from the menu, the
                        // version code and name, and the Android ID as device id. A JSONException
                        // only prints, and the request is still sent with whatever fields were
                        // put.
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("product_id",mDatasShow.get(i).getProduct_id());
                            jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                            jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                            jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(),  Settings.Secure.ANDROID_ID));
                            jsonObject.put("remark",mDatasShow.get(i).getRemark());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        synchronizedWechatPayRequests(jsonObject.toString());
                    }
                }
                break;
            // Opens the customer-service page in WebviewActivity, passing the url and title as
            // extras.
            case R.id.tips_jump:
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Constants.URL_KEFU);
                intent.putExtra("title", "联系客服");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Queries the status of the order number that the last successful pay response saved. When
     * none was saved, the empty default is sent as is.
     */
    private void InitData(){
        String orderNo= (String) SharedPreferencesHelper.getInstance().getData("order_no","");
       synchronizedQueryOrderStatus(orderNo);
    }

    /**
     * Delivered on the main thread. On status 258 it logs, posts WXPAY_SUCCEED to show the success
     * toast, and posts a sticky status of 4660 so subscribers that register later still receive
     * it. It then finishes the activity; any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus EventMessage) {
        if (EventMessage.registerStatus==258){
            Log.d("xxx","Pay Success");
            Message msg = new Message();
            msg.what = WXPAY_SUCCEED;
            handler.sendMessage(msg);
            EventMessageStatus EventMessage1 = new EventMessageStatus();
            EventMessage1.registerStatus = 4660;
            EventBus.getDefault().postSticky(EventMessage1);
            finish();
        }
    }
    /**
     * Message codes handled by handler; QUERY_ORDER_STATUS_ERR below is a third code used by the
     * pay request.
     */
    private static final int WXPAY_SUCCEED =3 ;
    private static final int QUERY_ORDER_STATUS = 2 ;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * main looper. The OkHttp callbacks post here instead of touching views from OkHttp's worker
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case QUERY_ORDER_STATUS:
                    // Layout manager, adapter and item spacing are set up when the status data
                    // arrives. The adapter gets the current mDatasShow and this handler.
                    price_recyleview.setLayoutManager(new LinearLayoutManager(ActivityPromotion.this,LinearLayoutManager.VERTICAL,false));
                    rlAdapter = new PromotionAdapter( mDatasShow,ActivityPromotion.this,handler);
                    price_recyleview.setAdapter(rlAdapter);
                    // The space_10dp dimension in pixels goes to SpaceItemDecoration together with
                    // 0.
                    int space = getResources().getDimensionPixelSize(R.dimen.space_10dp);
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(
                            space,0);
                    price_recyleview.addItemDecoration(spaceItemDecoration);

                    rlAdapter.notifyDataSetChanged();
                    // pay_status 0 gives the cancelled-payment title and the try-now button text;
                    // any other value gives the payment-succeeded title and the upgrade text.
                    if(queryOrderStatusData.getData().getPay_status()==0){
                        title.setText("取消支付");
                        btn_pay.setText("立即体验");
                    }else {
                        btn_pay.setText("立即升级");
                        title.setText("支付成功");
                    }
                    break;
                case WXPAY_SUCCEED:
                    Toast.makeText(ActivityPromotion.this,"支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case QUERY_ORDER_STATUS_ERR:
                    Toast.makeText(ActivityPromotion.this,msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    //请求订单状态
    private void synchronizedQueryOrderStatus(String order_no){
        // Status query sent as a POST with an empty form body. Every parameter travels in the
        // query string: the Android ID, the order number, the fixed app code WXYY and the version
        // name.
        String url = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus+"?device_id="+
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+"&"
                +"order_no="+order_no+"&app_code=WXYY"+
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        // The token saved in preferences is sent in the Authorization header as "SHA256 " followed
        // by the token. An empty string is sent when no token was saved.
        String zt_access_token= (String) SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder().url(url).addHeader("Authorization","SHA256 "+zt_access_token)
                .addHeader("accept","application/json").post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" +e.toString());
                sendErrorMessage("网络连接失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respMsg = response.body().string();
                Log.d("xxx", respMsg);
                Gson gson = new Gson();
                QueryOrderStatusBean data;
                try {
                    data = gson.fromJson(respMsg, QueryOrderStatusBean.class);
                } catch (JsonParseException ex) {
                    data = null;
                }
                if (data == null || data.getData() == null || data.getData().getPriceMenus() == null) {
                    sendErrorMessage("订单查询失败");
                    return;
                }
                queryOrderStatusData=data;
                mDatasShow=data.getData().getPriceMenus();
                // With any menus present, the last one is preselected; for example, three menus
                // get index 2 selected. An empty list selects nothing, so tapping pay sends no
                // request.
                if(mDatasShow.size()>0){
                    mDatasShow.get(mDatasShow.size()-1).setSelected(true);
                }
                Message msg = new Message();
                msg.what = QUERY_ORDER_STATUS;
                handler.sendMessage(msg);
            }
        });
    }

    //请求微信支付
    private void synchronizedWechatPayRequests(String JsonParams){
        // Posts the JSON built in onClick to the pay endpoint. It uses the same query parameters
        // and Authorization header as the status query, minus order_no.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX+"?device_id="+
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+
                "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String zt_access_token= (String) SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(JSON, JsonParams);
        Request request = new Request.Builder().url(url)
                .addHeader("accept","application/json")
                .addHeader("Authorization","SHA256 "+zt_access_token)
                .post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" +e.toString());
                sendErrorMessage("网络连接失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respMsg = response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(respMsg);
                    // Status 200 means Data carries order_no plus the prepay fields. order_no is
                    // saved first, so the next status query, in InitData, asks about this order.
                    if (jsonObject.getInt("Status")==200){
                        JSONObject jsonObject1=jsonObject.getJSONObject("Data");
                        String order_no=jsonObject1.getString("order_no");
                        SharedPreferencesHelper.getInstance().putData("order_no",order_no);
                        String appId=jsonObject1.getString("appId");
                        String mchId=jsonObject1.getString("mchId");
                        String prepay_id=jsonObject1.getString("prepay_id");
                        String nonceStr=jsonObject1.getString("nonceStr");
                        String timeStamp= jsonObject1.getString("timeStamp");
                        String packageValue=jsonObject1.getString("package");
                        String paySign=jsonObject1.getString("paySign");

                        List<WeChatPayBean> list = new ArrayList<>();
                        list.add(new WeChatPayBean("appid",appId ));
                        list.add(new WeChatPayBean("noncestr",nonceStr ));
                        list.add(new WeChatPayBean("package", packageValue));
                        list.add(new WeChatPayBean("partnerid", mchId));
                        list.add(new WeChatPayBean("prepayid", prepay_id));
                        list.add(new WeChatPayBean("timestamp", timeStamp));
                        // Creates the API for Constants.APPID with signature checking enabled and
                        // registers that app id before the request is sent.
                        IWXAPI api = WXAPIFactory.createWXAPI(ActivityPromotion.this, Constants.APPID,true);
                        boolean registerResult = api.registerApp(Constants.APPID);
                        if(!registerResult){
                            Log.d("xxx","微信注册失败");
                            sendErrorMessage("微信注册失败");
                        }
                        // PayReq is filled entirely from the server values, including the
                        // server-computed paySign. sendReq then hands it to the WeChat app.
                        PayReq wxPayReq = new PayReq();
                        wxPayReq.appId = appId;
                        wxPayReq.partnerId = mchId;
                        wxPayReq.prepayId = prepay_id;
                        wxPayReq.packageValue = packageValue;
                        wxPayReq.nonceStr = nonceStr;
                        wxPayReq.timeStamp = timeStamp;
                        wxPayReq.sign = paySign;
                        api.sendReq(wxPayReq);
                    }else {
                        // Any other Status posts QUERY_ORDER_STATUS_ERR, carrying the server's
                        // Message text under the bundle key "msg".
                        Log.d("xxx",""+jsonObject.getString("Message"));
                        Message message=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putString("msg",""+jsonObject.getString("Message"));
                        message.what= QUERY_ORDER_STATUS_ERR;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorMessage("支付失败");
                }
            }
        });
    }
    //微信签名校验
    private String getAppSign(List<WeChatPayBean> list){
        // Joins each pair as key=value& in list order, appends "key=" and the key string, and
        // returns the MD5.getStringMD5 result in upper case. For example, pairs appid=a and
        // noncestr=n give "appid=a&noncestr=n&key=" followed by the key.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getKey());
            sb.append('=');
            sb.append(list.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");
        String appSign= MD5.getStringMD5(sb.toString()).toUpperCase();//注意大写
        Log.d("xxx",appSign);
        return appSign;
    }

    private static final int QUERY_ORDER_STATUS_ERR=4;

    private void sendErrorMessage(String text){
        Message message=new Message();
        Bundle bundle=new Bundle();
        bundle.putString("msg",text);
        message.what= QUERY_ORDER_STATUS_ERR;
        message.setData(bundle);
        handler.sendMessage(message);
    }
    /**
     * Receives CommonEventMsg on the main thread and only reads its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg EventMessage) {
        int type = EventMessage.type;
    }
}
