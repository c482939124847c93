/*
 * A bottom-sheet dialog that fetches the list of payment methods from the server, shows them in a
 * two-column grid, and then places an Alipay or WeChat Pay order for the product and remark given
 * through setData. All of it runs through one Handler created in onCreate. OkHttp callbacks and
 * the Alipay worker thread send it numbered messages, and it rebuilds the list, shows errors,
 * starts payment or closes the sheet. For Alipay, the server's order string is kept in aliData and
 * payRunnable runs PayTask off the main thread, sending its result back as 2454. For WeChat, the
 * signed fields go straight to the WeChat SDK from the callback thread. The fragment stays
 * registered on EventBus from onCreate to onDestroy and closes itself on the cancel event.
 */
package com.ys.audio.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.R;
import com.ys.audio.bean.AliIndexRespBean;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.PayResult;
import com.ys.audio.bean.PaymentRespBean;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.bean.eventbusmsg.CommonEventMsg;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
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

public class PayMethodDialogFragment extends PayMethodBaseBottomSheetDialogFragment {

    ImageView iv_close;
    RecyclerView recyclerView;
    PayMethodAdapter adapter;
    private Handler handler;
    BottomSheetBehavior mBehavior;
    /**
     * Starts empty so the adapter built in initData has a list to show. syncGetPayment replaces it
     * with a new list rather than adding to it, so the positions in case 3 index into the latest
     * server list.
     */
    private List<PaymentRespBean.DataBean.PaymentBean> methodBean = new ArrayList<>();

    /**
     * productId and remark are read only when case 3 builds an order body, so setData must run
     * before a method is picked. Otherwise product_id is sent as 0.
     */
    int productId;
    String remark;
    /**
     * Captured in onCreate so the case 4 toast and the WeChat API in the network callback use a
     * context that does not depend on the fragment still being attached.
     */
    private Context appContext;
    /**
     * Set on the main thread when an Alipay order is requested, and read later by payRunnable on a
     * worker thread.
     */
    private Activity payActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getContext().getApplicationContext();

        // The check avoids a second register of the same instance, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created in onCreate on the main thread and bound to its looper, so every case below runs
        // on the UI thread, even when the message comes from an OkHttp thread or the Alipay
        // thread. The same handler is handed to each PayMethodAdapter built here.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 2456 means the Alipay order string is now in aliData. PayTask blocks until
                    // payment ends, so payRunnable gets a fresh thread instead of running on the
                    // UI thread.
                    case 2456:
                        Thread t = new Thread(payRunnable);
                        t.start();
                        break;
                    // 4 is the error path from either order request. The toast appears only when
                    // there is message text, but the sheet is dismissed either way.
                    case 4:
                        String text = msg.getData().getString("msg");
                        if (text != null && !text.isEmpty()) {
                            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                        }
                        PayMethodDialogFragment.this.dismiss();
                        break;
                    // 2 means the payment list arrived. syncGetPayment pointed methodBean at a
                    // different list object, so a new adapter is built around that list rather
                    // than notifying the old one.
                    case 2:
                        Log.d("xxx", "notifyDataSetChanged");
                        adapter = new PayMethodAdapter(methodBean, getContext(), handler);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        PayMethodDialogFragment.this.getDialog().dismiss();
                        break;
                    // 2454 carries the PayResult from payRunnable. Status codes are matched with
                    // contains(), not equality. Only the two codes below post events, and every
                    // result, including any other code, dismisses the sheet.
                    case 2454:
                        PayResult payResult = (PayResult) msg.obj;

                        String resultStatus = payResult.getResultStatus();
                        Log.d("xxx--", resultStatus + " " + payResult.getMemo());

                        if (resultStatus.contains("9000")) {
                            EventMessageStatus eventMessage = new EventMessageStatus();
                            // 0x0102 is the value onMessageEvent(EventMessageStatus) below checks
                            // and logs as success. Any other subscriber to EventMessageStatus
                            // receives it too.
                            eventMessage.registerStatus = 0x0102;
                            EventBus.getDefault().post(eventMessage);
                        } else if (resultStatus.contains("6001")) {
                            Log.d("xxx", "6001");

                            // Send Cancel PayDialog
                            CommonEventMsg commonEventMsg = new CommonEventMsg();
                            // This fragment's own onMessageEvent(CommonEventMsg) also receives
                            // 0x0301 and dismisses, in addition to the dismiss that follows here.
                            commonEventMsg.type = 0x0301;
                            EventBus.getDefault().post(commonEventMsg);
                        }

                        // dismiss PayMethodDialog
                        PayMethodDialogFragment.this.dismiss();
                        break;
                    case 3:
                        // arg1 is the position of the chosen payment method
                        int position = msg.arg1;
                        // Only the code "alipay", in any letter case, takes the Alipay route.
                        // Every other method code is sent as a WeChat order. Only the Alipay body
                        // includes pay_type.
                        if (methodBean.get(position).getCode().equalsIgnoreCase("alipay")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", productId);
                                jsonObject.put("pay_type", methodBean.get(position).getCode());
                                // The version code, version name and ANDROID_ID go into the body.
                                // The same ANDROID_ID is also placed in the request URL by the
                                // request methods.
                                jsonObject.put("app_code", AppUtils.getVersionCode(getContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", remark);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedAlipayPayRequests(jsonObject.toString());
                        } else {
                            // The WeChat body is the Alipay body without pay_type. Only the
                            // endpoint each request method posts to tells the two apart.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", productId);
                                jsonObject.put("app_code", AppUtils.getVersionCode(getContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", remark);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        recyclerView = mRootView.findViewById(R.id.rv);
        TextView comment_num = mRootView.findViewById(R.id.tv_comment_num);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        comment_num.setText("\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
        // The adapter starts on the still-empty methodBean so the grid is valid before the network
        // reply arrives. Case 2 swaps in a new adapter later.
        adapter = new PayMethodAdapter(methodBean, getContext(), handler);
        recyclerView.setAdapter(adapter);

        // This replaces the LinearLayoutManager set above, so the methods are laid out in two
        // vertical columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The fetch starts only after the RecyclerView and adapter are set up, because its success
        // path sends message 2, which calls recyclerView.setAdapter.
        syncGetPayment();

        iv_close = mRootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayMethodDialogFragment.this.getDialog().dismiss();
            }
        });
    }

    /**
     * Sets the product to pay for and the remark sent with the order.
     * @param productId
     * @param remark
     */
    public void setData(int productId, String remark) {
        this.productId = productId;
        this.remark = remark;
    }

    public void syncGetPayment() {

        // app_code is fixed in the query string and only the version name varies. The bearer-style
        // token is read from preferences under zt_access_token on every call.
        String url = Constants.BASE_REQUEST_URL + Constants.GetPayment + "?app_code=bsyyzf&app_version=" + AppUtils.getVersionName(getContext());

        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + token)
                .build();

        // A new client is built per call. enqueue runs the callback on an OkHttp background
        // thread, which is why the result goes through the handler instead of touching views.
        OkHttpClient client=new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure shows nothing. The grid keeps whatever list it had, which is
                // empty on the first load.
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // body().string() reads the whole body once. Because Gson's syntax errors are
                // subclasses of JsonParseException, malformed JSON leaves paymentRespBean null
                // instead of throwing.
                String json = response.body().string();
                Log.d("xxx", json);
                PaymentRespBean paymentRespBean = null;
                try {
                    paymentRespBean = new Gson().fromJson(json, PaymentRespBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Only Status 200 replaces methodBean. Any other status, or a failed parse, leaves
                // the list as it was and sends no message.
                if (paymentRespBean != null && paymentRespBean.getStatus() == 200) {
                    // methodBean is assigned on the OkHttp thread and read by case 2 on the main
                    // thread. The message is sent only after the assignment.
                    methodBean = paymentRespBean.getData().getPayment();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Requests a WeChat Pay order and hands it to the WeChat SDK.
     *
     * @param jsonObject_json
     */
    private void synchronizedWechatPayRequests(final String jsonObject_json) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // ANDROID_ID is sent both in this query string and in the JSON body built in case 3.
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID) + "&app_code=bsyyzf&app_version="+ AppUtils.getVersionName(getContext());

        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        final OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, jsonObject_json);
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + token)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IO failure becomes message 4, so the exception text is shown as a toast and
                // the sheet closes.
                Log.d("xxxx", "onFailure" + e.toString());
                Message message = new Message();
                Bundle data1 = new Bundle();
                data1.putString("msg", e.getMessage());
                message.what = 4;
                message.setData(data1);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String data;
                try {
                    data = response.body().string();
                } catch (IOException e) {
                    // A failure while reading the body is routed through onFailure so it ends the
                    // same way as a connection error.
                    onFailure(call, e);
                    return;
                }
                Log.d("xxxx", "onFailure" + data);
                try {
                    JSONObject mainJsonObject = new JSONObject(data);
                    // If Status or any required Data field is missing, a JSONException is thrown
                    // and ends up in the catch below, which sends no message.
                    int statusCode = mainJsonObject.getInt("Status");
                    if (statusCode == 200) {

                        JSONObject jsonObject = mainJsonObject.getJSONObject("Data");
                        String order_no = jsonObject.getString("order_no");
                        // Both payment paths save the order number under the same "order_no" key,
                        // so each new order overwrites the previous one.
                        SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                        String appid = jsonObject.getString("appId");
                        String mchid = jsonObject.getString("mchId");
                        String prepayid = jsonObject.getString("prepay_id");
                        String nonceStr = jsonObject.getString("nonceStr");
                        String timeStamp = jsonObject.getString("timeStamp");
                        String packageStr = jsonObject.getString("package");
                        String paySign = jsonObject.getString("paySign");
                        List<WeChatPayBean> theBeans = new ArrayList<>();
                        theBeans.add(new WeChatPayBean("appid",appid));
                        theBeans.add(new WeChatPayBean("noncestr",nonceStr));
                        theBeans.add(new WeChatPayBean("package",packageStr));
                        theBeans.add(new WeChatPayBean("partnerid",mchid));
                        theBeans.add(new WeChatPayBean("prepayid",prepayid));
                        theBeans.add(new WeChatPayBean("timestamp",timeStamp));

                        // The WeChat API object is created and registered with Constants.APPID for
                        // each order, on the OkHttp thread.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(appContext, Constants.APPID, true);
                        boolean isRegistered = wxApi.registerApp(Constants.APPID);
                        // A failed registration is only logged; the PayReq below is still sent.
                        if (!isRegistered) {
                            Log.d("xxx", "\u5fae\u4fe1\u6ce8\u518c\u5931\u8d25");
                        }

                        // Each PayReq field is copied straight from the server's Data object,
                        // including paySign, so nothing is signed on the device.
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = mchid;
                        req.prepayId = prepayid;
                        req.packageValue = packageStr;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.sign = paySign;
                        wxApi.sendReq(req);
                    } else {
                        // For a non-200 Status, the server's Message text is shown through case 4
                        // and the sheet closes.
                        Log.d("xxx", "" + mainJsonObject.getString("Message"));
                        Message message = new Message();
                        Bundle data1 = new Bundle();
                        data1.putString("msg", "" + mainJsonObject.getString("Message"));
                        message.what = 4;
                        message.setData(data1);
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottomshare_window;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // This mirrors the guarded register in onCreate, so no event is delivered to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Requests an Alipay order string and starts the payment with it.
     *
     * @param jsonObject_json
     */
    private void synchronizedAlipayPayRequests(final String jsonObject_json) {

        Log.d("xxx", jsonObject_json);
        payActivity = getActivity();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // The URL, headers and body handling match the WeChat request; only the endpoint differs.
        String url = Constants.BASE_REQUEST_URL + Constants.AlipayIndex + "?device_id=" + Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID) + "&app_code=bsyyzf&app_version="+ AppUtils.getVersionName(getContext());

        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        final OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, jsonObject_json);
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + token)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                Message message = new Message();
                Bundle data1 = new Bundle();
                data1.putString("msg", e.getMessage());
                message.what = 4;
                message.setData(data1);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String data;
                try {
                    data = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Log.d("xxxx", "onFailure" + data);

                AliIndexRespBean aliIndexRespBean = null;
                try {
                    aliIndexRespBean = new Gson().fromJson(data, AliIndexRespBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // aliData is written before 2456 is posted, so payRunnable reads the new order
                // string once the handler starts its thread.
                if (aliIndexRespBean != null && aliIndexRespBean.getStatus() == 200) {
                    aliData = aliIndexRespBean.getData().getContent();
                    SharedPreferencesHelper.getInstance().putData("order_no", aliIndexRespBean.getData().getOrder_no());
                    Message message = new Message();
                    message.what = 2456;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    Bundle data1 = new Bundle();
                    // If the body did not parse, the toast text is empty, so case 4 skips the
                    // toast but still dismisses.
                    data1.putString("msg", aliIndexRespBean == null ? "" : "" + aliIndexRespBean.getMessage());
                    message.what = 4;
                    message.setData(data1);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Holds the order string from the latest successful Alipay order response. It is written on
     * the OkHttp thread and read by payRunnable.
     */
    String aliData = "";
    /**
     * A single Runnable reused for every Alipay attempt. Each 2456 message starts it on a new
     * Thread.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // Uses the activity saved when the order was requested, since getActivity() returns
            // null once the fragment is detached.
            PayTask alipay = new PayTask(payActivity);
            alipay.getVersion();
            Log.d("xxx", "data  " + aliData);
            // payV2 blocks this thread until the Alipay flow returns. The true argument asks the
            // SDK to show its own loading view.
            Map<String, String> result = alipay.payV2(aliData, true);

            // PayResult wraps the returned map, and its resultStatus decides which branch of case
            // 2454 runs.
            PayResult payResult = new PayResult(result);
            // hand the result back to the main thread
            Message msg = new Message();
            msg.what = 2454;
            msg.obj = payResult;
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs on the main thread. It reacts only to type 0x0301, which case 2454 posts for its cancel
     * status, and ignores every other type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg event) {
        if (event.type == 0x0301) {
            Log.d("xxx-payDia", "Pay Cancelled");
            dismiss();
        }
    }
    /**
     * It only logs when registerStatus is 0x0102. The dismiss for that outcome already happens in
     * case 2454.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus event) {
        if (event.registerStatus == 0x0102) {
            Log.d("xxx-payDia", "Pay Success");
        }
    }
}
