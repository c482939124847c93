/*
 * Splash screen that shows a web page and counts down three seconds before opening MainActivity;
 * tapping the counter skips the wait. onCreate sets a transparent status bar with dark icons,
 * starts a Timer that ticks every second and loads a fixed URL from Constants into the WebView.
 * Each tick updates the skip label on the UI thread. At zero, or on a tap, MainActivity is started
 * in a cleared task and the timer is cancelled.
 */
package com.ys.audio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ys.audio.tools.Constants;
import com.ys.audio.view.CircleProgressView;
import com.ys.audio.view.LollipopFixedWebView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashWebActivity extends AppCompatActivity implements View.OnClickListener, CircleProgressView.ITimeout {
    LollipopFixedWebView webView;
    Timer timer = new Timer();
    /**
     * Remaining seconds shown on the skip label. The ticks at 1, 2 and 3 seconds take it from 3 to
     * 2, 1 and 0, and reaching 0 triggers the launch.
     */
    private int recLen = 3;
    TextView tv_sec;
    RelativeLayout count_layout;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

        //系统版本为5.0及以上时使用沉浸式透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= 21) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }



        setContentView(R.layout.splash);
        tv_sec = findViewById(R.id.tv_sec);
        count_layout = findViewById(R.id.count_layout);
        tv_sec.setOnClickListener(this);
        count_layout.setOnClickListener(this);

        // First run after 1000 ms, then every 1000 ms; task is the field defined at the end of the
        // class and is already built when onCreate runs.
        timer.schedule(task, 1000, 1000);
        webView = findViewById(R.id.webview_flash);
        Intent intent = getIntent();
        String urlpath;
        urlpath = Constants.URL_FLASHVivo;
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE fetches the page from the network every time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url: " + url);
                // Every navigation is loaded inside this WebView and true is returned, so links
                // are never handed to another app.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //设置白色背景
                view.setBackgroundResource(R.color.white);
                super.onPageFinished(view, url);
            }
        });


        webView.loadUrl(urlpath);
    }


    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        intent.setClass(this,MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the task that MainActivity starts in, so Back
        // does not return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

        if (null != runnable) {

            handler.removeCallbacks(runnable);
        }
        // Cancelling the timer stops a later tick from starting MainActivity a second time.
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void timeout() {

    }

    @Override
    protected void onDestroy() {
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }


    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {  //要执行的操作
                @Override
                public void run() {
                    recLen--;
                    // Clamped at 0 so the label never shows a negative number.
                    if (recLen < 0) {
                        recLen = 0;
                    }
                    tv_sec.setText("跳过 " + recLen);

                    if (recLen == 0) {
                        // Cancelled before the launch so no further tick runs; this path does not
                        // call finish and leaves ending the splash to the CLEAR_TASK flag.
                        timer.cancel();
                        Intent intent=new Intent();
                        intent.setClass(SplashWebActivity.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                }
            });
        }
    };


}
