/*
 * Runs the home tab: tiles open the other screens, a server-fed image banner plays, a newer app
 * version may be offered, and audio counts read from LocalDatabase are shown. Scanning runs off
 * the UI thread. firstScan runs until the isFirstOpen flag is stored, and RefreshWechatDataThread
 * runs after that. Each scan reports back only through the handler field by message code:
 * FLAG_DATAFRESHED dismisses progressDialog and rebuilds the account tables, while 0x101 rewrites
 * the four counters and swaps the scan indicator. EventBus events carry scan progress, a pager
 * switch and a rename-then-forward request. The audiocount_* fields and mData are shared between
 * the scan threads and the UI.
 */
package com.ys.audio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ycbjie.ycthreadpoollib.PoolThread;

import com.elvishew.xlog.XLog;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.gson.JsonParseException;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.ys.audio.BaseApplication;
import com.ys.audio.GsonUtil;
import com.ys.audio.HttpUtil;
import com.ys.audio.JFIle12Utils;
import com.ys.audio.JUtils;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.ActivityAutoFilter;
import com.ys.audio.acitvity.ActivityFilesV2;
import com.ys.audio.acitvity.ActivityPic;
import com.ys.audio.acitvity.ActivityQQAudio;
import com.ys.audio.acitvity.ActivityQQFilesV2;
import com.ys.audio.acitvity.ActivityQQPicV2;
import com.ys.audio.acitvity.ActivityQQVideoV2;
import com.ys.audio.acitvity.ActivityTxt2Audio;
import com.ys.audio.acitvity.ActivityVideoV2;
import com.ys.audio.acitvity.DialogBanBenActivity;
import com.ys.audio.acitvity.InfoWebviewActivity;
import com.ys.audio.acitvity.LuZhiZhuTiActivity;
import com.ys.audio.acitvity.TongXunLuActivity;
import com.ys.audio.acitvity.WechatFavAudioActivityV2;
import com.ys.audio.acitvity.WechatMusicActivity;
import com.ys.audio.acitvity.WechatWorkAudioActivity;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.bean.HomeDataBean;
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.bean.WechatAccount;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogProgress;
import com.ys.audio.customcontrol.CustomSelectedDialog;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.FilesDao;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.entity.AppVersion;
import com.ys.audio.entity.Root;
import com.ys.audio.fragment.adapter.GlideImageLoader;
import com.ys.audio.job.TransVoiceThread;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.HttpManager;
import com.ys.audio.tools.ICallBack;
import com.ys.audio.tools.JSPUtils;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.NetworkTools;
import com.ys.audio.tools.PhoneInfoUtils;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.view.ShareDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every tile registered in initView; onClick dispatches on the
 * view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private String TAG = "MyFragment";
    /**
     * Inflated once and kept for the fragment's lifetime; every findViewById in initView looks
     * inside this tree.
     */
    View rootView;
    /**
     * Set only by the one-argument constructor; the MessageUIEvent of type 513 dereferences it, so
     * that path needs a fragment built that way.
     */
    ViewPager mViewPager;

    RelativeLayout agent_layout;
    LinearLayout combine_layout, collect_combine_layout, layout_wechataudio, layout_qqaudio, layout_workaudio, layout_miniaudio
            , func2_layout, func3_layout, func5_layout, func6_layout, scan_layout, scan_layoutgif, collect_filter_layout, filteraudio_layout;
    RelativeLayout func1_layout, help_layout, share_layout, func4_layout;
    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp1 = new ArrayList<>();
    List<BannerInfo> listBanner = new ArrayList<>();
    /**
     * Rebuilt by loadDeepData and RefreshData as a flat list in which a header item comes before
     * each run of items that share one TimeFormat.getDayAndHourString value.
     */
    private List<AudioDataItem> mData = new ArrayList<>();
    int scanThread = 4;
    /**
     * Written both by the background scan methods, as the size of the file lists they collect, and
     * on the UI thread from database counts; the 0x101 and 0x1111 handler cases copy them into the
     * counter TextViews.
     */
    int audiocount_wechat = 0, audiocount_qq = 0, audiocount_work = 0, audiocount_mini = 0;
    XUIRelativeLayout banner_background;
    TextView wechat_count, qq_count, work_count, mini_count, tv_func1, tv_func2, tv_func3, tv_func4;
    ImageView icon1, icon2, icon3, icon4;
    LinearLayout top_tool_layout;
    private View ll_N_1, ll_N_2;


    NestedScrollView nestedscrollview;
    /**
     * Filled by updateWechatAccount from queryAllAudioAccount; each call adds one WechatAccount
     * per name, with its audio count, to wecahtaccountlist.
     */
    List<String> accountlist;
    List<WechatAccount> wecahtaccountlist = new ArrayList<>();


    /**
     * 首页顶部图片展示
     */
    Banner banner_main;
    private TextView houme_scyy_number;
    /**
     * Created in initProgressDialog before any scan thread starts; the FLAG_DATAFRESHED case
     * dismisses it and MessageUIEvent type 1 writes the running count into it.
     */
    CustomDialogProgress.Builder progressDialog;
    /**
     * Holds the text last confirmed in showFileNameDialog, which is also sent onward as showname.
     */
    String showmFilename;
    private TextView qiye_cont, houme_txl_number;
    private TextView lz_count;

    /**
     * Leaves mViewPager null, so the type 513 event cannot be handled by a fragment created this
     * way.
     */
    public HomeFragment() {


    }

    public HomeFragment(ViewPager mviewpager) {
        mViewPager = mviewpager;
    }

    /**
     * The fragment is unregistered when it detaches rather than when its view goes, so events keep
     * arriving while it is attached without a view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps one inflated tree, but initView and initData still run on every
        // call, so listeners are set again and the network requests and a scan thread start again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        // Registration and onDetach's unregistration use this fragment as the subscriber.
        // The guard stops it being registered twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must come first, because initData writes into TextViews that only initView
        // looks up.
        initView();
        initData();
        return rootView;
    }

    /**
     * Looks up every view, attaches this fragment as click listener, shows the saved friend count
     * and installs the scroll listener that fades the top toolbar in and out.
     */
    private void initView() {

        ll_N_1 = rootView.findViewById(R.id.ll_N_1);
        ll_N_2 = rootView.findViewById(R.id.ll_N_2);

        // When JUtils.isHigh11() is true the two ll_N rows are hidden; firstScan uses the same
        // test to choose its scanner.
        if (JUtils.isHigh11()) {
            ll_N_1.setVisibility(View.GONE);
            ll_N_2.setVisibility(View.GONE);
        }

        icon1 = rootView.findViewById(R.id.icon1);
        icon2 = rootView.findViewById(R.id.icon2);
        icon3 = rootView.findViewById(R.id.icon3);
        icon4 = rootView.findViewById(R.id.icon4);

        tv_func1 = rootView.findViewById(R.id.tv_func1);
        tv_func2 = rootView.findViewById(R.id.tv_func2);
        tv_func3 = rootView.findViewById(R.id.tv_func3);
        tv_func4 = rootView.findViewById(R.id.tv_func4);
        collect_filter_layout = rootView.findViewById(R.id.collect_filter_layout);

        top_tool_layout = rootView.findViewById(R.id.top_tool_layout);
        nestedscrollview = rootView.findViewById(R.id.nestedscrollview);
        filteraudio_layout = rootView.findViewById(R.id.filteraudio_layout);
        func1_layout = rootView.findViewById(R.id.func1_layout);
        func2_layout = rootView.findViewById(R.id.func2_layout);
        func3_layout = rootView.findViewById(R.id.func3_layout);
        func4_layout = rootView.findViewById(R.id.func4_layout);
        func5_layout = rootView.findViewById(R.id.func5_layout);
        func6_layout = rootView.findViewById(R.id.func6_layout);
        banner_main = rootView.findViewById(R.id.banner_main);
        wechat_count = rootView.findViewById(R.id.wechat_count);
        qq_count = rootView.findViewById(R.id.qq_count);
        work_count = rootView.findViewById(R.id.work_count);
        mini_count = rootView.findViewById(R.id.mini_count);
        scan_layout = rootView.findViewById(R.id.scan_layout);
        scan_layoutgif = rootView.findViewById(R.id.scan_layoutgif);


        help_layout = rootView.findViewById(R.id.help_layout);
        agent_layout = rootView.findViewById(R.id.agent_layout);
        share_layout = rootView.findViewById(R.id.share_layout);
        combine_layout = rootView.findViewById(R.id.combine_layout);
        collect_combine_layout = rootView.findViewById(R.id.collect_combine_layout);
        layout_wechataudio = rootView.findViewById(R.id.layout_wechataudio);
        layout_qqaudio = rootView.findViewById(R.id.layout_qqaudio);
        layout_workaudio = rootView.findViewById(R.id.layout_workaudio);
        layout_miniaudio = rootView.findViewById(R.id.layout_miniaudio);

        banner_background = rootView.findViewById(R.id.banner_background);
        // The two 2dp values pass through DensityUtils.dp2px so they scale with screen density;
        // the shadow uses the black colour resource at 0.5 alpha.
        banner_background.setRadiusAndShadow(DensityUtils.dp2px(getActivity(), 2),
                0, DensityUtils.dp2px(getActivity(), 2), getActivity().getResources().getColor(R.color.black), 0.5f);

        // The animated indicator is shown from the start because initData launches a scan straight
        // away; the 0x101 handler case swaps back to the tappable scan_layout when a per-source
        // scan ends.
        scan_layout.setVisibility(View.GONE);
        scan_layoutgif.setVisibility(View.VISIBLE);

        scan_layout.setOnClickListener(this);
        help_layout.setOnClickListener(this);
        agent_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        combine_layout.setOnClickListener(this);
        collect_combine_layout.setOnClickListener(this);
        layout_wechataudio.setOnClickListener(this);
        layout_qqaudio.setOnClickListener(this);
        layout_workaudio.setOnClickListener(this);
        layout_miniaudio.setOnClickListener(this);
        func1_layout.setOnClickListener(this);
        func2_layout.setOnClickListener(this);
        func3_layout.setOnClickListener(this);
        func4_layout.setOnClickListener(this);
        func5_layout.setOnClickListener(this);
        func6_layout.setOnClickListener(this);
        filteraudio_layout.setOnClickListener(this);
        collect_filter_layout.setOnClickListener(this);
        houme_scyy_number = rootView.findViewById(R.id.houme_scyy_number);
        qiye_cont = rootView.findViewById(R.id.qiye_cont);

        rootView.findViewById(R.id.collect_txl_layout).setOnClickListener(this);
        houme_txl_number = rootView.findViewById(R.id.houme_txl_number);

        // An empty result leaves the layout's own text in place; firstScan rewrites this label
        // once its scan has filled the table.
        List queryall = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioUser();
        if (queryall.size() != 0) {
            houme_txl_number.setText(queryall.size() + "个好友");
        }
        rootView.findViewById(R.id.layout_lz).setOnClickListener(this);
        lz_count = rootView.findViewById(R.id.lz_count);

        nestedscrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The sign of the change chooses the branch, and a change of zero goes to the
                // second branch.
                int differenceY = scrollY - oldScrollY;
                if (differenceY > 0) {
                    //大于0表示正在向上滑动
                    if (scrollY > 150) {
                        // Once the offset grows past 150 px the toolbar becomes fully opaque, with
                        // dark text and the _top icon set.
                        top_tool_layout.setBackgroundColor(Color.parseColor("#ededed"));
                        tv_func1.setTextColor(Color.parseColor("#333333"));
                        tv_func2.setTextColor(Color.parseColor("#333333"));
                        tv_func3.setTextColor(Color.parseColor("#333333"));
                        tv_func4.setTextColor(Color.parseColor("#333333"));
                        icon1.setImageResource(R.mipmap.home_icon1_top);
                        icon2.setImageResource(R.mipmap.home_icon2_top);
                        icon3.setImageResource(R.mipmap.home_icon3_top);
                        icon4.setImageResource(R.mipmap.home_icon4_top);
                    } else {
                        // Below that point the scroll offset becomes the alpha byte of an ARGB
                        // string: toHexString gives one or two digits, and a single digit is
                        // zero-padded. For scrollY 10 this yields #0a333333, and for 150 it yields
                        // #96333333 (alpha 150 of 255). It never needs a third digit, because
                        // scrollY is at most 150 in this branch.
                        tv_func1.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        tv_func2.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        tv_func3.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        tv_func4.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        // The background takes the same alpha byte over #ededed, so it grows more
                        // opaque as the offset grows.
                        top_tool_layout.setBackgroundColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "ededed"));
                    }

                } else {
                    //小于0表示正在向下滑动
                    if (scrollY < 150) {
                        // When the offset shrinks below 150 the text turns white again and the
                        // plain icons return; shrinking moves at or above 150 change nothing.
                        tv_func1.setTextColor(Color.parseColor("#ffffff"));
                        tv_func2.setTextColor(Color.parseColor("#ffffff"));
                        tv_func3.setTextColor(Color.parseColor("#ffffff"));
                        tv_func4.setTextColor(Color.parseColor("#ffffff"));
                        // The background alpha follows the offset, reaching 00, fully transparent,
                        // at scrollY 0.
                        top_tool_layout.setBackgroundColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "ededed"));
                        icon1.setImageResource(R.mipmap.home_icon1);
                        icon2.setImageResource(R.mipmap.home_icon2);
                        icon3.setImageResource(R.mipmap.home_icon3);
                        icon4.setImageResource(R.mipmap.home_icon4);
                    }
                }


            }
        });

    }

    /**
     * Starts both network requests and prepares progressDialog before any scan thread can post
     * FLAG_DATAFRESHED, whose case dismisses it. Then it fills the counters from the database and
     * chooses between the first full scan and the incremental one.
     */
    private void initData() {
        synchronizedGetHomeData();
        GetHomeTop();
        initProgressDialog();
        // These database counts show at once; the per-source scans later replace them with the
        // sizes of their own file lists through 0x101.
        audiocount_mini = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryWechatmusicAudioCount();
        audiocount_qq = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryQQAudioCount();
        audiocount_work = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryWorkAudioCount();

        /**
         * 首页显示近1080天内的收藏语音
         */
        List<AudioDataItem> list = new ArrayList<AudioDataItem>();
        list.clear();
        //93312000000 为1080天的毫秒数
        long leftTimestamp = System.currentTimeMillis() - 93312000000L;
        long rightTimestamp = System.currentTimeMillis();
        List<AudioDataItem> listtemp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllFavAudioByTime(leftTimestamp, rightTimestamp);
        // Rows whose file no longer exists on disk are left out, so the label counts only audio
        // still present; the 0x1111 handler case counts the same range without this check.
        for (int i = 0; i < listtemp.size(); i++) {
            if (new File(listtemp.get(i).path).exists())
                list.add(listtemp.get(i));
        }
        houme_scyy_number.setText(list.size() + "条");
        Collections.sort(list);
        mini_count.setText(audiocount_mini + "条");
        qq_count.setText(audiocount_qq + "条");
        work_count.setText(audiocount_work + "条");

        /**
         * 检查应用版本更新
         */
        FormBody formBody = new FormBody.Builder()
                .add("", "")
                .build();
        // Posts a form holding one empty key and value; success parses the body as Root and reads
        // the AppVersion inside it.
        HttpUtil.basePost(getActivity(), Constants.BASE_REQUEST_URL + "/api/Home/HomeData", formBody, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String data) {

                // The callback can arrive after the fragment has left its activity, so a null
                // activity ends it before any view or preference access.
                if (getActivity() == null)
                    return;
                // A body that fails to parse leaves root null, and the prompt is skipped without
                // any message.
                Root root = null;
                try {
                    root = GsonUtil.GsonToBean(data, Root.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (root != null && root.getData() != null) {
                    AppVersion appVersion = root.getData().getAppVersion();
                    if (appVersion != null) {
                        // Concatenating with "" turns a null apk URL into the text null instead of
                        // a null extra.
                        String url = "" + appVersion.getApkUrl();
                        boolean isMust = appVersion.getIsMust();//是否强制更新

                        // Only a server ver_code strictly greater than the installed versionCode
                        // prompts; getPackageVersionCode falls back to 0, and then any positive
                        // ver_code prompts.
                        if (appVersion.getVer_code() > getPackageVersionCode()) {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("wjhouse", Activity.MODE_PRIVATE);
                            long lastShowTime = sharedPreferences.getLong("videoTime", 0);
                            // A stored videoTime on the same calendar day as now suppresses the
                            // prompt, while 0, the default, never does. A time from this morning
                            // stops it this evening; one from the previous day lets it through.
                            if (lastShowTime > 0) {
                                Calendar lastTime = Calendar.getInstance();
                                lastTime.setTimeInMillis(lastShowTime);
                                Calendar currentTime = Calendar.getInstance();
                                if (currentTime.get(Calendar.YEAR) == lastTime.get(Calendar.YEAR) &&
                                        currentTime.get(Calendar.MONTH) == lastTime.get(Calendar.MONTH)
                                        &&
                                        currentTime.get(Calendar.DAY_OF_MONTH) == lastTime.get(Calendar.DAY_OF_MONTH)) {
                                    return;
                                }
                            }
                            // DialogBanBenActivity receives the forced-update flag as isb and the
                            // download link as url.
                            Intent intent = new Intent(getActivity(), DialogBanBenActivity.class);
                            intent.putExtra("isb", isMust);
                            intent.putExtra("url", url);
                            getActivity().startActivity(intent);
                        }

                    }
                }

            }

            @Override
            public void fail(String errMsg) {
                // Failure only shows the message as a short toast, and then only while an activity
                // is still attached.
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "" + errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {

            }
        });


        // isFirstOpen is written as true only at the very end of firstScan, so every initData
        // repeats the full firstScan until one completes. After that the incremental
        // RefreshWechatDataThread runs instead.
        boolean firstScanDone = JSPUtils.getInstance().getBoolean("isFirstOpen", false);

        if (!firstScanDone) {
            // firstScan walks storage and reads and writes the database, so it runs on a new
            // thread; its results reach the UI through handler messages and runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    firstScan();
                }
            }).start();


        } else {
            new RefreshWechatDataThread(false).start();
        }
    }

    /**
     * Reads the versionCode of this app's own package and returns 0 when PackageManager throws
     * NameNotFoundException.
     */
    private int getPackageVersionCode() { // 获取版本号(内部识别号)
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Called from the getHomeData success callback. Feeds banner_main the image URLs in list order
     * and opens an item's link on click. The click position indexes the same data list, so each
     * image stays paired with its target.
     */
    void initTopBanner(List<HomeDataBean.DataBean.TopBannerBean> data) {
        List<String> list = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getBanner_img());
            listTitle.add(data.get(i).getBanner_name());
        }
        try {
            banner_main.setImages(list)
                    .setImageLoader(new GlideImageLoader(getActivity()))
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        banner_main.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only hrefs that contain http open anything; a tap on any other item is ignored.
                if (data.get(position).getBanner_href().contains("http")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", data.get(position).getBanner_name());
                    // myInviteURL defaults to the Android ID. If the stored value contains http,
                    // its query string from the first ? onward is appended to the banner link;
                    // otherwise ?code= plus the Android ID is appended. For an invite value ending
                    // in ?code=abc, link L becomes L?code=abc.
                    String inviteUrl = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", PhoneInfoUtils.getAndroidId(getActivity()));
                    String urlpre = "?code=";
                    if (inviteUrl.toLowerCase().contains("http")) {
                        urlpre = inviteUrl.substring(inviteUrl.indexOf("?"), inviteUrl.length());
                    } else {
                        urlpre = "?code=" + PhoneInfoUtils.getAndroidId(getActivity());
                    }
                    intent.putExtra("url", data.get(position).getBanner_href() + urlpre);
                    startActivity(intent);
                }
            }
        });
        // Slides advance every 5000 ms and autoplay starts straight away.
        banner_main.setDelayTime(5000);
        banner_main.startAutoPlay();
        banner_main.start();
        BaseApplication.getDocument(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Each tile starts its own screen; the two WebviewActivity tiles also pass token true, and
        // all but the friend-list and recording tiles add FLAG_ACTIVITY_NEW_TASK.
        switch (v.getId()) {
            //帮助教程
            case R.id.help_layout:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WebviewActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("title", "帮助教程");
                intent1.putExtra("url", Constants.URL_JIAOCHEN);
                intent1.putExtra("token", true);
                getActivity().startActivity(intent1);
                break;
            case R.id.agent_layout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "代理加盟");
                intent.putExtra("url", Constants.URL_Daili);
                intent.putExtra("token", true);
                getActivity().startActivity(intent);
                break;
            case R.id.share_layout:
                // Opens ShareDialogFragment filled with the three entries built by getData.
                shareCustomer();
                break;
            case R.id.combine_layout: {
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), InfoWebviewActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("url", Constants.URL_qun);
                intent2.putExtra("title", "微信群语音操作指引");
                getActivity().startActivity(intent2);
            }
            break;
            case R.id.collect_combine_layout: {
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), WechatFavAudioActivityV2.class);
                intent3.putExtra("title", "微信收藏语音");
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent3);
            }
            break;
            case R.id.collect_filter_layout: {
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), ActivityTxt2Audio.class);
                intent3.putExtra("title", "文字合成语音");
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
            }
            break;
            case R.id.filteraudio_layout:
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), ActivityAutoFilter.class);
                intent4.putExtra("title", "语音自动筛选");
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent4);
                break;
            case R.id.collect_txl_layout: {
                startActivity(new Intent(getActivity(), TongXunLuActivity.class));

            }
            break;
            case R.id.layout_wechataudio: {
                Intent intent5 = new Intent();
                intent5.setClass(getActivity(), NewWechatAudioActivityV2.class);
                intent5.putExtra("title", "微信语音");
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent5);
            }
            break;
            case R.id.layout_miniaudio: {
                Intent intent6 = new Intent();
                intent6.setClass(getActivity(), WechatMusicActivity.class);
                intent6.putExtra("title", "小程序语音");
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent6);
            }
            break;

            case R.id.layout_workaudio: {
                Intent intent7 = new Intent();
                intent7.setClass(getActivity(), WechatWorkAudioActivity.class);
                intent7.putExtra("title", "企业微信语音");
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent7);
            }
            break;
            case R.id.layout_qqaudio: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityQQAudio.class);
                intent8.putExtra("title", "QQ语音");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;
            case R.id.func1_layout: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityPic.class);
                intent8.putExtra("title", "微信图片");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;
            case R.id.func2_layout: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityVideoV2.class);
                intent8.putExtra("title", "微信视频");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;
            case R.id.func3_layout: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityFilesV2.class);
                intent8.putExtra("title", "微信文件");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;
            case R.id.func4_layout: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityQQPicV2.class);
                intent8.putExtra("title", "QQ图片");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;
            case R.id.func5_layout: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityQQVideoV2.class);
                intent8.putExtra("title", "QQ视频");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;
            case R.id.func6_layout: {
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), ActivityQQFilesV2.class);
                intent8.putExtra("title", "QQ文件");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent8);
            }
            break;

            // scan_layout can only be tapped while visible, which the 0x101 case restores after a
            // scan; the chooser then starts a quick or a deep scan.
            case R.id.scan_layout:
                showRefreshWindowV2();
                break;
            case R.id.layout_lz: {
                startActivity(new Intent(getActivity(), LuZhiZhuTiActivity.class));
            }
            default:
                break;
        }
    }

    /**
     * Runs on a thread started by the FLAG_DATAFRESHED case. It first stores each account name
     * from the audio table with its audio count in the wechat table. It then stores each friend
     * from queryAllUserPairsNew with its audio count and name in the contacts table. Finally it
     * rewrites friend names from queryAllUserPairs.
     */
    void updateWechatAccount() {
        accountlist = LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryAllAudioAccount();
        for (int i = 0; i < accountlist.size(); i++) {
            int c = LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryAudioCountByWechat(accountlist.get(i));
            wecahtaccountlist.add(new WechatAccount(accountlist.get(i), c));

            ContentValues values = new ContentValues();
            values.put("name", accountlist.get(i));
            values.put("msgsize", c);
            // The update after the insert uses the same name and count, so a name stored by an
            // earlier run also ends up with the current count.
            LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).insertData(values, "wechat");
            LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateWechatAccountMsgCount(accountlist.get(i), c);

        }
        // Each key is stored as flag and counted with queryAudioCountByFriend; its value is stored
        // as the friend's name.
        Map<String, String> map = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllUserPairsNew();

        Set<String> set = map.keySet();
        for (String key : set) {
            int msgcount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCountByFriend(key);
            ContentValues values = new ContentValues();
            values.put("flag", key);
            values.put("msgcount", msgcount);
            values.put("name", map.get(key));
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertData(values, "contacts");
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendMsgCount(key, msgcount);
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(key, map.get(key));
        }

        // This map is applied after the New one, so for a label present in both, the name from
        // queryAllUserPairs is the one kept.
        Map<String, String> map1 = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllUserPairs();
        Set<String> set1 = map1.keySet();
        for (String key1 : set1) {
            // Names are looked up in map1, the map whose keys are iterated.
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(key1, map1.get(key1));

        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The 100 ms delay and the FilesDao read both run on handler2's looper; runOnUiThread then
        // runs the label update directly when that looper is the UI thread's.
        if (getActivity() != null) {
            FilesDao filesDao = new FilesDao(getActivity());
            Runnable refreshData = new Runnable() {
                @Override
                public void run() {
                    List list = filesDao.getPaths();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lz_count.setText(list.size() + "条");
                        }
                    });
                }
            };

            // lz_count is refreshed on every resume, about 100 ms later, from the number of paths
            // FilesDao returns.
            handler2.postDelayed(refreshData, 100);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 首页数据
     */
    private void synchronizedGetHomeData() {
        // The cast requires the host activity to be MainActivity. A failure leaves the banner
        // empty; a success passes the top banner list to initTopBanner.
        HttpManager.getHomeData((MainActivity) getActivity(), new ICallBack<HomeDataBean>() {
            @Override
            public void onResponse(HomeDataBean response) {
                //更新topBanner 数据
                initTopBanner(response.getData().getTopBanner());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * Offers two scans: the positive button runs the incremental RefreshWechatDataThread, and the
     * negative one runs the full firstScan on a new thread. Both first send 0x1111 so the counters
     * are reloaded from the database, label progressDialog with 0 and the scan kind, and show the
     * animated indicator until a 0x101 message brings the button back.
     */
    void showRefreshWindowV2() {
        CustomSelectedDialog.Builder builder = new CustomSelectedDialog.Builder(getActivity());
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("快速扫描");
                progressDialog.setMoreInfo("正在快速扫描，请稍等");
                // The bundle's msg text travels with the 0x1111 message, but the handler's 0x1111
                // case reads only the database.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "扫描最新音频");
                message.setData(bundle);
                message.what = 0x1111;
                handler.sendMessage(message);
                new RefreshWechatDataThread(false).start();
                scan_layoutgif.setVisibility(View.VISIBLE);
                scan_layout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "全盘深度扫描");
                message.setData(bundle);
                message.what = 0x1111;
                handler.sendMessage(message);

                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("全盘深度扫描");
                progressDialog.setMoreInfo("深度扫描音频文件需要较长的一段时间");

                // The deep choice reruns firstScan, the same routine as the first launch, so it
                // also requeues zero-duration items and writes isFirstOpen again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        firstScan();
                    }
                }).start();
                scan_layoutgif.setVisibility(View.VISIBLE);
                scan_layout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Synchronized on the fragment together with RefreshData, so the two never rebuild mData at
     * once. After ScanInsertd walks the voice2 folders, all audio rows are sorted and headers are
     * interleaved: rows whose day-and-hour strings are A, A, B give header A, row 1, row 2, header
     * B, row 3. Each header takes the timestamp of the first row in its group.
     */
    private synchronized void loadDeepData() {
        ScanInsertd();
        mData.clear();
        List<AudioDataItem> listDatabase = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.sort(listDatabase);
        String shijian = "";
        for (int i = 0; i < listDatabase.size(); i++) {
            String sj = TimeFormat.getDayAndHourString(listDatabase.get(i).timestamp);
            if (!shijian.equals(sj)) {
                AudioDataItem musicRoot = new AudioDataItem();
                musicRoot.title = sj;
                //设置为根布局
                musicRoot.isHeader = true;
                musicRoot.timestamp = listDatabase.get(i).timestamp;
                mData.add(musicRoot);
                shijian = sj;
            }
            mData.add(listDatabase.get(i));
        }


    }

    /**
     * 原生扫描分支线程数据测试
     */

    private void ScanInsertd() {
        // Collects the folder names that getWechatFolder returns under every root into one list,
        // then calls folderMethod on the voice2 folder of every name under every root. With roots
        // R1 and R2 holding names a and b, four paths are tried: R1/a, R2/a, R1/b and R2/b, each
        // followed by /voice2/.
        List<AudioDataItem> musicfilelistinset = new ArrayList<AudioDataItem>();
        List<String> wechatFolderFilterList = FolderParsing.getWechatFolderList();
        List<String> wechatAccountList = new ArrayList<>();
        for (int i = 0; i < wechatFolderFilterList.size(); i++) {
            List<String> accountList = FolderParsing.getWechatFolder(wechatFolderFilterList.get(i) + "/");
            for (int p = 0; p < accountList.size(); p++) {
                wechatAccountList.add(accountList.get(p));
            }
        }
        List<AudioDataItem> listall = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        long scanStart = System.currentTimeMillis();
        for (int i = 0; i < wechatAccountList.size(); i++) {
            for (int p = 0; p < wechatFolderFilterList.size(); p++) {
                FolderParsing.folderMethod(wechatFolderFilterList.get(p) + "/" + wechatAccountList.get(i) + "/voice2/", musicfilelistinset);
            }
        }
        long scanEnd = System.currentTimeMillis();
        int foundCount = musicfilelistinset.size();
    }

    /**
     * 更新最新数据
     */
    private synchronized void RefreshData() {
        // Incremental scan: the same root-by-name cross product as ScanInsertd, but through
        // folderMethodFast with a time cutoff, followed by the same header rebuild of mData as
        // loadDeepData. The audio count before and after is logged as the number of rows added.
        List<AudioDataItem> musicfilelistinset = new ArrayList<AudioDataItem>();
        int audiocount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        //根据数据库中最近的一条数据时间来扫描音频文件插入数据库(时间戳)
        AudioDataItem audioDataItem = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryNewestAudio();
        //----------- 两次循环找寻最新数据  开始 -----------------------
        List<String> wechatFolderFilterList = FolderParsing.getWechatFolderList();
        List<String> wechatAccountList = new ArrayList<>();
        for (int i = 0; i < wechatFolderFilterList.size(); i++) {
            List<String> accountList = FolderParsing.getWechatFolder(wechatFolderFilterList.get(i) + "/");
            for (int p = 0; p < accountList.size(); p++) {
                wechatAccountList.add(accountList.get(p));
            }
        }
        for (int i = 0; i < wechatAccountList.size(); i++) {
            for (int p = 0; p < wechatFolderFilterList.size(); p++) {
                // With no audio row yet, the cutoff is seven days back: 3600000 * 24 * 7 =
                // 604800000 ms, which fits in an int.
                if (audioDataItem == null) {
                    FolderParsing.folderMethodFast(wechatFolderFilterList.get(p) + "/" + wechatAccountList.get(i) + "/voice2/", musicfilelistinset, System.currentTimeMillis() - 3600000 * 24 * 7);
                } else {
                    //取一天前与最新记录时间中较早的一个作为起点
                    XLog.d("xxx", (System.currentTimeMillis() - 86400000) + "   " + audioDataItem.timestamp);
                    // Otherwise the earlier of one day ago and the newest row's timestamp is used.
                    // A newest row three days old gives its own timestamp; one two hours old gives
                    // now minus 86400000 ms, so the last day is covered again.
                    FolderParsing.folderMethodFast(wechatFolderFilterList.get(p) + "/" + wechatAccountList.get(i) + "/voice2/", musicfilelistinset, (System.currentTimeMillis() - 86400000) < audioDataItem.timestamp ? (System.currentTimeMillis() - 86400000) : audioDataItem.timestamp);
                }
            }
        }
        //重组最新数据
        mData.clear();
        // The list is re-read after the scan, so rows the walk added appear in the rebuilt mData.
        List<AudioDataItem> listDatabase = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.sort(listDatabase);
        String shijian = "";
        for (int i = 0; i < listDatabase.size(); i++) {
            String sj = TimeFormat.getDayAndHourString(listDatabase.get(i).timestamp);
            if (!shijian.equals(sj)) {
                AudioDataItem musicRoot = new AudioDataItem();
                musicRoot.title = sj;
                //设置为根布局
                musicRoot.isHeader = true;
                musicRoot.timestamp = listDatabase.get(i).timestamp;
                mData.add(musicRoot);
                shijian = sj;
            }
            mData.add(listDatabase.get(i));
        }
        // The difference between this count and the one taken at the start is logged as the number
        // of new voice rows.
        int audiocount2 = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        XLog.d("xxx", "新增" + (audiocount2 - audiocount) + "语音");

    }

    /**
     * Only prepares the builder: the cancel button dismisses, the confirm button does nothing, and
     * dismissal after a scan comes from the FLAG_DATAFRESHED case. It must run before a scan
     * thread posts that message, and initData ensures this.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(getActivity());

        progressDialog.setMessage("0");

        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        progressDialog.create();
    }

    /**
     * 扫描企业微信语音
     */
    void scanWorkAudio() {
        // Counts the files getWorkWechatAudioFiles adds for each root, stores the total in
        // audiocount_work and posts 0x101. It runs on a scan thread, and only the message touches
        // views.
        List<AudioDataItem> audioDataItems = new ArrayList<>();
        List<String> workWechatFolderList = FolderParsing.getWorkWechatFolderList();
        for (int i = 0; i < workWechatFolderList.size(); i++) {
            XLog.d("xxx", "-----" + workWechatFolderList.get(i));
            FolderParsing.getWorkWechatAudioFiles(workWechatFolderList.get(i) + "/", audioDataItems);
        }
        audiocount_work = audioDataItems.size();
        Message message = new Message();
        message.what = 0x101;
        handler.sendMessage(message);
    }

    /**
     * Uses the same cross product of roots and account names as the voice2 scans, but over each
     * music folder; the list size becomes audiocount_mini and 0x101 shows it.
     */
    void scanMiniAudio() {
        List<AudioDataItem> wechatmusiclist = new ArrayList<AudioDataItem>();
        List<String> wechatFolderFilterList = FolderParsing.getWechatFolderList();
        List<String> wechatAccountList = new ArrayList<>();
        for (int i = 0; i < wechatFolderFilterList.size(); i++) {
            List<String> accountList = FolderParsing.getWechatFolder(wechatFolderFilterList.get(i) + "/");
            for (int p = 0; p < accountList.size(); p++) {
                wechatAccountList.add(accountList.get(p));
            }
        }
        for (int i = 0; i < wechatAccountList.size(); i++) {
            for (int p = 0; p < wechatFolderFilterList.size(); p++) {
                XLog.d("xxx", wechatFolderFilterList.get(p) + "/" + wechatAccountList.get(i) + "/music/");
                FolderParsing.getMusicFiles(wechatFolderFilterList.get(p) + "/" + wechatAccountList.get(i) + "/music/", wechatmusiclist);
            }
        }
        audiocount_mini = wechatmusiclist.size();
        Message message = new Message();
        message.what = 0x101;
        handler.sendMessage(message);
    }

    /**
     * 请求首页顶部数据并记录返回内容
     */
    void GetHomeTop() {
        // Sends a GET with an empty parameter map and only logs the body. body().string() consumes
        // the response stream, so the body cannot be read a second time.
        HashMap<String, String> params = new HashMap<>();
        NetworkTools.synchronizeGetRequest(Constants.GetHomeTop, getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                XLog.d("xxxx1", response.body().string());

            }
        }, params);

    }

    /**
     * Every account folder from getQQAudioAccountFolder is tried under every main folder with
     * /ptt/ appended. Two main folders and three account folders give six calls, all adding to one
     * list whose size becomes audiocount_qq.
     */
    void scanQQaudio() {
        List<AudioDataItem> audioDataItems = new ArrayList<>();
        List<String> QQAudioMainFolders = FolderParsing.getQQAudioMainFolder();
        List<String> QQAudioAccountFolders = FolderParsing.getQQAudioAccountFolder();
        for (int i = 0; i < QQAudioMainFolders.size(); i++) {
            XLog.d("xxx", (QQAudioMainFolders.get(i)));
            for (int p = 0; p < QQAudioAccountFolders.size(); p++) {
                String tempPath = QQAudioMainFolders.get(i) + "/" + QQAudioAccountFolders.get(p) + "/ptt/";
                XLog.d("xxx", tempPath);
                FolderParsing.getQQAudioFilesInsert(tempPath, audioDataItems);
            }
        }
        audiocount_qq = audioDataItems.size();
        Message message = new Message();
        message.what = 0x101;
        handler.sendMessage(message);

    }

    /**
     * The dialog is shown through the fragment's own manager, tagged with its simple class name.
     */
    void shareCustomer() {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setData(getData());
        shareDialogFragment.show(getFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }

    /**
     * Share types 0, 1 and 2 equal the entries' list positions, and the dialog receives them in
     * this order.
     */
    private List<ShareDataBean> getData() {
        List<ShareDataBean> data = new ArrayList<>();
        ShareDataBean wxFriends = new ShareDataBean();
        wxFriends.setIcon(R.mipmap.wechat_share_friend);
        wxFriends.setShareType(0);
        wxFriends.setTitle("微信好友");
        data.add(wxFriends);

        ShareDataBean wxFriendCircle = new ShareDataBean();
        wxFriendCircle.setIcon(R.mipmap.wechat_share_circle);
        wxFriendCircle.setShareType(1);
        wxFriendCircle.setTitle("微信朋友圈");
        data.add(wxFriendCircle);

        ShareDataBean wxBuildBarcode = new ShareDataBean();
        wxBuildBarcode.setIcon(R.mipmap.barcode);
        wxBuildBarcode.setShareType(2);
        wxBuildBarcode.setTitle("二维码海报");
        data.add(wxBuildBarcode);

        return data;
    }


    /**
     * FLAG_DATAFRESHED is used by name in the switch and by the senders below; FLAG_INITBANNER
     * (0x100) is not used.
     */
    private final int FLAG_INITBANNER = 0x100;
    /**
     * 0x1100 differs from 0x101 and 0x1111, the other codes the switch handles, so a scan's
     * completion message cannot be confused with them.
     */
    private final int FLAG_DATAFRESHED = 0x1100;
    /**
     * Bound to the looper of the thread that constructs the fragment; since every case writes
     * views, that must be the UI thread. Scan threads reach the UI only by sending messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each per-source scan sends this, so it arrives up to three times per scan run.
                // Each arrival rewrites all four counters, with the voice figure re-queried from
                // the database, and swaps the spinner back to the scan button.
                case 0x101:
                    wechat_count.setText(LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryAudioCount() + "条");
                    mini_count.setText(audiocount_mini + "条");
                    qq_count.setText(audiocount_qq + "条");
                    work_count.setText(audiocount_work + "条");
                    scan_layout.setVisibility(View.VISIBLE);
                    scan_layoutgif.setVisibility(View.GONE);
                    break;
                case FLAG_DATAFRESHED:

                    // Dismissal is skipped once the activity is finishing. updateWechatAccount
                    // then runs on a new thread, keeping its per-account and per-friend queries
                    // off the UI thread.
                    if (getActivity() != null && !getActivity().isFinishing())
                        progressDialog.dismiss();
                    wechat_count.setText(LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount() + "条");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateWechatAccount();
                        }
                    }).start();
                    break;
                // Reloads the three per-source counts and the favourite count from the database,
                // counting every favourite row in the 1080-day range whether or not its file still
                // exists.
                case 0x1111: {
                    audiocount_mini = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryWechatmusicAudioCount();
                    audiocount_qq = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryQQAudioCount();
                    audiocount_work = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryWorkAudioCount();
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllFavAudioAccount();
                    List<AudioDataItem> list = new ArrayList<AudioDataItem>();
                    list.clear();
                    //93312000000 为1080天的毫秒数
                    long leftTimestamp = System.currentTimeMillis() - 93312000000L;
                    long rightTimestamp = System.currentTimeMillis();

                    List<AudioDataItem> listtemp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllFavAudioByTime(leftTimestamp, rightTimestamp);
                    for (int i = 0; i < listtemp.size(); i++) {
                        list.add(listtemp.get(i));
                    }
                    houme_scyy_number.setText(list.size() + "条");
                    mini_count.setText(audiocount_mini + "条");
                    qq_count.setText(audiocount_qq + "条");
                    work_count.setText(audiocount_work + "条");
                }

            }
        }
    };

    /**
     * A plain Handler used only to delay the onResume refresh by 100 ms.
     */
    Handler handler2 = new Handler();


    /**
     * Delivered on the main thread. Type 1 carries the running scan count shown in progressDialog,
     * and the null check covers events that arrive before initProgressDialog has run. Type 513
     * moves the pager to page 1 and needs mViewPager from the one-argument constructor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent msg) {
        switch (msg.type) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.setInstantMsg("" + msg.count);
                }
                break;
            case 513:
                XLog.d("xxx", "return form other activity");
                mViewPager.setCurrentItem(1);

                break;
            default:
                break;
        }
    }


    //fragment切换监听
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    //安卓低于11扫描数据
    protected List<AudioDataItem> androidLow11Scan() {
        // Used by firstScan when JUtils.isHigh11() is false. Walks the voice2 folders for every
        // root and name with folderMethodBackgroud, turns each found item into one audio row,
        // writes all rows in a single insertMulti call, and returns the found items.
        long scanStart = System.currentTimeMillis();
        List<AudioDataItem> musicfilelistinset1 = new ArrayList<AudioDataItem>();
        List<String> wechatFolderFilterList = FolderParsing.getWechatFolderList();
        List<String> wechatAccountList = new ArrayList<>();
        for (int i = 0; i < wechatFolderFilterList.size(); i++) {
            List<String> accountList = FolderParsing.getWechatFolder(wechatFolderFilterList.get(i) + "/");
            for (int p = 0; p < accountList.size(); p++) {
                wechatAccountList.add(accountList.get(p));
            }
        }
        for (int i = 0; i < wechatAccountList.size(); i++) {
            for (int p = 0; p < wechatFolderFilterList.size(); p++) {
                FolderParsing.folderMethodBackgroud(wechatFolderFilterList.get(p) + "/" + wechatAccountList.get(i) + "/voice2/", musicfilelistinset1);
            }
        }
        long scanEnd = System.currentTimeMillis();
        //数据库操作测试
        List<ContentValues> listdb = new ArrayList<>();
        for (int i = 0; i < musicfilelistinset1.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", musicfilelistinset1.get(i).name);
            contentValues.put("path", musicfilelistinset1.get(i).path);
            contentValues.put("lastModifyTime", musicfilelistinset1.get(i).timestamp);
            contentValues.put("privateDir", musicfilelistinset1.get(i).privateDir);
            // createTime records when the row was built, while lastModifyTime comes from the
            // scanned item's own timestamp.
            contentValues.put("createTime", System.currentTimeMillis());
            contentValues.put("label", musicfilelistinset1.get(i).userFlag);
            String friendname = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryUserNameByLabelForParse(musicfilelistinset1.get(i).userFlag);
            // An empty name, as stored for a label without a remark, falls back to the label.
            if (!"".equals(friendname)) {
                contentValues.put("tag", friendname);
            } else {
                contentValues.put("tag", musicfilelistinset1.get(i).userFlag);
            }
            contentValues.put("duration", musicfilelistinset1.get(i).duration);
            listdb.add(contentValues);
        }


        XLog.d("xxx", "Scan time: " + (scanEnd - scanStart));
        XLog.d("xxx", "Insert started: " + System.currentTimeMillis());
        // All rows go into the audio table in one insertMulti call rather than one insert per
        // file.
        LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertMulti(listdb, "audio");
        XLog.d("xxx", "Insert ended: " + System.currentTimeMillis());
        return musicfilelistinset1;

    }


    /**
     * Every construction in this class passes false, so run takes the RefreshData branch. The
     * order is: database refresh, then FLAG_DATAFRESHED so the voice count and account tables
     * update first, then the QQ, mini and work scans, each posting 0x101, and finally refreshtime
     * is stored.
     */
    public class RefreshWechatDataThread extends Thread {

        /**
         * True would route run through loadDeepData instead of RefreshData.
         */
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean deepScan) {
            this.deepScan = deepScan;
        }

        @Override
        public void run() {
            super.run();

            XLog.d("xxx", "Start  " + System.currentTimeMillis());
            if (deepScan) {
                loadDeepData();
            } else {
                RefreshData();
            }
            //数据写入界面刷新
            Message message2 = new Message();
            message2.what = FLAG_DATAFRESHED;
            // Sent before the three per-source scans, so the voice count appears without waiting
            // for them.
            handler.sendMessage(message2);
            scanQQaudio();
            scanMiniAudio();
            scanWorkAudio();
            XLog.d("xxx", "End  " + System.currentTimeMillis());
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        }
    }


    /**
     * Full scan run on its own thread. After the version-specific voice scan it posts
     * FLAG_DATAFRESHED, queues a TransVoiceThread on the shared PoolThread for each row whose
     * duration is zero, runs the three per-source scans and updates the friend label. Only then
     * does it write isFirstOpen, so a scan cut off before that point repeats on the next initData.
     */
    private void firstScan() {
        //分辨早于或者晚于11
        if (JUtils.isHigh11()) {
            JFIle12Utils.androidHigh11Scan();
        } else {
            androidLow11Scan();
        }
        Message message2 = new Message();
        // FLAG_DATAFRESHED dismisses the progress dialog and refreshes the WeChat count on the main
        // thread, then rebuilds the account tables on a background thread.
        message2.what = FLAG_DATAFRESHED;
        handler.sendMessage(message2);
        XLog.d("xxx", "Update started: " + System.currentTimeMillis());
        List<AudioDataItem> items = LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).queryAllAudioDurationZero();
        PoolThread pt = BaseApplication.getExecutor();
        for (int i = 0; i < items.size(); i++) {
            // execute only queues the task, so firstScan goes on to the per-source scans while
            // durations are filled in on the pool.
            pt.execute(new TransVoiceThread(items.get(i), null));
        }
        XLog.d("xxx", "Update ended: " + System.currentTimeMillis());
        scanQQaudio();
        scanWorkAudio();
        scanMiniAudio();
        List queryall = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioUser();
        if (queryall.size() != 0) {
            // getActivity is checked because this background thread can outlast the fragment's
            // attachment; the label itself is written through runOnUiThread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (houme_txl_number != null) {
                            houme_txl_number.setText(queryall.size() + "个好友");
                        }
                    }
                });
            }
        }
        // Written last, so the flag is set only after every earlier step of this scan has run.
        JSPUtils.getInstance().put("isFirstOpen", true);
    }


    //eventbus 消息接收，SoundPool相关
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool msg) {
        // Action 1 asks to forward the audio at msg.path. It needs
        // LeakPermissionDiag.checkPermission and the overlay permission, then either sends 770 to
        // the handler when the file is missing or opens the rename dialog. Action 3, which
        // showFileNameDialog posts, matches no case here, so the fragment does not handle its own
        // post again.
        switch (msg.action) {
            case 0:
                XLog.d("xxx", "Soundpool test success");
                break;
            case 1:
                if (!LeakPermissionDiag.checkPermission(getActivity())) {
                    return;
                }
                // A false result has already shown the grant dialog; this request ends and must be
                // repeated once permission is given.
                boolean hasFloatPermission = checkPermisssion();
                if (hasFloatPermission) {
                    File file = new File(msg.path);
                    if (!file.exists())
                        handler.sendEmptyMessage(770);
                    else
                        showFileNameDialog(msg.path, msg.name);
                }
                break;

        }
    }

    /**
     * Returns true and records floatShow when FloatPermission reports the overlay permission.
     * Otherwise it shows a dialog whose positive button opens the permission screen, and returns
     * false at once without waiting for the user.
     */
    public boolean checkPermisssion() {
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getActivity())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("授权").setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getActivity());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            return false;
        }
    }


    /**
     * Prefills the edit field with name. On confirm it keeps the edited text in showmFilename and
     * posts a MessageSoundPool with action 3 carrying the original name, the path and that text as
     * showname; cancel only dismisses.
     */
    public void showFileNameDialog(String path, String name) {
        InputDialog customDialog = new InputDialog(getActivity(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmFilename = editText.getText().toString();
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 3;
                messageSoundPool.name = name;
                messageSoundPool.path = path;
                messageSoundPool.showname = showmFilename;
                EventBus.getDefault().post(messageSoundPool);
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        customDialog.show();
    }


}
