/*
 * Runs the app's main screen: a three-page ViewPager tied to a TabLayout whose tabs use custom
 * icon views, plus the startup work behind it. onCreate sets up the window, then initialises
 * preferences, EventBus, the local broadcast receiver, the float window service and the OAID SDK,
 * then starts the storage permission check. A result for request 200 leads to the ad-flag
 * decision, which calls initPermission again, either directly or through mHandler message 289
 * after an OkHttp reply. initView builds the pages and calls initData, whose background thread
 * reconciles the local audio, mp3, TTS and chat-account tables with files on disk. EventBus events
 * delivered on the main thread redraw tab badges, switch pages and open the payment dialog.
 */
package com.ys.audio;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.viewpager.widget.ViewPager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jpush.ExampleUtil;
import com.tencent.tauth.Tencent;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.ys.audio.bean.ActiveMessageRespBean;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.IsOpenAdvertBean;
import com.ys.audio.bean.PrivatePriacy;
import com.ys.audio.bean.WechatAccount;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.HomeFragment;
import com.ys.audio.fragment.Mp3AudioFragmentV3;
import com.ys.audio.fragment.NewMyFragment;
import com.ys.audio.serivce.FloatWindowService;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTools;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.view.PayMethodDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionActivity implements
        ViewPager.OnPageChangeListener {


    /**
     * Makes sure fPath exists as a directory and that fPath + fName exists as a file. The name is
     * joined to fPath with no separator added, so fPath must already end with one. Returns true if
     * the file was already there, the result of createNewFile if it had to be made, and false if
     * creating it threw an IOException. The result of mkdirs is not checked; a failed mkdirs shows
     * up as the IOException path.
     */
    public boolean createFile(String fPath, String fName) {
        String fileName = fPath + fName;
        File dir = new File(fPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                //在指定的文件夹中创建文件
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Time in milliseconds of the last back press that only showed the exit toast; 0 means none
     * yet, so the first press always lands in the toast branch.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Double-press-to-exit: with exitTime 10000, a press at 11500 (gap 1500) closes the
        // screen, while a press at 12500 (gap 2500) shows the toast again and moves exitTime to
        // 12500.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            //大于2000ms则认为是误操作，使用Toast进行提示
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            //并记录下本次点击“返回键”的时刻，以便下次进行判断
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /////////////tab 相关
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentPagerAdapter fpadapter;
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles = new ArrayList<String>();
    /**
     * Drawable per tab, read by getTabView with the same index as titles, so index 0..2 must line
     * up with the page order in the adapter.
     */
    private int[] tabIcons = {R.drawable.amr_bg, R.drawable.mp3_bg, R.drawable.setting_bg, R.drawable.setting_bg_dot};
    private int[] tabIcons1 = {R.drawable.amr_bg, R.drawable.mp3_bg, R.drawable.setting_bg, R.drawable.setting_bg_dot};

    /////////////
    public static boolean isForeground = false;

    /**
     * Built by a field initialiser while the activity is being constructed on the main thread, so
     * it runs messages on the main looper. The OkHttp callback in synchronizeGetIsOpenAdvertV2
     * posts message 289 here so that initPermission runs on the main thread and not on the network
     * thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 289:
                    //这个方法用于请求可能需要的权限
                    initPermission();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Startup setup, called from onCreate after the layout is set. SharedPreferencesHelper.init
     * must run here, before onResume calls getInstance.
     */
    private void initSdk() {
        MultiDex.install(this.getApplicationContext());

        // The isRegistered guard keeps EventBus from throwing if this runs twice for the same
        // instance; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        mTencent = Tencent.createInstance(Constants.QQ_APPID, getApplicationContext());
        //////
        SharedPreferencesHelper.init(getApplicationContext());
        //////
        mMediaPlayer = new MediaPlayer();
//////////////是否第一次进来

        SharedPreferencesHelper.getInstance().putData("isFirst", false);
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app reach
        // MessageReceiver.
        registerMessageReceiver();

        // Starts the float window service only when no running service reports this exact class
        // name. From Android O on, a background start must go through startForegroundService.
        if (isServiceRunning(MainActivity.this, "com.ys.audio.serivce.FloatWindowService")) {
            Log.d("xxx", "FloatWindowService is running");
        } else {
            intentOne = new Intent(this, FloatWindowService.class);
            intentOne.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intentOne);
            } else {
                startService(intentOne);
            }
        }


        // Asks the device identifier SDK for the OAID. The callback stores whatever getOAID
        // returns under "oaid" whenever a supplier is given, but logs it only when the supplier
        // reports support.
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, @Nullable IdSupplier idSupplier) {
                if (idSupplier != null && idSupplier.isSupported()) {
                    Log.d("xxx", " idSupplier.getOAID()   " + idSupplier.getOAID());
                }
                if (idSupplier != null) {
                    SharedPreferencesHelper.getInstance().putData("oaid", idSupplier.getOAID());
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        initContentView();
        //初始化SDK
        initSdk();
        //加载用户协议
        loadUserAgree();
    }

    private void initContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw under a transparent status bar, then adds the light-status-bar
            // flag so the status bar icons are drawn dark.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
        StatusBarUtils.setStatusBarLightMode(this);
        // Runs last so the white status bar color replaces the transparent one set above.
        setStatusBarColor();

    }

    /**
     * Starts the storage permission flow; this is the first of the two calls to initPermission,
     * the second coming after the ad decision in loadUserPermission.
     */
    private void loadUserAgree() {
        initPermission();
    }


    /**
     * Decides isShowAd from the JPUSH_CHANNEL meta-data value, defaulting to "channel_default". If
     * the lower-cased channel contains the checked substring, the server decides and
     * initPermission runs only once its reply arrives. Any other channel sets isShowAd to true and
     * calls initPermission at once.
     */
    private void loadUserPermission() {
        //是否要展示广告
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String channelCode = appInfo.metaData.getString("JPUSH_CHANNEL","channel_default");
            if(channelCode.toLowerCase().contains("huawei"))
            {
                synchronizeGetIsOpenAdvertV2();
            }else {
                isShowAd = true;
                initPermission();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With no application info, the default channel code is used and the same branch test
            // is applied.
            String channelCode = "channel_default";
            if(channelCode.toLowerCase().contains("huawei"))
            {
                synchronizeGetIsOpenAdvertV2();
            }else {
                isShowAd = true;
                initPermission();
            }
        }
    }

    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        SharedPreferencesHelper.getInstance().putData("inFront", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        SharedPreferencesHelper.getInstance().putData("inFront", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds the three pages and their tabs, then starts data loading through initData. Fragments
     * are only created when their fields are null, but they are appended to fragments and titles
     * on every call.
     */
    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_content);
        if (homeFragment == null) {
            homeFragment = new HomeFragment(viewPager);
        }
        fragments.add(homeFragment);
        if (mp3AudioFragmentV3 == null) {
            mp3AudioFragmentV3 = new Mp3AudioFragmentV3();
        }
        fragments.add(mp3AudioFragmentV3);

        if (newMyFragment == null) {
            newMyFragment = new NewMyFragment();
        }
        fragments.add(newMyFragment);

        titles.add(getResources().getString(R.string.menu_home));
        titles.add(getResources().getString(R.string.menu_converted));
        titles.add(getResources().getString(R.string.menu_settings));

        fpadapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Maps page index to fragment: 1 gives the converted-mp3 page, 2 the settings
                // page, and any other index the home page. getCount comes from fragments.size(),
                // which is 3 after initView.
                if (i == 1) {
                    return mp3AudioFragmentV3;
                } else if (i == 2) {
                    return newMyFragment;
                } else {
                    return homeFragment;
                }
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {

                return titles.get(position);
            }
        };
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(fpadapter);
        // A limit of 5 is above the page count of 3, so all pages stay attached and keep their
        // views while the user swipes between them.
        viewPager.setOffscreenPageLimit(5);
        // setupWithViewPager recreates the tabs from the adapter, so setupTabIcons must run after
        // it or the custom tab views would be lost.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        initData();

    }


    /**
     * Starts the background database reconciliation, then creates marker files in the audio,
     * temp-play and TTS folders on the calling thread. The background thread is started first, so
     * it can run at the same time as these file creations.
     */
    private void initData() {
        // 在新线程中请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                initPreData();
            }
        }).start();
        createFile(Constants.AUDIO_PATH, "amr.txt");
        createFile(Constants.AUDIO_PLAY_TEMP_PATH, "temp.txt");
        createFile(Constants.TTS_PATH, "tts.txt");
        // Opens the local database with schema version 10; initPreData reaches the database
        // through LocalDatabase.getInstance instead of this field.
        localDatabase = new LocalDatabase(this, Constants.databaseName, null, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement request: a decline closes the screen; any other result moves on to the ad
        // decision and the second permission check. Other request codes only reach super.
        if(requestCode == loaduseragreerequestcode){
            if(resultCode == loadUserAgreeRejectResultCode){
                finish();
            }else {
                loadUserPermission();
                return;
            }
        }
    }


    /**
     * Replaces the default tab content with custom views for the three tabs; the TabLayout must
     * already hold three tabs from setupWithViewPager.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));

    }

    /**
     * Inflates one tab view with title and icon from the same position in titles and tabIcons;
     * position must be 0..2 for titles built in initView.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText(titles.get(position));
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[position]);
        return v;
    }

    public View getTabViewMyDot() {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText("我的");
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[3]);
        return v;
    }

    public View getTabViewMyNoDot() {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText("我的");
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[2]);
        return v;
    }

    public View getTabViewDisDot() {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText("发现");
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(R.drawable.discover_bg_dot);
        return v;
    }


    public View getTabViewDisNoDot() {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText("发现");
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[2]);
        return v;
    }

    /**
     * Only external-storage write access is requested; initPermission collects the ones still
     * missing into mPermissionList.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;//权限请求码

    //执行 动态获取权限
    private void initPermission() {
        // Cleared first so a second call does not keep permissions left from the first call.
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // If any permission is missing, the whole permissions array is requested, not only the
            // missing entries.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            checkSdPermission();
        }
    }


    //请求权限后回调的方法
    //参数： requestCode  是我们自己定义的权限请求码
    //参数： permissions  是我们请求的权限名称数组
    //参数： grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应的是权限名称数组的长度，数组的数据0表示允许权限，-1表示我们点击了禁止权限
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Both the granted and the denied branches go on to checkSdPermission, so the flow
        // continues whatever the user chose.
        if (requestCode == mRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                checkSdPermission();
            } else {
                checkSdPermission();
            }
        }
    }

    @Override
    protected void onStop() {//页面停止
        super.onStop();
    }

    /**
     * Runs on the thread started by initData, so it must not touch views. It refreshes account
     * counts, imports mp3 files, removes repeated audio rows, and then fills in missing duration,
     * label, tag and MD5 values in the audio and mp3 tables. It also copies bundled assets on
     * first use.
     */
    public void initPreData() {
        updateWechatAccount();
        loadMp3Data();
        LocalDatabase.getInstance(this, Constants.databaseName).deleteAllRepeatAudio();
        List<AudioDataItem> audioDataItemList = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAudio();
        for (int i = 0; i < audioDataItemList.size(); i++) {
            // Rows with no user flag or user name get their duration re-read from the AMR file
            // plus label and tag taken from characters 16 to 21 of the file name, as the scans
            // take them, when the name is long enough to hold them.
            if (audioDataItemList.get(i).userFlag == null || audioDataItemList.get(i).userName == null) {
                ContentValues values = new ContentValues();
                try {
                    values.put("duration", AudioTools.getAmrDuration(audioDataItemList.get(i).path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                values.put("name", audioDataItemList.get(i).name);
                values.put("path", audioDataItemList.get(i).path);
                values.put("lastModifyTime", audioDataItemList.get(i).timestamp);
                values.put("privateDir", audioDataItemList.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                if (audioDataItemList.get(i).name.length() >= 22) {
                    values.put("label", audioDataItemList.get(i).name.substring(16, 22));
                    values.put("tag", audioDataItemList.get(i).name.substring(16, 22));
                }
                LocalDatabase.getInstance(this, Constants.databaseName).updateDB("audio", "name = ?", audioDataItemList.get(i).name, values);
            } else {
                // Rows that already have user data are rewritten only when their stored duration
                // is 0.
                if (audioDataItemList.get(i).duration == 0) {
                    ContentValues values = new ContentValues();
                    try {
                        values.put("duration", AudioTools.getAmrDuration(audioDataItemList.get(i).path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    values.put("name", audioDataItemList.get(i).name);
                    values.put("path", audioDataItemList.get(i).path);
                    values.put("lastModifyTime", audioDataItemList.get(i).timestamp);
                    values.put("privateDir", audioDataItemList.get(i).privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    LocalDatabase.getInstance(this, Constants.databaseName).updateDB("audio", "name = ?", audioDataItemList.get(i).name, values);
                }
            }

            // Hashes the file once and stores it, so later runs skip rows whose md5 is already
            // set.
            if (audioDataItemList.get(i).md5 == null) {
                String md5 = MD5.getFileMD5(audioDataItemList.get(i).path);
                LocalDatabase.getInstance(this, Constants.databaseName).updateMd5("audio", audioDataItemList.get(i).name, md5);
            }

        }

        List<AudioDataItem> mp3DataItemList = LocalDatabase.getInstance(this, Constants.databaseName).queryAllMp3();
        for (int i = 0; i < mp3DataItemList.size(); i++) {

            // For mp3 rows with duration below 1, the AMR reader's value is put first and then
            // replaced by MediaPlayer's duration in milliseconds if prepare succeeds. If prepare
            // throws, the AMR value is what gets stored.
            if (mp3DataItemList.get(i).duration < 1) {
                ContentValues values = new ContentValues();
                try {
                    values.put("duration", AudioTools.getAmrDuration(mp3DataItemList.get(i).path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                values.put("name", mp3DataItemList.get(i).name);
                values.put("path", mp3DataItemList.get(i).path);
                values.put("lastModifyTime", mp3DataItemList.get(i).timestamp);
                values.put("privateDir", mp3DataItemList.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());

                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(mp3DataItemList.get(i).path);
                    mp.prepare();
                    values.put("duration", mp.getDuration());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Released after each file, since every MediaPlayer holds native resources.
                mp.release();

                LocalDatabase.getInstance(this, Constants.databaseName).updateDB("mp3", "name = ?", mp3DataItemList.get(i).name, values);


            }

        }

        File thumbFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png");
        if (!thumbFile.exists()) {
            thumbFile.delete();
            FileTools.copyFilesFromAssets(this, "player_thumb_defaultAll.png", Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png");
            FileTools.copyFilesFromAssets(this, "player_thumb_defaultAll.png", Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png");
        }

        // The "isCopyed" flag makes the sample TTS file get copied and inserted once; the flag is
        // only set after the insert.
        Boolean isCopyed = (Boolean) SharedPreferencesHelper.getInstance().getData("isCopyed", false);
        if (!isCopyed) {
            FileTools.copyFilesFromAssets(this, "【范例】文字转语音功能介绍.mp3", Constants.TTS_PATH + "/【范例】文字转语音功能介绍.mp3");
            String path = Constants.TTS_PATH + "/【范例】文字转语音功能介绍.mp3";
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put("name", file.getName());
            values.put("path", path);
            values.put("lastModifyTime", file.lastModified());
            values.put("filemoName", file.getName());
            values.put("createTime", System.currentTimeMillis());
            // mediaplay
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                mp.prepare();
                // Stores whole seconds with a floor of 1. For example, 3500 ms gives 3, while 1500
                // ms and 800 ms both give 1. The mp3 table above stores milliseconds instead.
                values.put("duration", mp.getDuration() / 1000 > 1 ? mp.getDuration() / 1000 : 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.release();
            LocalDatabase.getInstance(getBaseContext(), Constants.databaseName).insertTTsAudio(values);
            SharedPreferencesHelper.getInstance().putData("isCopyed", true);
        }

    }


    /**
     * Returns true if any running service, of up to the first 100 returned by getRunningServices,
     * has exactly this class name. An empty or null name returns false without a query.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    // 接收本地广播的自定义消息
    private MessageReceiver mMessageReceiver;
    /**
     * Action string the receiver filters on; senders must use the same value with the local
     * broadcast manager.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.zt.audiohelper.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Handles push messages relayed through the local broadcast. It builds a "message : ..." line
     * plus an optional "extras : ..." line and passes the text to setCostomMsg, which only logs
     * it. Exceptions inside the try block are swallowed.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("xxxx", intent.getExtras().toString());
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("tanshuiping", position + "");
        if (position == 2) {
            StatusBarUtils.setStatusBarDarkMode(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        } else {
            StatusBarUtils.setStatusBarLightMode(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            }
        }

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCostomMsg(String msg) {
        Log.d("JIGUANG_MainActivity", msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainAcitivityMsg msg) {
        switch (msg.type) {
            case 0:
                Log.d("xxx 0", "Recv msg");
                setUpTabBadge(true);
                break;
            case 1:
                Log.d("xxx 1", "Recv msg");
                setUpTabBadge(false);
                break;
            case 0x444:
                Log.d("xxx 444", "Recv 0x444");
                if (isShowAd) {
                    Boolean isMyRedRemind = (Boolean) SharedPreferencesHelper.getInstance().getData("isMyRedRemind", false);
                    if (isMyRedRemind) {
                        setUpTabBadge(true);
                    } else {
                        setUpTabBadge(false);
                    }
                }
                break;
            case 0x888:
                payCustomer(msg.productId);
                break;
        }
    }


    private HomeFragment homeFragment;
    private Mp3AudioFragmentV3 mp3AudioFragmentV3;
    private NewMyFragment newMyFragment;
    Context mContext;
    /** QQ's share SDK, created in initSdk; the share sheet's QQ buttons go through it. */
    public static Tencent mTencent;
    MediaPlayer mMediaPlayer;
    Intent intentOne;
    ActiveMessageRespBean.DataBean actMsgData;
    PrivatePriacy.DataBean pData;

    LocalDatabase localDatabase;

    /**
     * Rebuilds the custom view of each tab, one per fragment. Each old view is detached from its
     * parent before the new one is set, so a tab never keeps a stale child. New views start
     * unselected, so the last line marks the selected tab's view as selected again.
     */
    private void setUpTabBadge(boolean isShow) {

        for (int k = 0; k < fragments.size(); k++) {
            TabLayout.Tab tabAt = this.tabLayout.getTabAt(k);
            View tabView = tabAt.getCustomView();
            if (tabView != null) {
                ViewParent viewParent = tabView.getParent();
                if (viewParent != null)
                    ((ViewGroup) viewParent).removeView(tabView);
            }

            if (isShow) {
                if (k == 2) {
                    tabAt.setCustomView(getTabViewMyDot());
                } else {
                    tabAt.setCustomView(getTabView(k));
                }
            } else {
                if (k == 2) {
                    tabAt.setCustomView(getTabViewMyNoDot());
                } else {
                    tabAt.setCustomView(getTabView(k));
                }
            }


        }

        this.tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);

    }


    /**
     * Shows the payment method dialog for the product, tagged with this activity's local class
     * name in the fragment manager.
     */
    void payCustomer(int productId) {
        PayMethodDialogFragment fragment = new PayMethodDialogFragment();
        fragment.setData(productId, "");
        fragment.show(getSupportFragmentManager(), this.getLocalClassName());
    }

    /**
     * Read by the 0x444 badge event; set in loadUserPermission or by the server reply in
     * synchronizeGetIsOpenAdvertV2.
     */
    boolean isShowAd = false;

    /**
     * Asks the server whether ads are on. The GET URL carries the Android ID, a fixed app code and
     * the version name, and the stored "zt_access_token" (empty if never saved) is sent after
     * "SHA256 " in the Authorization header. The call is queued, so the reply arrives on an OkHttp
     * worker thread.
     */
    private void synchronizeGetIsOpenAdvertV2() {
        //isShowAd
        String url = Constants.BASE_REQUEST_URL + Constants.GetIsOpenAdvertV2 + "?device_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=bsyyzf&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String accessToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + accessToken)
                .addHeader("accept", "application/json")
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: message 289 is not sent, so initPermission
                // does not run again on this path.
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.d("xxx -- ", responseString);
                Gson gson = new Gson();
                IsOpenAdvertBean advertResp = gson.fromJson(responseString, IsOpenAdvertBean.class);
                // Only status 200 changes the flag: data 0 turns ads off, any other value turns
                // them on. Any other status leaves isShowAd as it was, and message 289 is sent in
                // every case that reaches here.
                if (advertResp.getStatus() == 200) {
                    if (advertResp.getData() == 0) {
                        isShowAd = false;
                    } else {
                        isShowAd = true;
                    }
                }
                Message message = new Message();
                message.what = 289;
                mHandler.sendMessage(message);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool msg) {
        // Action 0 is only logged; 0x2222 switches the pager to page 1, the converted-mp3 page.
        switch (msg.action) {
            case 0:
                Log.d("xxx", "Soundpool test success");
                break;
            case 0x2222:
                viewPager.setCurrentItem(1);
                break;
        }

    }

    /**
     * Returns true, and stores "floatShow" as true, when the overlay permission is already
     * granted. Otherwise it shows a dialog and returns false at once, without waiting for the
     * user; the "去授权" button opens the permission screen through FloatPermission. The caller has
     * to check again later to learn the outcome.
     */
    public boolean checkPermisssion() {
        final FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(this)) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {
            new AlertDialog.Builder(this).setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(MainActivity.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
        return false;
    }

    /**
     * Shows an input dialog prefilled with name. Empty input shows a toast and keeps the dialog
     * open. Otherwise it posts a MessageSoundPool with action 3 carrying the original name, the
     * path and the entered display name, then closes the dialog.
     */
    public void showFileNameDialog(String path, String name) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text is also kept in the showmFilename field, so it outlives the
                // dialog.
                showmFilename = editText.getText().toString();
                if (showmFilename.equals("")) {
                    Toast.makeText(MainActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageSoundPool msg = new MessageSoundPool();
                msg.action = 3;
                msg.name = name;
                msg.path = path;
                msg.showname = showmFilename;
                EventBus.getDefault().post(msg);
                customDialog.dismiss();
            }
        });

        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.show();

    }

    String showmFilename = "";

    /**
     * Scans the audio folder for mp3 files and writes each one into the mp3 table with its
     * MediaPlayer duration in milliseconds and its size. Items are sorted by AudioDataItem's own
     * ordering and grouped by day string. For example, files on days A, A, B become [header A, a1,
     * a2, header B, b1]; the headers are skipped when writing rows.
     */
    private void loadMp3Data() {
// 源对象
        List<AudioDataItem> sourceList = new ArrayList<>();

// 目标对象
        List<AudioDataItem> targetList = new ArrayList<>();

        FolderParsing.getMp3Files(Constants.AUDIO_PATH, sourceList);

        Collections.sort(sourceList);

        String currentDay = "";
        for (int i = 0; i < sourceList.size(); i++) {
            String newDay = TimeFormat.getDayString(sourceList.get(i).timestamp);
            // currentDay starts empty, so the first item always opens a new header.
            if (!currentDay.equals(newDay)) {
                // 如果日期发生变化，创建一个新的 AudioDataItem 对象作为标题项
                AudioDataItem headerItem = new AudioDataItem();
                headerItem.title = newDay;
                headerItem.isHeader = true;
                headerItem.timestamp = sourceList.get(i).timestamp;
                currentDay = newDay;
                targetList.add(headerItem);
            }

            // 将当前音频文件添加到目标列表
            targetList.add(sourceList.get(i));
        }

        for (int i = 0; i < targetList.size(); i++) {
            if (!targetList.get(i).isHeader) {
                ContentValues values = new ContentValues();
                values.put("name", targetList.get(i).name);
                values.put("path", targetList.get(i).path);
                values.put("lastModifyTime", targetList.get(i).timestamp);
                values.put("privateDir", targetList.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                values.put("size", targetList.get(i).size);

                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(values.getAsString("path"));
                    mp.prepare();
                    values.put("duration", mp.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Released in finally, so the player is freed even when setDataSource or
                    // prepare throws; a failed file is inserted without a duration.
                    mp.release();
                }

                LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);
                // Size is written again with updateMp3Size, so a file already in the table gets
                // its current size.
                LocalDatabase.getInstance(this, Constants.databaseName).updateMp3Size(targetList.get(i).name, targetList.get(i).size);

            }
        }
    }


    /**
     * Recomputes message counts per chat account and per contact from the audio table. For each
     * account and each contact it issues an insert and then updates with the same count, so the
     * stored count is written in both calls.
     */
    void updateWechatAccount() {
        List<WechatAccount> weChatAccountList = new ArrayList<>();
        List<String> accountList = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAudioAccount();
        for (int i = 0; i < accountList.size(); i++) {
            int count = LocalDatabase.getInstance(this, Constants.databaseName).queryAudioCountByWechat(accountList.get(i));
            weChatAccountList.add(new WechatAccount(accountList.get(i), count));

            // 写入数据库
            ContentValues values = new ContentValues();
            values.put("name", accountList.get(i));
            values.put("msgsize", count);
            LocalDatabase.getInstance(this, Constants.databaseName).insertData(values, "wechat");
            LocalDatabase.getInstance(this, Constants.databaseName).updateWechatAccountMsgCount(accountList.get(i), count);
        }

        // Maps each contact flag to its name; for every flag the count, the name and the row are
        // written to the contacts table.
        Map<String, String> namesByFlag = LocalDatabase.getInstance(this, Constants.databaseName).queryAllUserPairsNew();
        Set<String> flags = namesByFlag.keySet();
        for (String key : flags) {
            int count = LocalDatabase.getInstance(this, Constants.databaseName).queryAudioCountByFriend(key);
            // 写入数据库
            ContentValues values = new ContentValues();
            values.put("flag", key);
            values.put("msgcount", count);
            values.put("name", namesByFlag.get(key));
            LocalDatabase.getInstance(this, Constants.databaseName).insertData(values, "contacts");
            LocalDatabase.getInstance(this, Constants.databaseName).updateWechatFriendMsgCount(key, count);
            LocalDatabase.getInstance(this, Constants.databaseName).updateWechatFriendName(key, namesByFlag.get(key));

        }


        Map<String, String> remarksByFlag = LocalDatabase.getInstance(this, Constants.databaseName).queryAllUserPairs();

        Set<String> remarkedFlags = remarksByFlag.keySet();

        for (String key : remarkedFlags) {
            LocalDatabase.getInstance(this, Constants.databaseName).updateWechatFriendName(key, remarksByFlag.get(key));
        }


    }


}
