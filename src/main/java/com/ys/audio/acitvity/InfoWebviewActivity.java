/*
 * Hosts a web page inside this screen and gives its JavaScript a bridge named ztfunc for payment,
 * login state, token, title and screenshot-button control. onCreate reads the url, title and token
 * flag extras, appends device and app version query parameters (and optionally the stored access
 * token), configures the WebView and loads the page. Navigation on the opening page's host stays
 * in the WebView; other links are passed to the bridge's browser opener. The top-bar buttons
 * either close the screen, launch the com.tencent.mm app, open the favourite-audio screen, or save
 * a JPEG screenshot of the page.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.R;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.PhoneInfoUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示网页
 */
public class InfoWebviewActivity extends Activity implements View.OnClickListener {
    WebView webView;
    ImageView ivback;
    TextView jump_wechat;
    TextView open_fav;
    /**
     * Screenshot button; hidden or shown by the page through hShowsnap.
     */
    ImageView menu_more;
    TextView title;
    String TAG = "WebviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏浅色模式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_infowebview);
        webView = (WebView) findViewById(R.id.webview);
        ivback = (ImageView) findViewById(R.id.back);
        menu_more = (ImageView) findViewById(R.id.menu_more);
        title = (TextView) findViewById(R.id.title);
        jump_wechat = (TextView) findViewById(R.id.jump_wechat);
        open_fav = (TextView) findViewById(R.id.open_fav);
        ivback.setOnClickListener(this);
        jump_wechat.setOnClickListener(this);
        open_fav.setOnClickListener(this);
        Intent intent = getIntent();
        // getExtras() must be non-null and must contain "url", otherwise the string calls below
        // throw; "token" defaults to false when absent.
        String url = intent.getExtras().getString("url");
        String titleData = intent.getExtras().getString("title");
        boolean bool_token = intent.getExtras().getBoolean("token", false);
        //添加Device信息参数，避免用户切换设备 但是账号不变 造成一些意想不到的问题
        if(url.toLowerCase().contains("?")){
            url = url + "&device=" + PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext()) +"&app_version="+AppUtils.getVersionName(getApplicationContext());
        }else{
            url = url + "?device=" + PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext())+"&app_version="+AppUtils.getVersionName(getApplicationContext());
        }
        if(bool_token){
            // The token is read from preferences at load time and is empty when no login has
            // stored it.
            url = url + "&token="+ SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        }
        title.setText("" + titleData);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        // Exposes the public @JavascriptInterface methods of JsZTInterface to page scripts as
        // window.ztfunc; JavaScript must stay enabled for that.
        webView.addJavascriptInterface(new JsZTInterface(), "ztfunc");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url: " + url);
                // Only the site this screen was opened on stays here with the ztfunc bridge; links
                // to other sites go to the system browser.
                String host = Uri.parse(url).getHost();
                // The host is compared with the host of the raw "url" extra, so the device and
                // token parameters do not affect the match. A url with no host (null) always goes
                // to the else branch.
                if (host != null && host.equals(Uri.parse(getIntent().getExtras().getString("url")).getHost())) {
                    view.loadUrl(url);
                } else {
                    new JsZTInterface().hOpenSystemBrower(url);
                }
                // Returning true in both branches stops the WebView from loading the url by
                // itself; same-host pages are reloaded explicitly above so they keep this client.
                return true;
            }
        });
        webView.loadUrl(url);
        // On Lollipop and later this lets draw() render the whole document rather than only the
        // visible part, which the screenshot handler relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        menu_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用cache缓存webview
                webView.setDrawingCacheEnabled(true);
                //让webview重新测量并布局
                webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Measuring with UNSPECIFIED specs lets the view report its full desired size, and
                // laying out to that size makes the bitmap below cover the whole page rather than
                // just the visible area.
                webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
                webView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmap, 0, webView.getMeasuredHeight(), paint);
                // 把webview图像画入一个canvas
                webView.draw(canvas);
                try{
                    // Saved under the external storage DCIM folder; the millisecond timestamp
                    // gives each screenshot its own file name.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/screenshot_webview_" + System.currentTimeMillis() + ".jpg";
                    FileOutputStream fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    bitmap.recycle();
                    fos.close();
                    //通知系统相册刷新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    // Toast failures are swallowed so a display problem does not turn a saved file
                    // into a logged error.
                    try{
                        Toast.makeText(InfoWebviewActivity.this,"截屏成功",Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    // Drawing cache is turned off on both success and failure.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    //释放缓存
                    webView.setDrawingCacheEnabled(false);
                }
            }
        });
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
        int i = view.getId();
        if (i == R.id.back) {
            finish();
        } else if( i == R.id.jump_wechat){
            // Only when the package is found is the app launched and this screen closed; otherwise
            // the user stays here and sees a hint.
            if(isWeixinAvilible(getApplicationContext())) {
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);
                finish();
            }else{
                try{
                    Toast.makeText(InfoWebviewActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        } else if(i == R.id.open_fav ){
            // Opens the favourite-audio screen with a fixed title extra, then closes this page.
            Intent intent = new Intent();
            intent.setClass(this, WechatFavAudioActivityV2.class);
            intent.putExtra("title", "群语音合成");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Linear scan of every installed package, matching the package name exactly; returns false
     * when the list is null or has no match.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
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
     * Every method runs when page JavaScript calls it through window.ztfunc, on the bridge thread
     * rather than the UI thread.
     */
    public class JsZTInterface {
        @JavascriptInterface
        public void hPay(String pay_param) {
            Log.d("xxx",pay_param);
            try {
                // Every key below is read with getString, so a missing key throws JSONException.
                // This is caught below, and then no payment request is sent.
                JSONObject jsonObject = new JSONObject(pay_param);
                String order_no = jsonObject.getString("order_no");
                // order_no is stored before the other keys are read, so it is saved even if a
                // later key is missing.
                SharedPreferencesHelper.getInstance().putData("order_no",order_no);
                String appId = jsonObject.getString("appId");
                String partnerId = jsonObject.getString("mchId");
                String prepayId = jsonObject.getString("prepay_id");
                String nonceStr = jsonObject.getString("nonceStr");
                String timeStamp = jsonObject.getString("timeStamp");
                String packageValue = jsonObject.getString("package");
                String sign = jsonObject.getString("paySign");
                IWXAPI api = WXAPIFactory.createWXAPI(InfoWebviewActivity.this, Constants.APPID, true);
                // A registration failure is only logged; the payment request is still sent.
                if (!api.registerApp(Constants.APPID)) {
                    Log.d("xxx","微信注册失败");
                }

                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                // The request goes to the com.tencent.mm app through the opensdk; its result is
                // not handled in this class.
                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String hGetVersion() {
            return AppUtils.getVersionName(getApplicationContext());
        }

        @JavascriptInterface
        public String hAndroidInfo() {
            return PhoneInfoUtils.getPhoneInfo(getApplicationContext()).toString();
        }


        @JavascriptInterface
        public void hLogout() {
            EventMessageStatus eventMessageStatus = new EventMessageStatus();
            // The status value is posted for EventBus subscribers elsewhere, and then this screen
            // closes.
            eventMessageStatus.registerStatus=1911;
            EventBus.getDefault().post(eventMessageStatus);
            finish();
        }

        /**
         * Returns the stored "isLogin" flag, or false when none is stored.
         */
        @JavascriptInterface
        public boolean hGetUserStatus() {
            //TODO 获取用户信息  暂时返回是否登录的情况
            return (Boolean)SharedPreferencesHelper.getInstance().getData("isLogin",false);
        }

        /**
         * Returns the stored access token, or an empty string when none is stored.
         */
        @JavascriptInterface
        public String hGetToken() {
            //TODO 获取Token信息
            return (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        }

        @JavascriptInterface
        public void hOpenSystemBrower(String url) {
            Uri uri = Uri.parse(url);
            // Only web addresses go to the browser; a page starts no other intent.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return;
            }
            // An ACTION_VIEW intent with no handling activity is caught and only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Bridge calls run on the JavaBridge thread, so views are changed on the UI thread.
        @JavascriptInterface
        public void hSetTitle(final String title_text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title.setText("" + title_text);
                }
            });
        }

        /**
         * Toggles the screenshot button; GONE also removes its space from the layout.
         */
        @JavascriptInterface
        public void hShowsnap(final boolean bool_snap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(bool_snap){
                        menu_more.setVisibility(View.VISIBLE);
                    }else{
                        menu_more.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

}
