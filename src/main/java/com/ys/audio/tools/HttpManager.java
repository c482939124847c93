/*
 * Sends the app's backend requests through RxHttp and hands parsed response beans back on the main
 * thread. Each method takes its URL from JUrl, parses the body into a bean class, switches to the
 * main thread and binds the subscription to the given activity with RxLife, so nothing is
 * delivered once that activity is gone. Most methods forward a bean only when its status is 200
 * and pass errors to ICallBack.onFailure. The two payment-order methods instead show errors in a
 * toast, and the WeChat one starts the WeChat payment itself rather than calling back.
 */
package com.ys.audio.tools;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.elvishew.xlog.XLog;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xutil.tip.ToastUtils;
import com.ys.audio.bean.AliIndexRespBean;
import com.ys.audio.bean.CheckVIPRespBean;
import com.ys.audio.bean.HomeDataBean;
import com.ys.audio.bean.PaymentRespBean;
import com.ys.audio.bean.PrivatePriacy;
import com.ys.audio.bean.ProductListRespBean;
import com.ys.audio.bean.ToPayModel;
import com.ys.audio.bean.WeChatPayBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;

public class HttpManager {
    /**
     * @param callBack 回调
     */
    //获取更多产品列表
    public static void getGetProductList(AppCompatActivity appCompatActivity, boolean isDaiLi, final ICallBack<ProductListRespBean> callBack) {
        // The access token comes from shared preferences under zt_access_token. It is sent as an
        // Authorization field inside the JSON body, prefixed with SHA256 and a space.
        String accessToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RxHttp.postJson(JUrl.getGetProductList())
                .add("isDaiLi", isDaiLi)
                .add("type_code", "bsyyzf")
                .add("Authorization", "SHA256 " + accessToken)
                .asClass(ProductListRespBean.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(rBean -> {
                    // Any other status is dropped: neither onResponse nor onFailure runs, so a
                    // caller waiting on the callback gets no signal.
                    if (rBean.getStatus() == 200) {
                        callBack.onResponse(rBean);
                    }
                }, throwable -> {
                    // getMessage() can be null, in which case onFailure receives null.
                    callBack.onFailure(throwable.getMessage());
                    XLog.d("onFailure" + throwable.getMessage());
                });
    }

    //获取首页数据
    public static void getHomeData(AppCompatActivity appCompatActivity, final ICallBack<HomeDataBean> callBack) {
        // The common parameter map from JUrl is merged into the JSON body, in addition to the
        // query string that JUrl.getHomeData already carries.
        RxHttp.postJson(JUrl.getHomeData()).addAll(JUrl.getCommonParam())
                .asClass(HomeDataBean.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(hBean -> {
                    if (hBean.getStatus() == 200) {
                        callBack.onResponse(hBean);
                    }
                }, throwable -> {
                    callBack.onFailure(throwable.getMessage());
                    XLog.d("onFailure" + throwable.getMessage());
                });
    }


    ///同步获取关于隐私协议内容
    public static void syncGetAboutConent(String code, AppCompatActivity appCompatActivity, final ICallBack<PrivatePriacy> callBack) {
        //用code判断是哪个页面的内容
        RxHttp.get(JUrl.getGetAboutConent(code))
                .asClass(PrivatePriacy.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(mdl -> {
                    // Network errors are logged and passed to callBack's onFailure.
                    if (mdl.getStatus() == 200) {
                        callBack.onResponse(mdl);
                    }
                }, throwable -> {
                    callBack.onFailure(throwable.getMessage());
                    Log.d("xxxx", "onFailure" + throwable.getMessage());
                });
    }


    //同步阿里pay.alipay.index的请求
    public static void synchronizedAlipayPayRequests(String param, AppCompatActivity appCompatActivity, final ICallBack<AliIndexRespBean> callBack) {
        // param is merged into the JSON body with addAll, so it is expected to be a JSON object
        // string.
        RxHttp.postJson(JUrl.getAlipayIndex())
                .addAll(param)
                .asClass(AliIndexRespBean.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(rBean -> {
                    // Every parsed bean is forwarded whatever its status, so the caller must check
                    // it; onFailure is never called here, and errors only raise a toast.
                    callBack.onResponse(rBean);
                }, throwable -> {
                    // Concatenating with an empty string means the toast shows the text null
                    // rather than receiving a null string.
                    ToastUtils.toast("" + throwable.getMessage());
                    Log.d("xxxx", "onFailure" + throwable.getMessage());
                });
    }

    //获取支付渠道
    public static void syncWxGetPayment(AppCompatActivity appCompatActivity, final ICallBack<PaymentRespBean> callBack) {
        RxHttp.get(JUrl.getGetPayment())
                .asClass(PaymentRespBean.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(rBean -> {
                    if (rBean.getStatus() == 200) {
                        callBack.onResponse(rBean);
                    }
                }, throwable -> {
                    callBack.onFailure(throwable.getMessage());
                    XLog.d("onFailure" + throwable.getMessage());
                });
    }


    //微信下单并调起支付
    public static void synchronizedWechatPayRequests(String param, AppCompatActivity appCompatActivity) {
        RxHttp.postJson(JUrl.getPayIndex())
                .addAll(param)
                .asClass(ToPayModel.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(topayDataBean -> {
                    // A non-200 status shows the server's message and stops before any payment is
                    // started.
                    if (topayDataBean.status != 200) {
                        ToastUtils.toast(topayDataBean.message);
                        return;
                    }
                    ToPayModel.DataBean data = topayDataBean.data;
                    String order_no = data.order_no;
                    // The order number is saved under order_no before WeChat is opened, so it
                    // stays in preferences after the payment screen returns to the app.
                    SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                    String appId = data.appId;
                    String mchId = data.mchId;
                    String prepay_id = data.prepay_id;
                    String nonceStr = data.nonceStr;
                    String timeStamp = data.timeStamp;
                    String packageX = data.packageX;
                    String paySign = data.paySign;
                    //拼接支付参数
                    List<WeChatPayBean> kvList = new ArrayList<>();
                    kvList.add(new WeChatPayBean("appid", appId));
                    kvList.add(new WeChatPayBean("noncestr", nonceStr));
                    kvList.add(new WeChatPayBean("package", packageX));
                    kvList.add(new WeChatPayBean("partnerid", mchId));
                    kvList.add(new WeChatPayBean("prepayid", prepay_id));
                    kvList.add(new WeChatPayBean("timestamp", timeStamp));

                    // The API object is created with the app's own Constants.APPID, while the
                    // PayReq below carries the appId returned by the server.
                    IWXAPI api = WXAPIFactory.createWXAPI(appCompatActivity, Constants.APPID, true);
                    // 将该app注册到微信
                    boolean isAppReigeter = api.registerApp(Constants.APPID);
                    // A failed registration is only reported with a log line and a toast;
                    // execution continues to sendReq.
                    if (!isAppReigeter) {
                        Log.d("xxx", "微信注册失败");
                        ToastUtils.toast("微信注册失败");
                    }
                    //创建一个PayReq对象,压入数据
                    //生成调启支付的req
                    PayReq payreq = new PayReq();
                    payreq.appId = appId;
                    payreq.partnerId = mchId;
                    payreq.prepayId = prepay_id;
                    payreq.packageValue = packageX;
                    payreq.nonceStr = nonceStr;
                    payreq.timeStamp = timeStamp;
                    // paySign is the server's signature and is copied unchanged. Every other
                    // PayReq field comes from the same response, so all of them are passed exactly
                    // as received.
                    payreq.sign = paySign;

                    //调起微信支付
                    api.sendReq(payreq);
                }, throwable -> {
                    ToastUtils.toast("" + throwable.getMessage());
                    Log.d("xxxx", "onFailure" + throwable.getMessage());
                });
    }

    public static void getcheckVip(AppCompatActivity appCompatActivity, final ICallBack<CheckVIPRespBean> callBack) {
        // The push registration id is read from preferences under jpushRegistrationId and sent in
        // the body as jg_deviceId; JUrl.getcheckVip also puts it in the query string.
        String mm = (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");
        String at = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RxHttp.postJson(JUrl.getcheckVip())
                .add("jg_deviceId", mm)

                .add("Authorization", "SHA256" + at)
                .asClass(CheckVIPRespBean.class)
                .observeOn(AndroidSchedulers.mainThread())//跳转到主线程
                .as(RxLife.as(appCompatActivity))
                .subscribe(wd -> {
                    // As with the other lookups, a non-200 status reaches neither callback.
                    if (wd.getStatus() == 200) {
                        callBack.onResponse(wd);
                    }
                }, throwable -> {
                    callBack.onFailure(throwable.getMessage());
                    Log.d("xxxx", "onFailure" + throwable.getMessage());
                });
    }

}
