/*
 * Runs at launch and shows one of two screens, chosen by the stored "isFirst" preference, which
 * defaults to true. On a first run it shows a three-page ViewPager of full-screen images with a
 * row of dot indicators; the buttons page forward and then open ActivityLogin. Otherwise it loads
 * a web page in a WebView and starts a Timer countdown. When the countdown finishes, or the user
 * taps the skip label, it opens MainActivity. The pos and recLen fields hold the shared state:
 * onPageSelected writes pos for the start button, and the timer task decrements recLen.
 */
package com.ys.audio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ys.audio.acitvity.ActivityLogin;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.CircleProgressView;
import com.ys.audio.view.LollipopFixedWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends  AppCompatActivity implements ViewPager.OnPageChangeListener,View.OnClickListener , CircleProgressView.ITimeout {

    //定义ViewPager对象
    private ViewPager vp;
    //定义一个ArrayList来存放View
    private List<View> viewList;
    //引导图片资源
    private int[] imageIdArray;
    //定义一个ImageView数组对象
    private ImageView[] ivPointArray;
    //定义指示点的LineaLayout
    private ViewGroup vg;
    private ImageView iv_point;
    private TextView ib_start,guide_jump;

    private Handler handler = null;
    private  Runnable runnable = null;
    /**
     * Index of the page currently shown, written by onPageSelected and read by the start button to
     * decide between paging forward and leaving.
     */
    int pos =0;

    TextView tv_sec;
    RelativeLayout count_layout;
    Timer timer = new Timer();
    /**
     * Seconds left on the splash countdown; each timer tick lowers it by one and the tick clamps
     * it at 0.
     */
    private int recLen = 3;

    LollipopFixedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes before
        // either layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN with a transparent status bar lets the content draw behind the
            // status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // OR-ing with the current flags keeps the fullscreen flags set above and adds dark
            // status-bar icons for light content.
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            int newVis = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | vis;
            getWindow().getDecorView().setSystemUiVisibility(newVis);
        }
        // A missing "isFirst" value counts as true, so the guide pages are shown until something
        // stores false.
        if((Boolean) SharedPreferencesHelper.getInstance().getData("isFirst",true)){
            setContentView(R.layout.activity_guide);

             ib_start = (TextView)findViewById(R.id.guide_ib_start);
             guide_jump = (TextView)findViewById(R.id.guide_jump);

            guide_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GuideActivity.this, ActivityLogin.class);
                    startActivity(intent);
                    finish();
                }
            });

            ib_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 2 is the last of the three pages built in initViewPager, so this
                    // leaves the guide; any other page moves one page forward.
                    if(pos==(2)){
                        Intent intent = new Intent(GuideActivity.this, ActivityLogin.class);
                        startActivity(intent);
                        finish();
                    }else{
                        vp.setCurrentItem(pos+1);
                    }

                }
            });
            //实例化ArrayList对象
            initViewPager();
            // initPoint sizes its dot array from viewList, so it must run after initViewPager has
            // filled that list.
            initPoint();
        }else{

            setContentView(R.layout.splash);
            tv_sec = (TextView)findViewById(R.id.tv_sec);
            count_layout = (RelativeLayout)findViewById(R.id.count_layout);
            // Both the label and its container use this activity's onClick, which skips straight
            // to MainActivity.
            tv_sec.setOnClickListener(this);
            count_layout.setOnClickListener(this);
            // The first tick runs after one second and then once a second. Starting from 3, the
            // label reads 2, 1 and then 0, and at 0 MainActivity starts about three seconds in.
            timer.schedule(task, 1000, 1000);//等待时间一秒，停顿时间一秒

            webView= (LollipopFixedWebView)findViewById(R.id.webview_flash);

            String linkUrl = Constants.URL_FLASHVivo;

            Intent starterIntent = getIntent();

            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);// 开启DOM storage
            settings.setJavaScriptEnabled(true);// 支持JS
            settings.setBlockNetworkImage(false);// 解决图片不显示
            // LOAD_NO_CACHE makes the page load from the network each time instead of from the
            // WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 点击链接在当前webview里打开
                    Log.d("webview", "url: " + url);
                    // Loading the URL here and returning true keeps tapped links inside this
                    // WebView rather than handing them to another app.
                    view.loadUrl(url);
                    return true;
                }
                // 页面加载完成
                public void onPageFinished(WebView view, String url) {
                    // Once a page has loaded, the WebView gets a white background behind its
                    // content.
                    view.setBackgroundResource(R.color.white);
                    super.onPageFinished(view, url);
                }
            });

            webView.loadUrl(linkUrl);
        }

    }


    /**
     * 初始化引导页的小圆点
     */
    private void initPoint() {
        //实例化存放小圆点ImageView的数组
        vg = findViewById(R.id.guide_ll_point);
        // One dot per page, so the dot array's indexes match the ViewPager's page positions.
        ivPointArray = new ImageView[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            //循环新建小圆点ImageView并设置LayoutParams
            iv_point = new ImageView(this);
            // Each dot is a 50 by 5 pixel bar with a 10 pixel gap on its left.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(50, 5);
            layoutParams.leftMargin = 10;
            iv_point.setLayoutParams(layoutParams);
            //设置imageView内边距
            iv_point.setPadding(30, 0, 30, 0);
            //这里直接保存java控件的引用。要操作的时候，直接更改相应的控件就可以了
            ivPointArray[i] = iv_point;
            //第一个点为选中状态
            if (i == 0) {
                //【作用】滑动引导页的时候，在对应点显示不同与未滑动的color
                iv_point.setBackgroundResource(R.drawable.dot_white);
            } else {
                iv_point.setBackgroundResource(R.drawable.dot_not_select);
            }
            //将imageView对象添加到指示图里面
            vg.addView(ivPointArray[i]);
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        vp = (ViewPager) findViewById(R.id.guide_vp);
        //定义引导页的图片数组
        imageIdArray = new int[]{R.mipmap.start_1,R.mipmap.start_2,R.mipmap.start_3};
        viewList = new ArrayList<>();
        //遍历，数组，取元素，循环新建，用于将样式加载到imageView
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Builds one full-size ImageView per drawable, with the image set as its background so it
        // stretches to fill the page.
        for (int imageId : imageIdArray) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setBackgroundResource(imageId);
            viewList.add(imageView);
        }

        // The adapter works on this same list, so the page order is the order of imageIdArray.
        GuidePageAdapter vpadapter = new GuidePageAdapter(viewList);
        vp.setAdapter(vpadapter);
        // Registering this activity routes page changes to onPageSelected, which keeps pos, the
        // dots and the button label in step with the pager.
        vp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // The start button's click handler reads this value to decide its action.
        this.pos = pos;
        //对应ViewPager相应的点点。
        for (int i = 0; i < imageIdArray.length; i++) {
            // The selected dot is set white on every pass and each other dot is reset, so
            // afterwards only the dot at pos is highlighted. The bound uses imageIdArray's length,
            // which equals the number of dots.
            ivPointArray[pos]
                    .setBackgroundResource(R.drawable.dot_white);
            if (pos != i) {
                ivPointArray[i]
                        .setBackgroundResource(R.drawable.dot_not_select);
            }
        }
        //判断是否是最后一页，若是则按钮显示开始体验
        if (pos == imageIdArray.length - 1) {
            // The last page relabels the button to show that the next tap leaves the guide.
            ib_start.setText("开始体验");
        } else {
            ib_start.setText("下一步");
        }
    }

    /**
     * Required by CircleProgressView.ITimeout; it does nothing here.
     */
    @Override
    public void timeout() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops any further ticks, so none reaches the UI after the activity
        // is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK clears the task that MainActivity would join before starting
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        if(runnable!=null){
            handler.removeCallbacks(runnable);
        }
        // Cancelling here stops a later tick from starting MainActivity a second time after the
        // skip.
        if(timer!=null){
            timer.cancel();
        }
    }
    /**
     * Runs on the Timer's background thread once a second and passes each tick to the UI thread,
     * because the tick changes tv_sec.
     */
    TimerTask task = new TimerTask() {

        //每秒执行一次读秒
        @Override
        public void run() {
            runOnUiThread(new Runnable() { //这里只能使用UI主线程  不然运行会出错

                @Override
                public void run() {
                    recLen--;
                    // The clamp keeps the label from going negative if a tick runs after recLen
                    // has reached 0.
                    if (recLen < 0) {
                        recLen = 0;
                    }

                    tv_sec.setText("跳过 " + recLen);

                    if (recLen == 0) {          //倒计时结束
                        // Cancelling before navigating means MainActivity is started by only one
                        // tick.
                        timer.cancel();
                        Intent intent = new Intent();
                        intent.setClass(GuideActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                }
            });
        }
    };
}
