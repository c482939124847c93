/*
 * Shows locally indexed voice recordings as an expandable list, grouped by day-and-hour or by
 * contact, and lets the user play, favourite, rename, delete and merge them. Folder scans through
 * FolderParsing feed LocalDatabase. setData then rebuilds dataSource, which holds every matching
 * item per group, and dataSourceShow, which holds only the first page of each group and is what
 * WechatExPandableListViewAdapter renders. Filter controls, scan threads, dialogs and the adapter
 * all talk by sending numbered Messages to the single handler, which runs on the main thread and
 * re-runs setData with the current filter fields. EventBus events from other screens trigger
 * rescans, a forwarding dialog or finish().
 */
package com.ys.audio.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.elvishew.xlog.XLog;
import com.example.zhouwei.library.CustomPopWindow;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.twiceyuan.dropdownmenu.DropdownMenu;
import com.twiceyuan.dropdownmenu.listener.OnChooseListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.ActivityWorkSpace;
import com.ys.audio.acitvity.WechatFavAudioActivityV2;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.HomeDataBean;
import com.ys.audio.bean.VideoRemarkListBean;
import com.ys.audio.bean.WechatAccount;
import com.ys.audio.bean.WechatFriend;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogHTML;
import com.ys.audio.customcontrol.CustomDialogProgress;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogSearchTips;
import com.ys.audio.customcontrol.CustomDialogShuaXingProgress;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.NestedExpandaleListView;
import com.ys.audio.customcontrol.datepicker.CustomDatePicker;
import com.ys.audio.customcontrol.datepicker.DateFormatUtils;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.adapter.AnimatedHeader;
import com.ys.audio.fragment.adapter.CustomListContent;
import com.ys.audio.fragment.adapter.FilterFriendAdapter;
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
import java.io.Serializable;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so the refresh bar, the collapse bar, both filter
 * icons and the two footer buttons share the single switch in onClick.
 */
public class NewWechatAudioActivityV2 extends AppCompatActivity implements View.OnClickListener {
    Context mContext;

    private String TAG = "MyFragment";
    private final int FLAG_INITBANNER = 0x0100;       //初始化banner
    /**
     * Message code posted by both refresh threads when their scan ends; the handler then dismisses
     * the progress dialog, rebuilds the menus and reloads the list with the current filter.
     */
    private final int FLAG_DATAFRESHED = 0x1100;       //数据刷新完成
    private ImageView mImageview;

    private RelativeLayout mTablayout,mLlContent;
    private PopupView dropDownButton1, dropDownButton2,dropDownButton3;

    //任务信息对话框构造器
    CustomDialogProgress.Builder progressDialog;
    /**
     * Shown while a contact rename runs in the background; every setData posts what 257, whose
     * branch dismisses it, so the reload at the end of the rename also closes it.
     */
    CustomDialogShuaXingProgress.Builder ShuaXingDialog;
    /**
     * Shown by what 276 when a merge starts, and dismissed by what 272 on failure or what 8738 on
     * success.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;

    RelativeLayout refresh_new_wechat, collapsegroup, timepicker;

    RelativeLayout footer_menu;
    View rootView;
    SmartRefreshLayout refreshLayout;
    ImageView filter_wechat;
    Button delete_wechat_audio, combine_wechat_audio;
    List<WechatFriend> filterWechatList = new ArrayList<>();
    NestedExpandaleListView myExpandableListView;
    /**
     * dataSource keeps all matching items of each group. dataSourceShow has the same groups in the
     * same order but only the first Constants.PageSize items, with its size still set to the full
     * count. Both lists hold the same item objects, so an index pair taken from the shown list
     * also works on dataSource.
     */
    private ArrayList<FatherData> dataSource = new ArrayList<>();
    private ArrayList<FatherData> dataSourceShow = new ArrayList<>();
    WechatExPandableListViewAdapter adapter;
    /**
     * Both are -1 while nothing plays; what 5 sets them only after prepare() and start() succeed,
     * and compares them to decide between stopping and switching tracks.
     */
    int playGroupIndex = -1, playChildIndex = -1;
    /**
     * Passed to the adapter constructor once in setAdapter; later display-mode changes go through
     * adapter.setIsShow instead.
     */
    public boolean isShowAll = false;  //根据用户设置显示默认展开模式还联系人模式
    String showmFilename = "";

    ViewPager mViewPager;

    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    List<String> accountlist;

    List<BannerInfo> listBanner = new ArrayList<>();
    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp = new ArrayList<>();
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    private ArrayList<String> tipsList = new ArrayList<>();
    private ArrayList<String> tipsListTime = new ArrayList<>();

    MediaPlayer mMediaPlayer;
    /**
     * Flattened copy of the database rebuilt by each scan method, with a header item inserted
     * wherever the day-hour string changes; RefreshSomedaysData checks it to skip paths it already
     * knows.
     */
    private List<AudioDataItem> mData = new ArrayList<>();
    private List<AudioDataItem> mDataShow = new ArrayList<>();
    int pageNum = 1;

    /**
     * Set by the scan methods: RefreshData stores the row-count difference, the other two store
     * the total row count.
     */
    int newAudioCount = 0;

    /**
     * 0 and 1 both group by day-hour string and run identical code; 2 groups by contact. Written
     * by dropDownButton2 and by the filter popup.
     */
    private int groupOrderType = 1;       //分组排序
    /**
     * 0 keeps every account; any other value keeps only items whose privateDir contains
     * filterPricateDir.
     */
    private int accountOrderType = 0;       //按微信用户筛选
    private int filterDay = 3;
    /**
     * Selects the reload overload everywhere: true calls setData(filterDay), false calls
     * setData(filterStartTime, filterEndTime).
     */
    private boolean fastTime = true;
    /**
     * Defaults to a window from 30 days before construction up to construction time: 30 * 24 *
     * 3600 = 2,592,000 s, and multiplying by 1000L gives 2,592,000,000 ms in long arithmetic.
     */
    private long filterStartTime = System.currentTimeMillis() - 30 * 24 * 3600 * 1000L, filterEndTime = System.currentTimeMillis();
    /**
     * Shared by the merge name dialog, the rename dialog and the ActivityWorkSpace extra, so it
     * holds whichever of them wrote last.
     */
    private String mFilename = "";
    NestedScrollView list_scroll;
    private CommonPopupWindow popupWindow;

    boolean expandTab = false;
    List<WechatAccount> mWechatAccountlist = new ArrayList<>();
    /**
     * Set from the Name of the account chosen in initAccount, or the privateDir of the one chosen
     * in dropDownButton3; read by both setData overloads when accountOrderType is non-zero, and
     * always in the contact grouping.
     */
    String filterPricateDir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and later the layout is drawn under a transparent status bar; the
        // light-status-bar bit is OR-ed into the flags just set, so the fullscreen flags are kept.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // 状态栏使用深色图标
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        setContentView(R.layout.activity_newwecahtaudio_v2);
        mContext = this;
        // Registered once here and unregistered in onDestroy; the three @Subscribe methods only
        // receive events while registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly; the title read here is not stored.
        this.getIntent().getExtras().getString("title", "");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: initView binds the dropdowns and list that initData fills, and initData
        // creates progressDialog, which the dropdown listeners use. setData(15) runs while adapter
        // is still null, so it only fills the lists, and setAdapter then hands dataSourceShow to a
        // new adapter.
        initView();              //绑定界面事件
        initData();              //初始化数据信息
        initConvertProcessDialog();
        setData(15);
        setAdapter();

        // One MediaPlayer is shared by what 5 and onPause. When a clip ends, every isPlaying flag
        // in the shown groups is cleared and the adapter is refreshed.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        dataSourceShow.get(g).getList().get(c).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.flashData(dataSourceShow);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

            }
        });
        // Pulls remark names from the server asynchronously, and pushes every locally known name
        // on a separate thread, because updateUserLabel2Web runs one database update and one
        // request per pair.
        synchronizedVideoRemarkGetList();
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateUserLabel2Web();
            }
        }).start();

    }


    private void initView() {
        filter_wechat = (ImageView) findViewById(R.id.filter_wechat);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footer_menu = (RelativeLayout) findViewById(R.id.footer_menu);
        delete_wechat_audio = (Button) findViewById(R.id.delete_wechat_audio);
        list_scroll = (NestedScrollView) findViewById(R.id.list_scroll);
        combine_wechat_audio = (Button) findViewById(R.id.combine_wechat_audio);
        collapsegroup = (RelativeLayout) findViewById(R.id.expand_all_new_wechat);
        refresh_new_wechat = (RelativeLayout) findViewById(R.id.refresh_new_wechat);
        timepicker = (RelativeLayout) findViewById(R.id.timepicker);
        mTablayout = (RelativeLayout) findViewById(R.id.tablayout);
        mLlContent = (RelativeLayout) findViewById(R.id.ll_content);

        dropDownButton1 = (PopupView) findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView) findViewById(R.id.drop_down_button2);
        dropDownButton3 = (PopupView) findViewById(R.id.drop_down_button3);

        myExpandableListView = (NestedExpandaleListView) findViewById(R.id.expandablelist);

        refresh_new_wechat.setOnClickListener(this);
        collapsegroup.setOnClickListener(this);
        combine_wechat_audio.setOnClickListener(this);
        delete_wechat_audio.setOnClickListener(this);
        filter_wechat.setOnClickListener(this);

        findViewById(R.id.filter_wechat_text).setOnClickListener(this);

        // Removes the default group arrow; the group, expand, collapse and long-click listeners
        // below do nothing or return false, so the list keeps its default expand and collapse
        // behaviour.
        myExpandableListView.setGroupIndicator(null);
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

        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                return false;
            }
        });
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(final int index, final int position, final CharSequence value) {
                // Positions 1, 2 and 3 map to windows of 3, 7 and 30 days; position 0 leaves
                // filterDay as it is but still reloads at the end.
                if (position == 1) {
                    filterDay = 3;
                    // Scans only when the database may not cover the chosen window. An empty
                    // database gets a 30-day scan. Otherwise, when the oldest record is newer than
                    // now minus the window, only that window is scanned. Example: choosing 7 days
                    // while the oldest record is 2 days old starts RefreshWechatDataThreadDay(7);
                    // if it is 10 days old, no scan runs.
                    AudioDataItem audioDataItem = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryOldestAudio();
                    if (audioDataItem == null) {         //表明没有数据
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    } else if (System.currentTimeMillis() - 86400 * 3000l < audioDataItem.timestamp) {     //数据库中的数据不足3天
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(3).start();
                    }
                } else if (position == 2) {
                    filterDay = 7;
                    AudioDataItem audioDataItem = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryOldestAudio();
                    if (audioDataItem == null) {
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    } else if (System.currentTimeMillis() - 7 * 86400 * 1000l < audioDataItem.timestamp) {     //数据库中的数据不足7天
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(7).start();
                    }
                } else if (position == 3) {
                    filterDay = 30;
                    AudioDataItem audioDataItem = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryOldestAudio();
                    if (audioDataItem == null) {
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    } else if (System.currentTimeMillis() - 30 * 86400 * 1000l < audioDataItem.timestamp) {     //数据库中的数据不足30天
                        progressDialog.setInstantMsg("0");
                        progressDialog.show();
                        new RefreshWechatDataThreadDay(30).start();
                    }
                }
                // The reload is posted at once and shows what the database holds now; a scan
                // started above posts FLAG_DATAFRESHED when it finishes, which reloads again.
                fastTime = true;
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(final int index, final int position, final CharSequence value) {
                // The items filled in initSomeData are "分组", "按时间" and "按用户", so position 0 falls
                // into the last branch and selects type 0. Only contact grouping switches the
                // adapter into its setIsShow(true) mode.
                if (position == 1) {         //按时间倒序分组
                    if (adapter != null) {
                        adapter.setIsShow(false);
                    }
                    groupOrderType = 1;
                } else if (position == 2) {         //按用户分组
                    if (adapter != null) {
                        adapter.setIsShow(true);
                    }
                    groupOrderType = 2;
                } else {         //按时间正序分组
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

        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(final int index, final int position, final CharSequence value) {
                // Position 0 is the "账号切换" header entry, giving 0, which shows all accounts.
                // Position n is the nth account listed, whose privateDir becomes the filter.
                accountOrderType = position;
                filterPricateDir = "";
                for (int i = 0, n = 0; position > 0 && i < accountlist.size(); i++) {
                    if (accountlist.get(i).length() >= 7 && ++n == position) {
                        filterPricateDir = accountlist.get(i);
                        break;
                    }
                }
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            }
        });

        timepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_date_view(view);
            }
        });
        // Load-more is off because paging happens per group through what 277.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The refresh listener only posts 819 from a short-lived thread; the handler then
                // checks login and starts the refresh work.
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
        // Pull-to-refresh is enabled only while the scroll view sits at the top, so a downward
        // drag inside a scrolled list scrolls it instead of starting a refresh.
        if (list_scroll != null)
            list_scroll.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if (refreshLayout != null)
                                refreshLayout.setEnabled(list_scroll.getScrollY() == 0);
                        }
                    });
    }

    private void initData() {
        // initSomeData fills all three dropdowns, initProgressDialog builds the scan and rename
        // dialogs, and initAccount builds the account header menu.
        initSomeData();
        initProgressDialog();
        initAccount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_wechat_text:
            case R.id.filter_wechat:
                ShowTopPopFilterWin(view);
                break;
            case R.id.expand_all_new_wechat:
                // Despite the view id, this collapses every group of the shown list and resets
                // expandTab.
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    myExpandableListView.collapseGroup(g);
                }
                expandTab = false;
                break;
            case R.id.combine_wechat_audio:
                // Gathers the selected items from the shown list. With fewer than two, a toast
                // goes out through what 4; otherwise the selection and mFilename go to
                // ActivityWorkSpace. Example: one selected item gives the toast, and nothing
                // opens.
                List<AudioDataItem> audioItems = new ArrayList<>();
                int count = 0;
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            audioItems.add(dataSourceShow.get(g).getList().get(c));
                            count++;
                        }
                    }
                }
                if (count < 2) {          //选中的语音不足两条
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "合并至少需要选择两条语音");
                    message.setData(bundle);
                    message.what = 4;
                    handler.sendMessage(message);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ActivityWorkSpace.class);
                    intent.putExtra("filename", mFilename);
                    intent.putExtra("lstBean", (Serializable) audioItems);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            // Only asks for confirmation here; the files and rows are deleted in the what 2457
            // branch after the user confirms.
            case R.id.delete_wechat_audio:          //批量删除
                List<AudioDataItem> audioItems1 = new ArrayList<>();
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            audioItems1.add(dataSourceShow.get(g).getList().get(c));
                        }
                    }
                }
                if (audioItems1.size() > 0) {          //至少选中了一条语音
                    PopDeleteWarnInfo();
                }
                break;
            case R.id.refresh_new_wechat:         //刷新查看新列表
                // what 17 checks login before offering the quick or deep scan choice.
                Message message = new Message();
                message.what = 17;
                handler.sendMessage(message);
                break;
        }
    }

    private void PopWecahtGroupInfo() {
        // Shows Constants.URL_qun as HTML. "继续" opens WechatFavAudioActivityV2; the other button
        // starts another app through its package manager launch intent.
        CustomDialogHTML.Builder builder = new CustomDialogHTML.Builder(this);
        builder.setMessage(Constants.URL_qun);
        builder.setTitle("微信群语音");
        builder.setPositiveButton("继续", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(NewWechatAudioActivityV2.this, WechatFavAudioActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("跳转微信", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void show_date_view(View view) {
        // The chosen start and end are stored before they are checked. The dialog closes and the
        // list reloads in range mode only when start is earlier than end; otherwise the dialog
        // stays open with the new values already saved.
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if (builder.startTimestamp < builder.endTimestamp) {
                    // Calls setData directly, and clearing fastTime makes every later reload reuse
                    // this range instead of filterDay.
                    setData(builder.startTimestamp, builder.endTimestamp);
                    fastTime = false;
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void showRefreshWindowV2() {
        // Quick scan runs RefreshWechatDataThread(false), an incremental scan from a recent
        // cutoff; deep scan runs RefreshWechatDataThread(true), a full folder walk. Both show
        // progressDialog first, and the thread's FLAG_DATAFRESHED message dismisses it.
        CustomDialogSearchTips.Builder builder = new CustomDialogSearchTips.Builder(this);
        builder.setMessage("<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p><p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>");
        builder.setTitle("选择扫描方式");
        builder.setPositiveButton("快速扫描", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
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
        builder.setNegativeButton("深度扫描", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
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
                new RefreshWechatDataThread(true).start();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提示框
     */
    private void initProgressDialog() {
        // Builders are created once here and reused; create() runs up front so later show() and
        // dismiss() calls act on an existing dialog. The cancel button only dismisses the dialog;
        // a running scan thread keeps going and still posts FLAG_DATAFRESHED. MessageUIEvent type
        // 1 updates its count text.
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        progressDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
            }
        });
        progressDialog.create();


        ShuaXingDialog = new CustomDialogShuaXingProgress.Builder(this);
        ShuaXingDialog.setInstantTitle("提示信息");
        ShuaXingDialog.setGif(R.mipmap.shuaxing);
        ShuaXingDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        ShuaXingDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {

            }
        });
        ShuaXingDialog.create();

    }

    /**
     * 刷新加载，获取新的微信语音
     */
    public class RefreshWechatDataThread extends Thread {
        /**
         * true selects loadDeepData (full walk), false selects RefreshData (incremental from a
         * cutoff).
         */
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean flag) {
            this.deepScan = flag;
        }

        /**
         * Runs off the main thread, so it touches no views: it scans, records the refresh time
         * under "refreshtime", and hands UI work back through the handler.
         */
        public void run() {
            super.run();
            Log.d("xxx", "Start  " + System.currentTimeMillis());
            if (deepScan) {
                loadDeepData();
            } else {          //刷新数据
                RefreshData();
            }
            Log.d("xxx", "End  " + System.currentTimeMillis());
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
            Message message = new Message();
            message.what = FLAG_DATAFRESHED;
            handler.sendMessage(message);
        }
    }

    /**
     * 刷新加载指定天数内的微信语音
     */
    public class RefreshWechatDataThreadDay extends Thread {
        /**
         * Always overwritten by the constructor; the dropdown passes 3, 7 or 30.
         */
        int day = 3;

        public RefreshWechatDataThreadDay(int day) {
            this.day = day;
        }

        public void run() {
            super.run();
            Log.d("xxx", "RefreshSomedaysData");
            long nowTime = System.currentTimeMillis();
            // Finds midnight at UTC+8 for the current instant. Example: at 18:30 UTC+8 (10:30
            // UTC), now plus 8 h taken mod 24 h is 18.5 h, and subtracting that gives 00:00 UTC+8
            // of the same day.
            long beginHourTime = nowTime - (nowTime + 8 * 3600 * 1000) % (24 * 3600 * 1000);
            // Steps back day whole days from that midnight, so day = 7 scans from 00:00 UTC+8
            // seven days before today.
            beginHourTime = beginHourTime - day * 24 * 3600 * 1000L;

            RefreshSomedaysData(beginHourTime);
            Message message = new Message();
            message.what = FLAG_DATAFRESHED;
            handler.sendMessage(message);
        }
    }

    /**
     * Created without a Looper argument while the activity is being constructed on the main
     * thread, so handleMessage runs there. Background threads post here instead of touching views.
     * Each branch is an independent if keyed on msg.what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Counts the selected items and shows the footer once any is selected; none of these
            // recount branches hides it. The merge button reads "合成语音" with no selection and
            // "合成语音(3)" with three.
            if (msg.what == 1) {
                int count = 0;             //选中的语音个数
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    combine_wechat_audio.setText("合成语音");
                } else {
                    combine_wechat_audio.setText("合成语音(" + count + ")");
                }
                adapter.flashData(dataSourceShow);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            if (msg.what == 2) {
                adapter.flashData(dataSourceShow);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }

            // arg1 and arg2 index dataSource, not the shown list; since both lists share the same
            // objects in the same order, a row's positions point to the same item. The new
            // favorite value is saved by item name, and 1 means favorited.
            if (msg.what == 3) {         //收藏状态变化
                adapter.flashData(dataSourceShow);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                new ContentValues();
                LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateFavorite(dataSource.get(msg.arg1).getList().get(msg.arg2).name, dataSource.get(msg.arg1).getList().get(msg.arg2).favorite);
                if (dataSource.get(msg.arg1).getList().get(msg.arg2).favorite == 1) {
                    Toast.makeText(NewWechatAudioActivityV2.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewWechatAudioActivityV2.this, "取消收藏", Toast.LENGTH_SHORT).show();
                }
            }

            // Shows the "msg" string from the bundle; an empty or missing string shows nothing.
            if (msg.what == 4) {
                String mess = msg.getData().getString("msg", "");
                if (mess.length() > 0) {
                    Toast.makeText(NewWechatAudioActivityV2.this, mess, Toast.LENGTH_SHORT).show();
                }
            }

            // Plays or stops the item at group arg1, child arg2 of the shown list.
            if (msg.what == 5) {         //播放或停止所选语音
                int groupPosition = msg.arg1;
                int childPosition = msg.arg2;
                if (groupPosition < dataSourceShow.size()) {         //在某一日期下
                    // Out-of-range positions, such as a group or child removed since the row was
                    // drawn, show a refresh hint and stop here.
                    if (dataSourceShow.size() <= msg.arg1) {
                        try {

                            Toast.makeText(NewWechatAudioActivityV2.this, "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception error) {
                            Log.d("xxx", error.toString());
                        }
                        return;
                    }
                    if (dataSourceShow.get(groupPosition).getList().size() <= msg.arg2) {
                        try {

                            Toast.makeText(NewWechatAudioActivityV2.this, "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception error) {
                            Log.d("xxx", error.toString());
                        }
                        return;
                    }
                    File file = new File(dataSourceShow.get(groupPosition).getList().get(childPosition).path);
                    // A missing file or a name shorter than 20 characters counts as removed. For
                    // .amr names the database row and the shown child go away and the group size
                    // drops by one. A group whose count reaches zero is removed; example: size 1
                    // gives tagCount 0, so the whole group goes. Other names only get a "not amr"
                    // toast.
                    if (!file.exists() || dataSourceShow.get(groupPosition).getList().get(childPosition).name.length() < 20) {          //判断本地文件是否存在，以及是否被转录，若被转录删除本地数据库记录
                        if (dataSourceShow.get(groupPosition).getList().get(childPosition).name.toLowerCase().endsWith(".amr")) {         //判断所选语音是否为amr格式
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).deleteDataByName(dataSourceShow.get(groupPosition).getList().get(childPosition).name, "audio");
                            dataSource.get(groupPosition).getList().remove(dataSourceShow.get(groupPosition).getList().get(childPosition));
                            dataSourceShow.get(groupPosition).getList().remove(dataSourceShow.get(groupPosition).getList().get(childPosition));
                            int tagCount = dataSourceShow.get(groupPosition).getSize() - 1;           //分组中没有剩余语音时移除该分组
                            if (tagCount > 0) {
                                dataSourceShow.get(groupPosition).setSize(tagCount);
                            } else {
                                try {
                                    dataSourceShow.remove(dataSourceShow.get(groupPosition));
                                    dataSource.remove(groupPosition);
                                } catch (Exception error) {
                                    Log.d("xx", error.toString());
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.flashData(dataSourceShow);
                            Toast.makeText(NewWechatAudioActivityV2.this, "所选语音在微信中被删除或者撤回", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewWechatAudioActivityV2.this, "所选语音不是amr格式", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    // Tapping the item that is playing stops playback and resets both indices to
                    // -1; tapping another item stops the current one and marks the new one as
                    // playing.
                    if (groupPosition == playGroupIndex && childPosition == playChildIndex) {               //如果还是当前正在播放的，就停止
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int g = 0; g < dataSourceShow.size(); g++) {
                            for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                                dataSourceShow.get(g).getList().get(c).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;
                    } else {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int g = 0; g < dataSourceShow.size(); g++) {
                            for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                                dataSourceShow.get(g).getList().get(c).isPlaying = false;
                            }
                        }
                        dataSourceShow.get(groupPosition).getList().get(childPosition).isPlaying = true;
                        String fileType = FileTypeUtils.getFileType(dataSourceShow.get(groupPosition).getList().get(childPosition).path);
                        Log.d("xxx", "" + fileType);
                        // A silk file is decoded into AUDIO_PLAY_TEMP_PATH under its name with
                        // ".amr" replaced by ".mp3", e.g. "x.amr" becomes temp/x.mp3. The third
                        // path given to Silk2mp3.convert is deleted afterwards, and that mp3 is
                        // then what the player is given.
                        if (fileType == "silk") {
                            String souce = dataSourceShow.get(groupPosition).getList().get(childPosition).path;
                            String dest = Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPosition).getList().get(childPosition).name.replace(".amr", ".mp3");
                            String outName = Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPosition).getList().get(childPosition).name;
                            XLog.e("JError" + souce + "\n" + dest + "\n" + outName);
                            Silk2mp3.convert(souce, dest, outName);
                            File file1 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPosition).getList().get(childPosition).name);
                            file1.delete();
                        }
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();

                            if (fileType == "silk") {
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(groupPosition).getList().get(childPosition).name.replace(".amr", ".mp3"));
                            } else {
                                mMediaPlayer.setDataSource(dataSourceShow.get(groupPosition).getList().get(childPosition).path);
                            }
                            // prepare() is synchronous, so the file is decoded on the main thread;
                            // the indices are set only after start(), and an IOException leaves
                            // them at -1.
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            playGroupIndex = groupPosition;
                            playChildIndex = childPosition;
                        } catch (IOException e) {
                            playGroupIndex = -1;
                            playChildIndex = -1;
                            e.printStackTrace();
                        }
                    }
                    // Collapsing and re-expanding the group forces its rows to rebind, so the play
                    // icons reflect the new isPlaying flags.
                    adapter.flashData(dataSourceShow);
                    myExpandableListView.collapseGroup(groupPosition);
                    myExpandableListView.expandGroup(groupPosition);
                }
            }

            // Same recount as what 1, then collapses and expands group arg1 to redraw its
            // children.
            if (msg.what == 7) {
                int count = 0;             //选中的语音个数
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    combine_wechat_audio.setText("合成语音");
                } else {
                    combine_wechat_audio.setText("合成语音(" + count + ")");
                }
                adapter.flashData(dataSourceShow);
                myExpandableListView.collapseGroup(msg.arg1);
                myExpandableListView.expandGroup(msg.arg1);
            }

            if (msg.what == 8) {         //按当前筛选条件重新加载数据
                // Reload with the current filter; most controls post this message rather than
                // calling setData themselves.
                if (fastTime) {
                    setData(filterDay);
                } else {
                    setData(filterStartTime, filterEndTime);
                }
            }

            if (msg.what == 9) {
                // Opens the rename dialog for the contact whose flag and current name come in the
                // bundle; an empty name opens nothing.
                String fileName = msg.getData().getString("name", "");
                String nameFlag = msg.getData().getString("flag", "");

                if (!"".equals(fileName)) {
                    showUserNameDialog(nameFlag, fileName);
                }
            }

            if (msg.what == 16) {
                adapter.flashData(dataSourceShow);
            }

            // Checks login first; the scan choice appears only when
            // LeakPermissionDiag.checkToLogin returns true.
            if (msg.what == 17) {
                if (LeakPermissionDiag.checkToLogin(NewWechatAudioActivityV2.this)) {
                    showRefreshWindowV2();
                }
            }

            if (msg.what == 18) {
                // Menus are rebuilt before the reload because a scan may have added accounts to
                // the account list.
                initSomeData();
                if (fastTime) {
                    setData(filterDay);
                } else {
                    setData(filterStartTime, filterEndTime);
                }
            }

            // Posted at the end of every setData: a white background when any group exists,
            // otherwise the empty-list image, and the rename progress dialog is closed.
            if (msg.what == 257) {          //刷新后，对刷新逻辑处理
                if (dataSource.size() > 0) {
                    list_scroll.setBackgroundResource(R.color.white);
                } else {
                    list_scroll.setBackgroundResource(R.mipmap.nolist_bg);
                }
                if (ShuaXingDialog != null) {
                    ShuaXingDialog.dismiss();
                }
            }

            // Failure path of the merge: shows the message and closes the merge dialog.
            if (msg.what == 272) {          //主线程上打印toast
                String mess = msg.getData().getString("msg", "");
                if (mess.length() > 0) {
                    Toast.makeText(NewWechatAudioActivityV2.this, mess, Toast.LENGTH_SHORT).show();
                }
                if (convertProcessDialog != null) {
                    convertProcessDialog.dismiss();
                }
            }

            if (msg.what == 276) {          //显示合并进度
                if (convertProcessDialog != null) {
                    convertProcessDialog.show();
                }
            }

            // Appends the next page of a group: copying starts after child arg2 of dataSource
            // group arg1 and stops after Constants.PageSize items or at the end of the group.
            // Example: with arg2 = 9, copying starts at index 10.
            if (msg.what == 277) {          //在分组后面补充更多语音
                int groupPosition = msg.arg1;
                int count = 0;
                for (int m = msg.arg2 + 1; m < dataSource.get(groupPosition).getList().size(); m++) {
                    Log.d("xxxx---", dataSource.get(groupPosition).getList().get(m).name);
                    if (count >= Constants.PageSize) {
                        break;
                    }
                    dataSourceShow.get(groupPosition).getList().add(dataSource.get(groupPosition).getList().get(m));
                    count++;
                }
                adapter.flashData(dataSourceShow);
            }

            if (msg.what == 819) {         //下拉刷新
                // Without login only the spinner stops. With login, the scan from yesterday's
                // midnight runs on a worker thread, after which the spinner stops and the menus
                // and list are rebuilt on the main thread.
                if (LeakPermissionDiag.checkToLogin(NewWechatAudioActivityV2.this)) {

                    //获取当前时间
                    long nowTime = System.currentTimeMillis();
                    //获取当天凌晨时间戳
                    long beginHourTime = nowTime - (nowTime + 8 * 3600 * 1000) % (24 * 3600 * 1000);
                    // One day before today's midnight at UTC+8, i.e. yesterday 00:00.
                    long yesterdayStart = beginHourTime - 24 * 3600 * 1000;       //返回一天的数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Refresh3daysData(yesterdayStart);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    initSomeData();
                                    if (fastTime) {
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
            }

            // Posted after a successful merge to recount the selection and update the button
            // label.
            if (msg.what == 2456) {
                int count = 0;             //选中的语音个数
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    combine_wechat_audio.setText("合成语音");
                } else {
                    combine_wechat_audio.setText("合成语音(" + count + ")");
                }
                adapter.flashData(dataSourceShow);
            }

            if (msg.what == 2457) {
                // Collects the selected shown items, deletes each file and its "audio" row, and
                // reloads after every single item; the selection is then counted again on the
                // reloaded lists.
                List<AudioDataItem> audiolist = new ArrayList<>();

                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            audiolist.add(dataSourceShow.get(g).getList().get(c));
                        }
                    }
                }
                /*做删除处理*/
                for (int m = 0; m < audiolist.size(); m++) {
                    File file = new File(audiolist.get(m).path);
                    if (file.exists()) {
                        file.delete();
                    }
                    LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).deleteDataByName(audiolist.get(m).name, "audio");
                    if (fastTime) {
                        setData(filterDay);
                    } else {
                        setData(filterStartTime, filterEndTime);
                    }
                }
                int count = 0;             //选中的语音个数
                for (int g = 0; g < dataSourceShow.size(); g++) {
                    for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                        if (dataSourceShow.get(g).getList().get(c).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    combine_wechat_audio.setText("合成语音");
                } else {
                    combine_wechat_audio.setText("合成语音(" + count + ")");
                }
            }

            if (msg.what == 4100) {
                // Delegates to LeakPermissionDiag with mViewPager.
                LeakPermissionDiag.checkPermission(NewWechatAudioActivityV2.this, mViewPager);
            }

            if (msg.what == FLAG_DATAFRESHED) {         //刷新完成后，菜单需要做一次恢复处理
                // Dismisses the scan dialog, rebuilds the dropdowns, then reloads with whichever
                // filter mode is active.
                if (progressDialog != null)
                    progressDialog.dismiss();
                initSomeData();
                if (fastTime) {
                    setData(filterDay);
                } else {
                    setData(filterStartTime, filterEndTime);
                }
            }

            if (msg.what == 770) {
                Toast.makeText(NewWechatAudioActivityV2.this, "语音文件不存在", Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 8738) {          //关闭合并进度
                // Closes the merge dialog after a successful merge.
                if (convertProcessDialog != null) {
                    convertProcessDialog.dismiss();
                }
            }

        }
    };

    private void setAdapter() {
        // The first call creates the adapter with the handler, so rows can post messages back
        // here; nested scrolling is turned off because the list lives inside list_scroll. Later
        // calls only push the shown list again.
        if (adapter == null) {
            adapter = new WechatExPandableListViewAdapter(this, dataSourceShow, handler, isShowAll);
            myExpandableListView.setAdapter(adapter);
            ViewCompat.setNestedScrollingEnabled(myExpandableListView, false);
        } else {
            adapter.flashData(dataSourceShow);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }

    private void setData(int day) {
        // Stored so later reloads with fastTime set reuse the same day count.
        filterDay = day;
        dataSource.clear();
        dataSourceShow.clear();
        List<AudioDataItem> audioDataItems = new ArrayList<>();
        //获取当前时间
        long nowTime = System.currentTimeMillis();
        //获取当天凌晨时间戳
        long beginHourTime = nowTime - (nowTime + 8 * 3600 * 1000) % (24 * 3600 * 1000);
        // The window starts day - 1 days before today's midnight, so it covers day calendar days
        // including today. Example: day = 3 keeps items from 00:00 two days ago; day = 1 keeps
        // today only.
        long windowStart = beginHourTime - (day - 1) * 3600 * 24 * 1000L;
        if (groupOrderType == 0) {            //以发出时间为单位正序排序结果呈现
            audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
            Collections.sort(audioDataItems);

            // Groups by day-hour string. "0" opens the first group, and each change of key flushes
            // the collected items as a group titled with the previous key. The first flush is
            // empty and is dropped by the size check. Items rejected by the account filter still
            // move the key, so a group can end up empty and is dropped the same way.
            String lastdatastr = "0";
            List<AudioDataItem> curAudioDataItems = new ArrayList<>();
            for (int i = 0; i < audioDataItems.size(); i++) {
                String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
                if (windowStart <= audioDataItems.get(i).timestamp) {             //添加月筛选
                    if (!lastdatastr.equals(currdatastr)) {                          //中间插入日期
                        List<AudioDataItem> lstBean = new ArrayList<>();
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            lstBean.add(curAudioDataItems.get(m));
                        }
                        Collections.sort(lstBean);

                        FatherData mgroup = new FatherData();
                        mgroup.setTitle(lastdatastr);
                        mgroup.setList(lstBean);
                        mgroup.setSize(lstBean.size());
                        // The group timestamp is parsed back from its title string.
                        mgroup.timestamp = TimeFormat.getStringToDate(lastdatastr);
                        lastdatastr = currdatastr;

                        if (lstBean.size() != 0)
                            dataSource.add(mgroup);

                        curAudioDataItems.clear();
                    }

                    if (accountOrderType == 0) {
                        curAudioDataItems.add(audioDataItems.get(i));
                    } else {
                        if (audioDataItems.get(i).privateDir.contains(filterPricateDir)) {
                            curAudioDataItems.add(audioDataItems.get(i));

                        }
                    }

                    // The open group is closed only when the very last item of the sorted list
                    // falls inside the window.
                    if (i == audioDataItems.size() - 1) {              //最后一条时收尾当前分组
                        List<AudioDataItem> lstBean = new ArrayList<>();
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            lstBean.add(curAudioDataItems.get(m));
                        }
                        Collections.sort(lstBean);

                        FatherData mgroup = new FatherData();
                        mgroup.setTitle(lastdatastr);
                        mgroup.setList(lstBean);
                        mgroup.setSize(lstBean.size());
                        mgroup.timestamp = TimeFormat.getStringToDate(lastdatastr);
                        if (lstBean.size() != 0)
                            dataSource.add(mgroup);
                    }
                }
            }
            Collections.sort(dataSource);
        } else if (groupOrderType == 1) {            //以发出时间为单位分组呈现
            // Same steps as the branch above, run for type 1.
            audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
            Collections.sort(audioDataItems);

            String lastdatastr = "0";
            List<AudioDataItem> curAudioDataItems = new ArrayList<>();
            for (int i = 0; i < audioDataItems.size(); i++) {
                String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
                if (windowStart <= audioDataItems.get(i).timestamp) {             //添加月筛选
                    if (!lastdatastr.equals(currdatastr)) {
                        List<AudioDataItem> lstBean = new ArrayList<>();
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            lstBean.add(curAudioDataItems.get(m));
                        }
                        Collections.sort(lstBean);

                        FatherData mgroup = new FatherData();
                        mgroup.setTitle(lastdatastr);
                        mgroup.setList(lstBean);
                        mgroup.setSize(lstBean.size());
                        mgroup.timestamp = TimeFormat.getStringToDate(lastdatastr);
                        lastdatastr = currdatastr;
                        if (lstBean.size() != 0)
                            dataSource.add(mgroup);

                        curAudioDataItems.clear();
                    }

                    if (accountOrderType == 0) {
                        curAudioDataItems.add(audioDataItems.get(i));
                    } else {
                        if (audioDataItems.get(i).privateDir.contains(filterPricateDir)) {
                            curAudioDataItems.add(audioDataItems.get(i));
                        }
                    }

                    if (i == audioDataItems.size() - 1) {     //最后一条时收尾当前分组
                        List<AudioDataItem> lstBean = new ArrayList<>();
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            lstBean.add(curAudioDataItems.get(m));
                        }
                        Collections.sort(lstBean);

                        FatherData mgroup = new FatherData();
                        mgroup.setTitle(lastdatastr);
                        mgroup.setList(lstBean);
                        mgroup.setSize(lstBean.size());
                        mgroup.timestamp = TimeFormat.getStringToDate(lastdatastr);
                        if (lstBean.size() != 0)
                            dataSource.add(mgroup);
                    }
                }
            }
            Collections.sort(dataSource);
        } else {
            // Contact grouping: one group per entry of queryAllAudioUser, holding that user's
            // items inside the window whose privateDir matches. The title is the label from
            // queryUserTagByLabel, and groups keep userList order.
            List<String> userList = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAudioUser();
            List<AudioDataItem> lstBean;
            for (int i = 0; i < userList.size(); i++) {
                audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudioByUser(userList.get(i));
                lstBean = new ArrayList<>();
                for (int m = 0; m < audioDataItems.size(); m++) {       //按用户分组，显示进去所有的数据
                    if (windowStart <= audioDataItems.get(m).timestamp) {             //添加月筛选
                        if (audioDataItems.get(m).privateDir.contains(filterPricateDir))
                            lstBean.add(audioDataItems.get(m));
                    }
                }

                Collections.sort(lstBean);
                int counts = lstBean.size();
                String label = LocalDatabase.getInstance(this, Constants.databaseName).queryUserTagByLabel(userList.get(i));
                FatherData mgroup = new FatherData();
                mgroup.setTitle(label + "");
                mgroup.setList(lstBean);
                mgroup.setSize(counts);
                if (lstBean.size() != 0)
                    dataSource.add(mgroup);
            }
        }

        // Builds the first page of every group. The page holds the same item objects as
        // dataSource, not copies, so isSelected, isPlaying and favorite changes made on shown rows
        // are seen by code that reads dataSource, such as CombineFiles and what 3.
        for (int i = 0; i < dataSource.size(); i++) {
            ArrayList<AudioDataItem> list = new ArrayList<>();
            int count = 0;
            //每个分组先只显示一页数据
            for (int m = 0; m < dataSource.get(i).getList().size(); m++) {
                if (count < Constants.PageSize) {
                    list.add(dataSource.get(i).getList().get(m));
                    count++;
                }
            }
            FatherData fatherData = new FatherData();
            fatherData.setTitle(dataSource.get(i).getTitle());
            fatherData.setSize(dataSource.get(i).getSize());
            fatherData.setList(list);
            dataSourceShow.add(fatherData);
        }

        if (adapter != null) {
            adapter.flashData(dataSourceShow);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);

    }

    private void setData(long startTime, long endTime) {
        // Same grouping as setData(int), but for an inclusive range from startTime to endTime and
        // with the contact filter from the popup; filterDay is left unchanged.
        dataSource.clear();
        dataSourceShow.clear();
        List<AudioDataItem> audioDataItems;
        if (groupOrderType == 1 || groupOrderType == 0) {
            audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
            Collections.sort(audioDataItems);

            String lastdatastr = "0";
            List<AudioDataItem> curAudioDataItems = new ArrayList<>();
            for (int i = 0; i < audioDataItems.size(); i++) {
                String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
                if (endTime >= audioDataItems.get(i).timestamp && startTime <= audioDataItems.get(i).timestamp) {
                    // With any friend selected, an item is kept only when its userFlag contains
                    // the Flag of at least one selected friend; an empty selection skips this
                    // check.
                    if (filterWechatList.size() > 0) {
                        boolean flag = true;
                        for (int k = 0; k < filterWechatList.size(); k++) {
                            if (audioDataItems.get(i).userFlag.contains(filterWechatList.get(k).Flag)) {
                                flag = false;
                            }
                        }
                        // Skipped items leave the current group open, unlike the account filter
                        // below. The group still open when the loop ends is closed after it.
                        if (flag) continue;
                    }

                    if (!lastdatastr.equals(currdatastr)) {             //如果不相等，需要增加一个TiTle
                        List<AudioDataItem> lstBean = new ArrayList<>();
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            lstBean.add(curAudioDataItems.get(m));
                        }
                        Collections.sort(lstBean);

                        FatherData mgroup = new FatherData();
                        mgroup.setTitle(lastdatastr);
                        mgroup.setList(lstBean);
                        mgroup.setSize(lstBean.size());
                        mgroup.timestamp = TimeFormat.getStringToDate(lastdatastr);
                        lastdatastr = currdatastr;

                        if (lstBean.size() != 0)
                            dataSource.add(mgroup);
                        curAudioDataItems.clear();
                    }

                    if (accountOrderType == 0) {
                        curAudioDataItems.add(audioDataItems.get(i));
                    } else {
                        if (audioDataItems.get(i).privateDir.contains(filterPricateDir)) {
                            curAudioDataItems.add(audioDataItems.get(i));
                        }
                    }

                }
            }
            {       //循环结束后收尾当前分组

                        List<AudioDataItem> lstBean = new ArrayList<>();
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            lstBean.add(curAudioDataItems.get(m));
                        }
                        Collections.sort(lstBean);

                        FatherData mgroup = new FatherData();
                        mgroup.setTitle(lastdatastr);
                        mgroup.setList(lstBean);
                        mgroup.setSize(lstBean.size());
                        mgroup.timestamp = TimeFormat.getStringToDate(lastdatastr);

                        if (lstBean.size() != 0)
                            dataSource.add(mgroup);
            }
            Collections.sort(dataSource);
        } else {
            List<String> userList = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAudioUser();
            List<AudioDataItem> lstBean;
            for (int i = 0; i < userList.size(); i++) {
                // In contact grouping the same friend filter is applied to the user key itself, so
                // whole users are skipped.
                if (filterWechatList.size() > 0) {
                    boolean flag = true;
                    for (int k = 0; k < filterWechatList.size(); k++) {
                        if (userList.get(i).contains(filterWechatList.get(k).Flag)) {
                            flag = false;
                        }
                    }
                    if (flag) continue;
                }
                audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudioByUser(userList.get(i));
                lstBean = new ArrayList<>();
                for (int m = 0; m < audioDataItems.size(); m++) {
                    if (endTime >= audioDataItems.get(m).timestamp && startTime <= audioDataItems.get(m).timestamp) {             //添加时间筛选
                        if (audioDataItems.get(m).privateDir.contains(filterPricateDir))
                            lstBean.add(audioDataItems.get(m));
                    }
                }
                Collections.sort(lstBean);
                int counts = lstBean.size();
                String label = LocalDatabase.getInstance(this, Constants.databaseName).queryUserTagByLabel(userList.get(i));
                FatherData mgroup = new FatherData();
                mgroup.setTitle(label + "");
                mgroup.setList(lstBean);
                mgroup.setSize(counts);
                if (lstBean.size() != 0)
                    dataSource.add(mgroup);
            }
        }

        for (int i = 0; i < dataSource.size(); i++) {
            ArrayList<AudioDataItem> list = new ArrayList<>();
            int count = 0;
            //每个分组先只显示一页数据
            for (int m = 0; m < dataSource.get(i).getList().size(); m++) {
                if (count < Constants.PageSize) {
                    list.add(dataSource.get(i).getList().get(m));
                    count++;
                }
            }
            FatherData fatherData = new FatherData();
            fatherData.setTitle(dataSource.get(i).getTitle());
            fatherData.setSize(dataSource.get(i).getSize());
            fatherData.setList(list);
            dataSourceShow.add(fatherData);
        }

        if (adapter != null) {
            adapter.flashData(dataSourceShow);
        }
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);

    }

    private void initSomeData() {
        // Rebuilds the texts of all three dropdowns from scratch; clearData runs before each
        // setItemsFromList, so repeated calls do not stack entries.
        types.clear();
        names.clear();
        times.clear();


        String text1 = "最近";
        times.add(text1);

        String text12 = "近3天";
        times.add(text12);

        String text11 = "近一周";
        times.add(text11);

        String text = "近一个月";
        times.add(text);


        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);


        String text3 = "分组";
        types.add(text3);

        String text2 = "按时间";
        types.add(text2);


        String text4 = "按用户";
        types.add(text4);

        accountlist = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAudioAccount();
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(types);

        String text5 = "账号切换";
        names.add(text5);

        // Only account strings of at least 7 characters get an entry, and the number comes from
        // the position in accountlist. Example: with a short first entry and a long second one,
        // the menu shows only "微信2".
        for (int i = 0; i < accountlist.size(); i++) {
            if (accountlist.get(i).length() >= 7) {
                names.add("微信" + (i + 1));
            }
        }
        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);
    }

    void initAccount() {
        mWechatAccountlist.clear();
        // The first menu entry stands for all accounts: it has an empty Name and the total audio
        // count. The accounts stored in the database follow it.
        WechatAccount mWechatAccount_All = new WechatAccount();
        mWechatAccount_All.AcountShow = "所有微信";
        mWechatAccount_All.Name = "";
        mWechatAccount_All.msgCount = LocalDatabase.getInstance(this, Constants.databaseName).queryAudioCount();
        mWechatAccount_All.isChecked = false;
        mWechatAccountlist.add(mWechatAccount_All);

        List<WechatAccount> accountlist = LocalDatabase.getInstance(this, Constants.databaseName).queryWechatAccount();
        mWechatAccountlist.addAll(accountlist);

        // Builds the header dropdown over layout_color_header_top. Choosing the all-accounts entry
        // sets accountOrderType 0; choosing an account sets 1 and uses its Name as the privateDir
        // filter. Both switch to range mode, so the last start and end times apply instead of
        // filterDay, and then reload through what 8.
        new DropdownMenu.Builder<WechatAccount>().header(new AnimatedHeader((ViewGroup) findViewById(R.id.layout_color_header_top))).content(new CustomListContent(this, mWechatAccountlist)).build()
                .setOnChooseListener(new OnChooseListener<WechatAccount>() {
            @Override
            public void onChoose(WechatAccount account) {
                Log.d("xxx", account.Name + "  " + account.Nickname);
                if (account.Name == "") {
                    accountOrderType = 0;//显示所有微信账号
                    filterPricateDir = account.Name;
                    fastTime = false;
                    Message message = new Message();
                    message.what = 8;
                    handler.sendMessage(message);
                } else {
                    accountOrderType = 1;//只显示所选微信账号
                    filterPricateDir = account.Name;
                    fastTime = false;
                    Message message = new Message();
                    message.what = 8;
                    handler.sendMessage(message);
                }
            }
        });
    }

    void ShowTopPopFilterWin(View view) {
        // The content is wired by handleLogic before the popup is built, then shown 30 px below
        // the anchor with the background dimmed to 0.7.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popdown_filter, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//显示大小
                .enableBackgroundDark(true).setBgDarkAlpha(0.7f) // 控制亮度
                .create().showAsDropDown(view, 0, 30);
    }

    /**
     * Kept so the popup's confirm button can dismiss the popup it belongs to.
     */
    CustomPopWindow mCustomPopWindow;

    public void ShowTimerPicker(final View view, long defaultTime) {
        // The picker allows times from "1999年01月01日 00:00" up to now. The chosen time goes to
        // filterStartTime or filterEndTime depending on which label was tapped, and the label
        // shows it; nothing reloads until the popup is confirmed.
        String initTimestamp = DateFormatUtils.long2Str(System.currentTimeMillis(), true);

        CustomDatePicker datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String text = DateFormatUtils.long2Str(timestamp, true);
                if (view.getId() == R.id.start_time_tv) {
                    filterStartTime = timestamp;
                } else {
                    filterEndTime = timestamp;
                }
                TextView temp = (TextView) view;
                temp.setText(text);
            }
        }, "1999年01月01日 00:00", initTimestamp);
        datePicker.setCancelable(false);            // 不允许点击屏幕或物理返回键关闭
        datePicker.setCanShowPreciseTime(true);     // 显示时和分
        datePicker.setScrollLoop(false);            // 不允许循环滚动
        datePicker.setCanShowAnim(false);           // 不显示滚动动画
        datePicker.setmTvTitleValues("时间选择");           // 设置标题

        datePicker.show(defaultTime);
    }

    private void handleLogic(View contentView) {
        // friends is one list instance shared by the grid adapter and the confirm handler; the
        // confirm step reads the isSelect flags on its items.
        List<WechatFriend> friends = LocalDatabase.getInstance(this, Constants.databaseName).queryWechatFriend();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.start_time_tv:
                        ShowTimerPicker(v, filterStartTime);
                        break;
                    case R.id.end_time_tv:
                        ShowTimerPicker(v, filterEndTime);
                        break;
                    case R.id.group_bydate:         //按时间分组
                        contentView.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_checked);
                        contentView.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_normal);
                        ((TextView) contentView.findViewById(R.id.group_bydate)).setTextColor(Color.WHITE);
                        ((TextView) contentView.findViewById(R.id.group_byuser)).setTextColor(Color.parseColor("#666666"));
                        groupOrderType = 1;         //按时间排序
                        break;
                    case R.id.group_byuser:         //按联系人分组
                        contentView.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_checked);
                        contentView.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_normal);
                        ((TextView) contentView.findViewById(R.id.group_byuser)).setTextColor(Color.WHITE);
                        ((TextView) contentView.findViewById(R.id.group_bydate)).setTextColor(Color.parseColor("#666666"));
                        groupOrderType = 2;         //按联系人排序
                        break;
                    // Acts as the popup's confirm button. filterWechatList is replaced by the
                    // selected friends first; only when start is earlier than end does it switch
                    // to range mode, reload and close the popup. Otherwise the popup stays open,
                    // yet the new friend list is already in place.
                    case R.id.delete:
                        filterWechatList.clear();
                        for (int i = 0; i < friends.size(); i++) {
                            if (friends.get(i).isSelect) {
                                Log.d("xxx", friends.get(i).Nickname);
                                filterWechatList.add(friends.get(i));
                            }
                        }
                        long startTime = filterStartTime;
                        long endTime = filterEndTime;
                        Log.d("xxx", startTime + "   " + endTime + "  " + groupOrderType);
                        if (startTime < endTime) {
                            fastTime = false;
                            Message message = new Message();
                            message.what = 8;
                            handler.sendMessage(message);
                            if (mCustomPopWindow != null) {
                                mCustomPopWindow.dissmiss();
                            }

                        }
                        break;
                }
            }
        };
        contentView.findViewById(R.id.start_time_tv).setOnClickListener(listener);
        contentView.findViewById(R.id.end_time_tv).setOnClickListener(listener);
        contentView.findViewById(R.id.group_bydate).setOnClickListener(listener);
        contentView.findViewById(R.id.group_byuser).setOnClickListener(listener);
        contentView.findViewById(R.id.delete).setOnClickListener(listener);
        ((TextView) contentView.findViewById(R.id.start_time_tv)).setText(DateFormatUtils.long2Str(filterStartTime, true));
        filterEndTime = System.currentTimeMillis();
        ((TextView) contentView.findViewById(R.id.end_time_tv)).setText(DateFormatUtils.long2Str(filterEndTime, true));

        // Type 1 highlights "by date"; any other value, including 0, highlights "by user".
        if (groupOrderType == 1) {
            contentView.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_checked);
            contentView.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_normal);
            ((TextView) contentView.findViewById(R.id.group_bydate)).setTextColor(Color.WHITE);
            ((TextView) contentView.findViewById(R.id.group_byuser)).setTextColor(Color.parseColor("#666666"));
        } else {
            contentView.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_checked);
            contentView.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_normal);
            ((TextView) contentView.findViewById(R.id.group_byuser)).setTextColor(Color.WHITE);
            ((TextView) contentView.findViewById(R.id.group_bydate)).setTextColor(Color.parseColor("#666666"));
        }

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.wechat_friend_recyleview);
        int spanCount = 4; //需要显示的列数
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        FilterFriendAdapter mFilterFriendAdapter = new FilterFriendAdapter(friends, null);
        recyclerView.setAdapter(mFilterFriendAdapter);

        Switch mFloatSwitch = (Switch) contentView.findViewById(R.id.float_switch);
        // The switch swaps the contents of the same friends list between two queries, so the
        // adapter sees the change after notifyDataSetChanged; selections made on the old items are
        // dropped with them.
        mFloatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    friends.clear();
                    friends.addAll(LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryWechatFriendNickname());
                } else {
                    friends.clear();
                    friends.addAll(LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryWechatFriend());
                }
                mFilterFriendAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initConvertProcessDialog() {
        // Built once; shown by what 276 and dismissed by what 272 or 8738 during a merge.
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        convertProcessDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        convertProcessDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {

            }
        });
        convertProcessDialog.create();
    }

    private synchronized void loadDeepData() {
        // Runs the full folder walk, then rebuilds mData from every stored row.
        ScanInsertd();
        mData.clear();

        List<AudioDataItem> audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
        Collections.sort(audioDataItems);

        String lastdatastr = "";
        for (int i = 0; i < audioDataItems.size(); i++) {
            String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
            // lastdatastr starts empty, so the first item always gets a header. Example: keys A,
            // A, B give header A, a1, a2, header B, b1.
            if (!lastdatastr.equals(currdatastr)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = currdatastr;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = audioDataItems.get(i).timestamp;
                mData.add(audioDataItem);
                lastdatastr = currdatastr;
            }
            mData.add(audioDataItems.get(i));
        }
    }

    private synchronized void RefreshData() {
        List<AudioDataItem> newmData = new ArrayList<>();
        // The row count taken before scanning is compared with the count after it to compute
        // newAudioCount.
        int dbRecord = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAudioCount();
        AudioDataItem newestAudio = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryNewestAudio();

        List<String> wecahtlist = FolderParsing.getWechatFolderList();
        List<String> wecahtfolderlist = new ArrayList<>();
        for (int i = 0; i < wecahtlist.size(); i++) {
            List<String> myfolderlist = FolderParsing.getWechatFolder(wecahtlist.get(i) + "/");

            for (int m = 0; m < myfolderlist.size(); m++) {
                wecahtfolderlist.add(myfolderlist.get(m));
            }
        }

        // Every subfolder name collected from any root is tried under every root, so the scanned
        // path is root + "/" + sub + "/voice2/" for each pair.
        for (int m = 0; m < wecahtfolderlist.size(); m++) {
            for (int n = 0; n < wecahtlist.size(); n++) {
                // Cutoff: with an empty database, 7 days ago; otherwise the earlier of 24 hours
                // ago and the newest stored timestamp. Example: newest row 3 days old gives a
                // 3-day cutoff; newest row 2 hours old gives 24 hours.
                if (newestAudio == null) {
                    String fullName = wecahtlist.get(n) + "/" + wecahtfolderlist.get(m) + "/voice2/";
                    FolderParsing.folderMethodFast(fullName, newmData, System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
                } else {
                    String fullName = wecahtlist.get(n) + "/" + wecahtfolderlist.get(m) + "/voice2/";
                    Log.d("xxx", System.currentTimeMillis() - 1 * 24 * 3600 * 1000 + "   " + newestAudio.timestamp);
                    FolderParsing.folderMethodFast(fullName, newmData, (System.currentTimeMillis() - 1 * 24 * 3600 * 1000) < newestAudio.timestamp ? (System.currentTimeMillis() - 1 * 24 * 3600 * 1000) : newestAudio.timestamp);          //取一天前与最新语音时间中较早者
                }
            }
        }

        mData.clear();
        List<AudioDataItem> audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
        Collections.sort(audioDataItems);

        String lastdatastr = "";
        for (int i = 0; i < audioDataItems.size(); i++) {
            String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
            if (!lastdatastr.equals(currdatastr)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = currdatastr;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = audioDataItems.get(i).timestamp;
                mData.add(audioDataItem);
                lastdatastr = currdatastr;
            }
            mData.add(audioDataItems.get(i));
        }

        int newrecord = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAudioCount() - dbRecord;
        Log.d("xxx", "新增" + newrecord + "语音");
        newAudioCount = newrecord;

    }

    private synchronized void Refresh3daysData(long startTime) {
        // Also forces the day filter to 7, so reloads in fast mode afterwards show 7 days whatever
        // was chosen before.
        filterDay = 7;
        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        List<AudioDataItem> newmData = new ArrayList<>();

        List<String> wecahtlist = FolderParsing.getWechatFolderList();
        List<String> wecahtfolderlist = new ArrayList<>();
        for (int i = 0; i < wecahtlist.size(); i++) {
            List<String> myfolderlist = FolderParsing.getWechatFolder(wecahtlist.get(i) + "/");

            for (int m = 0; m < myfolderlist.size(); m++) {
                wecahtfolderlist.add(myfolderlist.get(m));
            }
        }
        for (int m = 0; m < wecahtfolderlist.size(); m++) {
            for (int n = 0; n < wecahtlist.size(); n++) {
                String fullName = wecahtlist.get(n) + "/" + wecahtfolderlist.get(m) + "/voice2/";
                FolderParsing.folderMethodFast(fullName, newmData, startTime);
            }
        }

        mData.clear();
        List<AudioDataItem> audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
        // The rows are reversed from query order here rather than sorted as in RefreshData.
        Collections.reverse(audioDataItems);

        String lastdatastr = "";
        for (int i = 0; i < audioDataItems.size(); i++) {
            String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
            if (!lastdatastr.equals(currdatastr)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = currdatastr;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = audioDataItems.get(i).timestamp;
                mData.add(audioDataItem);
                lastdatastr = currdatastr;
            }
            mData.add(audioDataItems.get(i));
        }
        int recordCount = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAudioCount();
        // Subtracting 0 means newAudioCount becomes the total row count, not the number added.
        int newrecord = recordCount - 0;

        Log.d("xxx", "新增" + newrecord + "语音");
        newAudioCount = newrecord;
    }

    private synchronized void RefreshSomedaysData(long startTime) {
        // Scans from startTime, inserts items not yet in mData, then rebuilds mData from the
        // database.
        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        List<AudioDataItem> newmData = new ArrayList<>();

        List<String> wecahtlist = FolderParsing.getWechatFolderList();
        List<String> wecahtfolderlist = new ArrayList<>();
        for (int i = 0; i < wecahtlist.size(); i++) {
            List<String> myfolderlist = FolderParsing.getWechatFolder(wecahtlist.get(i) + "/");

            for (int m = 0; m < myfolderlist.size(); m++) {
                wecahtfolderlist.add(myfolderlist.get(m));
            }
        }
        for (int m = 0; m < wecahtfolderlist.size(); m++) {
            for (int n = 0; n < wecahtlist.size(); n++) {
                String fullName = wecahtlist.get(n) + "/" + wecahtfolderlist.get(m) + "/voice2/";
                FolderParsing.folderMethodFast(fullName, newmData, startTime);
            }
        }

        // An item is skipped when some entry of mData has the same path; the check compares every
        // new item with every old one.
        for (int i = 0; i < newmData.size(); i++) {
            boolean flag = false;
            for (int m = 0; m < mData.size(); m++) {
                if (TextUtils.equals(mData.get(m).path, newmData.get(i).path)) {
                    flag = true;
                }
            }
            if (!flag) {
                ContentValues cv = new ContentValues();
                cv.put("name", newmData.get(i).name);
                cv.put("path", newmData.get(i).path);
                cv.put("lastModifyTime", newmData.get(i).timestamp);
                cv.put("privateDir", newmData.get(i).privateDir);
                cv.put("createTime", System.currentTimeMillis());
                // label and tag both receive the item's userFlag; createTime is the insert time,
                // while lastModifyTime carries the file timestamp.
                cv.put("label", newmData.get(i).userFlag);
                cv.put("tag", newmData.get(i).userFlag);
                cv.put("duration", newmData.get(i).duration);
                LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).insertAudio(cv);
            }
        }


        mData.clear();
        List<AudioDataItem> audioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
        Collections.reverse(audioDataItems);

        String lastdatastr = "";
        for (int i = 0; i < audioDataItems.size(); i++) {
            String currdatastr = TimeFormat.getDayAndHourString(audioDataItems.get(i).timestamp);
            if (!lastdatastr.equals(currdatastr)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = currdatastr;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = audioDataItems.get(i).timestamp;
                mData.add(audioDataItem);
                lastdatastr = currdatastr;
            }
            mData.add(audioDataItems.get(i));
        }
        int recordCount = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAudioCount();
        int newrecord = recordCount - 0;

        Log.d("xxx", "新增" + newrecord + "语音");
        newAudioCount = newrecord;
    }

    private void ScanInsertd() {
        // Full walk through FolderParsing.folderMethod with no time cutoff, over the same root ×
        // subfolder × "voice2" paths as the other scans.
        List<AudioDataItem> newmData = new ArrayList<>();

        List<String> wecahtlist = FolderParsing.getWechatFolderList();
        List<String> wecahtfolderlist = new ArrayList<>();
        for (int i = 0; i < wecahtlist.size(); i++) {
            List<String> myfolderlist = FolderParsing.getWechatFolder(wecahtlist.get(i) + "/");

            for (int m = 0; m < myfolderlist.size(); m++) {
                wecahtfolderlist.add(myfolderlist.get(m));
            }
        }
        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudio();
        for (int m = 0; m < wecahtfolderlist.size(); m++) {
            for (int n = 0; n < wecahtlist.size(); n++) {
                String fullName = wecahtlist.get(n) + "/" + wecahtfolderlist.get(m) + "/voice2/";
                FolderParsing.folderMethod(fullName, newmData);
            }
        }
    }

    public void showFileNameDialog() {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);

        EditText editText = (EditText) customDialog.getEditText();
        // The default name is the current millisecond count plus "_combine.mp3". The entry is
        // cleaned by FileNameCheck and gets ".mp3" when missing, so "abc" becomes "abc.mp3".
        editText.setText(System.currentTimeMillis() + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }

                File audioFile = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // An existing name in Constants.AUDIO_PATH shows a toast and keeps the dialog
                // open; otherwise the merge starts on a worker thread and the dialog closes.
                if (audioFile.exists()) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请不要用已经存在的文件名");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {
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
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入合成后的文件名");
        customDialog.show();
    }

    private void CombineFiles(String newName) {
        // Runs on a worker thread, so all UI changes go through handler messages.
        String filename = newName;
        if (filename != "") {
            if (!filename.toLowerCase().endsWith(".mp3")) {
                filename = filename + ".mp3";
            }
        } else {
            filename = System.currentTimeMillis() + ".mp3";
        }
        String saveFile = Constants.AUDIO_PATH + "/" + filename;
        List<AudioDataItem> audioDataItems = new ArrayList<>();
        List<String> audioList = new ArrayList<>();
        int count = 0;
        // Reads dataSource, which holds the same objects as the shown rows, so selections made in
        // the list are found here. A selected item whose file is gone has its row deleted and is
        // not counted.
        for (int g = 0; g < dataSource.size(); g++) {
            for (int c = 0; c < dataSource.get(g).getList().size(); c++) {
                if (dataSource.get(g).getList().get(c).isSelected) {
                    File file = new File(dataSource.get(g).getList().get(c).path);
                    if (file.exists()) {
                        audioDataItems.add(dataSource.get(g).getList().get(c));
                        count++;
                    } else {
                        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).deleteDataByName(dataSource.get(g).getList().get(c).name, "audio");
                    }
                }
            }
        }

        // Fewer than two usable files stops here with a toast; otherwise a toast announces how
        // many will be merged.
        if (count < 2) {          //可合并的语音不足两条
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "合并至少需要选择两条语音");
            message.setData(bundle);
            message.what = 4;
            handler.sendMessage(message);
            return;
        } else {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "选择了" + count + "音频合并");
            message.setData(bundle);
            message.what = 4;
            handler.sendMessage(message);
        }

        audioList.clear();
        Message message = new Message();      //开始合并，显示合并动画
        message.what = 276;
        handler.sendMessage(message);
        // Files are sorted with the AudioDataItem ordering before they are converted and joined.
        Collections.sort(audioDataItems);

        // Each selected item becomes an mp3 in AUDIO_PLAY_TEMP_PATH named after it with ".amr"
        // replaced by ".mp3": silk is decoded with Silk2mp3, amr with AmrConverter, and any other
        // type is copied as it is. Each converted name is also removed from the mp3 table.
        for (int i = 0; i < audioDataItems.size(); i++) {
            if (audioDataItems.get(i).isSelected && audioDataItems.get(i).name != null) {
                String tempName = audioDataItems.get(i).name.replace(".amr", ".mp3");
                audioList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempName);
                if (FileTypeUtils.getFileType(audioDataItems.get(i).path) == "silk") {
                    Silk2mp3.convert(audioDataItems.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioDataItems.get(i).name);
                    File file1 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioDataItems.get(i).name);
                    file1.delete();
                    LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).deleteMp3(audioDataItems.get(i).name);
                } else if (FileTypeUtils.getFileType(audioDataItems.get(i).path) == "amr") {
                    AmrConverter.convertAmr2Mp3(audioDataItems.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioDataItems.get(i).name);
                    LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).deleteMp3(audioDataItems.get(i).name);
                } else {
                    Log.d("xxx", "非正常格式");
                    FolderParsing.copyFile(audioDataItems.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempName);
                }
            }
        }
        String fileHebing = "";
        // Folds the list pairwise. Example with a, b, c: a + b go to T1 and both are deleted, then
        // T1 + c go to T2 and both are deleted, leaving T2. When a merge throws, the merge stops
        // and reports the failure.
        for (int i = 0; i < audioList.size(); i++) {
            if (i == 0) {
                fileHebing = audioList.get(i);
            } else {
                try {
                    long myTime = System.currentTimeMillis();
                    AudioTools.heBingMp3(fileHebing, audioList.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + myTime + "_" + i + "_combine.mp3");
                    File file1 = new File(fileHebing);
                    file1.delete();
                    File file2 = new File(audioList.get(i));
                    file2.delete();
                    fileHebing = Constants.AUDIO_PLAY_TEMP_PATH + "/" + myTime + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                    Message messageFail = new Message();
                    Bundle bundleFail = new Bundle();
                    bundleFail.putString("msg", "所选文件合并失败");
                    messageFail.setData(bundleFail);
                    messageFail.what = 272;
                    handler.sendMessage(messageFail);
                    return;
                }
            }
        }

        File finalAmr = new File(fileHebing);
        if (filename != "")
            FolderParsing.copyFile(finalAmr.getAbsolutePath(), saveFile);

        File saveOK = new File(saveFile);
        // A saved file under 10 bytes counts as a failed merge and is deleted.
        if (saveOK.length() < 10) {        // 若合成失败
            Message message1 = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "所选文件合并失败");
            message1.setData(bundle);
            message1.what = 272;
            handler.sendMessage(message1);
            saveOK.delete();
        } else {          // 若合成成功
            ContentValues cv = new ContentValues();
            cv.put("name", saveOK.getName());
            cv.put("path", saveOK.getAbsolutePath());
            cv.put("lastModifyTime", saveOK.lastModified());
            cv.put("createTime", System.currentTimeMillis());
            cv.put("size", saveOK.length());
            // The duration is read by preparing a MediaPlayer on the result; if that throws, the
            // row is inserted without a duration.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(saveOK.getAbsolutePath());
                mediaPlayer.prepare();
                cv.put("duration", mediaPlayer.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            if (saveOK.lastModified() > 100l) {
                LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).insertMp3(cv);          //插入数据库
            }
            // Removes mp3 rows whose files no longer exist.
            List<AudioDataItem> dataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllMp3();
            for (int i = 0; i < dataItems.size(); i++) {
                File file = new File(dataItems.get(i).path);
                if (!file.exists()) {
                    LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).deleteMp3(dataItems.get(i).name);
                }
            }

            // Recounts the selection, closes the merge dialog, notifies SoundPool listeners with
            // action 8738, then closes this screen.
            Message message1 = new Message();
            message1.what = 2456;
            handler.sendMessage(message1);
            Message message2 = new Message();
            message2.what = 8738;
            handler.sendMessage(message2);          //关闭合并动画
            MessageSoundPool messagePool = new MessageSoundPool();
            messagePool.action = 8738;
            EventBus.getDefault().post(messagePool);          //通知刷新语音池信息
            finish();

        }
    }

    public void showUserNameDialog(String nameFlag, String olduserName) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        editText.setText(olduserName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                Log.e("UserRename", "userName:" + olduserName + ",mFilename:" + mFilename);
                // An unchanged name returns at once and leaves the dialog open.
                if (mFilename.equals(olduserName)) {
                    return;
                }
                // The progress dialog stays up until the reload posted at the end of the thread
                // reaches setData, whose what 257 closes it.
                ShuaXingDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Writes the new name as the tag of every audio row with this flag and
                        // updates the friend's name.
                        List<AudioDataItem> curAudioDataItems = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllAudioByFlag(nameFlag);
                        for (int m = 0; m < curAudioDataItems.size(); m++) {
                            ContentValues values = new ContentValues();
                            values.put("name", curAudioDataItems.get(m).name);
                            values.put("tag", mFilename);
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateDB("audio", "name = ?", curAudioDataItems.get(m).name, values);
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateWechatFriendName(nameFlag, mFilename);
                        }

                        // For each flag from queryAllUserPairsNew, inserts a contacts row with its
                        // message count and name, and updates the friend record to match.
                        Map<String, String> sumofrelation = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllUserPairsNew();

                        for (String temp : sumofrelation.keySet()) {
                            int msgCount1 = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAudioCountByFriend(temp);

                            ContentValues Itemcv = new ContentValues();
                            Itemcv.put("flag", temp);
                            Itemcv.put("msgcount", msgCount1);
                            Itemcv.put("name", sumofrelation.get(temp));

                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).insertData(Itemcv, "contacts");
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateWechatFriendMsgCount(temp, msgCount1);
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateWechatFriendName(temp, sumofrelation.get(temp));
                        }

                        Map<String, String> sumofrelation1 = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).queryAllUserPairs();
                        for (String temp : sumofrelation1.keySet()) {
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateWechatFriendName(temp, sumofrelation1.get(temp));
                        }

                        // Sends the new name to the server, then reloads the list with the current
                        // filter.
                        synchronizedVideoRemarkAddPostRequests(nameFlag, mFilename, "");


                        Message message = new Message();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }).start();

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改微信好友昵称");
        customDialog.show();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when leaving the screen and clears every playing flag and both indices,
        // so returning starts from a stopped state.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();

            for (int g = 0; g < dataSourceShow.size(); g++) {
                for (int c = 0; c < dataSourceShow.get(g).getList().size(); c++) {
                    dataSourceShow.get(g).getList().get(c).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void PopDeleteWarnInfo() {

        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");

        // Confirming posts what 2457, which deletes the selected files and rows; the message warns
        // that this cannot be undone.
        builder.setPositiveButton("确认删除", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                Message message = new Message();
                message.what = 2457;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void updateUserLabel2Web() {
        // Runs on the thread started in onCreate: for every flag-name pair, the friend name is
        // updated locally and one POST is sent.
        Map<String, String> sumofrelation = LocalDatabase.getInstance(this, Constants.databaseName).queryAllUserPairs();
        for (String temp : sumofrelation.keySet()) {
            LocalDatabase.getInstance(this, Constants.databaseName).updateWechatFriendName(temp, sumofrelation.get(temp));
            synchronizedVideoRemarkAddPostRequests(temp, sumofrelation.get(temp), "");
        }
    }

    //同步用户备注到服务器
    private void synchronizedVideoRemarkAddPostRequests(String userCode, String userLabel, String head_img) {

        // A JSONException while building the body is only printed, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("user_code", userCode);
            json.put("user_name", userLabel);
            json.put("head_img", head_img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd;
        String url_final = url + "?app_code=" + "your_app_code" + "&app_version=" + AppUtils.getVersionName(this);
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RequestBody body = RequestBody.create(JSON, json.toString());
        OkHttpClient client = new OkHttpClient();
        // The token saved under "zt_access_token" goes into the Authorization header after "SHA256
        // "; app_version comes from AppUtils.
        Request request = new Request.Builder().url(url_final).addHeader("Authorization", "SHA256 " + token).addHeader("accept", "application/json").post(body).build();
        // enqueue returns at once; both callbacks run on an OkHttp thread and only log the
        // outcome.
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

    private void synchronizedVideoRemarkGetList() {
        String url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkGetList;
        // A GET identified by the Android ID and app version, carrying the same token header as
        // the POST.
        String url_final = url + "?device_id=" + PhoneInfoUtils.getAndroidId(this) + "&app_code=" + "your_app_code" + "&app_version=" + AppUtils.getVersionName(this);
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        new FormBody.Builder().build();
        Request request = new Request.Builder().url(url_final).addHeader("Authorization", "SHA256 " + token).addHeader("accept", "application/json").get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responstr = response.body().string();
                Gson gson = new Gson();
                VideoRemarkListBean jsonBeanList = null;
                try {
                    jsonBeanList = gson.fromJson(responstr, VideoRemarkListBean.class);
                } catch (JsonParseException e) {
                    Log.d("xxxx", e.toString());
                }
                // Only status 200 is applied: each entry's user_name becomes the tag of every
                // audio row whose label equals its user_code. This runs on the OkHttp callback
                // thread and does not refresh the list.
                if (jsonBeanList != null && jsonBeanList.getStatus() == 200) {
                    List<VideoRemarkListBean.DataBean> dataBeanList = jsonBeanList.getData();
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("tag", dataBeanList.get(i).getUser_name());
                        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, Constants.databaseName).updateDB("audio", "label = ?", dataBeanList.get(i).getUser_code(), values);
                    }
                }
            }
        });
    }

    public void showDownPop(View view) {
        // Does nothing while the popup is already showing, so repeated taps do not stack popups.
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(this).setView(R.layout.filter_popwindow).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置弹窗内容区域的宽和高
                .setAnimationStyle(R.style.AnimDown)//设置动画
                .setOutsideTouchable(true)//外部可点击
                .create();
        popupWindow.showAsDropDown(view);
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
        //注销订阅者
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Mirrors the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Type 1 updates the scan dialog's live count; type 521 closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent messageEvent) {
        if (messageEvent.type == 1) {
            if (progressDialog != null) {
                progressDialog.setInstantMsg(messageEvent.count + "");
            }
        } else if (messageEvent.type == 521) {
            Log.d("xxx", "return form other activity");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool message) {
        if (message.action == 0) {
            Log.d("xxx", "Soundpool test success");
        } else if (message.action == 33) {          //获取语音文件路径，文件名，判断权限，然后启动
            if (checkPermisssion()) {
                File file1 = new File(message.path);
                if (!file1.exists()) {
                    Message mes = new Message();
                    mes.what = 770;
                    handler.sendMessage(mes);
                } else {
                    showFileNameDialog(message.path, message.name);
                }
            }
        }
    }


    //权限检测工具
    public boolean checkPermisssion() {
        // With the permission granted, "floatShow" is stored as true and the check passes.
        // Otherwise a dialog offers the permission settings and false is returned at once, so the
        // caller does not go on even after the user grants it.
        FloatPermission fp = new FloatPermission();
        boolean hasPermission = fp.isHavePermission(this);
        if (hasPermission) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);          //刷新悬浮框的状态
            return true;
        }
        new AlertDialog.Builder(this).setTitle("授权").setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fp.gotoPermission(NewWechatAudioActivityV2.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        return false;
    }

    public void showFileNameDialog(String path, String name) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        // On confirm, posts action 3 with the original path and name plus the label typed by the
        // user.
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        // Type 0 reloads 15 days at once, then scans from midnight three days ago on a worker
        // thread and posts 18, which rebuilds the menus and reloads. Type 4096 closes this screen.
        if (event.type == 0) {
            setData(15);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long nowTime = System.currentTimeMillis();
                    //获取当天凌晨时间戳，再往前推3天
                    long beginHourTime = nowTime - (nowTime + 8 * 3600 * 1000) % (24 * 3600 * 1000);
                    // 3 * 86400 * 1000L is three days in milliseconds, counted back from today's
                    // midnight at UTC+8.
                    beginHourTime = beginHourTime - 3 * 86400 * 1000L;
                    Refresh3daysData(beginHourTime);
                    Message message = new Message();
                    message.what = 18;
                    handler.sendMessage(message);
                }
            }).start();
        } else if (event.type == 4096) {
            finish();
        }
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDTATE
    }

}
