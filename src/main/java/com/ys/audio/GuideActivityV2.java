/*
 * Acts as the launch screen. It first asks for privacy consent through ShowActivity whenever the
 * stored "isAgreePrivate" flag is false. A single layout holds two containers: the three-page
 * guide, used when "isFirst" is true or unset, and a WebView splash with a countdown for all other
 * launches. One container is shown and the other hidden. Guide buttons page forward and then open
 * ActivityLogin. The countdown, or a tap on its container, opens MainActivity, and the countdown
 * waits at zero until consent is stored. pos, recLen and the Timer are shared between the page
 * listener, the click handlers and the timer task.
 */
package com.ys.audio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.elvishew.xlog.XLog;
import com.ys.audio.acitvity.ActivityLogin;
import com.ys.audio.acitvity.ShowActivity;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.CircleProgressView;
import com.ys.audio.view.LollipopFixedWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivityV2 extends AppCompatActivity implements ViewPager.OnPageChangeListener ,CircleProgressView.ITimeout {


    private ViewPager vp;         //定义ViewPager对象
    private List<View> viewList;  //定义一个ArrayList来存放View
    private int[] imageIdArray;   //引导图片资源
    private ImageView[] ivPointArray; //定义一个ImageView数组对象
    private ViewGroup vg;         //定义指示点的LineaLayout
    private ImageView iv_point;
    private TextView ib_start,guide_jump;
    private FrameLayout mSplashContainer; //开屏广告

    int pos =0;    //viewpager 当前页
    TextView tv_sec;
    RelativeLayout count_layout;
    Timer timer;
    private CountDownTimer timerCount;
    /**
     * Seconds left on the splash countdown; the timer task lowers it once a second and stops at 0.
     */
    private int recLen = 3;
    LollipopFixedWebView webView1;

    private String mCodeId =  Constants.CSJ_SplashID;; //代码位Id
    private boolean mIsExpress = false; //是否请求模板广告


    private boolean isShowAd= false;
    private static final int AD_TIME_OUT = 3000;
    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime = 0;

    private static final String TAG = "GuideActivityV2";
    private boolean loadAdOnly= false;
    boolean useGDT = true;

    private boolean isJump= false;

    TextView jumpbutton;
    /**
     * one holds the guide pages and rlWebView holds the splash; onCreate makes exactly one of them
     * visible.
     */
    private RelativeLayout one,rlWebView ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            int newVis = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | vis;
            getWindow().getDecorView().setSystemUiVisibility(newVis);
        }
        // Both modes share this layout, so the branch below picks a mode only through container
        // visibility.
        super.setContentView(R.layout.activity_guide);

        isJump =true;
        recLen = 3; //计时3秒
        // A cancelled java.util.Timer can no longer schedule tasks, so each creation builds a new
        // one before the splash branch schedules on it.
        timer = new Timer();

        one = (RelativeLayout) findViewById(R.id.one);
        rlWebView = (RelativeLayout) findViewById(R.id.two);

        // The consent check runs before the branch, so the consent screen can open on top of
        // either the guide or the splash.
        loadUserAgree();

        if((Boolean) SharedPreferencesHelper.getInstance().getData("isFirst",true)){   //如果是第一次加载应用
            // Shows the guide container and removes the splash container from layout.
            one.setVisibility(View.VISIBLE);
            rlWebView.setVisibility(View.GONE);

            ib_start = (TextView)findViewById(R.id.guide_ib_start);
            guide_jump = (TextView)findViewById(R.id.guide_jump);

            guide_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GuideActivityV2.this, ActivityLogin.class);
                    startActivity(intent);
                    finish();
                }
            });
            ib_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 2 is the last of the three inflated pages; from there the button
                    // leaves the guide, and on any other page it advances by one.
                    if(pos==(2)){
                        Intent intent = new Intent(GuideActivityV2.this, ActivityLogin.class);
                        startActivity(intent);
                        finish();
                    }else{
                        vp.setCurrentItem(pos+1);
                    }
                }
            });
            //实例化ArrayList对象
            initViewPager();
            // initPoint sizes its dot array from viewList, so initViewPager has to run first.
            initPoint();

        }else{ //如果不是第一次加载应用
            one.setVisibility(View.GONE);
            rlWebView.setVisibility(View.VISIBLE);

            tv_sec = (TextView)findViewById(R.id.tv_sec);
            count_layout = (RelativeLayout)findViewById(R.id.count_layout);


            // Skipping cancels the Timer before leaving, so a pending tick cannot also start
            // MainActivity.
            count_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isJump =false;
                    if(timer!=null){
                        timer.cancel();
                    }
                    Intent intent = new Intent();
                    intent.setClass(GuideActivityV2.this, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK clears the task that MainActivity would join before
                    // it starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });


            webView1= (LollipopFixedWebView)findViewById(R.id.webview_flash);
            WebSettings settings = webView1.getSettings();
            settings.setDomStorageEnabled(true);// 开启DOM storage
            settings.setJavaScriptEnabled(true);// 支持JS
            settings.setBlockNetworkImage(false);// 解决图片不显示
            // LOAD_NO_CACHE fetches the splash page from the network on every launch.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView1.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 点击链接在当前webview里打开
                    Log.d("webview", "url: " + url);
                    // Loading the link here and returning true keeps navigation inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
                // 页面加载完成
                public void onPageFinished(WebView view, String url) {
                    // Gives the WebView a white background once the page has finished loading.
                    view.setBackgroundResource(R.color.white);
                    super.onPageFinished(view, url);
                }
            });

            String linkUrl = Constants.URL_FLASHVivo;

            // Logs the splash URL through XLog at error level.
            XLog.e(linkUrl);



            webView1.loadUrl(linkUrl);
            if(timer!=null) {
                // The first tick comes after one second and then one each second. Starting from 3,
                // the label shows 2, 1 and then 0, about three seconds in.
                timer.schedule(task, 1000, 1000);//等待时间一秒，停顿时间一秒
            }
        }

    }

    /**
     * Opens ShowActivity for a result when consent has not been stored; the answer arrives in
     * onActivityResult under the same request code.
     */
    private void  loadUserAgree(){
        // A missing "isAgreePrivate" value counts as false, so the consent screen opens until true
        // is stored.
        if(!(Boolean) SharedPreferencesHelper.getInstance().getData("isAgreePrivate",false)){  //如果用户没有点击同意隐私协议
              Intent intent = new Intent();
            intent.setClass(GuideActivityV2.this, ShowActivity.class);
            startActivityForResult(intent,PermissionActivity.loaduseragreerequestcode);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PermissionActivity.loaduseragreerequestcode ) {
            // The request pairs with loadUserAgree. A decline from ShowActivity closes this
            // screen too.
            if(resultCode==PermissionActivity.loadUserAgreeRejectResultCode){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both timerCount and the Timer, so no countdown tick runs after this screen is gone.
        if(timerCount!=null){
            timerCount.cancel();
        }
        if(timer!=null){
            timer.cancel();
        }
    }


    /**
     * 初始化引导页的小圆点
     */
    private void initPoint() {
        //实例化存放小圆点ImageView的数组
        vg = findViewById(R.id.guide_ll_point);
        // One dot per page, so dot index and page position match.
        ivPointArray = new ImageView[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            //循环新建小圆点ImageView并设置LayoutParams
            iv_point = new ImageView(this);
            // Each dot is a 50 by 5 pixel bar separated by a 10 pixel left margin.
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
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each page is a separate inflated layout. imageIdArray is not used to build these pages,
        // but its length of 3 bounds the loops in onPageSelected, so it must match the three views
        // added here.
        View guidOne= this.getLayoutInflater().inflate(R.layout.activity_image_layout, null);
        viewList.add(guidOne);


        View guidTwo= this.getLayoutInflater().inflate(R.layout.activity_image_layout1, null);
        viewList.add(guidTwo);


        View guidThree=this.getLayoutInflater().inflate(R.layout.activity_image_layout2, null);
        viewList.add(guidThree);

        // The adapter shares this list, so pages appear in the order they were added.
        GuidePageAdapter vpadapter = new GuidePageAdapter(viewList);
        vp.setAdapter(vpadapter);
        // Routes page changes to onPageSelected so that pos, the dots and the button text follow
        // the pager.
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
        // The start button reads this value to choose between paging and opening the login screen.
        this.pos = pos;
        //对应ViewPager相应的点点。
        for (int i = 0; i < imageIdArray.length; i++) {
            // Every pass marks the dot at pos and resets every other index, so exactly one dot
            // ends up highlighted.
            ivPointArray[pos]
                    .setBackgroundResource(R.drawable.dot_white);
            if (pos != i) {
                ivPointArray[i]
                        .setBackgroundResource(R.drawable.dot_not_select);
            }
        }
        //判断是否是最后一页，若是则按钮显示开始体验
        if (pos == imageIdArray.length - 1) {
            // The last page changes the button text to show that the next tap leaves the guide.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the Timer thread once a second and hands each tick to the UI thread, where tv_sec
     * and navigation are handled.
     */
    TimerTask task = new TimerTask() {

        //每秒执行一次读秒
        @Override
        public void run() {
            runOnUiThread(new Runnable() { //这里只能使用UI主线程  不然运行会出错
                @Override
                public void run() {
                    recLen--;
                    // Keeps recLen at 0 once reached, so the label stays at zero on later ticks.
                    if (recLen < 0) {
                        recLen = 0;
                    }
                    tv_sec.setText("跳过 " + recLen);
                    if (recLen == 0) {          //倒计时结束
                        // Without stored consent the tick returns and leaves the Timer running.
                        // recLen stays at 0, so each following second checks the flag again and
                        // navigates on the first tick after it becomes true.
                        if(!(Boolean) SharedPreferencesHelper.getInstance().getData("isAgreePrivate",false)){
                            return;
                        }
                        if(timer!=null){
                            // Cancelling first ensures that only one tick starts MainActivity.
                            timer.cancel();
                        }
                        Intent intent = new Intent();
                        intent.setClass(GuideActivityV2.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Finishing removes this screen so Back does not return to the splash.
                        finish();
                    }
                }
            });
        }
    };





}
