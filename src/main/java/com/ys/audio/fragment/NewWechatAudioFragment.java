/*
 * Lists voice files found in the voice2 folders that FolderParsing locates, as an expandable list
 * grouped by day-hour or by user, filtered by a day window or a picked time range and optionally
 * by one account, with play, favorite, delete and merge-into-MP3 actions. Scans run on background
 * threads that read back LocalDatabase and then post a code to the single Handler, which performs
 * every list rebuild, dialog change and toast on the thread that created the fragment. setData
 * fills dataSource with whole groups and dataSourceShow with the first Constants.PageSize items of
 * each, sharing the same item objects, and only dataSourceShow goes to the adapter. OkHttp calls
 * fill the banner and scrolling tips and push and pull friend remarks.
 */
package com.ys.audio.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.ys.audio.acitvity.InfoWebviewActivity;
import com.ys.audio.acitvity.WechatFavAudioActivityV2;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.HomeDataBean;
import com.ys.audio.bean.VideoRemarkListBean;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogHTML;
import com.ys.audio.customcontrol.CustomDialogSearchTips;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.NestedExpandaleListView;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.adapter.GlideImageLoader;
import com.ys.audio.fragment.adapter.WechatExPandableListViewAdapter;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.CombineAudio;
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
 * initView registers the fragment itself as click listener on seven views, and onClick dispatches
 * on the clicked view's id.
 */
public class NewWechatAudioFragment extends Fragment implements View.OnClickListener {
    private String TAG = "MyFragment";
    View rootView;
    /**
     * Bound to the expand_all_new_wechat view; a click collapses every group of dataSourceShow.
     */
    RelativeLayout collapsegroup;
    Button combine_wechat_audio;
    Button delete_wechat_audio;
    TextView normal_question;
    NestedExpandaleListView myExpandableListView;
    /**
     * Action bar for selected items; handler cases 1, 7 and 2457 set it VISIBLE when any shown
     * item has isSelected.
     */
    private RelativeLayout footer_menu;
    Context mContext;
    /**
     * Non-cancelable spinner shown while a folder scan runs. initData creates it, so it must run
     * before onCreateView calls show(); FLAG_DATAFRESHED, onStop and onDestroy dismiss it, and
     * MessageUIEvent type 1 rewrites its text with a scanned-file count.
     */
    ProgressDialog progressDialog;
    ImageView wechat_group_btn;
    ImageView wechat_fav_btn;
    private RelativeLayout refresh_new_wechat;
    private Toolbar mToolbar;
    /**
     * Handler code posted after home data arrives; 0x100 is 256, distinct from the literal 257 the
     * handler also handles.
     */
    private final int FLAG_INITBANNER = 0x100;
    /**
     * Handler code posted when a scan thread finishes; 0x1100 is 4352, distinct from the literal
     * 4100 and 4369 codes also sent to the handler.
     */
    private final int FLAG_DATAFRESHED = 0x1100;
    private String[] TITLE = {"推荐", "房源", "体验", "攻略"};       //标题数组
    VerticalTextview tips_main;
    private ImageView mImageview;
    private CommonPopupWindow popupWindow;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mToolbarlayout;
    private RelativeLayout mTablayout;
    private RelativeLayout mLlContent;
    /**
     * Tracks where the app bar last was, so collapsingListener animates mLlContent only on a
     * change of state instead of on every offset callback. It starts as EXPANDED, so an offset of
     * 0 at first changes nothing.
     */
    CollapsingToolbarLayoutState mLayoutState = CollapsingToolbarLayoutState.EXPANDED;
    /**
     * Built by showAnim and hideAnim inside initData, before collapsingListener is registered and
     * can start them on mLlContent.
     */
    private AnimationSet mShowSet;
    private AnimationSet mHideSet;
    RelativeLayout timepicker;
    List<AudioDataItem> dataList = new ArrayList<AudioDataItem>();
    /**
     * Every group with all its matching items. Paging (case 277), favorites (case 3), the cleanup
     * in case 5 and merging read from here, indexed the same way as dataSourceShow because setData
     * builds both in one pass.
     */
    private ArrayList<FatherData> dataSource = new ArrayList<FatherData>();
    /**
     * What the adapter displays: one FatherData per dataSource group, in the same order, holding
     * only the first page of items while getSize() keeps the full count. The group and child
     * indexes that the handler receives in arg1 and arg2 are positions in this list.
     */
    private ArrayList<FatherData> dataSourceShow = new ArrayList<FatherData>();
    WechatExPandableListViewAdapter adapter;
    /**
     * One player for the whole list. playGroupIndex and playChildIndex hold the dataSourceShow
     * position of the item it is playing, or -1 for none; onCompletion, onPause and a hidden-page
     * setUserVisibleHint reset both to -1 along with every isPlaying flag.
     */
    MediaPlayer mMediaPlayer;
    int playGroupIndex = -1;
    int playChildIndex = -1;
    /**
     * Label lists for the three drop-down buttons; initSomeData clears and refills all three each
     * time it runs.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    private PopupView dropDownButton1;
    private PopupView dropDownButton2;
    private PopupView dropDownButton3;
    Banner banner;
    /**
     * Filled by synchronizedGetBannerRequests, which appends without clearing, so each response
     * adds to it. initTopBanner reads listBannerResp, not this list.
     */
    List<BannerInfo> listBanner = new ArrayList<BannerInfo>();
    /**
     * Replaced with the lists from a home-data response on the OkHttp callback thread; the
     * FLAG_INITBANNER case then reads them into the banner and the tips.
     */
    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp = new ArrayList<HomeDataBean.DataBean.TopBannerBean>();
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<HomeDataBean.DataBean.SystemNewsBean>();
    private ArrayList<String> tipsList = new ArrayList<>();

    /**
     * Accounts from queryAllAudioAccount, reloaded by every initSomeData. The third drop-down
     * lists only entries of seven or more characters, but accountOrderType indexes this full list
     * plus one, and setData keeps items whose privateDir contains the chosen entry.
     */
    List<String> accountlist;

    /**
     * Flat list rebuilt by the scan methods: each run of items with the same day-hour string is
     * preceded by a header item whose isHeader is true. RefreshSomedaysData checks scanned paths
     * against it before inserting, and setUserVisibleHint clears it when the page becomes visible.
     */
    private List<AudioDataItem> mData = new ArrayList<>();
    private List<AudioDataItem> mDataShow = new ArrayList<>();
    NestedScrollView list_scroll;
    ViewPager mViewPager;
    /**
     * Spinner for merging, shown by case 276 and dismissed by case 272 on failure or 8738 on
     * success.
     */
    ProgressDialog convertProcessDialog;

    SmartRefreshLayout refreshLayout;
    /**
     * Set at the end of RefreshData to the row count gained during the scan; Refresh3daysData and
     * RefreshSomedaysData store the total row count instead.
     */
    int newAudioCount = 0;
    /**
     * 0 and 1 group by day-hour string, 2 groups by user. In setData(int), 1 also requires
     * privateDir to have at least 20 characters when an account is chosen; in setData(long, long)
     * 0 and 1 behave the same. dropDownButton2 sets it.
     */
    private int groupOrderType = 0;

    /**
     * Shared text holder: the merge dialog stores the cleaned output name here and the rename
     * dialog stores the new nickname, and the background thread each one starts reads the field
     * when it runs.
     */
    private String mFilename = "";
    /**
     * 0 means all accounts; n selects accountlist entry n - 1, so for any n of 1 or more the
     * ternary in setData yields n - 1.
     */
    private int accountOrderType = 0;

    /**
     * Day window used by setData(int) whenever fastTime is true. The first drop-down sets it to 3,
     * 7 or 30, setData(int) writes its own argument back, and Refresh3daysData sets it to 7 each
     * time it runs.
     */
    private int filterDay = 3;
    /**
     * Picks the rebuild used after scans and filter changes: true calls setData(filterDay), false
     * calls setData(filterStartTime, filterEndTime). A confirmed date range sets it false and any
     * first drop-down choice sets it back to true.
     */
    private boolean fastTime = true;
    /**
     * Bounds from the date picker, overwritten on every confirm, including a confirm whose range
     * is then rejected.
     */
    private long filterStartTime;
    private long filterEndTime;
    TabLayout tabLayout;
    boolean expandTab = false;

    /**
     * No-argument constructor for the framework to recreate the fragment; mViewPager is then null
     * until onCreateView finds a ViewPager container.
     */
    public NewWechatAudioFragment() {
    }

    /**
     * Keeps the pager for case 8738 and event 513, which switch it to page 1, and for the
     * permission checks.
     */
    public NewWechatAudioFragment(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Undoes the registration made in onCreateView; the isRegistered check keeps detach from
     * unregistering a fragment that never created its view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Context kept for initProgressDialog and the banner image loader, both of which run later in
     * onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.d("xxxx", "onAttach");
    }

    /**
     * Builds the screen and starts loading. With an empty database it shows the scan spinner and
     * scans seven days back before showing anything; otherwise it shows 15 days of stored rows at
     * once and then scans three days back to pick up new files. It also creates the player and
     * starts the remark and home-data requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so a later call reuses it; initView
        // and the listener setup below still run again on it.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_new1_wecahtaudio, container, false);
        }
        // A fragment made with the no-argument constructor takes the pager from its container when
        // the container is a ViewPager.
        if (mViewPager == null && container instanceof ViewPager) {
            mViewPager = (ViewPager) container;
        }
        // EventBus throws if the same subscriber registers twice, and onCreateView can run more
        // than once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initView binds the views, initData builds the drop-down labels,
        // accountlist and progressDialog, and setData and progressDialog.show() below rely on all
        // of them.
        initView();
        initData();
        initConvertProcessDialog();
        // queryAudioCount below 1 means no stored audio yet, so the first scan runs under the
        // blocking spinner.
        if (LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount() < 1) {
            progressDialog.show();
            Message m = new Message();
            Bundle b = new Bundle();
            b.putString("msg", "\u67e5\u627e\u6700\u65b0\u97f3\u9891");
            m.setData(b);
            m.what = 4369;
            handler.sendMessage(m);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long newtime = System.currentTimeMillis();
                    // Start of the current day at UTC+8 minus seven days. For a time 20 h past a
                    // UTC midnight, (20 h + 8 h) mod 24 h is 4 h, so subtracting it gives 16:00
                    // UTC, which is 00:00 at UTC+8; 60*60*24*7*1000L then takes off 604,800,000
                    // ms.
                    long currentTime = newtime - (newtime + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000) - (60 * 60 * 24 * 7 * 1000L);
                    Refresh3daysData(currentTime);
                    Log.d("xxxx", System.currentTimeMillis() - newtime + "  s");
                    Message m = new Message();
                    m.what = FLAG_DATAFRESHED;
                    handler.sendMessage(m);
                }
            }).start();
        } else {
            // setData(15) also sets filterDay to 15, but the thread below runs Refresh3daysData,
            // which sets filterDay to 7 before code 18 is posted, so the rebuild after the scan
            // uses seven days.
            setData(15);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long newtime = System.currentTimeMillis();
                    // 60*60*24*3000L is three days, 259,200,000 ms, taken from the start of the
                    // current UTC+8 day. Code 18 then reloads the drop-down labels and rebuilds.
                    long currentTime = newtime - (newtime + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000) - (60 * 60 * 24 * 3000L);
                    Refresh3daysData(currentTime);
                    Message m = new Message();
                    m.what = 18;
                    handler.sendMessage(m);
                }
            }).start();

        }
        // Runs after setData so the first adapter is built over filled data; on a later
        // onCreateView the existing adapter is only refreshed.
        setAdapter();
        mMediaPlayer = new MediaPlayer();
        // When a clip ends, every isPlaying flag and the stored play position are cleared so no
        // row still shows as playing.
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
            }
        });
        // These requests run asynchronously; their callbacks update the database or post
        // FLAG_INITBANNER.
        synchronizedVideoRemarkGetList();
        synchronizedGetHomeData();
        // updateUserLabel2Web queries the database in a loop, so it runs off the calling thread;
        // the posts it starts are themselves asynchronous.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateUserLabel2Web();
            }
        }).start();
        return rootView;
    }

    /**
     * Binds every view from rootView and attaches listeners. The three drop-downs change
     * filterDay, groupOrderType or accountOrderType and then post code 8, so the rebuild itself
     * happens on the handler's thread.
     */
    private void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        footer_menu = rootView.findViewById(R.id.footer_menu);
        wechat_group_btn = rootView.findViewById(R.id.wechat_group_btn);
        wechat_fav_btn = rootView.findViewById(R.id.wechat_fav_btn);
        delete_wechat_audio = (Button) rootView.findViewById(R.id.delete_wechat_audio);
        normal_question = (TextView) rootView.findViewById(R.id.normal_question);
        list_scroll = rootView.findViewById(R.id.list_scroll);
        combine_wechat_audio = (Button) rootView.findViewById(R.id.combine_wechat_audio);
        collapsegroup = (RelativeLayout) rootView.findViewById(R.id.expand_all_new_wechat);
        refresh_new_wechat = (RelativeLayout) rootView.findViewById(R.id.refresh_new_wechat);
        tips_main = (VerticalTextview) rootView.findViewById(R.id.tips_main);
        timepicker = (RelativeLayout) rootView.findViewById(R.id.timepicker);
        banner = (Banner) rootView.findViewById(R.id.banner_main);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        mToolbarlayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mTablayout = (RelativeLayout) rootView.findViewById(R.id.tablayout);
        mLlContent = (RelativeLayout) rootView.findViewById(R.id.ll_content);
        dropDownButton1 = (PopupView) rootView.findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView) rootView.findViewById(R.id.drop_down_button2);
        dropDownButton3 = (PopupView) rootView.findViewById(R.id.drop_down_button3);
        myExpandableListView = (NestedExpandaleListView) rootView.findViewById(R.id.expandablelist);
        // These seven views go to onClick.
        refresh_new_wechat.setOnClickListener(this);
        collapsegroup.setOnClickListener(this);
        combine_wechat_audio.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        delete_wechat_audio.setOnClickListener(this);
        wechat_group_btn.setOnClickListener(this);
        wechat_fav_btn.setOnClickListener(this);
        // Drops the default group arrow.
        myExpandableListView.setGroupIndicator(null);
        // Returning false lets the list expand and collapse the group as usual.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                //这里是否拦截checkbox以及子项的点击事件，如果是false，不拦截，可以执行。checkBox的点击事件单独可以设置
                return false;
            }
        });
        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        //分组关闭监听
        myExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // Returning false leaves long presses unconsumed.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        // Positions 1, 2 and 3 choose 3, 7 and 30 days. A scan runs only when the oldest stored
        // audio is newer than the window start, since older rows mean the database already reaches
        // back far enough; an empty database scans 30 days. Code 8 then rebuilds at once from what
        // is stored, and the scan thread's FLAG_DATAFRESHED rebuilds again when it ends. Example:
        // choosing 7 days with the oldest row 2 days old starts a 7-day scan; with it 10 days old,
        // no scan.
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int parent, int position, CharSequence text) {
                if (position == 1) {
                    filterDay = 3;
                    AudioDataItem audio = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryOldestAudio();
                    if (audio != null) {
                        if (System.currentTimeMillis() - ((long) 1000 * 3600 * 24 * 3) < audio.timestamp) {
                            progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                            progressDialog.show();
                            new RefreshWechatDataThreadDay(3).start();
                        }
                    } else {
                        progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }
                }else if (position == 2) {
                    filterDay = 7;
                    AudioDataItem audio = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryOldestAudio();
                    if (audio != null) {
                        if (System.currentTimeMillis() - ((long) 1000 * 3600 * 24 * 7) < audio.timestamp) {
                            progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                            progressDialog.show();
                            new RefreshWechatDataThreadDay(7).start();
                        }
                    } else {
                        progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }
                }else if (position == 3) {
                    filterDay = 30;
                    AudioDataItem audio = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryOldestAudio();
                    if (audio != null) {
                        // The (long) cast makes the product long: 1000 * 3600 * 24 * 30 is
                        // 2,592,000,000, above Integer.MAX_VALUE of 2,147,483,647, so int
                        // arithmetic would wrap.
                        if (System.currentTimeMillis() - ((long) 1000 * 3600 * 24 * 30) < audio.timestamp) {
                            progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                            progressDialog.show();
                            new RefreshWechatDataThreadDay(30).start();
                        }
                    } else {
                        progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }
                }
                // Any choice here, position 0 included, returns to the day-window rebuild even
                // after a date range was picked.
                fastTime = true;
                Message m = new Message();
                m.what = 8;
                handler.sendMessage(m);
            }
        });
        // Positions 1 and 2 select groupings 1 and 2; any other position, the first entry
        // included, selects 0.
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int parent, int position, CharSequence text) {
                if (position == 1) {
                    groupOrderType = 1;
                } else if (position == 2) {
                    groupOrderType = 2;
                } else {
                    groupOrderType = 0;
                }
                Message m = new Message();
                m.what = 8;
                handler.sendMessage(m);
            }
        });
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int parent, int position, CharSequence text) {
                // The position is mapped to the account index. 0 means all accounts, and n selects
                // the nth listed accountlist entry, stored as its index plus one.
                accountOrderType = position;
                // Skips entries shorter than seven characters, matching the labels initSomeData
                // lists, so n counts visible entries. Example: with accountlist ["abc",
                // "aaaaaaaa", "bbbbbbbb"], position 2 skips index 0, counts index 1 as n = 1 and
                // index 2 as n = 2, and stores 3. If no entry matches, accountOrderType keeps the
                // raw position.
                for (int i = 0, n = 0; position > 0 && i < accountlist.size(); i++) {
                    if (accountlist.get(i).length() >= 7 && ++n == position) {
                        accountOrderType = i + 1;
                        break;
                    }
                }
                Message m = new Message();
                m.what = 8;
                handler.sendMessage(m);
            }
        });
        // Opens the range picker; a confirmed range rebuilds through setData(long, long).
        timepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_view(v);
            }
        });
        // Pull-to-refresh only, no load-more. The thread scans from the start of yesterday at
        // UTC+8, and code 819 ends the refresh animation and rebuilds.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long newtime = System.currentTimeMillis();
                        // 60*60*24*1000L is one day, 86,400,000 ms, before the current day's UTC+8
                        // start.
                        long currentTime = newtime - (newtime + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000) - (60 * 60 * 24 * 1000L);
                        Refresh3daysData(currentTime);
                        Message m = new Message();
                        m.what = 819;
                        handler.sendMessage(m);
                    }
                }).start();
            }
        });
        // The refresh gesture is enabled only while the scroll view sits at the top, so a pull
        // inside a scrolled list scrolls instead of refreshing.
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
     * Order matters: showAnim and hideAnim must build the animation sets before collapsingListener
     * registers the listener that starts them, and initSomeData and initProgressDialog must finish
     * before onCreateView calls setData or shows the spinner.
     */
    private void initData() {
        showAnim();
        hideAnim();
        collapsingListener();
        initSomeData();
        initProgressDialog();
    }

    /**
     * Feeds the listBannerResp field into the banner: image URLs to setImages, a GlideImageLoader
     * for loading, and a click listener that opens WebviewActivity for links. It runs on the
     * handler thread from FLAG_INITBANNER.
     */
    void initTopBanner(List<HomeDataBean.DataBean.TopBannerBean> banners) {
        List<String> imageList = new ArrayList<String>();
        List<String> imageNameList = new ArrayList<String>();
        for (int i = 0; i < listBannerResp.size(); i++) {
            imageList.add(listBannerResp.get(i).getBanner_img());
            imageNameList.add(listBannerResp.get(i).getBanner_name());
        }
        this.banner.setImages(imageList)
                .setImageLoader(new GlideImageLoader(mContext)).start();

        this.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only hrefs containing "http" open a page. The query appended is the stored
                // invite URL from its "?" to the end when that value contains "http", else
                // "?code=" plus the Android ID; for a stored value ending in "?a=1&b=2", the page
                // opens at the href followed by "?a=1&b=2".
                if (listBannerResp.get(position).getBanner_href().contains("http")) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", listBannerResp.get(position).getBanner_name());
                    String URL = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", PhoneInfoUtils.getAndroidId(getContext()));
                    String webURL;
                    if (URL.toLowerCase().contains("http")) {
                        webURL = URL.substring(URL.indexOf("?"), URL.length());
                    } else {
                        webURL = "?code=" + PhoneInfoUtils.getAndroidId(getContext());
                    }
                    intent.putExtra("url", listBannerResp.get(position).getBanner_href() + webURL);

                    startActivity(intent);
                }
            }
        });
        // Slides change every 5000 ms.
        this.banner.setDelayTime(5000);
        this.banner.startAutoPlay();
        this.banner.start();
    }

    /**
     * Watches the app bar offset: 0 means fully expanded, an absolute offset of at least
     * getTotalScrollRange() means fully collapsed, and anything between is intermediate.
     * mLlContent fades out and is hidden on entering the collapsed state, and is shown with
     * mShowSet when moving from collapsed to intermediate.
     */
    private void collapsingListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    //如果当前状态不是展开状态的时候才处理
                    if (mLayoutState != CollapsingToolbarLayoutState.EXPANDED) {
                        mLayoutState = CollapsingToolbarLayoutState.EXPANDED;
                        //设置为展开状态
                    }

                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //如果当前状态不是折叠状态的时候才处理
                    if (mLayoutState != CollapsingToolbarLayoutState.COLLAPSED) {
                        mLlContent.startAnimation(mHideSet);
                        mLlContent.setVisibility(View.GONE);
                        mLayoutState = CollapsingToolbarLayoutState.COLLAPSED;
                        //设置为折叠状态
                    }

                } else {
                    //如果当前状态不是中间状态的时候才处理
                    if (mLayoutState != CollapsingToolbarLayoutState.INTERNEDTATE) {
                        if (mLayoutState == CollapsingToolbarLayoutState.COLLAPSED) {
                            mLlContent.startAnimation(mShowSet);
                            mLlContent.setVisibility(View.VISIBLE);
                        }
                        mLayoutState = CollapsingToolbarLayoutState.INTERNEDTATE;
                        //设置为中间状态
                    }

                }

            }
        });
    }

    /**
     * Dispatch for the seven views registered in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_new_wechat:
                showRefreshWindowV2();
                break;
            case R.id.expand_all_new_wechat:
                // Collapses every group index in dataSourceShow; expansion happens through the
                // list's own group clicks.
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    myExpandableListView.collapseGroup(i);
                }
                expandTab = false;
                break;
            case R.id.combine_wechat_audio:
                // LeakPermissionDiag.checkPermission gates merging; then at least two shown items
                // must be selected, else code 4 toasts. The selection flags sit on item objects
                // shared with dataSource, so the merge that showFileNameDialog starts over
                // dataSource sees the same choices.
                if (LeakPermissionDiag.checkPermission(getContext(),mViewPager)) {
                    int selectedCount = 0;
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                selectedCount++;
                            }
                        }
                    }
                    if (selectedCount < 2) {
                        Message toastMsg = new Message();
                        Bundle b = new Bundle();
                        b.putString("msg", "\u5408\u5e76\u81f3\u5c11\u9700\u8981\u9009\u62e9\u4e24\u6761\u8bed\u97f3");
                        toastMsg.setData(b);
                        toastMsg.what = 4;
                        handler.sendMessage(toastMsg);
                    } else {
                        showFileNameDialog();
                    }
                }
                break;
            case R.id.normal_question:
                Intent intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "\u5e38\u89c1\u95ee\u9898");
                intent.putExtra("url", Constants.URL_NORMAL_QUESTION);
                startActivity(intent);
                break;
            case R.id.wechat_group_btn:
                Intent intentGroup = new Intent();
                intentGroup.setClass(getContext(), InfoWebviewActivity.class);
                intentGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentGroup.putExtra("url", Constants.URL_qun);
                intentGroup.putExtra("title", "\u5fae\u4fe1\u7fa4\u8bed\u97f3\u5408\u5e76\u8f6c\u53d1\u64cd\u4f5c\u6307\u5f15");
                startActivity(intentGroup);
                break;
            case R.id.wechat_fav_btn:
                Intent intentFav = new Intent();
                intentFav.setClass(getContext(), WechatFavAudioActivityV2.class);
                intentFav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentFav);
                break;
            case R.id.delete_wechat_audio:
                // The list is only used to check that something is selected; PopDeleteWarnInfo
                // asks for confirmation and case 2457 does the deletion.
                List<AudioDataItem> selectedList = new ArrayList<>();
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                        if (dataSourceShow.get(i).getList().get(j).isSelected) {
                            selectedList.add(dataSourceShow.get(i).getList().get(j));
                        }
                    }
                }
                if (selectedList.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dialog whose positive button opens WechatFavAudioActivityV2 and whose negative button starts
     * the launch intent the package manager returns for the named package.
     */
    private void PopWecahtGroupInfo() {
        CustomDialogHTML.Builder builder = new CustomDialogHTML.Builder(getContext());
        builder.setMessage(Constants.URL_qun);
        builder.setTitle("\u5fae\u4fe1\u7fa4\u8bed\u97f3");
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
                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Show set: horizontal scale from 0 to 1 about the view's centre together with a fade-in, both
     * over 500 ms; only these two are added to the set.
     */
    private void showAnim() {
        mShowSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowSet.addAnimation(alphaAnimation);
        mShowSet.addAnimation(scaleAnimation);
        mShowSet.setDuration(500);
    }

    /**
     * Hide set: fade-out plus an upward slide of the view's own height, both over 300 ms with a
     * linear interpolator.
     */
    private void hideAnim() {
        mHideSet = new AnimationSet(true);
        mHideSet.setInterpolator(new LinearInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHideSet.addAnimation(alphaAnimation);
        mHideSet.addAnimation(translateAnimation);
        mHideSet.setDuration(300);
    }

    /**
     * The adapter is created once, over dataSourceShow and the handler; later calls hand it the
     * same list through flashData. Nested scrolling is turned off on the list so the enclosing
     * NestedScrollView does the scrolling.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new WechatExPandableListViewAdapter(getContext(), dataSourceShow, handler, false);
            myExpandableListView.setAdapter(adapter);
            ViewCompat.setNestedScrollingEnabled(myExpandableListView, false);
        } else {
            adapter.flashData(dataSourceShow);
        }
    }

    /**
     * Rebuilds both lists for a window of the last days calendar days at UTC+8, the current day
     * included, honoring groupOrderType and accountOrderType, then refreshes the adapter and posts
     * code 257. It clears both lists first and refills them from LocalDatabase.
     */
    private void setData(int days) {
        filterDay = days;
        dataSource.clear();
        dataSourceShow.clear();
        long newtime = System.currentTimeMillis();
        // Window start is the current UTC+8 day's start minus days - 1 days. With days = 3 it
        // starts two days before today's midnight, covering today and the two previous days; with
        // days = 1 it covers today only.
        long currentTimestamp = newtime - (newtime + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000) - (60 * 60 * 24 * (days - 1) * 1000L);
        // currentDay starts as "0", so the first item inside the window always differs and
        // triggers a flush; that flush has an empty temp list and is dropped by the size check.
        String currentDay = "0";
        List<AudioDataItem> mDataItemTemp = new ArrayList<AudioDataItem>();
        if (groupOrderType == 1) {
            List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
            // Items are grouped by runs of equal getDayAndHourString in the order this sort leaves
            // them, so two items with the same key share a group only when they sit next to each
            // other.
            Collections.sort(audioList);
            for (int i = 0; i < audioList.size(); i++) {
                String newDate = TimeFormat.getDayAndHourString(audioList.get(i).timestamp);
                if (currentTimestamp <= audioList.get(i).timestamp) {
                    if (!currentDay.equals(newDate)) {
                        //降序
                        List<AudioDataItem> items = new ArrayList<>();
                        // The group gets a copy because mDataItemTemp is cleared and reused for
                        // the next run; handing over the temp list itself would empty every group.
                        for (int m = 0; m < mDataItemTemp.size(); m++) {
                            items.add(mDataItemTemp.get(m));
                        }
                        Collections.sort(items);
                        FatherData f = new FatherData();
                        f.setTitle(currentDay);
                        f.setList(items);
                        f.setSize(items.size());
                        // The timestamp is parsed back from the title string; dataSource is later
                        // sorted by FatherData's own ordering.
                        f.timestamp = TimeFormat.getStringToDate(currentDay);
                        if (items.size() != 0) {
                            dataSource.add(f);
                        }
                        mDataItemTemp.clear();
                        currentDay = newDate;
                    }
                    if (accountOrderType == 0) {
                        mDataItemTemp.add(audioList.get(i));
                    } else if (audioList.get(i).privateDir.length() >= 20 && audioList.get(i).privateDir.contains(accountlist.get(accountOrderType - 1 > 0 ? accountOrderType - 1 : 0))) {
                        mDataItemTemp.add(audioList.get(i));
                    }
                    // The last index closes the final run, since no later key change would flush
                    // it.
                    if (i == audioList.size() - 1) {
                        //降序
                        List<AudioDataItem> items = new ArrayList<>();
                        for (int m = 0; m < mDataItemTemp.size(); m++) {
                            items.add(mDataItemTemp.get(m));
                        }
                        Collections.sort(items);
                        FatherData f = new FatherData();
                        f.setTitle(currentDay);
                        f.setList(items);
                        f.setSize(items.size());
                        f.timestamp = TimeFormat.getStringToDate(currentDay);
                        if (items.size() != 0) {
                            dataSource.add(f);
                        }
                    }
                }
            }
            // Groups end up in FatherData's own comparison order, not insertion order.
            Collections.sort(dataSource);
        } else if (groupOrderType == 0) {
            List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
            Collections.sort(audioList);
            for (int i = 0; i < audioList.size(); i++) {
                String newDate = TimeFormat.getDayAndHourString(audioList.get(i).timestamp);
                if (currentTimestamp <= audioList.get(i).timestamp) {
                    if (!currentDay.equals(newDate)) {
                        //降序
                        List<AudioDataItem> items = new ArrayList<>();
                        for (int m = 0; m < mDataItemTemp.size(); m++) {
                            items.add(mDataItemTemp.get(m));
                        }
                        Collections.sort(items);
                        FatherData f = new FatherData();
                        f.setTitle(currentDay);
                        f.setList(items);
                        f.timestamp = TimeFormat.getStringToDate(currentDay);
                        f.setSize(items.size());
                        if (items.size() != 0) {
                            dataSource.add(f);
                        }
                        mDataItemTemp.clear();
                        currentDay = newDate;
                    }
                    if (accountOrderType == 0) {
                        mDataItemTemp.add(audioList.get(i));
                    } else if (audioList.get(i).privateDir.contains(accountlist.get(accountOrderType - 1 > 0 ? accountOrderType - 1 : 0))) {
                        mDataItemTemp.add(audioList.get(i));
                    }
                    if (i == audioList.size() - 1) {
                        List<AudioDataItem> items = new ArrayList<>();
                        for (int m = 0; m < mDataItemTemp.size(); m++) {
                            items.add(mDataItemTemp.get(m));
                        }
                        Collections.sort(items);
                        FatherData f = new FatherData();
                        f.setTitle(currentDay);
                        f.setList(items);
                        f.timestamp = TimeFormat.getStringToDate(currentDay);
                        f.setSize(items.size());
                        if (items.size() != 0) {
                            dataSource.add(f);
                        }
                    }
                }
            }
            Collections.sort(dataSource);
        } else {
            // By-user grouping: one group per stored user, titled with that user's tag. Account 0
            // means all accounts, as in the day groupings.
            List<String> usernameList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioUser();
            // One FatherData per name from queryAllAudioUser, titled with queryUserTagByLabel's
            // result; tag + "" gives the text "null" for a null tag. Groups with no item left
            // after the time and account tests are dropped, and this branch does not sort
            // dataSource.
            for (int i = 0; i < usernameList.size(); i++) {
                List<AudioDataItem> items = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioByUser(usernameList.get(i));
                List<AudioDataItem> list = new ArrayList<>();
                for (int m = 0; m < items.size(); m++) {
                    if (currentTimestamp <= items.get(m).timestamp && (accountOrderType == 0 || items.get(m).privateDir.contains(accountlist.get(accountOrderType - 1 > 0 ? accountOrderType - 1 : 0)))) {
                        list.add(items.get(m));
                    }
                }
                Collections.sort(list);
                String tag = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryUserTagByLabel(usernameList.get(i));
                FatherData f = new FatherData();
                f.setTitle(tag + "");
                f.setList(list);
                f.setSize(list.size());
                if (list.size() != 0) {
                    dataSource.add(f);
                }
            }
        }
        // Pages every group: dataSourceShow gets at most Constants.PageSize items per group, the
        // same item objects in the same order, while setSize keeps the full group count. Case 277
        // appends the next page from dataSource, and selection or play flags set on a shown item
        // are therefore set on dataSource too.
        for (int i = 0; i < dataSource.size(); i++) {
            List<AudioDataItem> items = new ArrayList<>();
            int count = 0;
            for (int m = 0; m < dataSource.get(i).getList().size(); m++) {
                if (count < Constants.PageSize) {
                    items.add(dataSource.get(i).getList().get(m));
                    count++;
                }
            }
            FatherData f = new FatherData();
            f.setTitle(dataSource.get(i).getTitle());
            f.setSize(dataSource.get(i).getSize());
            f.setList(items);
            dataSourceShow.add(f);
        }
        // adapter is still null on the first call from onCreateView; setAdapter then builds it
        // over the filled lists.
        if (adapter != null) {
            adapter.flashData(dataSourceShow);
        }
        // Code 257 picks the scroll view background: the empty-list image when dataSource is
        // empty.
        Message m = new Message();
        m.what = 257;
        handler.sendMessage(m);
    }

    /**
     * Range variant: keeps items with starttimestamp <= timestamp <= endtimesamp, both bounds
     * inclusive, and does not touch filterDay. Groupings 0 and 1 share the day-hour path, grouping
     * 2 builds one group per user as in setData(int).
     */
    private void setData(long starttimestamp, long endtimesamp) {
        dataSource.clear();
        dataSourceShow.clear();
        if (groupOrderType == 1 || groupOrderType == 0) {
            List<AudioDataItem> audioList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
            Collections.sort(audioList);
            String currentDay = "0";
            List<AudioDataItem> mDataItemTemp = new ArrayList<AudioDataItem>();
            for (int i = 0; i < audioList.size(); i++) {
                String newDate = TimeFormat.getDayAndHourString(audioList.get(i).timestamp);
                if (endtimesamp >= audioList.get(i).timestamp && starttimestamp <= audioList.get(i).timestamp) {
                    if (!currentDay.equals(newDate)) {
                        //降序
                        List<AudioDataItem> items = new ArrayList<>();
                        for (int m = 0; m < mDataItemTemp.size(); m++) {
                            items.add(mDataItemTemp.get(m));
                        }
                        Collections.sort(items);
                        FatherData f = new FatherData();
                        f.setTitle(currentDay);
                        f.setList(items);
                        f.timestamp = TimeFormat.getStringToDate(currentDay);
                        f.setSize(items.size());
                        if (items.size() != 0) {
                            dataSource.add(f);
                        }
                        mDataItemTemp.clear();
                        currentDay = newDate;
                    }
                    if (accountOrderType == 0) {
                        mDataItemTemp.add(audioList.get(i));
                    } else if (audioList.get(i).privateDir.contains(accountlist.get(accountOrderType - 1 > 0 ? accountOrderType - 1 : 0))) {
                        mDataItemTemp.add(audioList.get(i));
                    }
                    // A run also ends when the next item is later than the end bound, since that
                    // item skips the flush branch above. The i == size - 1 test comes first, so
                    // get(i + 1) is never read past the end.
                    if (i == audioList.size() - 1 || audioList.get(i + 1).timestamp > endtimesamp) {
                        List<AudioDataItem> items = new ArrayList<>();
                        for (int m = 0; m < mDataItemTemp.size(); m++) {
                            items.add(mDataItemTemp.get(m));
                        }
                        Collections.sort(items);
                        FatherData f = new FatherData();
                        f.setTitle(currentDay);
                        f.setList(items);
                        f.timestamp = TimeFormat.getStringToDate(currentDay);
                        f.setSize(items.size());
                        if (items.size() != 0) {
                            dataSource.add(f);
                        }
                    }
                }
            }
            Collections.sort(dataSource);
        } else {
            List<String> usernameList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioUser();
            for (int i = 0; i < usernameList.size(); i++) {
                List<AudioDataItem> items = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioByUser(usernameList.get(i));
                List<AudioDataItem> list = new ArrayList<>();
                for (int m = 0; m < items.size(); m++) {
                    if (endtimesamp >= items.get(m).timestamp && starttimestamp <= items.get(m).timestamp && (accountOrderType == 0 || items.get(m).privateDir.contains(accountlist.get(accountOrderType - 1 > 0 ? accountOrderType - 1 : 0)))) {
                        list.add(items.get(m));
                    }
                }
                Collections.sort(list);
                String tag = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryUserTagByLabel(usernameList.get(i));
                FatherData f = new FatherData();
                f.setTitle(tag + "");
                f.setList(list);
                f.setSize(list.size());
                if (list.size() != 0) {
                    dataSource.add(f);
                }
            }
        }
        // Same paging step as in setData(int).
        for (int i = 0; i < dataSource.size(); i++) {
            List<AudioDataItem> items = new ArrayList<>();
            int count = 0;
            for (int m = 0; m < dataSource.get(i).getList().size(); m++) {
                if (count < Constants.PageSize) {
                    items.add(dataSource.get(i).getList().get(m));
                    count++;
                }
            }
            FatherData f = new FatherData();
            f.setTitle(dataSource.get(i).getTitle());
            f.setSize(dataSource.get(i).getSize());
            f.setList(items);
            dataSourceShow.add(f);
        }
        if (adapter != null) {
            adapter.flashData(dataSourceShow);
        }
        Message m = new Message();
        m.what = 257;
        handler.sendMessage(m);
    }

    /* 异步获取轮播图 */
    private void synchronizedGetBannerRequests() {
        // GETs the banner list with the Android ID and app version in the query. On Status 200
        // each Data object becomes a BannerInfo appended to listBanner, then FLAG_INITBANNER is
        // posted; a network failure is ignored and a missing field ends parsing through the
        // JSONException catch.
        String url = Constants.BASE_REQUEST_URL + "/api/Home/GetBanner?" + "device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int status = jsonObject.getInt("Status");
                    if (status == 200) {
                        JSONArray mJSONArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            BannerInfo product = new BannerInfo();
                            JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                            product.setBanner_name(mJSONObject.getString("banner_name"));
                            product.setBanner_img(mJSONObject.getString("banner_img"));
                            product.setBanner_href(mJSONObject.getString("banner_href"));
                            product.setCreate_time(mJSONObject.getString("create_time"));
                            product.setIs_enabled(mJSONObject.getInt("is_enabled"));
                            product.setSort_id(mJSONObject.getInt("sort_id"));
                            product.setId(mJSONObject.getInt("id"));
                            listBanner.add(product);
                        }
                        Message m = new Message();
                        m.what = FLAG_INITBANNER;
                        handler.sendMessage(m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the labels of all three drop-downs and reloads accountlist. The scan-completion
     * codes 18, 819 and FLAG_DATAFRESHED call it again so accounts found by a scan appear in the
     * menu.
     */
    private void initSomeData() {
        types.clear();
        names.clear();
        times.clear();
        // Four time entries; positions 1 to 3 are mapped to 3, 7 and 30 days in initView.
        times.add("最近");
        times.add("\u8fd13\u5929");
        times.add("\u8fd1\u4e00\u5468");
        times.add("\u8fd1\u4e00\u4e2a\u6708");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);
        // Three grouping entries, at positions 0 to 2, read by dropDownButton2's listener.
        types.add("分组");
        types.add("按时间");
        types.add("按用户");
        accountlist = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioAccount();
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(types);
        names.add("账号切换");
        for (int i = 0; i < accountlist.size(); i++) {
            // Only entries of seven or more characters get a label, numbered by their index in the
            // full list plus one, so the number matches the accountOrderType the listener
            // computes. Example: ["abc", "aaaaaaaa"] yields one account label numbered 2.
            if (accountlist.get(i).length() >= 7) {
                names.add("微信" + (i + 1));
            }
        }
        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);
    }

    /**
     * Turns listNewsResp into one line per entry and hands them to the vertical scroller, which
     * shows each for 3000 ms with 300 ms transitions.
     */
    private void initTips() {
        tipsList.clear();
        for (int i = 0; i < listNewsResp.size(); i++) {
            int padCount = listNewsResp.get(i).getNickname().length();
            // Pads to width 25 minus the nickname length, at least 1. A 6-character nickname gives
            // "%19s" applied to " ", 19 spaces; a nickname of 25 or more characters gives a single
            // space.
            String pad = String.format("%" + (padCount >= 25 ? 1 : 25 - padCount) + "s", " ");
            //此处+padding用于填补长度使整个字符串对齐方便切换
            String data = listNewsResp.get(i).getNickname() + "购买了" + listNewsResp.get(i).getProduct_name() + pad + listNewsResp.get(i).getCreatetime();
            // tipsList is cleared first, so each FLAG_INITBANNER rebuilds the lines once.
            tipsList.add(data);
        }
        tips_main.setTextList(tipsList);
        tips_main.setText(12, 10, getContext().getResources().getColor(R.color.tips_color));//设置属性
        // Any exception from the scroller setup is caught and ignored.
        try {
            tips_main.setTextStillTime(3000L);//设置停留时长间隔
            tips_main.setAnimTime(300L);//设置进入和退出的时间间隔
            tips_main.startAutoScroll();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the range picker; builder is captured by the listener, which reads its startTimestamp
     * and endTimestamp on confirm.
     */
    public void show_date_view(View view) {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(getContext());
        builder.setMessage("\u8fd9\u4e2a\u5c31\u662f\u81ea\u5b9a\u4e49\u7684\u63d0\u793a\u6846");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                // Only a range whose start is before its end rebuilds, switches fastTime off and
                // dismisses; otherwise dismiss is not called here.
                if (builder.startTimestamp < builder.endTimestamp) {
                    setData(builder.startTimestamp, builder.endTimestamp);
                    fastTime = false;
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /* 异步获取首页数据 */
    private void synchronizedGetHomeData() {
        // POSTs an empty form to the home-data endpoint with the stored token as an "SHA256 "
        // Authorization header. A Status of 200 replaces listBannerResp and listNewsResp from the
        // response and posts FLAG_INITBANNER so the banner and tips are built on the handler's
        // thread; failures are only logged.
        String url = Constants.BASE_REQUEST_URL + Constants.HomeData + "?" + "device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String value = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + value)
                .addHeader("accept", "application/json")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    Gson gson = new Gson();
                    HomeDataBean bean = gson.fromJson(data, HomeDataBean.class);
                    // A null body or bean is caught below, on the network thread.
                    if (bean.getStatus() == 200) {
                        listBannerResp = bean.getData().getTopBanner();
                        listNewsResp = bean.getData().getSystemNews();
                        Message m = new Message();
                        m.what = FLAG_INITBANNER;
                        handler.sendMessage(m);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Two-button scan chooser: the positive button starts RefreshWechatDataThread(false), which
     * runs RefreshData, and the negative one starts it with true, which runs loadDeepData. Both
     * show progressDialog first; the thread's FLAG_DATAFRESHED closes it.
     */
    void showRefreshWindowV2() {
        CustomDialogSearchTips.Builder builder = new CustomDialogSearchTips.Builder(getContext());
        builder.setMessage("<p><strong>\u5feb\u901f\u5237\u65b0</strong>&nbsp; \u589e\u91cf\u5feb\u901f\u5237\u65b0\u8bed\u97f3</p><p><strong>\u6df1\u5ea6\u5237\u65b0</strong>&nbsp; \u5168\u76d8\u641c\u7d22\u8bed\u97f3\uff0c\u82e5\u5b58\u5728\u8bed\u97f3\u786e\u5b9e\u6216\u8005\u9057\u6f0f\uff0c\u53ef\u9009\u62e9\u6b64\u65b9\u5f0f</p>");
        builder.setTitle("\u9009\u62e9\u5237\u65b0\u65b9\u5f0f");
        builder.setPositiveButton("\u5feb\u901f\u5237\u65b0", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                progressDialog.show();
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("msg", "\u67e5\u627e\u6700\u65b0\u97f3\u9891");
                m.setData(b);
                m.what = 4369;
                handler.sendMessage(m);
                new RefreshWechatDataThread(false).start();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("\u6df1\u5ea6\u5237\u65b0", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("msg", "\u5168\u76d8\u6df1\u5ea6\u5237\u65b0");
                m.setData(b);
                m.what = 4369;
                handler.sendMessage(m);
                progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                progressDialog.show();
                new RefreshWechatDataThread(true).start();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Three-button variant: the positive button only posts a code-4369 message, the neutral one
     * starts a deep scan and the negative one a quick scan, each scan under progressDialog.
     */
    private void showRefreshWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u8bf7\u9009\u62e9\u4f60\u8981\u8fdb\u884c\u7684\u64cd\u4f5c");
        builder.setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("msg", "\u4f60\u9009\u62e9\u4e86\u53d6\u6d88");
                m.setData(b);
                m.what = 4369;
                handler.sendMessage(m);
            }
        });
        builder.setNeutralButton("\u5168\u76d8\u6df1\u5ea6\u626b\u63cf", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("msg", "\u5168\u76d8\u6df1\u5ea6\u626b\u63cf");
                m.setData(b);
                m.what = 4369;
                handler.sendMessage(m);
                progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                progressDialog.show();
                new RefreshWechatDataThread(true).start();
            }
        });
        builder.setNegativeButton("\u67e5\u627e\u6700\u65b0\u97f3\u9891", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                progressDialog.show();
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("msg", "\u67e5\u627e\u6700\u65b0\u97f3\u9891");
                m.setData(b);
                m.what = 4369;
                handler.sendMessage(m);
                new RefreshWechatDataThread(false).start();
            }
        });
        builder.create().show();
    }

    /**
     * Every UI change from scan threads, network callbacks and the adapter arrives here. Handler's
     * no-argument constructor binds it to the looper of the thread that builds the fragment, so
     * handleMessage runs there. arg1 and arg2 carry group and child indexes where a case needs
     * them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1: show the action bar if any shown item is selected, then redraw.
                case 1:
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    adapter.flashData(dataSourceShow);
                    break;
                case 2:
                    adapter.flashData(dataSourceShow);
                    break;
                // Code 3: persist the favorite flag of dataSource[arg1][arg2] by name and toast.
                // Indexing dataSource works for shown rows because each shown list is a prefix of
                // its full group, so a shown child sits at the same index.
                case 3:
                    adapter.flashData(dataSourceShow);
                    ContentValues values = new ContentValues();
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateFavorite(dataSource.get(msg.arg1).getList().get(msg.arg2).name,
                            dataSource.get(msg.arg1).getList().get(msg.arg2).favorite);
                    if (dataSource.get(msg.arg1).getList().get(msg.arg2).favorite == 1) {
                        Toast.makeText(getContext(), "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 4: toast the bundle's "msg" text; an empty text shows nothing.
                case 4:
                    String eMsg = msg.getData().getString("msg", "");
                    if (eMsg.length() > 0) {
                        Toast.makeText(getContext(), eMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 5, a tap on a row: plays it, stops it if it is the one playing, or, when
                // its file is gone or its name has fewer than 20 characters, removes it.
                case 5:
                    int groupIndex = msg.arg1;
                    int childIndex = msg.arg2;
                    File saveFile = new File(dataSourceShow.get(groupIndex).getList().get(childIndex).path);
                    if (saveFile.exists() && dataSourceShow.get(groupIndex).getList().get(childIndex).name.length() >= 20) {
                        // A second tap on the playing row stops playback and clears all isPlaying
                        // flags and the stored position.
                        if (groupIndex == playGroupIndex && childIndex == playChildIndex) {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            //停止
                            for (int i = 0; i < dataSourceShow.size(); i++) {
                                for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                                    dataSourceShow.get(i).getList().get(j).isPlaying = false;
                                }
                            }
                            playGroupIndex = -1;
                            playChildIndex = -1;
                        } else {
                            // stop and reset return the player to its idle state, so setDataSource
                            // can be called for the new clip.
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            for (int i = 0; i < dataSourceShow.size(); i++) {
                                for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                                    dataSourceShow.get(i).getList().get(j).isPlaying = false;
                                }
                            }
                            dataSourceShow.get(groupIndex).getList().get(childIndex).isPlaying = true;
                            String fileType = FileTypeUtils.getFileType(dataSourceShow.get(groupIndex).getList().get(childIndex).path);
                            Log.d("xxx", fileType + "");
                            // For a file typed silk, Silk2mp3 writes an MP3 into
                            // AUDIO_PLAY_TEMP_PATH under the item name with ".amr" replaced by
                            // ".mp3", and the file at the third path, the item name in the same
                            // folder, is deleted afterwards.
                            if (fileType == "silk") {
                                Silk2mp3.convert(dataSourceShow.get(groupIndex).getList().get(childIndex).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupIndex).getList().get(childIndex).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupIndex).getList().get(childIndex).name);
                                saveFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupIndex).getList().get(childIndex).name);
                                saveFile.delete();
                            }
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                if (fileType == "silk") {
                                    mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupIndex).getList().get(childIndex).name.replace(".amr", ".mp3"));
                                } else {
                                    mMediaPlayer.setDataSource(dataSourceShow.get(groupIndex).getList().get(childIndex).path);
                                }
                                // prepare() is synchronous, so decoding happens on the handler's
                                // thread before start(); the position is recorded only after start
                                // returns.
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                //记录当前播放位置
                                playGroupIndex = groupIndex;
                                playChildIndex = childIndex;
                            } catch (IOException e) {
                                //播放失败则清除播放位置
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }
                        adapter.flashData(dataSourceShow);
                        // Collapsing and re-expanding the tapped group makes its rows redraw with
                        // the new isPlaying flags.
                        myExpandableListView.collapseGroup(msg.arg1);
                        myExpandableListView.expandGroup(msg.arg1);
                    } else {
                        String fileName = dataSourceShow.get(groupIndex).getList().get(childIndex).name;
                        // Only names ending in ".amr", in any case, are cleaned up; other names
                        // only get a toast.
                        if (!fileName.toLowerCase().endsWith(".amr")) {
                            Toast.makeText(getContext(), "\u6240\u9009\u8bed\u97f3\u4e0d\u662famr\u683c\u5f0f", Toast.LENGTH_SHORT).show();
                        } else {
                            // Deletes the row by name, then removes the same child from both
                            // lists, which line up because the shown list is a prefix of the full
                            // one.
                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(dataSourceShow.get(groupIndex).getList().get(childIndex).name, "audio");
                            dataSourceShow.get(groupIndex).getList().remove(dataSourceShow.get(groupIndex).getList().get(childIndex));
                            dataSource.get(groupIndex).getList().remove(childIndex);
                            // getSize counts the full group. Example: a group of 5 becomes 4; a
                            // group of 1 becomes 0 and the group leaves both lists.
                            int count = dataSourceShow.get(groupIndex).getSize() - 1;
                            // When the group's last item goes, the whole group is removed from
                            // both lists.
                            if (count > 0) {
                                dataSourceShow.get(groupIndex).setSize(count);
                                dataSource.get(groupIndex).setSize(count);
                            } else {
                                try {
                                    dataSourceShow.remove(dataSourceShow.get(groupIndex));
                                    dataSource.remove(groupIndex);
                                } catch (Exception e) {
                                    Log.d("xx", e.toString());
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.flashData(dataSourceShow);
                            Toast.makeText(getContext(), "\u6240\u9009\u8bed\u97f3\u5728\u5fae\u4fe1\u4e2d\u88ab\u5220\u9664\u6216\u8005\u64a4\u56de", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Code 7: like code 1, and also redraws group arg1 by collapsing and expanding it.
                case 7:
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
                // Code 8: rebuild with whichever filter fastTime selects; the drop-downs and the
                // rename thread post it.
                case 8:
                    if (fastTime) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                // Code 9: open the nickname dialog for the bundle's "flag" and "name" values.
                case 9:
                    String name = msg.getData().getString("name", "");
                    String flag = msg.getData().getString("flag", "");
                    if (name != "") {
                        showUserNameDialog(flag, name);
                    }
                    break;
                case 16:
                    adapter.notifyDataSetChanged();
                    break;
                // Code 18: end of the startup scan; reload the drop-down labels, then rebuild.
                case 18:
                    initSomeData();
                    if (fastTime) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                // Code 272: merge failure; toast and close the merge spinner.
                case 272: {
                    String failMsg = msg.getData().getString("msg", "");
                    if (failMsg.length() > 0) {
                        Toast.makeText(getContext(), failMsg, Toast.LENGTH_SHORT).show();
                    }
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                }
                // Code 819: end of a pull-to-refresh scan; stop the refresh animation, reload
                // labels and rebuild.
                case 819:
                    refreshLayout.finishRefresh();
                    initSomeData();
                    if (fastTime) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                // Code 4100: run the permission dialog check again.
                case 4100:
                    LeakPermissionDiag.checkPermission(getContext(), mViewPager);
                    break;
                // End of a scan thread: close the spinner only while the activity exists and is
                // not finishing, then reload labels and rebuild.
                case FLAG_DATAFRESHED:
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    initSomeData();
                    if (fastTime) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                    break;
                // Code 8738: merge done; switch the pager to page 1 and close the merge spinner.
                case 8738:
                    mViewPager.setCurrentItem(1);
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                case FLAG_INITBANNER:
                    initTopBanner(listBannerResp);
                    initTips();
                    break;
                // Code 257: white background when there is data, the empty-list image otherwise.
                case 257:
                    if (dataSource.size() > 0) {
                        list_scroll.setBackgroundResource(R.color.white);
                    } else {
                        list_scroll.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Code 276: merge started.
                case 276:
                    if (convertProcessDialog != null) {
                        convertProcessDialog.show();
                    }
                    break;
                // Code 277: arg1 is the group and arg2 the index of its last shown child. Up to
                // Constants.PageSize items after it are copied from dataSource; with a page size
                // of 20 and arg2 = 19, items 20 to 39 are appended, or fewer at the group's end.
                case 277: {
                    //加载该分组的下一页
                    int groupPosition = msg.arg1;
                    int loaded = 0;
                    for (int i = msg.arg2 + 1; i < dataSource.get(groupPosition).getList().size(); i++) {
                        Log.d("xxxx---", dataSource.get(groupPosition).getList().get(i).name);
                        if (loaded >= Constants.PageSize) {
                            break;
                        }
                        dataSourceShow.get(groupPosition).getList().add(dataSource.get(groupPosition).getList().get(i));
                        loaded++;
                    }
                    adapter.flashData(dataSourceShow);
                    break;
                }
                // Code 2456: clear every group and item selection flag.
                case 2456:
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        dataSourceShow.get(i).setIsSelect(false);
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            dataSourceShow.get(i).getList().get(j).isSelected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Code 2457: confirmed delete of every selected shown item. Each one loses its
                // file, when present, and its audio row, and the lists are rebuilt with the active
                // filter after each deletion.
                case 2457: {
                    List<AudioDataItem> deleteList = new ArrayList<>();
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                deleteList.add(dataSourceShow.get(i).getList().get(j));
                            }
                        }
                    }
                    for (int i = 0; i < deleteList.size(); i++) {
                        File deleteFile = new File(deleteList.get(i).path);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(deleteList.get(i).name, "audio");
                        if (fastTime) {
                            setData(filterDay);
                        } else {
                            setData(filterStartTime, filterEndTime);
                        }
                    }
                    for (int i = 0; i < dataSourceShow.size(); i++) {
                        for (int j = 0; j < dataSourceShow.get(i).getList().size(); j++) {
                            if (dataSourceShow.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * The scan spinner; not cancelable, so only the code dismisses it. It is built from mContext,
     * which onAttach set.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
        progressDialog.setCancelable(false);
    }

    /*
     * 深度扫描
     * */
    private synchronized void loadDeepData() {
        // Full scan through ScanInsertd, then rebuilds mData with header items. Like the other
        // scan methods it is synchronized on the fragment, so no two of these scans run at the
        // same time on one instance.
        ScanInsertd();
        mData.clear();
        List<AudioDataItem> items = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.sort(items);
        String currentDay = "";
        for (int i = 0; i < items.size(); i++) {
            String newDate = TimeFormat.getDayAndHourString(items.get(i).timestamp);
            // A header item with isHeader true, the day-hour title and the first item's timestamp
            // is inserted before each new run.
            if (!currentDay.equals(newDate)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = newDate;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = items.get(i).timestamp;
                mData.add(audioDataItem);
                currentDay = newDate;
            }
            mData.add(items.get(i));
        }
    }

    /**
     * Quick scan. It gathers subfolder names from every parent folder, scans the voice2 folder of
     * each name under every parent from a start time chosen from the newest stored row, rebuilds
     * mData and stores the rows gained in newAudioCount.
     */
    private synchronized void RefreshData() {
        List<AudioDataItem> fileList = new ArrayList<>();
        int currentCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount();
        long startTimestamp = 0;
        AudioDataItem audio = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryNewestAudio();
        List<String> secondaryList = new ArrayList<>();
        List<String> parentList = FolderParsing.getWechatFolderList();
        for (int i = 0; i < parentList.size(); i++) {
            List<String> parentdir = FolderParsing.getWechatFolder(parentList.get(i) + "/");
            for (int j = 0; j < parentdir.size(); j++) {
                secondaryList.add(parentdir.get(j));
            }
        }
        long oldtime = System.currentTimeMillis();
        // Each subfolder name is tried under every parent, including parents it was not found in.
        for (int i = 0; i < secondaryList.size(); i++) {
            for (int j = 0; j < parentList.size(); j++) {
                // With no newest row, scan back 7 days. Otherwise start from the earlier of 24 h
                // ago and the newest stored timestamp. Example: a newest row 3 days old starts 3
                // days back; one 2 hours old starts 24 h back.
                if (audio == null) {
                    startTimestamp = System.currentTimeMillis() - (long) 1000 * 3600 * 24 * 7;
                    FolderParsing.folderMethodFast(parentList.get(j) + "/" + secondaryList.get(i) + "/voice2/", fileList, startTimestamp);
                } else {
                    Log.d("xxx", System.currentTimeMillis() - (long) 1000 * 3600 * 24 + "   " + audio.timestamp);
                    startTimestamp = System.currentTimeMillis() - (long) 1000 * 3600 * 24 < audio.timestamp ? System.currentTimeMillis() - (long) 1000 * 3600 * 24 : audio.timestamp;
                    FolderParsing.folderMethodFast(parentList.get(j) + "/" + secondaryList.get(i) + "/voice2/", fileList, startTimestamp);
                }
            }
        }
        long newtime = System.currentTimeMillis();
        mData.clear();
        List<AudioDataItem> items = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.sort(items);
        String currentDay = "";
        for (int i = 0; i < items.size(); i++) {
            String newDate = TimeFormat.getDayAndHourString(items.get(i).timestamp);
            if (!currentDay.equals(newDate)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = newDate;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = items.get(i).timestamp;
                mData.add(audioDataItem);
                currentDay = newDate;
            }
            mData.add(items.get(i));
        }
        // Difference from the count taken before the scan.
        int newCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount() - currentCount;
        Log.d("xxx", "新增" + newCount + "语音");
        newAudioCount = newCount;
    }

    /**
     * Scans every voice2 folder from the given timestamp, records the time under the "refreshtime"
     * preference and rebuilds mData in reversed database order. Callers pass a start derived from
     * the current UTC+8 day, so the window comes from the argument, not from the method's name.
     */
    private synchronized void Refresh3daysData(long timestamp) {
        // Every call resets the day window used by later setData(filterDay) rebuilds to 7.
        filterDay = 7;
        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        List<AudioDataItem> fileList = new ArrayList<>();
        List<String> secondaryList = new ArrayList<>();
        List<String> parentList = FolderParsing.getWechatFolderList();
        for (int i = 0; i < parentList.size(); i++) {
            List<String> parentdir = FolderParsing.getWechatFolder(parentList.get(i) + "/");
            for (int j = 0; j < parentdir.size(); j++) {
                secondaryList.add(parentdir.get(j));
            }
        }
        long oldtime = System.currentTimeMillis();
        for (int i = 0; i < secondaryList.size(); i++) {
            for (int j = 0; j < parentList.size(); j++) {
                FolderParsing.folderMethodFast(parentList.get(j) + "/" + secondaryList.get(i) + "/voice2/", fileList, timestamp);
            }
        }
        long newtime = System.currentTimeMillis();
        mData.clear();
        List<AudioDataItem> items = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.reverse(items);
        String currentDay = "";
        for (int i = 0; i < items.size(); i++) {
            String newDate = TimeFormat.getDayAndHourString(items.get(i).timestamp);
            if (!currentDay.equals(newDate)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = newDate;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = items.get(i).timestamp;
                mData.add(audioDataItem);
                currentDay = newDate;
            }
            mData.add(items.get(i));
        }
        // Stores the total row count, not a gain.
        int newCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount() - 0;
        Log.d("xxx", "新增" + newCount + "语音");
        newAudioCount = newCount;
    }

    /**
     * Like Refresh3daysData, but it also inserts a row for each scanned file whose path is not
     * matched in mData, and it leaves filterDay alone.
     */
    private synchronized void RefreshSomedaysData(long timestamp) {
        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        List<AudioDataItem> fileList = new ArrayList<>();
        List<String> secondaryList = new ArrayList<>();
        List<String> parentList = FolderParsing.getWechatFolderList();
        for (int i = 0; i < parentList.size(); i++) {
            List<String> parentdir = FolderParsing.getWechatFolder(parentList.get(i) + "/");
            for (int j = 0; j < parentdir.size(); j++) {
                secondaryList.add(parentdir.get(j));
            }
        }
        long oldtime = System.currentTimeMillis();
        for (int i = 0; i < secondaryList.size(); i++) {
            for (int j = 0; j < parentList.size(); j++) {
                FolderParsing.folderMethodFast(parentList.get(j) + "/" + secondaryList.get(i) + "/voice2/", fileList, timestamp);
            }
        }
        long newtime = System.currentTimeMillis();
        for (int i = 0; i < fileList.size(); i++) {
            boolean alreadyListed = false;
            for (int j = 0; j < mData.size(); j++) {
                if (mData.get(j).path == fileList.get(i).path) {
                    alreadyListed = true;
                }
            }
            if (!alreadyListed) {
                // The row takes name, path, timestamp as lastModifyTime, privateDir, duration, the
                // current time as createTime, and userFlag as both label and tag.
                ContentValues values = new ContentValues();
                values.put("name", fileList.get(i).name);
                values.put("path", fileList.get(i).path);
                values.put("lastModifyTime", fileList.get(i).timestamp);
                values.put("privateDir", fileList.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                values.put("label", fileList.get(i).userFlag);
                values.put("tag", fileList.get(i).userFlag);
                values.put("duration", fileList.get(i).duration);
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertAudio(values);
            }
        }
        mData.clear();
        List<AudioDataItem> items = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        Collections.reverse(items);
        String currentDay = "";
        for (int i = 0; i < items.size(); i++) {
            String newDate = TimeFormat.getDayAndHourString(items.get(i).timestamp);
            if (!currentDay.equals(newDate)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = newDate;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = items.get(i).timestamp;
                mData.add(audioDataItem);
                currentDay = newDate;
            }
            mData.add(items.get(i));
        }
        int newCount = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAudioCount() - 0;
        Log.d("xxx", "新增" + newCount + "语音");
        newAudioCount = newCount;
    }

    /**
     * Full scan of every voice2 folder with folderMethod, without a start time.
     */
    private void ScanInsertd() {
        List<AudioDataItem> fileList = new ArrayList<>();
        List<String> secondaryList = new ArrayList<>();
        List<String> parentList = FolderParsing.getWechatFolderList();
        for (int i = 0; i < parentList.size(); i++) {
            List<String> parentdir = FolderParsing.getWechatFolder(parentList.get(i) + "/");
            for (int j = 0; j < parentdir.size(); j++) {
                secondaryList.add(parentdir.get(j));
            }
        }
        LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudio();
        long newtime = System.currentTimeMillis();
        for (int i = 0; i < secondaryList.size(); i++) {
            for (int j = 0; j < parentList.size(); j++) {
                FolderParsing.folderMethod(parentList.get(j) + "/" + secondaryList.get(i) + "/voice2/", fileList);
            }
        }
        long oldtime = System.currentTimeMillis();
    }

    /**
     * 合成自定义文件名
     */
    public void showFileNameDialog() {
        // Asks for the merge output name, prefilled with the current milliseconds plus
        // "_combine.mp3".
        final InputDialog recordDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) recordDialog.getEditText();
        String defaultName = System.currentTimeMillis() + "_combine.mp3";
        editText.setText(defaultName);
        recordDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                // Cleans the name with FileNameCheck and adds ".mp3" unless it already ends so in
                // any case: "memo" becomes "memo.mp3" and "A.MP3" stays.
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                File savefile = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // An existing name toasts through code 4 and leaves the dialog undismissed for
                // another try.
                if (savefile.exists()) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle b = new Bundle();
                    b.putString("msg", "\u8bf7\u4e0d\u8981\u7528\u5df2\u7ecf\u5b58\u5728\u7684\u6587\u4ef6\u540d");
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The merge runs off the main thread over the full dataSource groups,
                            // with the handler passed along.
                            CombineAudio.CombineByPCM(dataSource, mFilename, getContext(), handler);
                        }
                    }).start();
                    recordDialog.dismiss();
                }
            }
        });
        recordDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordDialog.dismiss();
            }
        });
        recordDialog.setTile("\u8bf7\u8f93\u5165\u5408\u6210\u540e\u7684\u6587\u4ef6\u540d");
        recordDialog.show();
    }

    /**
     * 合成音频
     */
    private void CombineFiles(String mFilename) {
        // Merges the selected files into one MP3 in AUDIO_PATH and records it. It checks the
        // selection, converts each file into AUDIO_PLAY_TEMP_PATH, joins the temporaries pairwise,
        // copies the result to the output name and registers it with its duration.
        String outputName = "";
        if (mFilename != "") {
            if (!mFilename.toLowerCase().endsWith(".mp3")) {
                mFilename = mFilename + ".mp3";
            }
        } else {
            mFilename = System.currentTimeMillis() + ".mp3";
        }
        outputName = Constants.AUDIO_PATH + "/" + mFilename;
        List<AudioDataItem> fileSelectedList = new ArrayList<AudioDataItem>();
        List<String> fileList = new ArrayList<String>();
        int selectedCount = 0;
        // Selected items whose file is gone are dropped from the database here and do not count
        // toward the two needed.
        for (int i = 0; i < dataSource.size(); i++) {
            for (int j = 0; j < dataSource.get(i).getList().size(); j++) {
                if (dataSource.get(i).getList().get(j).isSelected) {
                    File file = new File(dataSource.get(i).getList().get(j).path);
                    if (file.exists()) {
                        fileSelectedList.add(dataSource.get(i).getList().get(j));
                        selectedCount++;
                    } else {
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(dataSource.get(i).getList().get(j).name, "audio");
                    }
                }
            }
        }
        if (selectedCount < 2) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("msg", "\u5408\u5e76\u81f3\u5c11\u9700\u8981\u9009\u62e9\u4e24\u6761\u8bed\u97f3");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        } else {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("msg", "选择了" + selectedCount + "音频合并");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);
        }
        fileList.clear();
        Message m = new Message();
        m.what = 276;
        handler.sendMessage(m);
        // Sorted by AudioDataItem's own ordering, which fixes the order of the clips in the
        // result.
        Collections.sort(fileSelectedList);
        for (int i = 0; i < fileSelectedList.size(); i++) {
            if (fileSelectedList.get(i).isSelected && fileSelectedList.get(i).name != null) {
                // Each temporary is named after the item with ".amr" replaced by ".mp3". Files
                // typed silk go through Silk2mp3, files typed amr through AmrConverter, and
                // anything else is copied as it is.
                String outputamrTemp = fileSelectedList.get(i).name.replace(".amr", ".mp3");
                fileList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + outputamrTemp);
                String fileType = FileTypeUtils.getFileType(fileSelectedList.get(i).path);
                if (fileType == "silk") {
                    Silk2mp3.convert(fileSelectedList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + outputamrTemp, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileSelectedList.get(i).name);
                    File f = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileSelectedList.get(i).name);
                    f.delete();
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(fileSelectedList.get(i).name);
                } else if (fileType == "amr") {
                    AmrConverter.convertAmr2Mp3(fileSelectedList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + outputamrTemp, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileSelectedList.get(i).name);
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(fileSelectedList.get(i).name);
                } else {
                    Log.d("xxx", "非正常格式");
                    FolderParsing.copyFile(fileSelectedList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + outputamrTemp);
                }
            }
        }
        String thisTemp = "";
        // Folds the list left to right: with A, B and C, A and B give a timestamped temporary T1,
        // then T1 and C give T2; each step deletes both inputs, so only the last temporary is
        // left.
        for (int i = 0; i < fileList.size(); i++) {
            if (i == 0) {
                thisTemp = fileList.get(i);
            } else {
                try {
                    long newtime = System.currentTimeMillis();
                    AudioTools.heBingMp3(thisTemp, fileList.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + newtime + "_" + i + "_combine.mp3");
                    File f1 = new File(thisTemp);
                    f1.delete();
                    File f2 = new File(fileList.get(i));
                    f2.delete();
                    thisTemp = Constants.AUDIO_PLAY_TEMP_PATH + "/" + newtime + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File f = new File(thisTemp);
        if (mFilename != "") {
            FolderParsing.copyFile(f.getAbsolutePath(), outputName);
        }
        File newfile = new File(outputName);
        // File.length() is 0 for a missing file, so a failed copy also counts as a failed merge;
        // anything under 10 bytes is deleted and reported through code 272.
        if (newfile.length() < 10) {
            Message msgFail = new Message();
            Bundle b2 = new Bundle();
            b2.putString("msg", "\u6240\u9009\u6587\u4ef6\u5408\u5e76\u5931\u8d25");
            msgFail.setData(b2);
            msgFail.what = 272;
            handler.sendMessage(msgFail);
            newfile.delete();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", newfile.getName());
        values.put("path", newfile.getAbsolutePath());
        values.put("lastModifyTime", newfile.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", newfile.length());
        // The duration comes from preparing a separate MediaPlayer; if that fails the row is
        // stored without a duration.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(newfile.getAbsolutePath());
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            values.put("duration", duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        // File.lastModified() returns 0 for a missing file, which this test excludes.
        if (newfile.lastModified() > 100) {
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertMp3(values);
        }
        // Drops mp3 rows whose file no longer exists.
        List<AudioDataItem> mp3s = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
        for (int i = 0; i < mp3s.size(); i++) {
            File mp3file = new File(mp3s.get(i).path);
            if (!mp3file.exists()) {
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(mp3s.get(i).name);
            }
        }
        // Code 2456 clears the selections, then 8738 switches pages and closes the spinner.
        Message m2 = new Message();
        m2.what = 2456;
        handler.sendMessage(m2);
        Message m3 = new Message();
        m3.what = 8738;
        handler.sendMessage(m3);
    }

    /**
     * 批量修改昵称
     */
    public void showUserNameDialog(final String flag, String username) {
        // Renames a contact: prefilled with username, it compares the entry with flag and does
        // nothing when they are equal, leaving the dialog undismissed.
        final InputDialog recordDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) recordDialog.getEditText();
        editText.setText(username);
        recordDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                if (mFilename.equals(flag)) {
                    return;
                } else {
                    // The thread sets the tag of every audio row carrying flag, updates the
                    // friend-name table, sends the pair to the server and posts code 8 to rebuild.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<AudioDataItem> list = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllAudioByFlag(flag);
                            for (int i = 0; i < list.size(); i++) {
                                ContentValues values = new ContentValues();
                                values.put("name", list.get(i).name);
                                values.put("tag", mFilename);
                                LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateDB("audio", "name = ?", list.get(i).name, values);
                                LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(list.get(i).userFlag, mFilename);
                            }
                            synchronizedVideoRemarkAddPostRequests(flag, mFilename, "");
                            Message m = new Message();
                            m.what = 8;
                            handler.sendMessage(m);
                        }
                    }).start();
                    recordDialog.dismiss();
                }
            }
        });
        recordDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordDialog.dismiss();
            }
        });
        recordDialog.setTile("修改微信好友昵称");
        recordDialog.show();
    }

    /**
     * Stops playback when the fragment pauses and clears every isPlaying flag, so the list never
     * shows a clip playing after a return.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Records the MP3 count of AUDIO_PATH in preferences on every visibility change. It can arrive
     * before onCreateView, which is why the player and adapter are null-checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SharedPreferencesHelper.getInstance().putData("mp3count", FolderParsing.getMp3FilesCount(Constants.AUDIO_PATH));
        Log.d("xxx", "setUserVisibleHint: ");
        // Becoming visible clears mData; becoming hidden stops playback as onPause does.
        if (isVisibleToUser) {
            mData.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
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
     * Confirmation before deleting; the positive button posts code 2457.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("\u5220\u9664\u540e\u5c06\u4e0d\u53ef\u6062\u590d\uff0c\u5fae\u4fe1\u4e2d\u4e5f\u5c06\u65e0\u6cd5\u6b63\u5e38\u64ad\u653e\u3002");
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setPositiveButton("\u786e\u8ba4\u5220\u9664", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message m = new Message();
                m.what = 2457;
                handler.sendMessage(m);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The merge spinner, not cancelable; codes 276, 272 and 8738 show and close it.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new ProgressDialog(getActivity());
        convertProcessDialog.setIndeterminate(false);
        convertProcessDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        convertProcessDialog.setMessage("\u6b63\u5728\u5408\u5e76\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
        convertProcessDialog.setCancelable(false);
    }

    /**
     * 将本地保存的好友昵称同步到云端
     */
    private void updateUserLabel2Web() {
        // Reads every pair from queryAllUserPairs, updates the local friend-name table with it and
        // posts it to the server. Runs on the background thread started in onCreateView.
        Map<String, String> mapList = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllUserPairs();
        for (String key : mapList.keySet()) {
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateWechatFriendName(key, mapList.get(key));
            synchronizedVideoRemarkAddPostRequests(key, mapList.get(key), "");
        }
    }

    //将用户输入的网页标签同步到云端
    private void synchronizedVideoRemarkAddPostRequests(String user_code, String user_name, String head_img) {
        // POSTs user_code, user_name and head_img as JSON with the stored token; the reply is only
        // logged.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("user_code", user_code);
            requestJson.put("user_name", user_name);
            requestJson.put("head_img", head_img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd;
        url = url + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String value = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RequestBody requestBody = RequestBody.create(JSON, requestJson.toString());
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + value)
                .addHeader("accept", "application/json")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Log.d("xxxx", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //从云端获取好友备注并更新本地标签
    private void synchronizedVideoRemarkGetList() {
        // GETs the remark list. On Status 200 each entry sets tag to its user_name on every audio
        // row whose label equals its user_code, on the OkHttp callback thread; a RuntimeException,
        // such as one from a null bean, is caught and printed.
        String url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkGetList + "?" + "device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String value = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + value)
                .addHeader("accept", "application/json")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    Gson gson = new Gson();
                    VideoRemarkListBean bean = gson.fromJson(data, VideoRemarkListBean.class);
                    if (bean.getStatus() == 200) {
                        List<VideoRemarkListBean.DataBean> remarkList = bean.getData();
                        for (int i = 0; i < remarkList.size(); i++) {
                            ContentValues values = new ContentValues();
                            values.put("tag", remarkList.get(i).getUser_name());
                            LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateDB("audio", "label = ?", remarkList.get(i).getUser_code(), values);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the filter popup below v unless one is already showing.
     */
    public void showDownPop(View v) {
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(getContext())
                .setView(R.layout.filter_popwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Closes the scan spinner when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Releases the player with the view; a later onCreateView creates a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 渐进式扫描数据监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        // MAIN mode delivers on the main thread. Type 1 puts the scanned-file count into the
        // spinner text; type 513 switches the pager to page 1.
        switch (event.type) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.setMessage("\u6b63\u5728\u67e5\u627e\u97f3\u9891\u6570\u636e,\u6df1\u5ea6\u67e5\u627e\u65f6\u53ef\u80fd\u9700\u8981\u5f88\u957f\u65f6\u95f4\uff0c\u5df2\u626b\u63cf" + event.count + "\u4e2a\u6587\u4ef6,\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                }
                break;
            case 513:
                Log.d("xxx", "return form other activity");
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The three app bar states collapsingListener tells apart.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDTATE
    }

    /**
     * Runs a deep or quick scan, stores the finish time under "refreshtime" and posts
     * FLAG_DATAFRESHED so the handler closes the spinner and rebuilds.
     */
    public class RefreshWechatDataThread extends Thread {
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean deep) {
            deepScan = deep;
        }

        @Override
        public void run() {
            super.run();
            Log.d("xxx", "Start  " + System.currentTimeMillis());
            if (deepScan) {
                loadDeepData();
            } else {
                RefreshData();
            }
            Log.d("xxx", "End  " + System.currentTimeMillis());
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
            Message m = new Message();
            m.what = FLAG_DATAFRESHED;
            handler.sendMessage(m);
        }
    }

    /**
     * Scans back day days from the current UTC+8 day start through RefreshSomedaysData, then posts
     * FLAG_DATAFRESHED.
     */
    public class RefreshWechatDataThreadDay extends Thread {
        int day = 3;

        public RefreshWechatDataThreadDay(int days) {
            day = days;
        }

        @Override
        public void run() {
            super.run();
            Log.d("xxx", "RefreshSomedaysData");
            long newtime = System.currentTimeMillis();
            // The scan reaches one day further than setData's window: day = 3 starts 72 h before
            // today's midnight, covering three full previous days, while setData(3) shows today
            // and two previous days.
            long currentTime = newtime - (newtime + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000) - (60 * 60 * 24 * day * 1000L);
            RefreshSomedaysData(currentTime);
            Message m = new Message();
            m.what = FLAG_DATAFRESHED;
            handler.sendMessage(m);
        }
    }
}
