/*
 * Screen that walks the user through enabling two permissions for automatic filtering, then starts
 * SmallFloatService. The two permissions are the accessibility service HelperService and drawing
 * over other apps. onCreate binds the views, fills a help text with the time of the newest stored
 * audio from LocalDatabase, and colours the status bar. Each onResume re-reads both permission
 * states into the two switches. When the preference flag xiaomineedgoact is set, onResume clears
 * it and opens ActivityWorkSpace with every assist audio item from the database. The start button
 * checks both permissions again and, if the float service is already running, posts a sticky
 * FloatWindowEvent instead of starting it again.
 */
package com.ys.audio.acitvity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xfloatview.permission.FloatWindowPermission;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.assist.HelperService;
import com.ys.audio.assist.SmallFloatService;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.eventbusmsg.FloatWindowEvent;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.zzhoujay.richtext.RichText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityAutoFilter extends Activity implements View.OnClickListener {
    RelativeLayout click_one,click_two,filter_help_layout;
    TextView func_readme,title_setting;
    Button start;
    ImageView ivback;
    Switch float_switch,float_switch1;
    RefreshLayout refreshLayout;
    String date="xxxx-xx-xx xx:xx:xx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The light-status-bar flag is ORed into the existing visibility flags, so other flags
        // already set on the decor view are kept.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autofilter_layout);
        ivback=(ImageView)findViewById(R.id.back);
        ivback.setOnClickListener(this);
        title_setting=findViewById(R.id.title_setting);
        // The caller's title extra replaces the layout's title only when it is present and
        // non-empty.
        if (getIntent().getStringExtra("title")!=null&&!getIntent().getStringExtra("title").isEmpty()){
            title_setting.setText(getIntent().getStringExtra("title"));
        }
        float_switch=findViewById(R.id.float_switch);
        float_switch1=findViewById(R.id.float_switch1);
        start=findViewById(R.id.start);
        start.setOnClickListener(this);
        click_one=findViewById(R.id.click_one);
        click_one.setOnClickListener(this);
        click_two=findViewById(R.id.click_two);
        click_two.setOnClickListener(this);
        filter_help_layout=findViewById(R.id.filter_help_layout);
        filter_help_layout.setOnClickListener(this);
        // initView must run before setData, because setData renders into func_readme, which
        // initView looks up.
        initView();
        setData();
        StatusBarUtils.setStatusBarDarkMode(this);
        setStatusBarColor();
    }

    /**
     * Window.setStatusBarColor exists only from API 21, so older devices keep the theme colour.
     */
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.color_FF741A));
        }
    }

    private void setData(){
        LocalDatabase localDatabase = LocalDatabase.getInstance(this, Constants.databaseName);
        // The newest audio timestamp in the database is formatted by TimeFormat and shown in the
        // help text as the cut-off for what auto filtering can find.
        Long time = localDatabase.queryNewestAudioTime();
        date=TimeFormat.getDateToString(time);

        // HTML list rendered by RichText into func_readme; the date is wrapped in a font tag so it
        // stands out in blue.
        String msg_one="<ul>" +
                "<li>" +
                " <p> 当前可自动筛选出" +
                "<font size=\"10\" color=\"#2270FB\">"
                +date+
                "</font>"
                +"之前的语音，请确定要导出的语音在此之前，或者点击首页扫描语音按钮，扫描最新语音后再开始自动筛选。</p>" +
                "</li>" +

                "<li><p> 只有被软件识别的语音才能自动筛选，若自动筛选有遗漏，请确保微信中语音均为“未播放红点提示”，点击首页扫描语音按钮，扫描最新语音后再开始自动筛选。</p></li>" +
                " <p></p>" +
                "</ul>";

        RichText.from(msg_one).autoFix(true).showBorder(true).autoPlay(true).into(func_readme);
    }

    private void initView() {
        func_readme=(TextView)findViewById(R.id.func_readme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Opens the system accessibility list, where the user must switch on HelperService by
            // hand; onResume picks up the change on return.
            case R.id.click_one://跳转到设置
                Intent  okintent1=new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(okintent1);
                break;
            case R.id.click_two://打开其他应用上层
                // The overlay settings page is opened only when applyFloatWindowPermission returns
                // true.
                if( FloatWindowPermission.getInstance().applyFloatWindowPermission(ActivityAutoFilter.this)){

                    // The package: URI makes the overlay settings open on this app's own entry.
                    Intent intent1=    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;
            case R.id.filter_help_layout://跳转筛选教程页面
                // WebviewActivity reads the title and url extras set here.
                Intent intent1=new Intent();
                intent1.setClass(this, WebviewActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("title","筛选教程");
                intent1.putExtra("url", Constants.URL_filterhelp);
                startActivity(intent1);
                break;
            case R.id.start:
                final String pkg = getPackageName();
                boolean isAssistEnabled = false;
                AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                // A service counts as this app's helper only when its id contains both the package
                // name and HelperService's simple name; doCheckState uses the same test.
                List<AccessibilityServiceInfo> serviceInfos = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                for (AccessibilityServiceInfo serviceInfo : serviceInfos) {
                    String id = serviceInfo.getId();
                    if (id.contains(pkg) && id.contains(HelperService.class.getSimpleName())) {
                        isAssistEnabled = true;
                        break;
                    }
                }
                // Starting needs both permissions; if either is missing the user only gets a
                // toast.
                if (!(isAssistEnabled) || !( FloatWindowPermission.getInstance().checkPermission(ActivityAutoFilter.this))){
                    Toast.makeText(this,"请确保打开了两个权限",Toast.LENGTH_SHORT).show();
                }else{
                    // The running check compares this literal against the full class name, so it
                    // must be kept in step with SmallFloatService's package and name.
                    if(isServiceRunning(this,"com.ys.audio.assist.SmallFloatService")){
                        Log.d("xxx","FileService is running");
                        FloatWindowEvent floatWindowEvent= new FloatWindowEvent(true);
                        // The return skips starting a second instance; the already-running service
                        // is reached only through this sticky event.
                        EventBus.getDefault().postSticky(floatWindowEvent);
                        return;
                    }
                    Intent intent = new Intent(this, SmallFloatService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android O a background-started service must go through
                    // startForegroundService, and the system then expects it to call
                    // startForeground shortly after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
                break;
        }
    }
    /**
     * 刷新权限状态；如有待处理的自动筛选语音，则跳转到工作区。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, since the user may have changed either permission in the settings
        // pages opened above.
        doCheckState();

       // The flag is cleared before the query, so the jump happens at most once each time it is
       // set, even when no audio is found.
       Boolean needGoAct= (Boolean) SharedPreferencesHelper.getInstance().getData("xiaomineedgoact",false);
        if (needGoAct){
            SharedPreferencesHelper.getInstance().putData("xiaomineedgoact",false);
           LocalDatabase localDatabase = LocalDatabase.getInstance(this, Constants.databaseName);
            List<AudioDataItem> audioItems = localDatabase.queryAllAssistAudio();
            // With no assist audio nothing is opened, and the flag has already been reset.
            if (audioItems.size()==0){

            }else{
                Intent intent1=new Intent();
                intent1.setClass(this, ActivityWorkSpace.class);
                intent1.putExtra("filename","自动筛选语音");
                // The list crosses to ActivityWorkSpace as a Serializable extra; the filename
                // extra names the set shown there.
                intent1.putExtra("lstBean", (Serializable) audioItems);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        }
    }
    /**
     * 检测当前的状态，是否服务开着，是否展示在顶部的权限是否开启。
     */
    private void doCheckState() {
        final String pkg = getPackageName();
        boolean isAssistEnabled = false;
        AccessibilityManager manager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo serviceInfo : serviceInfos) {
            String id = serviceInfo.getId();
            if (id.contains(pkg) && id.contains(HelperService.class.getSimpleName())) {
                isAssistEnabled = true;
                break;
            }
        }
        // The switches here only display state; no click listener is attached to them in this
        // class.
        if (isAssistEnabled){
           float_switch.setChecked(true);
        }else{
            float_switch.setChecked(false);
        }
        if ( FloatWindowPermission.getInstance().checkPermission(ActivityAutoFilter.this)){
            float_switch1.setChecked(true);
        }else{
            float_switch1.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    /**
     * Returns false for a null or empty name, otherwise scans up to 100 running services for an
     * exact class-name match. From Android O the system lists only the caller's own services,
     * which covers this use since the target is this app's.
     */
    public static boolean isServiceRunning(Context mContext,String className) {
        if (TextUtils.isEmpty(className)){
            return false;
        }else {
            boolean isRunning = false;
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(100);
            // An empty service list returns false at once, before the loop.
            if (!(serviceList.size()>0)) {
                return false;
            }
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName()
                        .equals(className)) {
                    isRunning = true;
                    break;
                }
            }
            return isRunning;
        }
    }
}
