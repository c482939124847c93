/*
 * A fragment that lists locally stored WeChat voice messages grouped by hour labels or by contact,
 * filtered by a day window or an explicit time range and optionally by one account. Worker threads
 * scan the WeChat voice folders into the local database. The main-thread handler then rebuilds the
 * full group list (dataSource) and its paged view copy (dataSourceShow), which the expandable-list
 * adapter renders. The adapter and worker threads post integer-coded messages back to that handler
 * to play or stop, favorite, select, delete, page and refresh items. Selected items can be
 * converted and merged into one mp3 on a worker thread. Contact remarks and home-screen banner and
 * news data are synced over HTTP.
 */
package com.ys.audio.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.ActivityTxt2Audio;
import com.ys.audio.acitvity.WechatFavAudioActivityV2;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.HomeDataBean;
import com.ys.audio.bean.VideoRemarkListBean;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogHTML;
import com.ys.audio.customcontrol.CustomDialogProgress;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogSearchTips;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.NestedExpandaleListView;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.adapter.GlideImageLoader;
import com.ys.audio.fragment.adapter.WechatExPandableListViewAdapter;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileNameCheck;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.PhoneInfoUtils;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.view.CommonPopupWindow;
import com.ys.audio.view.DateTimePicker;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信语音列表，按时间或用户分组显示
 */
public class NewWechatAudioFragmentV2 extends Fragment implements View.OnClickListener {


    private RelativeLayout mLlContent;
    private AppBarLayout mAppBarLayout;
    /**
     * Kept in a field so that collapsingListener can remove the previous listener before adding a
     * new one; without this, each call would stack another listener on the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener mOffsetChangedListener;
    private RelativeLayout refresh_new_wechat;
    RelativeLayout collapsegroup;
    CustomDialogProgress.Builder progressDialog;
    CustomDialogProgressV2.Builder convertProcessDialog;
    NestedExpandaleListView myExpandableListView;
    /**
     * Built once by showAnim and hideAnim from initData, then replayed by the offset listener
     * whenever the header content is shown or hidden.
     */
    private AnimationSet mShowSet, mHideSet;
    private CollapsingToolbarLayout mToolbarlayout;
    private Toolbar mToolbar;
    private ImageView mImageview;
    private RelativeLayout mTablayout;
    TabLayout tabLayout;
    private RelativeLayout footer_menu;
    RelativeLayout timepicker;
    Banner banner;

    Button delete_wechat_audio, combine_wechat_audio;
    private String TAG = "MyFragment";
    private CommonPopupWindow popupWindow;
    private final int FLAG_INITBANNER = 256;
    private final int FLAG_DATAFRESHED = 4352;
    private String[] TITLE = {"推荐", "房源", "体验", "攻略"};
    TextView normal_question;
    ImageView wechat_fav_btn, wechat_group_btn;
    ViewPager mViewPager;
    SmartRefreshLayout refreshLayout;
    WechatExPandableListViewAdapter adapter;
    Context mContext;
    List<String> accountlist;
    VerticalTextview tips_main, tips_time;

    /**
     * Tracks which of the three app-bar positions was last seen, so that the show and hide
     * animations run only on a transition and not on every offset event.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDTATE//中间状态
    }

    /**
     * Created in onCreateView, stopped and reset on pause or when hidden, and released in
     * onDestroy. Only one voice plays at a time; playGroupIndex and playChildIndex record which
     * one.
     */
    MediaPlayer mMediaPlayer;
    CollapsingToolbarLayoutState mLayoutState = CollapsingToolbarLayoutState.EXPANDED;
    List<AudioDataItem> dataList = new ArrayList<>();
    /**
     * Full groups built by setData. Each FatherData holds every matching item for one hour label
     * or one contact, and its size is the full count.
     */
    private ArrayList<FatherData> dataSource = new ArrayList<>();
    /**
     * View copy of dataSource that the adapter draws. Each group keeps the same title and full
     * size but starts with at most Constants.PageSize of the same item objects, and message 277
     * appends more.
     */
    private ArrayList<FatherData> dataSourceShow = new ArrayList<>();
    /**
     * Group and child index of the voice now playing in dataSourceShow, or -1 for both when
     * nothing is playing; message 5 compares them to decide between stop and play.
     */
    int playGroupIndex = -1, playChildIndex = -1;

    /**
     * Passed to the adapter constructor only once, when setAdapter first creates it; later changes
     * to this field are not forwarded to the adapter.
     */
    public boolean isShowAll = false;

    NestedScrollView list_scroll;
    View rootView;

    private PopupView dropDownButton1;
    private PopupView dropDownButton2;
    private PopupView dropDownButton3;

    /**
     * Menu labels for the three drop-down buttons. initSomeData clears and refills them on each
     * data refresh.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();

    List<BannerInfo> listBanner = new ArrayList<>();
    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp = new ArrayList<>();
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    private ArrayList<String> tipsList = new ArrayList<>();
    private ArrayList<String> tipsListTime = new ArrayList<>();

    /**
     * Flat list rebuilt after each scan from every stored voice, with a synthetic header item
     * (isHeader, title, timestamp) inserted wherever the hour label changes.
     */
    private List<AudioDataItem> mData = new ArrayList<>();
    private List<AudioDataItem> mDataShow = new ArrayList<>();

    int pageNum = 1;
    /**
     * Set by the scan methods. After a fast refresh it holds the number of rows added; after the
     * other scans it holds the total row count.
     */
    int newAudioCount = 0;
    /**
     * 0 groups by hour label with the plain account match, 1 does the same but also needs
     * privateDir to be at least 20 characters when an account is chosen, and any other value
     * groups by contact.
     */
    private int groupOrderType= 0;
    /**
     * 0 means all accounts. Otherwise it is the chosen account's index in accountlist plus one, as
     * set by the third drop-down.
     */
    private int accountOrderType= 0;

    /**
     * The pager is kept so that message 8738, event 513 and the permission check can switch pages
     * or anchor dialogs to it.
     */
    public NewWechatAudioFragmentV2(ViewPager viewpager) {
        mViewPager = viewpager;
    }

    /**
     * Unregisters here because onCreateView registers every time a view is built, and the
     * isRegistered guard keeps both calls idempotent.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.d("xxxx", "onAttach");
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused when the fragment's view is rebuilt. initView
        // still looks up every view and reattaches the listeners each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wecahtaudio_v2, container, false);
        }

        // The guard keeps a second onCreateView from registering the same subscriber twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: initView fills the view fields that initData's animation, menu and
        // app-bar setup use, and initData creates progressDialog, which the branch below may show
        // at once.
        initView();
        initData();
        initConvertProcessDialog();


        // An empty database gets a blocking first scan behind a progress dialog. Otherwise the
        // stored data is shown at once and a shorter scan runs quietly.
        int localCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        if (localCount < 1) {
            progressDialog.setInstantTitle("快速扫描");
            progressDialog.setMoreInfo("正在快速扫描，请稍等");
            progressDialog.show();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "扫描最新音频");
            message.setData(bundle);
            message.what = 4369;
            handler.sendMessage(message);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    long time1 = System.currentTimeMillis();
                    // 从七天前零点（东八区）开始扫描
                    long todaytime = time1 - (time1 + 3600 * 8 * 1000) % (3600 * 24 * 1000) - 7 * 24 * 3600 * 1000L;

                    // Refresh3daysData also sets filterDay to 7 on this worker thread, so the
                    // FLAG_DATAFRESHED rebuild that follows shows a 7-day window.
                    Refresh3daysData(todaytime);
                    Log.d("xxxx", System.currentTimeMillis() - time1 + "  s");
                    Message message = new Message();
                    // Handled on the main thread: it dismisses the progress dialog, reloads the
                    // menus and rebuilds the list.
                    message.what = FLAG_DATAFRESHED;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            // Builds from the database with a 15-day window before the adapter exists, so setData
            // skips the adapter refresh; setAdapter below then creates the adapter with the filled
            // dataSourceShow.
            setData(15);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long time1 = System.currentTimeMillis();
                    // Same midnight arithmetic as the empty-database branch, but it goes back 3
                    // days. Refresh3daysData then sets filterDay to 7 and message 18 rebuilds, so
                    // the 15-day view set above is replaced by a 7-day one.
                    long todaytime = time1 - (time1 + 3600 * 8 * 1000) % (3600 * 24 * 1000) - 3 * 24 * 3600 * 1000L;
                    Refresh3daysData(todaytime);
                    Message message = new Message();
                    // Message 18 reloads the menus and rebuilds the list with the current filter,
                    // without touching the progress dialog, which this branch never shows.
                    message.what = 18;
                    handler.sendMessage(message);
                }
            }).start();
        }

        // On the first build this creates the adapter and hands it the handler, which is how the
        // adapter posts its play, select and paging messages back to this fragment.
        setAdapter();

        // A cached root view can lead here with an existing player, so it is released before being
        // replaced to free its native resources.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        // When playback ends on its own, every isPlaying flag is cleared and the indices reset, so
        // the next tap on the same item plays it again instead of stopping it.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                        dataSourceShow.get(i).getList().get(j).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.flashData(dataSourceShow);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Both calls are asynchronous OkHttp requests. Their callbacks update the database or post
        // FLAG_INITBANNER for the banner and tips.
        synchronizedVideoRemarkGetList();
        synchronizedGetHomeData();

        // Walks every stored contact pair and posts one remark request for each, so it runs off
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateUserLabel2Web();
            }
        }).start();

        return rootView;
    }

    /**
     * Looks up every view in the cached root and attaches listeners; it is called again each time
     * onCreateView runs.
     */
    private void initView() {

        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        footer_menu = rootView.findViewById(R.id.footer_menu);
        wechat_group_btn = rootView.findViewById(R.id.wechat_group_btn);
        wechat_fav_btn = rootView.findViewById(R.id.wechat_fav_btn);
        delete_wechat_audio = rootView.findViewById(R.id.delete_wechat_audio);
        normal_question = rootView.findViewById(R.id.normal_question);
        list_scroll = rootView.findViewById(R.id.list_scroll);
        combine_wechat_audio = rootView.findViewById(R.id.combine_wechat_audio);
        collapsegroup = rootView.findViewById(R.id.expand_all_new_wechat);
        refresh_new_wechat = rootView.findViewById(R.id.refresh_new_wechat);


        tips_main = rootView.findViewById(R.id.tips_main);
        tips_time = rootView.findViewById(R.id.tips_time);

        timepicker = rootView.findViewById(R.id.timepicker);
        banner = (Banner) rootView.findViewById(R.id.banner_main);
        mAppBarLayout = rootView.findViewById(R.id.app_bar);
        mToolbarlayout = rootView.findViewById(R.id.toolbar_layout);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTablayout = rootView.findViewById(R.id.tablayout);

        mLlContent = rootView.findViewById(R.id.ll_content);


        dropDownButton1 = (PopupView) rootView.findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView) rootView.findViewById(R.id.drop_down_button2);
        dropDownButton3 = (PopupView) rootView.findViewById(R.id.drop_down_button3);

        myExpandableListView = rootView.findViewById(R.id.expandablelist);

        // The fragment's own onClick dispatches on view id for these seven buttons.
        refresh_new_wechat.setOnClickListener(this);
        collapsegroup.setOnClickListener(this);
        combine_wechat_audio.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        delete_wechat_audio.setOnClickListener(this);
        wechat_group_btn.setOnClickListener(this);
        wechat_fav_btn.setOnClickListener(this);

        // Removes the default expand arrow; the adapter's group views are left to show any state.
        myExpandableListView.setGroupIndicator(null);

        // Returning false lets the list do its default expand or collapse on a group tap.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        myExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        //长按Item
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning false leaves long presses unconsumed, so they fall through to ordinary
            // click handling.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        // Positions 1, 2 and 3 of the first drop-down mean the last 3, 7 and 30 days. A rescan
        // starts only when the oldest stored voice is newer than the window start, meaning the
        // database does not reach back far enough; an empty database always gets a 30-day scan.
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int position, CharSequence title) {
                if (position == 1) {
                    filterDay = 3;
                    AudioDataItem audioDataItem = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryOldestAudio();
                    if (audioDataItem != null) {
                        // Example: with the oldest stored voice 2 days old, now minus 3 days is
                        // earlier than its timestamp, so a 3-day scan runs; with it 5 days old, no
                        // scan runs and message 8 alone rebuilds from stored data.
                        if (System.currentTimeMillis() - 3 * 24 * 3600 * 1000L < audioDataItem.timestamp) {
                            progressDialog.setInstantMsg("0");
                            progressDialog.show();
                            new RefreshWechatDataThreadDay(3).start();
                        }
                    } else {
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }
                } else if (position == 2) {
                    filterDay = 7;
                    AudioDataItem audioDataItem = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryOldestAudio();
                    if (audioDataItem != null) {
                        if (System.currentTimeMillis() - 7 * 24 * 3600 * 1000L < audioDataItem.timestamp) {
                            progressDialog.setInstantMsg("0");
                            progressDialog.show();
                            new RefreshWechatDataThreadDay(7).start();
                        }
                    } else {
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }

                } else if (position == 3) {
                    filterDay = 30;
                    AudioDataItem audioDataItem = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryOldestAudio();
                    if (audioDataItem != null) {
                        if (System.currentTimeMillis() - 30 * 24 * 3600 * 1000L < audioDataItem.timestamp) {
                            progressDialog.setInstantMsg("0");
                            progressDialog.show();
                            new RefreshWechatDataThreadDay(30).start();
                        }
                    } else {
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }
                }
                // Returns to relative-day filtering after any custom range. Message 8 rebuilds at
                // once with the new filterDay, and a scan, if started, rebuilds again through
                // FLAG_DATAFRESHED when it ends.
                fastTime = true;
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            }
        });
        // Picks the grouping mode for setData. The adapter is also told whether to use its
        // contact-style layout, which is on only for contact grouping (position 2).
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int position, CharSequence title) {
                if (position == 1) {
                    if (adapter != null) {
                        adapter.setIsShow(false);
                    }
                    groupOrderType = 1;
                } else if (position == 2) {
                    if (adapter != null) {
                        adapter.setIsShow(true);
                    }
                    groupOrderType = 2;
                }else {
                    if (adapter != null) {
                        adapter.setIsShow(false);
                    }
                    groupOrderType = 0;
                }
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            }
        });
        // The account menu lists only accounts with at least 7 characters, so menu positions do
        // not match accountlist indices directly.
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int position, CharSequence title) {
                // The position is mapped to the account index, stored plus one; setData subtracts
                // one to skip the header entry.
                accountOrderType = position;
                // Counts only qualifying accounts until the chosen menu position. Example:
                // accountlist ["abc", "wxid_aaaaaaa", "wxid_bbbbbbb"] gives the menu entries
                // "账号切换", "微信2", "微信3"; choosing position 2 skips "abc" and reaches n = 2 at i =
                // 2, so accountOrderType becomes 3 and setData reads index 2. Position 0 skips the
                // loop and keeps 0, meaning all accounts.
                for (int i = 0, n = 0; position > 0 && i < accountlist.size(); i++) {
                    if (accountlist.get(i).length() >= 7 && ++n == position) {
                        accountOrderType = i + 1;
                        break;
                    }
                }
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            }
        });
        // Opens the date-range picker. Confirming a valid range switches the list to
        // explicit-range mode.
        timepicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show_date_view(v);
            }
        });
        // Only pull-to-refresh is used; load-more paging is done per group through message 277
        // instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Message 819 checks login on the main thread and then runs the refresh scan on a
                // worker thread. This worker thread only posts the message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 819;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });
        // Pull-to-refresh is enabled only while the nested scroll view is at the very top, so a
        // downward swipe mid-list scrolls the content instead of starting a refresh.
        if (list_scroll != null) {
            list_scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(list_scroll.getScrollY() == 0);
                    }
                }
            });

        }
    }



    /**
     * Sets up the animations, the app-bar listener, the drop-down menus and the scan progress
     * dialog. It must run after initView, because each of these uses views found there.
     */
    private void initData() {
        showAnim();
        hideAnim();
        collapsingListener();
        initSomeData();
        initProgressDialog();
    }

    /**
     * 初始化Banner
     */
    void initTopBanner(List<HomeDataBean.DataBean.TopBannerBean> list) {

        // Reads the banner data from listBannerResp, which the home-data callback fills, rather
        // than from the argument. Images and titles are collected in matching order, though only
        // the image paths are passed to the banner.
        List<String> list_path = new ArrayList<>();
        List<String> list_title = new ArrayList<>();

        for (int i = 0; i < listBannerResp.size(); i++) {
            list_path.add(listBannerResp.get(i).getBanner_img());
            list_title.add(listBannerResp.get(i).getBanner_name());
        }

        //设置图片和图片加载器
        banner.setImages(list_path)
                .setImageLoader(new GlideImageLoader(getContext()))
                .start();
        // Only banners whose link contains "http" react to taps. The page opens in the app's web
        // view with an invite query string appended.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                if (listBannerResp.get(position).getBanner_href().contains("http")) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", listBannerResp.get(position).getBanner_name());


                    // The stored invite URL defaults to the device's Android ID, which has no
                    // "http", so without a stored URL the else branch builds "?code=" plus that
                    // ID.
                    String short_url = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", PhoneInfoUtils.getAndroidId(getContext()));

                    String code_string = "";
                    // Keeps everything from the first "?" on. For example, a stored value ending
                    // in "?code=abc" contributes "?code=abc", which is appended to the banner
                    // link.
                    if (short_url.toLowerCase().contains("http")) {
                        code_string = short_url.substring(short_url.indexOf("?"), short_url.length());
                    } else {
                        code_string = "?code=" + PhoneInfoUtils.getAndroidId(getContext());
                    }


                    intent.putExtra("url", listBannerResp.get(position).getBanner_href() + code_string);

                    startActivity(intent);
                }
            }
        });

        //设置轮播图片间隔时间
        banner.setDelayTime(5000);
        //开始自动轮播
        banner.startAutoPlay();
        // Starts the banner again after the delay and autoplay settings, so it runs with the 5000
        // ms interval.
        banner.start();
    }

    /**
     * Replaces any earlier offset listener, because this runs again whenever the view is rebuilt.
     */
    private void collapsingListener() {

        //监听滑动距离
        if (mOffsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mOffsetChangedListener);
        }
        mOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means fully expanded. The content is not animated here; it was
                // already made visible when the bar left the collapsed state.
                if (i == 0) {
                    if (mLayoutState != CollapsingToolbarLayoutState.EXPANDED) {

                        mLayoutState = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    // Fully collapsed when the offset magnitude reaches the total scroll range.
                    // For example, with a range of 300 px, an offset of -300 hides the header
                    // content with the 300 ms slide-up fade.
                    if (mLayoutState != CollapsingToolbarLayoutState.COLLAPSED) {
                        mLlContent.startAnimation(mHideSet);
                        mLlContent.setVisibility(View.GONE);
                        mLayoutState = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    if (mLayoutState != CollapsingToolbarLayoutState.INTERNEDTATE) {
                        // The content is shown again only when leaving the collapsed state, so
                        // moving within the middle range does not replay the animation.
                        if (mLayoutState == CollapsingToolbarLayoutState.COLLAPSED) {
                            mLlContent.startAnimation(mShowSet);
                            mLlContent.setVisibility(View.VISIBLE);

                        }
                        mLayoutState = CollapsingToolbarLayoutState.INTERNEDTATE;//修改状态标记为中间
                    }
                }
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(mOffsetChangedListener);
    }


    /**
     * Dispatches clicks for the buttons wired in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.combine_wechat_audio:
                // The merge runs only after the permission check passes. The selection is then
                // counted across every shown group, and fewer than two selected items gives a
                // toast instead of the file-name dialog.
                if (LeakPermissionDiag.checkPermission(getContext(), mViewPager)) {
                    int count = 0;
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected == true) {
                                count++;
                            }
                        }
                    }
                    if (count < 2) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "合并至少需要选择两条语音");
                        message.setData(bundle);
                        message.what = 4;
                        handler.sendMessage(message);
                    } else {
                        showFileNameDialog();
                    }
                }
                break;
            // Message 17 checks login on the main thread and then offers the quick or deep scan
            // dialog.
            case R.id.refresh_new_wechat:
                Message message = new Message();
                message.what = 17;
                handler.sendMessage(message);
                break;
            // Collapses every shown group and clears expandTab, even though the view id suggests
            // expanding.
            case R.id.expand_all_new_wechat:
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    myExpandableListView.collapseGroup(i);
                }
                this.expandTab = false;
                break;


            case R.id.normal_question:
                Intent intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "常见问题");
                intent.putExtra("url", Constants.URL_NORMAL_QUESTION);

                startActivity(intent);
                break;

            // The list is built only to see whether anything is selected. The deletion itself runs
            // in message 2457 after the warning is confirmed, and it collects the selection again.
            case R.id.delete_wechat_audio:
                List<AudioDataItem> listDelete = new ArrayList<>();
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                        if (dataSourceShow.get(i).getList().get(j).isSelected == true) {
                            listDelete.add(dataSourceShow.get(i).getList().get(j));
                        }
                    }
                }
                if (listDelete.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;

            case R.id.wechat_fav_btn:

                Intent intent1 = new Intent();
                intent1.setClass(getContext(), WechatFavAudioActivityV2.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent1);

                break;
            // Opens the text-to-speech screen and passes it a page URL and a title.
            case R.id.wechat_group_btn:
                Intent intent2 = new Intent();
                intent2.setClass(getContext(), ActivityTxt2Audio.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("url", Constants.URL_qun);
                intent2.putExtra("title", "文字合成语音");
                startActivity(intent2);

                break;

        }
    }

    /**
     * Offers two choices: continue to the favorites list, or open the WeChat app by its launch
     * intent.
     */
    private void PopWecahtGroupInfo() {
        CustomDialogHTML.Builder builder = new CustomDialogHTML.Builder(getContext());
        builder.setMessage(Constants.URL_qun);
        builder.setTitle("微信群语音");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(getContext(), WechatFavAudioActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("跳转微信", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The package manager's launch intent for WeChat is started directly; this needs
                // the app to be installed.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * 显示缩放动画
     */
    private void showAnim() {
        // The show set grows the content horizontally from its center (X scale 0 to 1, Y fixed at
        // 1) while fading in, over 500 ms. The translate built here is not added to the set.
        mShowSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        mShowSet.addAnimation(alphaAnimation);
        mShowSet.addAnimation(scaleAnimation);
        mShowSet.setDuration(500);

    }

    private void hideAnim() {

        // The hide set fades out and slides the content up by its own height, linearly over 300
        // ms, just before the offset listener sets it to GONE.
        mHideSet = new AnimationSet(true);
        mHideSet.setInterpolator(new LinearInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        mHideSet.addAnimation(alphaAnimation);
        mHideSet.addAnimation(translateAnimation);
        mHideSet.setDuration(300);
    }

    /**
     * Window size in days for relative filtering. It is written by the first drop-down, by
     * setData(int) and by Refresh3daysData.
     */
    private int filterDay = 3;
    private long filterStartTime;
    private long filterEndTime;
    /**
     * true rebuilds with the relative day window (filterDay), false with the explicit range
     * filterStartTime to filterEndTime. Every rebuild site in the handler branches on it.
     */
    private boolean fastTime = true;

    /**
     * Creates the adapter once and otherwise pushes the current dataSourceShow and redraws.
     */
    private void setAdapter() {

        if (adapter == null) {
            // The handler passed here is the one the adapter uses to post play (5), favorite (3),
            // select (1 and 7), paging (277) and rename (9) messages back.
            adapter = new WechatExPandableListViewAdapter(getContext(), dataSourceShow, handler, isShowAll);
            myExpandableListView.setAdapter(adapter);
            // Nested scrolling is turned off so the list lays out inside the outer
            // NestedScrollView and scrolls with it.
            ViewCompat.setNestedScrollingEnabled(myExpandableListView, false);
        } else {
            adapter.flashData(dataSourceShow);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }


    //根据不同的需求，提供不同的数据
    private void setData(int filterType) {
        // Rebuilds dataSource and dataSourceShow from the database for a window of filterType
        // calendar days, counting today, in the current grouping and account mode. It runs on the
        // main thread and ends by posting 257 to update the background.
        this.filterDay = filterType;
        dataSource.clear();
        dataSourceShow.clear();

        // Midnight of today in UTC+8, moved back filterType - 1 days. For example, at 10:00 UTC+8,
        // (now + 8 h) mod 24 h is 10 h, so subtracting it gives 00:00 today; filterType 3
        // subtracts 2 more days, giving today and the two days before.
        long todaytime = System.currentTimeMillis() - (System.currentTimeMillis() + 3600 * 8 * 1000) % (3600 * 24 * 1000) - (filterType - 1) * 3600 * 24 * 1000L;
        //按时间分组
        if (groupOrderType== 0) {
            // The items are sorted with AudioDataItem's own ordering, so runs of equal hour labels
            // stay together and can be cut into groups in one pass.
            List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
            Collections.sort(audioList);
            // "0" never matches a real label, so the first item in the window always triggers a
            // flush. That flush drops its empty list and sets dateString to the first label.
            String dateString = "0";
            List<AudioDataItem> audioDataList = new ArrayList<>();
            for (int i = 0; i < audioList.size(); i++) {

                String tempDateString = TimeFormat.getDayAndHourString(audioList.get(i).timestamp);

                if (todaytime <= audioList.get(i).timestamp) {
                    // A new label closes the previous group. The accumulated items are copied,
                    // sorted and wrapped in a FatherData whose timestamp is parsed back from the
                    // label.
                    if (dateString.equals(tempDateString) == false) {


                        List<AudioDataItem> list = new ArrayList<>();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            list.add(audioDataList.get(j));
                        }
                        Collections.sort(list);
                        FatherData fatherData = new FatherData();
                        fatherData.setTitle(dateString);
                        fatherData.setList(list);
                        fatherData.setSize(list.size());
                        fatherData.timestamp = TimeFormat.getStringToDate(dateString);
                        // Groups left empty, such as the initial flush or hours where no item
                        // matched the account, are never added.
                        if (list.size() != 0) {
                            dataSource.add(fatherData);
                        }
                        audioDataList.clear();
                        dateString = tempDateString;
                    }

                    // The account test is applied after the label check, so an hour with no
                    // matching item still resets the accumulator and then yields an empty, dropped
                    // group.
                    if(accountOrderType==0){
                        audioDataList.add(audioList.get(i));
                    }else {
                        // Matches by substring of the item's private directory against the chosen
                        // account, at index accountOrderType - 1, clamped to 0.
                        if(audioList.get(i).privateDir.contains(accountlist.get(accountOrderType-1>0?accountOrderType-1:0))){
                            audioDataList.add(audioList.get(i));
                        }
                    }


                    // The last item flushes the open group, because no later label change would
                    // close it. This check sits inside the window test.
                    if (i == audioList.size() - 1) {
                        List<AudioDataItem> list = new ArrayList<>();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            list.add(audioDataList.get(j));
                        }
                        Collections.sort(list);
                        FatherData fatherData = new FatherData();
                        fatherData.setTitle(dateString);
                        fatherData.setList(list);
                        fatherData.setSize(list.size());
                        fatherData.timestamp = TimeFormat.getStringToDate(dateString);

                        if (list.size() != 0) {
                            dataSource.add(fatherData);
                        }

                    }
                }
            }
            // Groups are ordered by FatherData's own ordering, using the timestamp parsed from
            // each label.
            Collections.sort(dataSource);

            //按时间分组，切换账号时跳过私有目录过短的语音
        } else if(groupOrderType==1){


            // Same hour-label grouping as mode 0. The only difference is the extra privateDir
            // length test applied when an account is chosen.
            List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
            Collections.sort(audioList);
            String dateString = "0";
            List<AudioDataItem> audioDataList = new ArrayList<>();
            for (int i = 0; i < audioList.size(); i++) {

                String tempDateString = TimeFormat.getDayAndHourString(audioList.get(i).timestamp);

                if (todaytime <= audioList.get(i).timestamp) {
                    if (dateString.equals(tempDateString) == false) {


                        List<AudioDataItem> list = new ArrayList<>();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            list.add(audioDataList.get(j));
                        }
                        Collections.sort(list);
                        FatherData fatherData = new FatherData();
                        fatherData.setTitle(dateString);
                        fatherData.setList(list);
                        fatherData.setSize(list.size());
                        fatherData.timestamp = TimeFormat.getStringToDate(dateString);
                        if (list.size() != 0) {
                            dataSource.add(fatherData);
                        }
                        audioDataList.clear();
                        dateString = tempDateString;
                    }

                    if(accountOrderType==0){
                        audioDataList.add(audioList.get(i));
                    }else {
                        // In this mode, items whose privateDir is shorter than 20 characters are
                        // skipped whenever an account is selected, before the account match is
                        // attempted; the last-item flush below still runs.
                        if(audioList.get(i).privateDir.length()>=20 && audioList.get(i).privateDir.contains(accountlist.get(accountOrderType-1>0?accountOrderType-1:0))){
                            audioDataList.add(audioList.get(i));
                        }

                    }


                    if (i == audioList.size() - 1) {
                        List<AudioDataItem> list = new ArrayList<>();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            list.add(audioDataList.get(j));
                        }
                        Collections.sort(list);
                        FatherData fatherData = new FatherData();
                        fatherData.setTitle(dateString);
                        fatherData.setList(list);
                        fatherData.setSize(list.size());
                        fatherData.timestamp = TimeFormat.getStringToDate(dateString);

                        if (list.size() != 0) {
                            dataSource.add(fatherData);
                        }

                    }
                }
            }
            Collections.sort(dataSource);

            //按用户分组
        } else  {
            // Contact grouping gets one FatherData per user returned by the database. Items are
            // filtered by window and account but not split by hour.
            List<String> userList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioUser();
            for (int i = 0; i < userList.size(); i++) {
                List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioByUser(userList.get(i));
                List<AudioDataItem> list = new ArrayList<>();
                for (int j = 0; j < audioList.size(); j++) {
                    if (todaytime <= audioList.get(j).timestamp) {
                        // Account 0 means all accounts, as in the day groupings.
                        if(accountOrderType==0 || audioList.get(j).privateDir.contains(accountlist.get(accountOrderType-1>0?accountOrderType-1:0) )) {
                            list.add(audioList.get(j));
                        }
                    }
                }
                Collections.sort(list);
                String label = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryUserTagByLabel(userList.get(i));
                FatherData fatherData = new FatherData();
                // Concatenating with "" turns a null label from queryUserTagByLabel into the text
                // "null" rather than leaving a null title.
                fatherData.setTitle(label + "");
                fatherData.setList(list);
                fatherData.setSize(list.size());
                if (list.size() != 0) {
                    dataSource.add(fatherData);
                }
            }
        }


        ///////////////////////////设置显示的数据////////////////////////////////////////
        for (int i = 0; i < dataSource.size(); i++) {
            // Copies at most Constants.PageSize items of each group into the shown copy, using the
            // same item objects. For example, with a page size of 10 and a 23-item group, the
            // shown group starts with 10 items and a size of 23.
            int count = 0;
            List<AudioDataItem> audioDataList = new ArrayList<>();
            for (int j = 0; j < dataSource.get(i).getList().size(); j++) {
                if (count < Constants.PageSize) {
                    audioDataList.add(dataSource.get(i).getList().get(j));
                    count++;
                }
            }
            FatherData fatherData = new FatherData();
            fatherData.setTitle(dataSource.get(i).getTitle());
            // The size is the full group count, not the shown count, so the adapter can tell
            // whether more items remain to load through message 277.
            fatherData.setSize(dataSource.get(i).getSize());
            fatherData.setList(audioDataList);
            dataSourceShow.add(fatherData);
        }
        if (adapter != null) {
            adapter.flashData(dataSourceShow);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Message 257 swaps the scroll view background between plain white and the empty-list
        // image, depending on whether dataSource has any group.
        Message msg = new Message();
        msg.what = 257;
        handler.sendMessage(msg);
    }


    /**
     * The explicit-range counterpart of setData(int), used after a date-range pick (fastTime
     * false). Both ends of the range are inclusive.
     */
    private void setData(long begintime, long endtime) {
        dataSource.clear();
        dataSourceShow.clear();
        // Modes 0 and 1 share this path, so the 20-character privateDir test of mode 1 is not
        // applied to explicit ranges.
        if (groupOrderType== 1 || groupOrderType== 0) {
            List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
            Collections.sort(audioList);
            String dateString = "0";
            List<AudioDataItem> audioDataList = new ArrayList<>();
            for (int i = 0; i < audioList.size(); i++) {

                String tempDateString = TimeFormat.getDayAndHourString(audioList.get(i).timestamp);

                // Keeps items whose timestamp lies in [begintime, endtime].
                if (endtime >= audioList.get(i).timestamp && begintime <= audioList.get(i).timestamp) {
                    if (!dateString.equals(tempDateString)) {

                        List<AudioDataItem> list = new ArrayList<>();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            list.add(audioDataList.get(j));
                        }
                        Collections.sort(list);
                        FatherData fatherData = new FatherData();
                        fatherData.setTitle(dateString);
                        fatherData.setList(list);
                        fatherData.setSize(list.size());
                        fatherData.timestamp = TimeFormat.getStringToDate(dateString);
                        if (list.size() != 0) {
                            dataSource.add(fatherData);
                        }
                        audioDataList.clear();
                        dateString = tempDateString;
                    }

                    if(accountOrderType==0){
                        audioDataList.add(audioList.get(i));
                    }else {
                        if(audioList.get(i).privateDir.contains(accountlist.get(accountOrderType-1>0?accountOrderType-1:0))){
                            audioDataList.add(audioList.get(i));
                        }
                    }

                    // Also flushes when the next item is past endtime, since later items will not
                    // enter the window to close the group. The || stops before get(i + 1) when i
                    // is the last index.
                    if (i == audioList.size() - 1 || audioList.get(i + 1).timestamp > endtime) {
                        List<AudioDataItem> list = new ArrayList<>();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            list.add(audioDataList.get(j));
                        }
                        Collections.sort(list);
                        FatherData fatherData = new FatherData();
                        fatherData.setTitle(dateString);
                        fatherData.setList(list);
                        fatherData.setSize(list.size());
                        fatherData.timestamp = TimeFormat.getStringToDate(dateString);

                        if (list.size() != 0) {
                            dataSource.add(fatherData);
                        }

                    }
                }
            }
            Collections.sort(dataSource);
            //按用户分组
        } else  {
            // Contact grouping for the range, in the same way as the day-window version.
            List<String> userList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioUser();
            for (int i = 0; i < userList.size(); i++) {
                List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioByUser(userList.get(i));
                List<AudioDataItem> list = new ArrayList<>();
                for (int j = 0; j < audioList.size(); j++) {
                    if (endtime >= audioList.get(j).timestamp && begintime <= audioList.get(j).timestamp) {
                        if (accountOrderType==0 || audioList.get(j).privateDir.contains(accountlist.get(accountOrderType-1>0?accountOrderType-1:0))) {
                            list.add(audioList.get(j));
                        }
                    }
                }
                Collections.sort(list);
                String label = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryUserTagByLabel(userList.get(i));
                FatherData fatherData = new FatherData();
                fatherData.setTitle(label + "");
                fatherData.setList(list);
                fatherData.setSize(list.size());
                if (list.size() != 0) {
                    dataSource.add(fatherData);
                }
            }

        }


        ///////////////////////////设置显示的数据////////////////////////////////////////
        for (int i = 0; i < dataSource.size(); i++) {
            int count = 0;
            List<AudioDataItem> audioDataList = new ArrayList<>();
            for (int j = 0; j < dataSource.get(i).getList().size(); j++) {
                if (count < Constants.PageSize) {
                    audioDataList.add(dataSource.get(i).getList().get(j));
                    count++;
                }
            }
            FatherData fatherData = new FatherData();
            fatherData.setTitle(dataSource.get(i).getTitle());
            fatherData.setSize(dataSource.get(i).getSize());
            fatherData.setList(audioDataList);
            dataSourceShow.add(fatherData);
        }
        // Pushes the rebuilt list to the adapter; unlike setData(int), this version makes no
        // separate notifyDataSetChanged call.
        if (adapter != null) {
            adapter.flashData(dataSourceShow);
        }

        // Updates the empty-list background, as the day-window rebuild does.
        Message msg = new Message();
        msg.what = 257;
        handler.sendMessage(msg);
    }


    /**
     * Worker for the scan chosen in the scan dialog: a deep full-disk scan or a fast incremental
     * one. It then stores the refresh time and asks the main thread to dismiss the progress dialog
     * and rebuild.
     */
    public class RefreshWechatDataThread extends Thread {
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean deepScan) {
            this.deepScan = deepScan;
        }

        @Override
        public void run() {
            super.run();
            Log.d("xxx", "Start  " + System.currentTimeMillis());
            // loadDeepData walks every voice folder with no time cutoff; RefreshData scans only
            // from a cutoff derived from the newest stored voice.
            if (deepScan) {
                loadDeepData();

            } else {
                RefreshData();
            }
            Log.d("xxx", "End  " + System.currentTimeMillis());
            // Saved after the scan finishes, while Refresh3daysData and RefreshSomedaysData save
            // it before they scan.
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
            Message message = new Message();
            message.what = FLAG_DATAFRESHED;
            handler.sendMessage(message);
        }
    }


    /**
     * Worker used by the first drop-down to scan back a whole number of days before today's
     * midnight, then post FLAG_DATAFRESHED.
     */
    public class RefreshWechatDataThreadDay extends Thread {

        int day = 3;

        public RefreshWechatDataThreadDay(int day) {
            this.day = day;
        }

        @Override
        public void run() {
            super.run();
            Log.d("xxx", "RefreshSomedaysData");
            // Unlike setData(int), this subtracts the full day count. For example, day = 7 starts
            // 7 days before 00:00 today in UTC+8, one day earlier than a 7-day list window.
            long todaytime = System.currentTimeMillis() - (System.currentTimeMillis() + 3600 * 8 * 1000) % (3600 * 24 * 1000) - (day) * 3600 * 24 * 1000L;
            RefreshSomedaysData(todaytime);
            Message message = new Message();
            message.what = FLAG_DATAFRESHED;
            handler.sendMessage(message);
        }
    }


    /**
     * Rebuilds the three drop-down menus. It runs at start and after every scan so that newly
     * found accounts appear in the account menu.
     */
    private void initSomeData() {

        types.clear();
        names.clear();
        times.clear();


        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");


        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);


        types.add("分组");
        types.add("按时间");
        types.add("按用户");

        // accountlist is refreshed here and indexed later by setData and the account menu, so its
        // order defines what accountOrderType refers to.
        accountlist = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioAccount();


        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(types);

        // Menu entry 0 is the "all accounts" header. Accounts shorter than 7 characters are left
        // out, but labels keep the raw index plus one, so numbers can skip: for example "微信2",
        // "微信3" when index 0 is left out.
        names.add("账号切换");
        for (int i = 0; i < accountlist.size(); i++) {
            if (accountlist.get(i).length() >= 7) {
                names.add("微信" + (i + 1));
            }
        }


        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);
    }


    /**
     * Builds two parallel scrolling tickers from the home-data news: one line per purchase item
     * and the matching times. It is called on each FLAG_INITBANNER message.
     */
    private void initTips() {

        for (int i = 0; i < listNewsResp.size(); i++) {

            listNewsResp.get(i).getNickname().length();
            // Each news entry contributes one main line and one time line at the same position, so
            // the two tickers stay aligned as they scroll.
            tipsList.add(listNewsResp.get(i).getNickname() + "购买了" + listNewsResp.get(i).getProduct_name());
            tipsListTime.add(listNewsResp.get(i).getCreatetime());
        }


        tips_main.setTextList(tipsList);
        tips_main.setText(12, 10, Color.parseColor("#ff0000"));
        tips_time.setTextList(tipsListTime);
        tips_time.setText(12, 10, Color.parseColor("#FFFF4800"));


        // Each line stays for 3000 ms with a 300 ms transition. Any exception while starting the
        // scrollers is caught and ignored.
        try {
            tips_main.setTextStillTime(3000);//设置停留时长间隔
            tips_main.setAnimTime(300);//设置进入和退出的时间间隔
            tips_main.startAutoScroll();

            tips_time.setTextStillTime(3000);//设置停留时长间隔
            tips_time.setAnimTime(300);//设置进入和退出的时间间隔
            tips_time.startAutoScroll();
        } catch (Exception e) {

        }
    }


    /**
     * Shows the date-range picker. Its builder holds the chosen start and end timestamps, which
     * are read when the dialog is confirmed.
     */
    public void show_date_view(View view) {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(getContext());
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                // The range is stored even when it is invalid, but it is used only when fastTime
                // is false, which only a valid range sets.
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;

                // An empty or reversed range leaves the dialog open and the filter mode unchanged.
                // A valid one rebuilds at once and switches later rebuilds to this range.
                if (builder.startTimestamp < builder.endTimestamp) {
                    setData(builder.startTimestamp, builder.endTimestamp);
                    fastTime = false;
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Requests banner data with the device ID and app version in the query string, and parses the
     * JSON array by hand into listBanner.
     */
    private void synchronizedGetBannerRequests() {

        String url = Constants.BASE_REQUEST_URL + "/api/Home/GetBanner?device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Only a Status of 200 is handled; a JSONException is printed and the request
                    // is otherwise ignored.
                    if (jsonObject.getInt("Status") == 200) {

                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            BannerInfo bannerInfo = new BannerInfo();
                            bannerInfo.setBanner_name(jsonObject1.getString("banner_name"));
                            bannerInfo.setBanner_img(jsonObject1.getString("banner_img"));
                            bannerInfo.setBanner_href(jsonObject1.getString("banner_href"));
                            bannerInfo.setCreate_time(jsonObject1.getString("create_time"));
                            bannerInfo.setIs_enabled(jsonObject1.getInt("is_enabled"));
                            bannerInfo.setSort_id(jsonObject1.getInt("sort_id"));
                            bannerInfo.setId(jsonObject1.getInt("id"));
                            listBanner.add(bannerInfo);
                        }
                        // The callback runs on an OkHttp background thread, so the banner update
                        // is posted to the handler instead of touching views here.
                        Message message = new Message();
                        message.what = FLAG_INITBANNER;
                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });

    }


    /**
     * Fetches the home data with a POST that has an empty form body and an Authorization header
     * built from the stored access token.
     */
    private void synchronizedGetHomeData() {

        String url = Constants.BASE_REQUEST_URL + Constants.HomeData + "?device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        // An empty string is used when no token is stored, so the header is then just the "SHA256
        // " prefix.
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // Gson maps the whole response onto HomeDataBean. Only a status of 200 replaces
                // the banner and news lists.
                HomeDataBean dataBean = new Gson().fromJson(res, HomeDataBean.class);
                if (dataBean.getStatus() == 200) {
                    listBannerResp = dataBean.getData().getTopBanner();
                    listNewsResp = dataBean.getData().getSystemNews();

                    // Posted to the main thread, where initTopBanner and initTips read the two
                    // lists just replaced.
                    Message message = new Message();
                    message.what = FLAG_INITBANNER;
                    handler.sendMessage(message);
                }
            }
        });

    }


    /**
     * The current scan chooser. Quick scan runs RefreshData, and deep scan runs loadDeepData after
     * a full folder walk; both show the progress dialog and end with FLAG_DATAFRESHED.
     */
    void showRefreshWindowV2() {

        CustomDialogSearchTips.Builder builder = new CustomDialogSearchTips.Builder(getContext());
        builder.setMessage("<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p><p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>");

        builder.setTitle("选择扫描方式");
        // The progress count is reset to "0" before the thread starts. Type-1 EventBus events then
        // update it while scanning.
        builder.setPositiveButton("快速扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("快速扫描");
                progressDialog.setMoreInfo("正在快速扫描，请稍等");
                progressDialog.show();


                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "扫描最新音频");
                message.setData(bundle);
                message.what = 4369;
                handler.sendMessage(message);
                new RefreshWechatDataThread(false).start();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("深度扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "全盘深度扫描");
                message.setData(bundle);
                message.what = 4369;
                handler.sendMessage(message);
                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("全盘深度扫描");
                progressDialog.setMoreInfo("深度扫描音频文件需要较长的一段时间");
                progressDialog.show();
                // The deep scan can take a long time, and the dialog stays up until
                // FLAG_DATAFRESHED dismisses it.
                new RefreshWechatDataThread(true).start();
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * An older three-button form of the scan chooser, built with a plain AlertDialog and the same
     * two scan threads.
     */
    private void showRefreshWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("请选择你要进行的操作");

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "你选择了取消");
                message.setData(bundle);
                message.what = 4369;
                handler.sendMessage(message);
            }
        });


        builder.setNeutralButton("全盘深度扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "全盘深度扫描");
                message.setData(bundle);
                message.what = 4369;
                handler.sendMessage(message);
                progressDialog.setMoreInfo("正在扫描音频数据,深度扫描时可能需要很长时间，请耐心等待...");
                progressDialog.show();
                new RefreshWechatDataThread(true).start();
            }
        });

        builder.setNegativeButton("扫描最新音频", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setMoreInfo("正在扫描音频数据,深度扫描时可能需要很长时间，请耐心等待...");
                progressDialog.show();
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "扫描最新音频");
                message.setData(bundle);
                message.what = 4369;
                handler.sendMessage(message);
                new RefreshWechatDataThread(false).start();
            }
        });
        builder.create().show();
    }


    /**
     * Built once and reused for every scan. Callers set its title, info text and count before
     * showing it.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(getContext());
        progressDialog.setMessage("0");
        // Dismissing only hides the dialog; the scan thread keeps running and still posts its
        // finish message.
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        progressDialog.create();
    }

    //在主线程处理列表刷新、播放、删除和合并等消息
    Handler handler = new Handler() {

        // Handles every message from the adapter, worker threads, network callbacks and dialogs.
        // Because it runs on the main thread, all view updates and most rebuilds of dataSource and
        // dataSourceShow happen here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 follows a selection change: the footer with the merge and delete
                // buttons is shown if any shown item is selected, then the list is redrawn.
                case 1:
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    adapter.flashData(dataSourceShow);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    adapter.flashData(dataSourceShow);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3: {
                    //收藏状态变化，写入数据库
                    adapter.flashData(dataSourceShow);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // arg1 and arg2 are the group and child indices. They are read from
                    // dataSource, whose groups begin with the same item objects as the shown
                    // groups, so the favorite flag the adapter changed is the one written to the
                    // database.
                    AudioDataItem favoriteItem = dataSource.get(msg.arg1).getList().get(msg.arg2);
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateFavorite(favoriteItem.name, favoriteItem.favorite);
                    if (favoriteItem.favorite == 1) {
                        Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Message 4 shows the "msg" string from its bundle as a toast. Worker threads use
                // it because they cannot show toasts themselves.
                case 4: {
                    String msgstr = msg.getData().getString("msg", "");
                    if (msgstr.length() > 0) {
                        Toast.makeText(getContext(), msgstr, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 5: {
                    //播放或停止单条语音
                    int groupPos = msg.arg1;
                    int childPos = msg.arg2;
                    // arg1 and arg2 locate the tapped item in dataSourceShow. Out-of-range
                    // indices, possible when the list was rebuilt after the adapter posted, give a
                    // "refresh and retry" toast.
                    if (groupPos < dataSourceShow.size()) {
                        if (dataSourceShow.size() <= msg.arg1) {
                            try {
                                Toast.makeText(getContext(), "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d("xxx", e.toString());
                            }
                        } else if (dataSourceShow.get(groupPos).getList().size() <= msg.arg2) {
                            try {
                                Toast.makeText(getContext(), "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d("xxx", e.toString());
                            }
                        } else {
                            File fileTemp = new File(dataSourceShow.get(groupPos).getList().get(childPos).path);
                            // A missing file or a name under 20 characters is treated as no longer
                            // available. Only .amr entries are then removed; other names just get
                            // a format toast.
                            if ((!fileTemp.exists()) || dataSourceShow.get(groupPos).getList().get(childPos).name.length() < 20) {
                                if (dataSourceShow.get(groupPos).getList().get(childPos).name.toLowerCase().endsWith(".amr") == false) {
                                    Toast.makeText(getContext(), "所选语音不是amr格式", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Removes the row from the database and the item from both the
                                    // full and shown lists, so a rebuild does not bring it back.
                                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(dataSourceShow.get(groupPos).getList().get(childPos).name, "audio");
                                    dataSource.get(groupPos).getList().remove(dataSourceShow.get(groupPos).getList().get(childPos));
                                    dataSourceShow.get(groupPos).getList().remove(dataSourceShow.get(groupPos).getList().get(childPos));
                                    // Only the shown group's size is lowered. When it reaches 0,
                                    // the group itself is removed from both lists.
                                    int size = dataSourceShow.get(groupPos).getSize() - 1;
                                    if (size > 0) {
                                        dataSourceShow.get(groupPos).setSize(size);
                                    } else {
                                        try {
                                            dataSource.remove(groupPos);
                                            dataSourceShow.remove(dataSourceShow.get(groupPos));
                                        } catch (Exception e) {
                                            Log.d("xx", e.toString());
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    adapter.flashData(dataSourceShow);
                                    Toast.makeText(getContext(), "所选语音在微信中被删除或者撤回", Toast.LENGTH_SHORT).show();
                                }
                                // Exits the switch so the unavailable item is not played.
                                break;
                            }
                            // Tapping the item that is playing stops it; tapping any other item
                            // stops the current one and starts the new one.
                            if (groupPos == playGroupIndex && childPos == playChildIndex) {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < dataSourceShow.size(); i++) {
                                    for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                                        dataSourceShow.get(i).getList().get(j).isPlaying = false;
                                    }
                                }

                                playGroupIndex = -1;
                                playChildIndex = -1;
                            } else {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < dataSourceShow.size(); i++) {
                                    for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                                        dataSourceShow.get(i).getList().get(j).isPlaying = false;
                                    }
                                }

                                // Only the tapped item is marked as playing, after every flag is
                                // cleared, so at most one row shows as playing.
                                dataSourceShow.get(groupPos).getList().get(childPos).isPlaying = true;
                                String audioType = FileTypeUtils.getFileType(dataSourceShow.get(groupPos).getList().get(childPos).path);
                                Log.d("xxx", audioType + "");
                                // Silk-format files are first converted to an mp3 in the temporary
                                // play folder, named after the item with .amr replaced by .mp3.
                                // The intermediate file named after the item is then deleted.
                                if (audioType == "silk") {
                                    Silk2mp3.convert(dataSourceShow.get(groupPos).getList().get(childPos).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPos).getList().get(childPos).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPos).getList().get(childPos).name);
                                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPos).getList().get(childPos).name).delete();
                                }
                                try {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                    if (audioType == "silk") {
                                        mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPos).getList().get(childPos).name.replace(".amr", ".mp3"));
                                    } else {
                                        mMediaPlayer.setDataSource(dataSourceShow.get(groupPos).getList().get(childPos).path);
                                    }
                                    // prepare runs synchronously on the main thread. If it fails
                                    // with an IOException, the indices go back to -1, while the
                                    // isPlaying flag set above stays on.
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                    playGroupIndex = groupPos;
                                    playChildIndex = childPos;
                                } catch (IOException e) {
                                    playGroupIndex = -1;
                                    playChildIndex = -1;
                                    e.printStackTrace();
                                }

                            }
                            adapter.flashData(dataSourceShow);

                            // Collapsing and expanding the same group redraws its child rows with
                            // the new playing state.
                            myExpandableListView.collapseGroup(groupPos);
                            myExpandableListView.expandGroup(groupPos);


                        }
                    }

                    break;
                }
                // Message 7 is the per-group form of message 1: the footer is updated, then only
                // group arg1 is redrawn by collapsing and expanding it.
                case 7:
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    adapter.flashData(dataSourceShow);
                    myExpandableListView.collapseGroup(msg.arg1);
                    myExpandableListView.expandGroup(msg.arg1);
                    break;
                // Message 8 is the common "rebuild with the current filter" request used by the
                // menus, rename and filter changes.
                case 8:
                    if (fastTime == true) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                // Posted by the adapter with the contact's flag and current name; a non-empty name
                // opens the rename dialog.
                case 9: {
                    String userName = msg.getData().getString("name", "");
                    String userFlag = msg.getData().getString("flag", "");
                    if (userName != "") {
                        showUserNameDialog(userFlag, userName);
                    }
                    break;
                }
                case FLAG_INITBANNER:
                    initTopBanner(listBannerResp);
                    initTips();
                    break;
                // Message 257 is posted at the end of each setData.
                case 257:
                    if (dataSource.size() > 0) {
                        list_scroll.setBackgroundResource(R.color.white);
                    } else {
                        list_scroll.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Message 272 reports a merge failure and closes the merge progress dialog opened
                // by message 276.
                case 272: {
                    String msgstr = msg.getData().getString("msg", "");
                    if (msgstr.length() > 0) {
                        Toast.makeText(getContext(), msgstr, Toast.LENGTH_SHORT).show();
                    }
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                }
                // Message 819 comes from pull-to-refresh. The login check runs here on the main
                // thread; without login the refresh indicator is simply stopped.
                case 819:
                    if (LeakPermissionDiag.checkToLogin(getContext())) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Scans from 00:00 yesterday in UTC+8: today's midnight minus
                                // 86,400,000 ms. For example, at 10:00 it goes back 34 hours.
                                long now = System.currentTimeMillis();
                                //从昨天零点（东八区）开始扫描
                                long b = now - (now + 3600 * 8 * 1000) % (3600 * 24 * 1000) - 3600 * 24 * 1000;
                                Refresh3daysData(b);
                                // The scan runs on the worker; finishing the refresh and
                                // rebuilding are posted back, because views and the shared lists
                                // are changed only on the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.finishRefresh();
                                        initSomeData();
                                        if (fastTime == true) {
                                            setData(filterDay);
                                        } else {
                                            setData(filterStartTime, filterEndTime);
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    break;
                // Message 4100 shows the permission check, anchored to the pager.
                case 4100:
                    LeakPermissionDiag.checkPermission(getContext(), mViewPager);
                    break;
                // Ends every scan thread. The progress dialog is dismissed only while the activity
                // is alive; menus and data are rebuilt either way.
                case FLAG_DATAFRESHED:

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }

                    initSomeData();
                    if (fastTime == true) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                // Message 8738 follows a successful merge: it moves the pager to page 1 and closes
                // the merge dialog.
                case 8738:
                    mViewPager.setCurrentItem(1);
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                // Message 276 is posted by the merge worker before conversion starts.
                case 276:
                    if (convertProcessDialog != null) {
                        convertProcessDialog.show();
                    }
                    break;
                case 277: {
                    //分组继续加载一页数据
                    int groupPos = msg.arg1;
                    // Message 277 loads the next page of group arg1. arg2 is the index of the last
                    // item already shown, so copying starts at arg2 + 1 from the full list. For
                    // example, with a page size of 10 and arg2 = 9, items 10 to 19 are appended.
                    int count = 0;
                    for (int i = msg.arg2 + 1; i < dataSource.get(groupPos).getList().size(); i++) {
                        Log.d("xxxx---", dataSource.get(groupPos).getList().get(i).name);
                        if (count >= Constants.PageSize) {
                            break;
                        }
                        dataSourceShow.get(groupPos).getList().add(dataSource.get(groupPos).getList().get(i));
                        count++;
                    }
                    adapter.flashData(dataSourceShow);
                    break;
                }
                // Message 2456 clears every group and item selection and hides the footer. The
                // merge worker posts it after success.
                case 2456:
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        dataSourceShow.get(i).setIsSelect(false);
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            dataSourceShow.get(i).getList().get(j).isSelected = false;
                        }
                    }
                    adapter.flashData(dataSourceShow);
                    break;
                // Message 2457 runs after the delete warning is confirmed. The selection is
                // collected first, so the rebuilds inside the loop do not change which items are
                // deleted.
                case 2457: {
                    List<AudioDataItem> listSelect = new ArrayList<>();
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                listSelect.add(dataSourceShow.get(i).getList().get(j));
                            }
                        }
                    }
                    // Each selected file is deleted from disk and its row removed from the
                    // database; after each one, the list is rebuilt from the database.
                    for (int i = 0; i < listSelect.size(); i++) {
                        File fileTemp2 = new File(listSelect.get(i).path);
                        if (fileTemp2.exists()) {
                            fileTemp2.delete();
                        }
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(listSelect.get(i).name, "audio");
                        if (fastTime) {
                            setData(filterDay);
                        } else {
                            setData(filterStartTime, filterEndTime);
                        }
                    }
                    // After the rebuilds, the footer stays visible only if some item in the new
                    // list is still selected.
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
                case 16:
                    adapter.flashData(dataSourceShow);
                    break;
                // Message 17 comes from the refresh button: the scan chooser is shown only when
                // the login check passes.
                case 17:
                    if (LeakPermissionDiag.checkToLogin(getContext())) {
                        showRefreshWindowV2();
                    }
                    break;
                // Message 18 ends the quiet startup scan; it reloads menus and data without
                // touching the progress dialog.
                case 18:
                    initSomeData();
                    if (fastTime) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Scans all voice folders for files from b onward, then rebuilds mData from the whole
     * database. It also resets filterDay to 7, which changes the window of the rebuild that
     * follows.
     */
    private void Refresh3daysData(long b) {

        filterDay = 7;

        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        List<AudioDataItem> list = new ArrayList<>();
        List<String> folderlist = new ArrayList<>();
        // The roots come from FolderParsing, and each root contributes its account subfolder names
        // to one shared list.
        List<String> list2 = FolderParsing.getWechatFolderList();
        for (int i = 0; i < list2.size(); i++) {
            folderlist.addAll(FolderParsing.getWechatFolder(list2.get(i) + "/"));
        }

        long curday = System.currentTimeMillis();
        // Each subfolder name is tried under every root, so a name found under one root is also
        // looked for under the others. Each "<root>/<name>/voice2/" path is scanned with cutoff b.
        for (int i = 0; i < folderlist.size(); i++) {
            for (int j = 0; j < list2.size(); j++) {
                FolderParsing.folderMethodFast(list2.get(j) + "/" + folderlist.get(i) + "/voice2/", list, b);
            }
        }
        long enday = System.currentTimeMillis();
        mData.clear();

        // The header rows in mData follow the reversed query order. Each run of equal hour labels
        // gets one header, which takes the timestamp of the run's first item.
        List<AudioDataItem> list_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.reverse(list_temp);

        String labelstrng = "";
        for (int i = 0; i < list_temp.size(); i++) {

            String tempstr = TimeFormat.getDayAndHourString(list_temp.get(i).timestamp);
            if (labelstrng.equals(tempstr) == false) {
                AudioDataItem itemtitle = new AudioDataItem();
                itemtitle.title = tempstr;
                itemtitle.isHeader = true;
                itemtitle.timestamp = list_temp.get(i).timestamp;
                mData.add(itemtitle);
                labelstrng = tempstr;
            }
            mData.add(list_temp.get(i));

        }
        // newAudioCount is set to the total row count after the scan, not the number of new rows.
        int queryAfterCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        Log.d("xxx", "新增" + (queryAfterCount - 0) + "语音");
        newAudioCount = queryAfterCount - 0;
    }

    /**
     * Like Refresh3daysData, but it inserts found items into the database itself and does not
     * change filterDay.
     */
    private void RefreshSomedaysData(long b) {

        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        List<AudioDataItem> list = new ArrayList<>();
        List<String> folderlist = new ArrayList<>();
        List<String> list2 = FolderParsing.getWechatFolderList();
        for (int i = 0; i < list2.size(); i++) {
            folderlist.addAll(FolderParsing.getWechatFolder(list2.get(i) + "/"));
        }

        long curday = System.currentTimeMillis();
        for (int i = 0; i < folderlist.size(); i++) {
            for (int j = 0; j < list2.size(); j++) {
                FolderParsing.folderMethodFast(list2.get(j) + "/" + folderlist.get(i) + "/voice2/", list, b);
            }
        }
        long enday = System.currentTimeMillis();


        // Each found item is checked against the entries already in mData by path. Items for which
        // the loop finds no matching entry are inserted.
        for (int i = 0; i < list.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < mData.size(); j++) {
                if (mData.get(j).path == list.get(i).path) {
                    flag = true;
                }
            }
            if (flag == false) {
                ContentValues values = new ContentValues();
                values.put("name", list.get(i).name);
                values.put("path", list.get(i).path);
                values.put("lastModifyTime", list.get(i).timestamp);
                values.put("privateDir", list.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                // The contact flag is stored twice: as label, which the remark sync matches on,
                // and as tag, which holds the editable display name.
                values.put("label", list.get(i).userFlag);
                values.put("tag", list.get(i).userFlag);
                values.put("duration", list.get(i).duration);
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertAudio(values);
            }
        }


        // mData is rebuilt only after the inserts, so the new rows get their own headers.
        mData.clear();

        List<AudioDataItem> list_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.reverse(list_temp);

        String labelstrng = "";
        for (int i = 0; i < list_temp.size(); i++) {
            String tempstr = TimeFormat.getDayAndHourString(list_temp.get(i).timestamp);
            if (labelstrng.equals(tempstr) == false) {
                AudioDataItem itemtitle = new AudioDataItem();
                itemtitle.title = tempstr;
                itemtitle.isHeader = true;
                itemtitle.timestamp = list_temp.get(i).timestamp;
                mData.add(itemtitle);
                labelstrng = tempstr;
            }
            mData.add(list_temp.get(i));
        }

        int queryAfterCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        Log.d("xxx", "新增" + (queryAfterCount - 0) + "语音");
        newAudioCount = queryAfterCount - 0;
    }

    /**
     * The deep-scan walk: FolderParsing.folderMethod visits every "<root>/<name>/voice2/" folder
     * with no time cutoff, collecting into a local list.
     */
    private void ScanInsertd() {

        List<AudioDataItem> list = new ArrayList<>();
        List<String> folderlist = new ArrayList<>();
        List<String> list2 = FolderParsing.getWechatFolderList();
        for (int i = 0; i < list2.size(); i++) {
            folderlist.addAll(FolderParsing.getWechatFolder(list2.get(i) + "/"));
        }

        List<AudioDataItem> list_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();

        long curday = System.currentTimeMillis();
        for (int i = 0; i < folderlist.size(); i++) {
            for (int j = 0; j < list2.size(); j++) {
                FolderParsing.folderMethod(list2.get(j) + "/" + folderlist.get(i) + "/voice2/", list);
            }
        }
        long enday = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
        }
    }


    /**
     * Fast incremental scan. It records the row count before scanning, so newAudioCount can report
     * how many rows were added.
     */
    private void RefreshData() {

        List<AudioDataItem> soucre_audiolist = new ArrayList<>();
        int sourceaudiocount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        AudioDataItem sourceAudioDataItem = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryNewestAudio();
        List<String> folderlist = new ArrayList<>();
        List<String> list2 = FolderParsing.getWechatFolderList();
        for (int i = 0; i < list2.size(); i++) {
            folderlist.addAll(FolderParsing.getWechatFolder(list2.get(i) + "/"));
        }

        long curday = System.currentTimeMillis();
        for (int i = 0; i < folderlist.size(); i++) {
            for (int j = 0; j < list2.size(); j++) {
                // With an empty database it scans back 7 days from now (604,800,000 ms, not
                // aligned to midnight).
                if (sourceAudioDataItem == null) {
                    FolderParsing.folderMethodFast(list2.get(j) + "/" + folderlist.get(i) + "/voice2/", soucre_audiolist, System.currentTimeMillis() - 3600 * 24 * 1000 * 7);
                } else {
                    Log.d("xxx", (System.currentTimeMillis() - 86400000) + "   " + sourceAudioDataItem.timestamp);
                    // Otherwise the cutoff is the earlier of 24 hours ago and the newest stored
                    // timestamp. For example, if the newest voice is 3 days old, scanning starts
                    // there; if it is 2 hours old, it starts 24 hours ago.
                    FolderParsing.folderMethodFast(list2.get(j) + "/" + folderlist.get(i) + "/voice2/", soucre_audiolist, (System.currentTimeMillis() - 86400000) < sourceAudioDataItem.timestamp ? (System.currentTimeMillis() - 86400000) : sourceAudioDataItem.timestamp);
                }
            }
        }
        long enday = System.currentTimeMillis();

        mData.clear();

        List<AudioDataItem> list_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        // Here and in loadDeepData the list is sorted rather than reversed before the headers are
        // built.
        Collections.sort(list_temp);

        String labelstrng = "";
        for (int i = 0; i < list_temp.size(); i++) {


            String tempstr = TimeFormat.getDayAndHourString(list_temp.get(i).timestamp);
            if (labelstrng.equals(tempstr) == false) {
                AudioDataItem itemtitle = new AudioDataItem();
                itemtitle.title = tempstr;
                itemtitle.isHeader = true;
                itemtitle.timestamp = list_temp.get(i).timestamp;
                mData.add(itemtitle);
                labelstrng = tempstr;
            }

            mData.add(list_temp.get(i));

        }

        int queryAfterCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();

        Log.d("xxx", "新增" + (queryAfterCount - sourceaudiocount) + "语音");

        // For example, 120 rows before and 127 after give newAudioCount = 7.
        newAudioCount = queryAfterCount - sourceaudiocount;
    }


    /**
     * 深度扫描后从数据库重新加载全部语音
     */
    private void loadDeepData() {
        // The full walk runs first, then mData is rebuilt from the database with one header per
        // hour label.
        ScanInsertd();
        mData.clear();

        List<AudioDataItem> list_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.sort(list_temp);

        String labelstrng = "";
        for (int i = 0; i < list_temp.size(); i++) {


            String tempstr = TimeFormat.getDayAndHourString(list_temp.get(i).timestamp);
            if (labelstrng.equals(tempstr) == false) {
                AudioDataItem itemtitle = new AudioDataItem();
                itemtitle.title = tempstr;
                itemtitle.isHeader = true;
                itemtitle.timestamp = list_temp.get(i).timestamp;
                mData.add(itemtitle);
                labelstrng = tempstr;
            }

            mData.add(list_temp.get(i));

        }
    }

    /**
     * Confirms an irreversible delete of the selected files; confirming hands the work to message
     * 2457 on the main thread.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message message = new Message();
                message.what = 2457;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Built once in onCreateView. Merge messages 276, 272 and 8738 show and dismiss it, and the
     * null checks there guard calls made before it exists.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(getContext());
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        // Either button only dismisses; a merge already running on its worker continues.
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        convertProcessDialog.create();
    }


    /**
     * Shared by the merge and rename dialogs, which both write it. The merge thread reads it when
     * it starts.
     */
    private String mFilename = "";
    /**
     * Snapshot of the selected items, taken on the main thread just before the merge worker
     * starts.
     */
    private List<AudioDataItem> mCombineSelected = new ArrayList<>();

    /**
     * Asks for the merged file's name, prefilled with the current millisecond time plus
     * "_combine.mp3". Filtering the name, adding ".mp3" and the existence check all run before any
     * work begins.
     */
    public void showFileNameDialog() {
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText("" + System.currentTimeMillis() + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();
                // FileNameCheck filters the entered name before it is used in a path. A missing
                // .mp3 suffix is then added, so "a" becomes "a.mp3".
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (mFilename.toLowerCase().endsWith(".mp3") == false) {
                    mFilename = mFilename + ".mp3";
                }
                File file = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // An existing file in the output folder blocks the merge; the dialog stays open so
                // another name can be entered.
                if (file.exists()) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请不要用已经存在的文件名");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {


                    // The selection is read from dataSource here on the main thread, where the
                    // list is rebuilt, and the worker only reads this copy.
                    List<AudioDataItem> selected = new ArrayList<>();
                    for (int i = 0; i < dataSource.size(); i++) {
                        for (int j = 0; j < dataSource.get(i).getList().size(); j++) {
                            if (dataSource.get(i).getList().get(j).isSelected == true) {
                                selected.add(dataSource.get(i).getList().get(j));
                            }
                        }
                    }
                    mCombineSelected = selected;
                    // The conversion and merge run off the main thread. Progress and results come
                    // back as messages 4, 276, 272, 2456 and 8738.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFiles(mFilename);
                        }
                    }).start();


                    customDialog.dismiss();
                }

            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入合成后的文件名");
        customDialog.show();

    }


    //合并所选语音文件
    private void CombineFiles(String name) {

        // Normalizes the name again: adds ".mp3" when missing, or uses the current millisecond
        // time when the name is the empty literal.
        if (name != "") {
            if (name.toLowerCase().endsWith(".mp3") == false) {
                name = name + ".mp3";
            }
        } else {
            name = System.currentTimeMillis() + ".mp3";
        }
        // Final output path in the app's audio folder; temporary files all live under the
        // play-temp folder.
        String path = Constants.AUDIO_PATH + "/" + name;
        List<AudioDataItem> listTemp = new ArrayList<>();
        List<String> mp3List = new ArrayList<>();
        int count = 0;
        // Selected items come from the copy of dataSource taken on the main thread. Those whose
        // file is missing are removed from the database and left out of the merge.
        List<AudioDataItem> selectedItems = mCombineSelected;
        // The count of existing files decides whether the merge can go on at all.
        for (int i = 0; i < selectedItems.size(); i++) {
            File file = new File(selectedItems.get(i).path);
            if (file.exists()) {
                listTemp.add(selectedItems.get(i));
                count++;
            } else {
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(selectedItems.get(i).name, "audio");
            }
        }

        // Fewer than two existing files ends the merge with a toast, before the progress dialog is
        // shown.
        if (count < 2) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "合并至少需要选择两条语音");
            message.setData(bundle);
            message.what = 4;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "选择了" + count + "音频合并");
            message.setData(bundle);
            message.what = 4;
            handler.sendMessage(message);


            mp3List.clear();
            // Message 276 shows the merge progress dialog; the failure (272) and success (8738)
            // paths close it.
            Message messageTemp = new Message();
            messageTemp.what = 276;
            handler.sendMessage(messageTemp);
            // Sorting by AudioDataItem's ordering fixes the order in which the clips are joined.
            Collections.sort(listTemp);
            //转换格式合并
            for (int i = 0; i < listTemp.size(); i++) {
                // Each clip becomes "<name with .amr replaced by .mp3>" in the temp folder, and
                // that path is added to mp3List in the same order.
                if (listTemp.get(i).isSelected && listTemp.get(i).name != null) {
                    String tempFle = listTemp.get(i).name.replace(".amr", ".mp3");
                    mp3List.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempFle);
                    // Silk files convert through an intermediate file named after the item, which
                    // is deleted afterwards.
                    if (FileTypeUtils.getFileType(listTemp.get(i).path) == "silk") {
                        Silk2mp3.convert(listTemp.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempFle, Constants.AUDIO_PLAY_TEMP_PATH + "/" + listTemp.get(i).name);
                        new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + listTemp.get(i).name).delete();
                        // deleteMp3 is called with the source item's name after each silk or amr
                        // conversion.
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(listTemp.get(i).name);
                    } else if (FileTypeUtils.getFileType(listTemp.get(i).path) == "amr") {
                        AmrConverter.convertAmr2Mp3(listTemp.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempFle, Constants.AUDIO_PLAY_TEMP_PATH + "/" + listTemp.get(i).name);
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(listTemp.get(i).name);
                    } else {
                        Log.d("xxx", "非正常格式");
                        // Any other detected type is copied as is under the .mp3 name, so it still
                        // takes part in the join.
                        FolderParsing.copyFile(listTemp.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempFle);
                    }
                }
            }

            File fileTempCombine = null;
            String tempFilreName = "";
            // The mp3 files are merged pairwise into a running result. Each step writes a new
            // "<time>_<i>_combine.mp3" and deletes both inputs. For three files A, B and C: A+B gives
            // T1, then T1+C gives T2.
            for (int i = 0; i < mp3List.size(); i++) {
                // A single converted file is used directly, with no join step.
                if (mp3List.size() == 1) {
                    fileTempCombine = new File(mp3List.get(i));
                    break;
                } else {
                    if (i == 0) {
                        tempFilreName = mp3List.get(i);

                    } else {
                        try {
                            long tempCurTime = System.currentTimeMillis();
                            AudioTools.heBingMp3(tempFilreName, mp3List.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempCurTime + "_" + i + "_combine.mp3");
                            new File(tempFilreName).delete();
                            new File(mp3List.get(i)).delete();
                            tempFilreName = Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempCurTime + "_" + i + "_combine.mp3";
                        } catch (IOException e) {
                            e.printStackTrace();
                            Message messageFail = new Message();
                            messageFail.what = 272;
                            Bundle bundleFail = new Bundle();
                            bundleFail.putString("msg", "所选文件合并失败");
                            messageFail.setData(bundleFail);
                            handler.sendMessage(messageFail);
                            return;
                        }
                    }
                }
            }
            // After the loop, tempFilreName holds the last joined result, which becomes the merge
            // output.
            if (mp3List.size() != 1) {
                fileTempCombine = new File(tempFilreName);
            }


            if (name != "") {
                // Copies the merged temp file to the chosen path; the temp file stays in the
                // play-temp folder.
                FolderParsing.copyFile(fileTempCombine.getAbsolutePath(), path);
            }
            File finalFileTemp = new File(path);
            // An output under 10 bytes counts as a failed merge: it is deleted and message 272
            // reports the failure.
            if (finalFileTemp.length() < 10) {
                Message messageAlert = new Message();
                messageAlert.what = 272;
                Bundle bundleAlert = new Bundle();
                bundleAlert.putString("msg", "所选文件合并失败");
                messageAlert.setData(bundleAlert);
                handler.sendMessage(messageAlert);
                finalFileTemp.delete();
                return;
            }


            ContentValues values = new ContentValues();
            values.put("name", finalFileTemp.getName());
            values.put("path", finalFileTemp.getAbsolutePath());
            values.put("lastModifyTime", finalFileTemp.lastModified());
            values.put("createTime", System.currentTimeMillis());
            values.put("size", finalFileTemp.length());
            // A throwaway player reads the duration. If prepare fails, the row is stored without a
            // duration.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(finalFileTemp.getAbsolutePath());
                mediaPlayer.prepare();
                values.put("duration", mediaPlayer.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            // File.lastModified returns 0 for a file that cannot be read, so a row is added only
            // for an output the system can see.
            if (finalFileTemp.lastModified() > 100) {
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertMp3(values);
            }
            // Also removes mp3 rows whose files no longer exist, keeping the mp3 table in line
            // with the disk.
            List<AudioDataItem> dataItems_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
            for (int k = 0; k < dataItems_temp.size(); k++) {
                File fileTemp = new File(dataItems_temp.get(k).path);
                if (fileTemp.exists() == false) {
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(dataItems_temp.get(k).name);
                }
            }

            // Selection is cleared before the pager switch, so the list shows no stale checks when
            // the user returns.
            Message messageAlert = new Message();
            messageAlert.what = 2456;
            handler.sendMessage(messageAlert);


            Message message2 = new Message();
            message2.what = 8738;
            handler.sendMessage(message2);
        }

    }


    /**
     * Renames a contact. flag is the contact's key and currentName prefills the box; the database
     * work and server sync run on a worker thread.
     */
    public void showUserNameDialog(String flag, String currentName) {
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(currentName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();


                // Text equal to the flag itself returns early and leaves the dialog open.
                if (mFilename.equals(flag)) {
                    return;
                }


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the new name as the tag of every voice with this flag. Rows are
                        // updated one by one by name.
                        List<AudioDataItem> list_temp = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioByFlag(flag);
                        for (int i = 0; i < list_temp.size(); i++) {
                            ContentValues cValue = new ContentValues();
                            cValue.put("name", list_temp.get(i).name);
                            cValue.put("tag", mFilename);
                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateDB("audio", "name = ?", list_temp.get(i).name, cValue);
                        }

                        // Refreshes the contacts table from the current user pairs, with each
                        // contact's voice count, then writes the friend names again.
                        Map<String, String> userPairs = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllUserPairsNew();
                        for (String key : userPairs.keySet()) {
                            int userWechatCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCountByFriend(key);
                            ContentValues value = new ContentValues();
                            value.put("flag", key);
                            value.put("msgcount", userWechatCount);
                            value.put("name", userPairs.get(key));
                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertData(value, "contacts");

                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendMsgCount(key, userWechatCount);
                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(key, userPairs.get(key));
                        }

                        Map<String, String> queryAllUserPairsString = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllUserPairs();
                        for (String key : queryAllUserPairsString.keySet()) {
                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(key, queryAllUserPairsString.get(key));
                        }

                        // Sends the new name to the server under the contact's flag, with no
                        // avatar.
                        synchronizedVideoRemarkAddPostRequests(flag, mFilename, "");

                        Message msg = new Message();
                        // Message 8 rebuilds the list on the main thread, so contact groups show
                        // the new title.
                        msg.what = 8;
                        handler.sendMessage(msg);
                    }
                }).start();


                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        customDialog.setTile("修改微信好友昵称");
        customDialog.show();

    }


    @Override
    public void onPause() {
        super.onPause();

        // Playback stops when the fragment pauses, and all playing flags and indices are reset so
        // the rows redraw as stopped.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < dataSourceShow.size(); i++) {
                for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                    dataSourceShow.get(i).getList().get(j).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Used by the pager to signal visibility changes; each call counts the mp3 files in the audio
     * folder into preferences.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        int count = FolderParsing.getMp3FilesCount(Constants.AUDIO_PATH);
        SharedPreferencesHelper.getInstance().putData("mp3count", count);

        Log.d("xxx", "setUserVisibleHint: ");
        // Becoming visible only clears mData and redraws; the grouped lists are left as they are.
        if (isVisibleToUser) {
            mData.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Becoming hidden stops playback in the same way as onPause.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                        dataSourceShow.get(i).getList().get(j).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Cleared by the collapse-all button.
     */
    boolean expandTab = false;

    /**
     * EventBus delivers these on the main thread, so the progress dialog and pager can be updated
     * here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent messageEvent) {

        switch (messageEvent.type) {
            // Type 1 carries the running scan count, shown as the progress dialog's message.
            case 1:
                if (progressDialog != null) {
                    progressDialog.setInstantMsg("" + messageEvent.count);
                }
                break;
            // Type 513 moves the pager to page 1.
            case 513:
                Log.d("xxx", "return form other activity");
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and set to null so the null checks in onPause and
        // setUserVisibleHint skip it afterwards.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Runs on a worker thread from onCreateView: it rewrites each stored friend name and posts it
     * to the server, one request per contact.
     */
    private void updateUserLabel2Web() {

        Map<String, String> userPairs = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllUserPairs();

        for (String key : userPairs.keySet()) {

            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(key, userPairs.get(key));
            //同步备注到服务器
            synchronizedVideoRemarkAddPostRequests(key, userPairs.get(key), "");
        }


    }


    /**
     * Posts one contact remark as JSON (user_code, user_name, head_img) with the stored access
     * token. The response is only logged.
     */
    private void synchronizedVideoRemarkAddPostRequests(String user_code, String user_name, String head_img) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("user_code", user_code);
            reqBody.put("user_name", user_name);
            reqBody.put("head_img", head_img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as UTF-8 JSON, and the app code and version go in the query string.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url_temp = Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd;
        String url = url_temp + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RequestBody body = RequestBody.create(JSON, reqBody.toString());

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .post(body)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            //回调
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is parsed only to log it; a non-JSON reply is printed as a
                    // JSONException and otherwise ignored.
                    Log.d("xxxx", new JSONObject(response.body().string()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Downloads the server's remark list and applies it to the local voices. Any failure is only
     * logged.
     */
    private void synchronizedVideoRemarkGetList() {

        Request.Builder requestBuilder = null;
        String url_temp = Constants.BASE_REQUEST_URL + Constants.VideoRemarkGetList + "?device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        requestBuilder = new Request.Builder().url(url_temp);
        Request request = requestBuilder
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                VideoRemarkListBean dataBean = new Gson().fromJson(res, VideoRemarkListBean.class);
                // For each remark, the audio rows whose label equals user_code get user_name as
                // their tag. This runs on the OkHttp callback thread.
                if (dataBean.getStatus() == 200) {
                    List<VideoRemarkListBean.DataBean> listVideoRemark = dataBean.getData();
                    for (int i = 0; i < listVideoRemark.size(); i++) {
                        ContentValues cValue = new ContentValues();
                        cValue.put("tag", listVideoRemark.get(i).getUser_name());
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateDB("audio", "label = ?", listVideoRemark.get(i).getUser_code(), cValue);
                    }
                }


            }
        });


    }


    // 显示下拉菜单
    public void showDownPop(View view) {
        // Does nothing while a popup is already showing; otherwise it builds a new full-width
        // filter popup below the given view.
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(getContext())
                .setView(R.layout.filter_popwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }


}
