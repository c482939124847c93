/*
 * Hosts a full-screen WebView for a page URL passed in the launching intent. It appends device and
 * app-version query parameters to that URL, and the stored access token when asked. Page script
 * talks to the app through a JavaScript bridge named ztfunc. Bridge methods reach the views either
 * by posting Message codes to mHandler or through runOnUiThread. The bridge also starts WeChat
 * payment from page-supplied JSON, reports the login state and token, opens web links in the
 * browser, and posts EventBus messages for badges and logout. The back key walks through WebView
 * history before it leaves the screen.
 */
package com.ys.audio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xutil.tip.ToastUtils;
import com.ys.audio.acitvity.ActivityLogin;
import com.ys.audio.acitvity.ActivityPayV2;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.IsOpenAdvertBean;
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.PhoneInfoUtils;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.PayMethodDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back arrow and the unregister button, and onClick tells
 * them apart by view id.
 */
public class WebviewActivity extends AppCompatActivity implements View.OnClickListener{

    String TAG = "WebviewActivity";

    WebView webView;
    ImageView ivback;
    TextView title;
    String titlestr = "";
    ImageView menu_more;


    /**
     * ButterKnife fills these three views in onCreate; together they form the account-cancellation
     * footer, which is shown only for the logout page.
     */
    @BindView(R.id.cb_unregister)
    CheckBox cbUnregister;
    @BindView(R.id.btn_unregister)
    AppCompatButton btnUnregister;
    @BindView(R.id.ll_unregister)
    LinearLayout llUnregister;

    private long startTime = 0;

    /**
     * Banner container; every code path that touches it sets it GONE.
     */
    private FrameLayout mExpressContainer;
    private boolean mHasShowDownloadActive = false;
    /**
     * Written by hAdShow and hAdHidden and by the advert-status response.
     */
    boolean isShowAd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏背景色
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getSupportActionBar().hide();//去掉标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content lay out under a transparent status bar. Reading the flags back and
            // OR-ing in the light-status-bar flag keeps both layout flags and adds dark icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }



        setContentView(R.layout.activity_webview);

        // Must come after setContentView so the bound views already exist in the layout.
        ButterKnife.bind(this);

        webView = (WebView)findViewById(R.id.webview);

        ivback = (ImageView)findViewById(R.id.back);

        menu_more = (ImageView)findViewById(R.id.menu_more);

        title = (TextView)findViewById(R.id.title);


        menu_more.setVisibility(View.GONE);

        ivback.setOnClickListener(this);

        Intent intent=getIntent();
        // The launching intent must carry extras with a non-null url string, because toLowerCase
        // is called on it below.
        String url = intent.getExtras().getString("url");
        Log.d("xxx", url);

        titlestr = intent.getExtras().getString("title");

        boolean needToken = intent.getExtras().getBoolean("token", false);
        String newurl = "";
        if (url.toLowerCase().contains("?")){
            newurl =  url+ "&device="+PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext())+"&app_version="+
                    AppUtils.getVersionName(getApplicationContext());
        }else{
            newurl =  url+ "?device="+PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext())+"&app_version="+
                    AppUtils.getVersionName(getApplicationContext());
        }

        // The token always follows & because newurl already has a query at this point; when no
        // token is stored, the URL ends in an empty token=.
        if (needToken){
              newurl+= "&token="+ SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        }

        //显示底部-按钮
        if (newurl.contains("userlogout.htm")){
            // The check is made on the built newurl, so any URL containing userlogout.htm shows
            // the agreement checkbox and the button handled in onClick.
            llUnregister.setVisibility(View.VISIBLE);
            btnUnregister.setOnClickListener(this);
        }

        // Concatenating with "" turns a missing title extra into the text "null" instead of
        // throwing.
        title.setText(""+titlestr);

        WebSettings mWbSettings = webView.getSettings();

        // 打开js支持
        mWbSettings.setDomStorageEnabled(true);
        mWbSettings.setJavaScriptEnabled(true);
        mWbSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不进行缓存
        mWbSettings.setBlockNetworkImage(false);


        // Page script calls the @JavascriptInterface methods of this object as ztfunc.name(...),
        // for example ztfunc.hGetToken().
        webView.addJavascriptInterface(new JsZTInterface(), "ztfunc");

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview","url: "+url);
                // Only the site this screen was opened on stays here with the ztfunc bridge; links
                // to other sites go to the system browser.
                String host = Uri.parse(url).getHost();
                // Hosts are compared with the original url extra, not with newurl. A URL with no
                // host, such as a custom scheme, goes to hOpenSystemBrower, which drops anything
                // that is not http or https.
                if (host != null && host.equals(Uri.parse(getIntent().getExtras().getString("url")).getHost())) {
                    view.loadUrl(url);
                } else {
                    new JsZTInterface().hOpenSystemBrower(url);
                }
                // Returning true in both branches tells the WebView the app handled the navigation
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

        });

        // An extra "no" equal to "yes" loads the raw url without device, version or token
        // parameters. Any other value, or no extra at all, loads newurl.
        if ("yes".equals(WebviewActivity.this.getIntent().getStringExtra("no"))){
            webView.loadUrl(url);
        }else{
            //带属性参数
            webView.loadUrl(newurl);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes draw() render the whole document rather than only the visible part, which the
            // screenshot handler below relies on.
            WebView.enableSlowWholeDocumentDraw();
        }

        menu_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //截屏
                webView.setDrawingCacheEnabled(true);
                // UNSPECIFIED specs make the measured height the full content height, so the
                // bitmap sized from it holds the whole page and not just the screen.
                webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
                webView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                int iHeight = bitmap.getHeight();
                canvas.drawBitmap(bitmap, 0, iHeight, paint);
                webView.draw(canvas);
                try {
                    // The millisecond timestamp keeps file names distinct between taps; the file
                    // is a JPEG at quality 70 in the DCIM folder of external storage.
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "screenshot_webview_" + System.currentTimeMillis() +".jpg";
                    FileOutputStream fos = new FileOutputStream(fileName);
                    // 将图片压缩到流中
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    bitmap.recycle();
                    fos.close();
                    // 发送文件扫描广播
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
                    try {
                        Toast.makeText(WebviewActivity.this, "截屏成功", Toast.LENGTH_LONG).show();
                    }catch (Exception ex){
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    if(bitmap!=null)
                    bitmap.recycle();
                }
                // Runs on both the success and the failure path, because the catch above only logs
                // the error.
                webView.setDrawingCacheEnabled(false);
            }
        });

        // The container starts hidden, and mHandler never makes it visible.
        mExpressContainer = (FrameLayout) findViewById(R.id.banner_container);
        mExpressContainer.setVisibility(View.GONE);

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
       switch (v.getId()){
           case R.id.back:
               finish();
               break;
           case R.id.btn_unregister:
               // Unregistering requires the agreement checkbox; while it is unchecked the button
               // only shows a toast and leaves all stored state unchanged.
               if(!cbUnregister.isChecked()){
                   ToastUtils.toast("请先同意协议");
                   return;
               }
               // finish() only schedules destruction, so the preference writes and the login
               // launch below still run.
               WebviewActivity.this.finish();
               //退出
               SharedPreferencesHelper.getInstance().putData("isVip", false);
               SharedPreferencesHelper.getInstance().putData("zt_access_token", "");
               SharedPreferencesHelper.getInstance().putData("isLogin", false);
               SharedPreferencesHelper.getInstance().putData("vipTime", "");

               Intent intent = new Intent();
               intent.setClass(WebviewActivity.this, ActivityLogin.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);

               break;
       }
    }


    //判断是否安装微信客户端
    public static boolean isWeixinAvilible(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans the installed packages for the WeChat client package name; a null list or no match
        // returns false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Both the page and shouldOverrideUrlLoading use this class; the latter calls
     * hOpenSystemBrower on a new instance directly.
     */
    public class JsZTInterface {
        //发起微信支付
        @JavascriptInterface
        public void hPay(String data) {
            // A missing client only posts code 2561 so mHandler shows a toast; parsing and sending
            // the request continue afterwards.
            if (!isWeixinAvilible(getApplicationContext())) {
                Message message = new Message();
                message.what = 2561;
                mHandler.sendMessage(message);
            }

            Log.d("xxx", data);
            try {
                // Expects a JSON object with the keys order_no, appId, mchId, prepay_id, nonceStr,
                // timeStamp, package and paySign. Any missing key throws JSONException, which is
                // logged, and no request is sent. Because order_no is saved first, it stays stored
                // even when a later key is missing.
                JSONObject jb = new JSONObject(data);
                String order_num = jb.getString("order_no");
                SharedPreferencesHelper.getInstance().putData("order_no", order_num);
                String appId = jb.getString("appId");
                String partnerId = jb.getString("mchId");
                String prepayId = jb.getString("prepay_id");
                String nonceStr = jb.getString("nonceStr");
                String timeStamp = jb.getString("timeStamp");
                String packageValue = jb.getString("package");
                String sign = jb.getString("paySign");

                // The API is created and registered with Constants.APPID, but the request carries
                // the appId from the page. A failed registration is only logged, and the request
                // is still sent.
                IWXAPI api = WXAPIFactory.createWXAPI(WebviewActivity.this, Constants.APPID, true);
                boolean isOk = api.registerApp(Constants.APPID);
                if (!isOk) {
                    Log.d("xxx", "微信注册失败");
                }
                PayReq req = new PayReq();//创建微信支付请求
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;//应用签名
                api.sendReq(req);//发起请求，调起微信前去支付
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获取当前版本
        @JavascriptInterface
        public String hGetVersion() {
            return AppUtils.getVersionName(getApplicationContext());
        }

        // 获取 android 信息
        @JavascriptInterface
        public String hAndroidInfo() {
            return PhoneInfoUtils.getPhoneInfo(getApplicationContext()).toString();
        }
        //退出登录
        @JavascriptInterface
        public void hLogout() {
            // Posts an EventMessageStatus with registerStatus 1911 for EventBus subscribers and
            // then closes this screen. Unlike the unregister button, it clears no preferences.
            EventMessageStatus eventMessageStatus = new EventMessageStatus();
            eventMessageStatus.registerStatus = 1911;
            EventBus.getDefault().post(eventMessageStatus);
            finish();
        }

        @JavascriptInterface
        public boolean hGetUserStatus() {
            // The cast assumes isLogin is stored as a boolean; false is the default when it has
            // not been set.
            return (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        }

        @JavascriptInterface
        public String hGetToken() {
            // Returns an empty string when no token has been saved.
            return (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        }

        @JavascriptInterface
        public void hOpenSystemBrower(String url) {
            Uri uri = Uri.parse(url);
            // Only web addresses go to the browser; a page starts no other intent.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When no app can handle the link, startActivity throws ActivityNotFoundException,
            // which is caught and logged.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Bridge calls run on the JavaBridge thread, so views are changed on the UI thread.
        @JavascriptInterface
        public void hSetTitle(final String str_title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null title from the page is shown as the text "null".
                    title.setText(""+str_title);
                }
            });
        }
        //是否显示截屏按钮。openScreenShot为true,截屏按钮有,为false没有
        @JavascriptInterface
        public void hShowsnap(final boolean openScreenShot) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (openScreenShot) {
                        menu_more.setVisibility(View.VISIBLE);
                    } else {
                        menu_more.setVisibility(View.GONE);
                    }
                }
            });
        }
        @JavascriptInterface
        public void hJumpDaili() {
            // When logged in, opens ActivityPayV2 as a new task; otherwise it posts code 2562 so
            // mHandler shows the login toast.
            boolean  isLogin = LeakPermissionDiag.checkLogin();
            if(isLogin){
                 Intent intent = new Intent();
                intent.setClass(WebviewActivity.this, ActivityPayV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                Message message = new Message();
                message.what = 2562;
                mHandler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void hSetMyRed() {
            // Each of the four badge methods posts a MainAcitivityMsg that differs only in type: 0
            // here, then 1, 2 and 3 in the methods below.
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 0;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hUnSetMyRed() {
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 1;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hSetDiscoveryRed() {
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 2;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hUnSetDiscoveryRed() {
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 3;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hPayMethod(String data1){

            // Every call opens the same payment-method dialog through payCustomer; data1 does not
            // change its arguments.
            payCustomer();

        }

        @JavascriptInterface
        public void hAdShow(){
            // Records the page's request in isShowAd and posts 257, which mHandler handles by
            // setting the banner container GONE.
            isShowAd = true;
            //显示广告
            Message eventMessage1 = new Message();
            eventMessage1.what = 257;
            mHandler.sendMessage(eventMessage1);


        }

        @JavascriptInterface
        public void hAdHidden(){
            // Clears the flag and posts 258, which mHandler also handles by setting the container
            // GONE.
            isShowAd = false;
            //隐藏广告
            Message eventMessage2 = new Message();
            eventMessage2.what = 258;
            mHandler.sendMessage(eventMessage2);
        }


    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. This lets bridge calls and OkHttp callbacks change views through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 257, 258 and 289 hide the banner container, and 2561 and 2562 show toasts. Any
            // other code, such as 1 from onPageFinished, matches no case.
            switch (msg.what) {
                case 257:
                case 258:
                case 289:
                    // 广告容器始终隐藏
                    mExpressContainer.setVisibility(View.GONE);
                    break;
                case 2561:
                    // Any exception thrown while showing the toast is caught and dropped.
                    try {
                        Toast.makeText(WebviewActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                    }catch (Exception ex){
                    }
                    break;
                case 2562:
                    try {
                        Toast.makeText(WebviewActivity.this, "请先登陆", Toast.LENGTH_SHORT).show();
                    }catch (Exception ex){
                    }
                    break;
            }
        }

    };


    //显示支付
    void payCustomer(){
        // Opens PayMethodDialogFragment with the fixed arguments 8105 and an empty string, tagged
        // with this activity's local class name.
        PayMethodDialogFragment mPayMethodDialogFragment = new PayMethodDialogFragment();
        mPayMethodDialogFragment.setData(8105 ,"");
        mPayMethodDialogFragment.show(getSupportFragmentManager(),getLocalClassName());
    }

    //分享初始化数据
    private List<ShareDataBean> getData() {
        // Builds the two share targets in order: share type 0 with the friend icon, then share
        // type 1 with the circle icon, each with its display title.
        List<ShareDataBean> mShareDataBeans = new ArrayList<>();
        ShareDataBean mShareDataBean = new ShareDataBean();
        mShareDataBean.setIcon(R.mipmap.wechat_share_friend);
        mShareDataBean.setShareType(0);
        mShareDataBean.setTitle("微信好友");

        mShareDataBeans.add(mShareDataBean);

        mShareDataBean = new ShareDataBean();
        mShareDataBean.setIcon(R.mipmap.wechat_share_circle);
        mShareDataBean.setShareType(1);
        mShareDataBean.setTitle("微信朋友圈");

        mShareDataBeans.add(mShareDataBean);


        return mShareDataBeans;
    }

    //按返回键处理
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back steps through WebView history while there is any. Only on the first page does it
        // fall through to the default handler, which finishes the activity. Every other key
        // returns false, leaving it unconsumed.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            //返回之前页面
            if (!webView.canGoBack())
                return super.onKeyDown(keyCode, event);
            webView.goBack();
            return false;
        }
        return false;
    }

    //同步获取是否显示广告
    private void synchronizeGetIsOpenAdvert(){

        // Sends a GET with the device's ANDROID_ID, a fixed app code and the version name as query
        // parameters. The stored token goes into the Authorization header after the prefix SHA256
        // and a space.
        String url = Constants.BASE_REQUEST_URL +
                Constants.GetIsOpenAdvert +
                "?device_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                +"&app_code="+"bsyyzf"+
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());

        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token","");

        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization","SHA256 "+token)
                .addHeader("accept","application/json")
                .get()
                .build();

        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread. Both failure and success
        // therefore post 289 to mHandler instead of touching views directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx","onFailure"+e.toString());
                Message message = new Message();
                message.what = 289;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the body, so it can be read only once.
                String resultData = response.body().string();
                Log.d("xxx",resultData);

                Gson gson = new Gson();
                IsOpenAdvertBean isOpenAdvertBean = gson.fromJson(resultData, IsOpenAdvertBean.class);
                // isShowAd changes only when the parsed status is 200: data 0 clears it, and any
                // other value sets it. Message 289 is posted in every case.
                if (isOpenAdvertBean.getStatus() == 200){//接口状态码
                    if (isOpenAdvertBean.getData() == 0){//获取广告不显示，
                        isShowAd = false;

                    }else {//获取广告显示
                        isShowAd = true;

                    }
                }

                Message message = new Message();
                message.what = 289;
                mHandler.sendMessage(message);
            }
        });
    }
}
