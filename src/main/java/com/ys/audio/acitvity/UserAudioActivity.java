/*
 * Shows one user's stored voice recordings, loaded from LocalDatabase by the userFlag extra, as
 * day groups (FatherData) in an ExpandableListView, and lets the user play, select, delete, merge
 * and share them. The datas list is the shared model: setDataInit and setData build it, the
 * adapter receives it together with the handler, and playback, select-all, deletion, date
 * filtering and sharing run as handler messages that change datas and refresh the list on the main
 * thread. Playback uses one MediaPlayer whose current row is tracked by playGroupIndex and
 * playChildIndex. Deleting goes onClick, then PopDeleteWarnInfo, then DELETE_ALL_SELECTED; merging
 * goes onClick, then showFileNameDialog, then a worker thread running CombineFiles, which reports
 * back only through handler messages and EventBus before finishing the activity.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.permission.FloatPermission;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.ExPandableUserAudioListViewAdapter;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileNameCheck;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DateTimePicker;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserAudioActivity extends Activity implements View.OnClickListener{

    /**
     * Created once in setAdapter over datas and the handler; later changes reach it through
     * flashData or notifyDataSetChanged.
     */
    ExPandableUserAudioListViewAdapter adapter;
    List<AudioDataItem> dataList = new ArrayList<>();
    /**
     * Group position of the row now playing, or -1 when nothing plays; CHANGE_PLAY_STATUS compares
     * an incoming position with this pair to decide between stopping and starting.
     */
    int playGroupIndex = -1;
    /**
     * Child position paired with playGroupIndex; both are reset to -1 together on completion,
     * pause, stop and playback failure.
     */
    int playChildIndex = -1;
    ImageView ivback;
    TextView title_setting;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    RelativeLayout filter_layout;
    RelativeLayout footer_menu;
    Button combine_audio;
    Button delete_all;

    ExpandableListView myExpandableListView;
    /**
     * Lower bound in milliseconds for setData's time query; setDataInit ignores both bounds and
     * loads every item of the user.
     */
    long filterStartTime;
    /**
     * Upper bound in milliseconds; show_date_view overwrites both bounds when the picker is
     * confirmed.
     */
    long filterEndTime;
    /**
     * Written by the name dialog on the main thread and read by the worker thread that runs
     * CombineFiles.
     */
    String mFilename;
    /**
     * Display name typed in the redirect dialog; sent as showname in the EventBus message.
     */
    String showmFilename;
    MediaPlayer mMediaPlayer;
    int tabIndex = 0;
    SmoothCheckBox audio_select_all;
    /**
     * Select-all toggle state; message 2 flips it and marks every group and item to match the new
     * value.
     */
    boolean selectAllFlag = false;
    RefreshLayout refreshLayout;
    String userName;
    /**
     * Key for every LocalDatabase query in this class that loads this user's audio.
     */
    String userFlag;
    /**
     * Day groups shown by the list, each holding that day's AudioDataItem rows; stays null until
     * setDataInit runs.
     */
    private ArrayList<FatherData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs the light-status-bar flag into the current system UI flags, so flags already set on
        // the decor view are kept.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
        setContentView(R.layout.activity_useraudio_layout);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);
        // The launching intent must carry extras; missing keys fall back to empty strings, and an
        // empty userFlag is still passed to the queries.
        Bundle bundle = getIntent().getExtras();
        userFlag = bundle.getString("userFlag", "");
        userName = bundle.getString("userName", "");
        // 36个月前
        filterStartTime = System.currentTimeMillis()-36 * (30 * 24 * 3600 * 1000L);
        // The start bound set just above is 36 × 2,592,000,000 ms = 93,312,000,000 ms (36
        // thirty-day months) before now; the 1000L makes that product long, since 2,592,000,000
        // does not fit in an int. The end bound is the current time.
        filterEndTime=System.currentTimeMillis();
        // initView must run first so the views exist; setDataInit then fills datas before
        // setAdapter hands that same list to the adapter.
        initView();
        setDataInit();
        setAdapter();
        // Opens the first group in datas' sorted order once the adapter is attached; expandGroup
        // needs an adapter with at least one group.
        if (datas.size() > 0) {
            if (datas.size() > 0) {
                myExpandableListView.expandGroup(0);
            }
        }
        mMediaPlayer = new MediaPlayer();
        // On natural end of a clip, clears every isPlaying flag and both indices, so a later tap
        // on the same row starts playback instead of being read as a stop.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mouth) {
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        datas.get(i).getList().get(j).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.notifyDataSetChanged();
            }
        });

    }


    private void setAdapter() {
        // First call builds the adapter over datas; later calls hand the current list to flashData
        // instead of replacing the adapter.
        if (adapter == null) {
            adapter = new ExPandableUserAudioListViewAdapter(UserAudioActivity.this, datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Rebuilds groups from the time-filtered query and appends to datas, so callers clear datas
     * first. Runs of items with the same day string become one group, so same-day items must sit
     * next to each other after the reverse. Example with days A, A, B: i=0 opens A and adds
     * nothing, since the buffer is empty; i=2 closes [item0, item1] as group A; as the last index
     * it also adds B holding item2. An empty query leaves datas unchanged.
     */
    private void setData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).querySomebodyAllAudioByTime(this.userFlag, filterStartTime, filterEndTime, "");
        // Reverses the query's order before grouping; the sorts at the end set the final order of
        // groups and of the last group's rows.
        Collections.reverse(mDatatmp);
        List<AudioDataItem> dayItems = new ArrayList<>();
        String previousDay = "0";
        for (int i = 0; i < mDatatmp.size(); i++) {
            String day = TimeFormat.getDayString(mDatatmp.get(i).timestamp);
            if (!previousDay.equals(day)) {
                // The closed day is copied into a new list because dayItems is cleared and reused
                // for the next day right after.
                List<AudioDataItem> closedDayItems = new ArrayList<>();
                for (int k = 0; k < dayItems.size(); k++) {
                    closedDayItems.add(dayItems.get(k));
                }
                FatherData group = new FatherData();
                // Title is the day being closed; the timestamp below is parsed from day, the
                // string of the item that opened the new group.
                group.setTitle(previousDay);
                group.setList(closedDayItems);
                group.timestamp = TimeFormat.getStringToDate(day);
                // Skips the empty group produced when the very first item is reached and
                // previousDay is still "0".
                if (closedDayItems.size() > 0) {
                    datas.add(group);
                }
                dayItems.clear();
                previousDay = day;
            }
            dayItems.add(mDatatmp.get(i));
            if (i == mDatatmp.size() - 1) {
                FatherData lastGroup = new FatherData();
                lastGroup.setTitle(day);
                // The last group takes dayItems itself, not a copy, so the sort of dayItems below
                // sorts this group's rows.
                lastGroup.setList(dayItems);
                lastGroup.timestamp=TimeFormat.getStringToDate(day);
                datas.add(lastGroup);
            }
        }
        Collections.sort(dayItems);
        // Orders groups by FatherData's own comparison, which the first-group expansion in
        // onCreate and in message 1 relies on.
        Collections.sort(datas);
    }


    /**
     * Same grouping as setData but over every item of the user, sorted first by AudioDataItem's
     * ordering, with each group's rows sorted afterwards.
     */
    private void setDataInit() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).querySomebodyAllAudio(this.userFlag);
        Log.d("xxx", "mDatatmp  " + mDatatmp.size());
        Collections.sort(mDatatmp);

        List<AudioDataItem> dayItems = new ArrayList<>();
        String previousDay = "0";
        for (int i = 0; i < mDatatmp.size(); i++) {
            String day = TimeFormat.getDayString(mDatatmp.get(i).timestamp);
            if (!previousDay.equals(day)) {
                List<AudioDataItem> closedDayItems = new ArrayList<>();
                for (int k = 0; k < dayItems.size(); k++) {
                    closedDayItems.add(dayItems.get(k));
                }
                FatherData group = new FatherData();
                group.setTitle(previousDay);
                group.setList(closedDayItems);
                group.timestamp=TimeFormat.getStringToDate(day);
                if (closedDayItems.size() > 0) {
                    datas.add(group);
                }
                dayItems.clear();
                previousDay = day;
            }
            dayItems.add(mDatatmp.get(i));
            // Reversing after every add flips the whole running list each time; the per-group sort
            // at the end fixes the final order anyway.
            Collections.reverse(dayItems);
            if (i == mDatatmp.size() - 1) {
                FatherData lastGroup = new FatherData();
                lastGroup.setTitle(day);
                lastGroup.setList(dayItems);
                // Unlike earlier groups, the last group's timestamp is the raw timestamp of its
                // final item rather than a parsed day string.
                lastGroup.timestamp = mDatatmp.get(i).timestamp;
                datas.add(lastGroup);
            }
        }
        Collections.sort(datas);
        for (int j = 0; j < datas.size(); j++) {
            Collections.sort(datas.get(j).getList());
        }
        // Posting, not calling, means the background choice runs after onCreate returns, once
        // datas is fully built.
        Message message = new Message();
        message.what = SET_CELLMENU_VISABLE;
        handler.sendMessage(message);
    }


    private void initView() {
        footer_menu = findViewById(R.id.footer_menu);
        combine_audio = findViewById(R.id.combine_wechat_audio);
        delete_all = findViewById(R.id.delete_wechat_audio);
        myExpandableListView = findViewById(R.id.expandablelist);
        refreshLayout = findViewById(R.id.refreshLayout);
        filter_layout = findViewById(R.id.filter_layout);
        title_setting = findViewById(R.id.title_setting);
        title_setting.setText(this.userName);
        filter_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        myExpandableListView.setGroupIndicator(null);//一定要设置这个属性，否则ExpandableListView会把向下的箭头也显示出来
        // Returning false lets ExpandableListView do its normal expand and collapse on a header
        // tap.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int i, long id) {
                return false;
            }
        });
        //长按事件不做处理
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning false leaves the long press unconsumed, so nothing is handled here.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        //禁用上拉下拉
        refreshLayout.setEnableLoadMore(false);
        // With both gestures disabled the listeners below only matter if re-enabled; each just
        // ends the refresh animation after 2000 ms.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_wechat_audio:
                // Collected only to test whether anything is selected; the warning dialog is
                // skipped when nothing is.
                List<AudioDataItem> list4 = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            list4.add(datas.get(i).getList().get(j));
                        }
                    }
                }
                if (list4.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            case R.id.combine_wechat_audio:
                // Merging is gated by LeakPermissionDiag.checkRight; a false result returns
                // silently.
                if (!LeakPermissionDiag.checkRight()) {
                    return;
                }
                int count = 0;
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            count++;
                        }
                    }
                }
                // Counts selections before asking for a name; CombineFiles counts again after
                // dropping rows whose files are gone, so both checks are needed.
                if (count < 2) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "合并至少需要选择两条语音");
                    msg.setData(bundle);
                    msg.what = TOAST_MSG;
                    handler.sendMessage(msg);
                    return;
                }


                //改名前先判断
                showFileNameDialog();
                break;
            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


@Override
    protected void onPause() {
        // stop then reset returns the player to its idle state so CHANGE_PLAY_STATUS can give it a
        // new data source; play flags and indices are cleared so rows don't look playing on
        // return.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int mg = 0; mg < datas.size(); mg++) {
                for (int mt = 0; mt < datas.get(mg).getList().size(); mt++) {
                    datas.get(mg).getList().get(mt).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the native player and nulls the field so onPause, which checks for null, skips
        // it.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }


    private void shareToWx(String path, String name) {

        if (name.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File tmpy = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            tmpy.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }
        File imageFileToShare1 = new File(path);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare1));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }
    /**
     * Same conversion as shareToWx, then returns -1 if the file is missing, otherwise -2 whether
     * or not a chooser is shown.
     */
    public int shareToApp(String path, String name) {
        if (name.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File tmpy = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            tmpy.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }
        ArrayList<Uri> mUriList = new ArrayList<>();
        File mAudioFile;
        mAudioFile = new File(path);
        if (!mAudioFile.exists())
            return -1;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // From Android N, a FileProvider content Uri with the authority packageName +
        // ".fileprovider" and a read grant is used; older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUriList.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mAudioFile));
            intent.putExtra(Intent.EXTRA_STREAM, mUriList);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
        } else {
            mUriList.add(Uri.fromFile(mAudioFile));
            intent.putExtra(Intent.EXTRA_STREAM, mUriList);
        }
        intent.setType("*/*");
        // The action is switched to SEND_MULTIPLE after the extras are set, so EXTRA_STREAM
        // carries a list holding the single Uri.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent selector = Intent.createChooser(intent, "分享");
        // Resolution is checked on the inner intent, and the chooser starts only when some
        // installed app handles it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(selector);
        }
        return -2;
    }

    /**
     * Both the isLogin and isVip preferences must be true; otherwise a notice dialog is shown,
     * stored in commomDialog, and false is returned. The dialog's close callback does nothing.
     */
    public boolean checkLogin(Context mContext) {
        if (!((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false)) || !((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false))) {
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        } else {
            return true;
        }
    }

    RegisterAttionDialog commomDialog;

    /**
     * Records floatShow=true when the overlay permission is already held; otherwise asks, and on
     * confirm opens the system permission screen without recording anything.
     */
    public void checkPermisssion() {
        final FloatPermission mFloatPermission = new FloatPermission();
        if (mFloatPermission.isHavePermission(getApplicationContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFloatPermission.gotoPermission(getApplicationContext());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Message codes for the handler; it also switches on the bare literals 1, 2, 3 and 770, so new
     * codes must avoid those values.
     */
    private static final int SCAN_LOCALFILES = 513;
    private static final int TOAST_MSG = 4;
    private static final int SET_CELLMENU_VISABLE = 257;
    private static final int SET_COMBINE_PROGRESS = 2817;
    private static final int DELETE_ALL_SELECTED = 2457;
    private static final int HIDE_PROGRESS = 272;
    private static final int SHOW_PROGRESS = 276;
    /**
     * CHANGE_PLAY_STATUS and SHARE_TO_WX are package-visible, so code outside this class can post
     * them to the handler.
     */
    static final int CHANGE_PLAY_STATUS = 5;
    static final int SHARE_TO_WX = 8;
    /**
     * Built on the main thread during field setup, so the no-argument Handler binds to the main
     * Looper; CombineFiles on its worker thread reaches the UI only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SHARE_TO_WX :
                    // The list refresh runs first, even when the permission check below returns
                    // early.
                    adapter.notifyDataSetChanged();
                    if (!LeakPermissionDiag.checkRight()) {
                        Toast.makeText(UserAudioActivity.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String workPath = message.getData().getString("path", "");
                    String workName = message.getData().getString("name", "");
                    if(!workPath.isEmpty()&&!workName.isEmpty()){
                        File file=new File(workPath);
                        // 10 MB is 10,485,760 bytes and 30 MB is 31,457,280. A 20 MB file takes
                        // the first branch, a 40 MB file the second; both show a tip whose confirm
                        // still shares. A file of exactly 31,457,280 bytes matches neither strict
                        // comparison and is shared directly, as is anything up to 10 MB.
                        if(file.length()>1024*1024*10&&file.length()<1024*1024*30){
                            showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。",workPath,workName);
                        }else if(file.length()>1024*1024*30){
                            showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。",workPath,workName);
                        }else{
                            shareToWx(workPath, workName);
                        }
                    }
                    break;
                case 1:
                    // 按筛选时间重新加载
                    datas.clear();
                    tabIndex=0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case TOAST_MSG:
                    // Shows the text only when non-empty, then refreshes the list; CombineFiles
                    // uses this code because its worker thread cannot show toasts itself.
                    String toastMsg = message.getData().getString("toast", "");
                    if (toastMsg.length() > 0) {
                        Toast.makeText(UserAudioActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();

                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case CHANGE_PLAY_STATUS:
                    // arg1 is the group position and arg2 the child position inside datas.
                    int commingGroupIndex = message.arg1;
                    int commingChildIndex = message.arg2;
                    // A second tap on the row already playing stops playback and clears all flags
                    // and indices.
                    if (commingGroupIndex == playGroupIndex && commingChildIndex == playChildIndex) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;
                    } else {
                        // Any other row: stop current playback, clear every flag, then mark and
                        // start the new row.
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        datas.get(commingGroupIndex).getList().get(commingChildIndex).isPlaying = true;
                        // Names containing "amr" are converted into the temp folder and that mp3
                        // is played; other names are played from AUDIO_PATH joined with the item
                        // name, not from the item's path field.
                        if (datas.get(commingGroupIndex).getList().get(commingChildIndex).name.toLowerCase().contains("amr")) {
                            Silk2mp3.convert(datas.get(commingGroupIndex).getList().get(commingChildIndex).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(commingGroupIndex).getList().get(commingChildIndex).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(commingGroupIndex).getList().get(commingChildIndex).name);
                            File tmpy = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(commingGroupIndex).getList().get(commingChildIndex).name);
                            tmpy.delete();
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(commingGroupIndex).getList().get(commingChildIndex).name.replace(".amr", ".mp3"));
                                // prepare is synchronous, so the main thread waits for the file to
                                // load; on IOException the row's flag and both indices are rolled
                                // back.
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = commingGroupIndex;
                                playChildIndex = commingChildIndex;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                datas.get(commingGroupIndex).getList().get(commingChildIndex).isPlaying = false;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + datas.get(commingGroupIndex).getList().get(commingChildIndex).name);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = commingGroupIndex;
                                playChildIndex = commingChildIndex;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                datas.get(commingGroupIndex).getList().get(commingChildIndex).isPlaying = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    adapter.flashData(datas);
                    // Collapsing then re-expanding the group forces its child rows to redraw with
                    // the new playing flags.
                    myExpandableListView.collapseGroup(commingGroupIndex);
                    myExpandableListView.expandGroup(commingGroupIndex);
                    break;
                case 2:
                    // 全选 / 取消全选
                    if (!selectAllFlag) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(true);
                            for (int k = 0; k < datas.get(i).getList().size(); k++) {
                                datas.get(i).getList().get(k).isSelected = true;
                            }
                        }
                        selectAllFlag = true;
                        audio_select_all.setChecked(true);
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(false);
                            for (int k = 0; k < datas.get(i).getList().size(); k++) {
                                datas.get(i).getList().get(k).isSelected = false;
                            }
                        }
                        selectAllFlag = false;
                        audio_select_all.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case DELETE_ALL_SELECTED:
                    // Selected rows are gathered into a separate list first, so deleting files and
                    // rows does not disturb the loops over datas.
                    List<AudioDataItem> arr = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                arr.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    for (int i = 0; i < arr.size(); i++) {
                        File file = new File(arr.get(i).path);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Database rows are removed by item name with the "audio" argument,
                        // whether or not the file was found on disk.
                        LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).deleteDataByName(arr.get(i).name,"audio");
                    }

                    datas.clear();
                    // Reloads through setData, so afterwards the list holds only items inside
                    // filterStartTime..filterEndTime, which default to the last 36 thirty-day
                    // months.
                    setData();
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case SET_COMBINE_PROGRESS:
                    // 有选中项时显示底部菜单
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    break;
                case HIDE_PROGRESS:
                    // Carries failure text from CombineFiles under the key "msg", not "toast".
                    String hideMsg = message.getData().getString("msg", "");
                    if (hideMsg.length() > 0) {
                        Toast.makeText(UserAudioActivity.this, hideMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SET_CELLMENU_VISABLE:
                    // 列表为空时显示空列表背景
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                case 770:
                    // 原声转发
                    if (LeakPermissionDiag.checkPermission(UserAudioActivity.this, null)) {
                        checkPermisssion();
                        AudioDataItem redirectItem = datas.get(message.arg1).getList().get(message.arg2);
                        // A missing file clears the item's favorite flag in the database, using
                        // the amr or mp3 update by name, and shows a toast instead of the dialog.
                        if (!new File(redirectItem.path).exists()) {
                            if (redirectItem.name.toLowerCase().contains("amr")) {
                                LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).updateFavorite(redirectItem.name, 0);
                            } else {
                                LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).updateFavoriteMp3(redirectItem.name, 0);
                            }
                            Toast.makeText(UserAudioActivity.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        } else {
                            showFileRedirectNameDialog(redirectItem.path, redirectItem.name);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //滑动菜单创建监听
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Gives each row one right-side delete button, dp_70 wide and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            // MATCH_PARENT 自适应高度，保持和Item一样高
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 添加右侧的，如果不添加，则右侧不会出现菜单。

            {
                SwipeMenuItem mCancle = new SwipeMenuItem(getApplicationContext())
                        .setBackground(R.drawable.selector_red)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                rightMenu.addMenuItem(mCancle); // 添加一个按钮到右侧菜单。
            }
        }
    };

    //菜单单击监听
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the swiped menu, then shows which list position and which menu slot on which
            // side was tapped.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) { // 右侧菜单
                Toast.makeText(UserAudioActivity.this, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) { // 左侧菜单
                Toast.makeText(UserAudioActivity.this, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Pre-fills the current name; an empty entry keeps the dialog open. On confirm, an EventBus
     * MessageSoundPool with action 3 carries the original name and path plus the typed display
     * name, and the dialog is dismissed.
     */
    public void showFileRedirectNameDialog(final String path, final String name) {
        final InputDialog customDialog = new InputDialog(UserAudioActivity.this, R.style.custom_dialog);
        final EditText editName = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editName.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editName.getText().toString();
                if (showmFilename.equals("")) {
                    Toast.makeText(UserAudioActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageSoundPool messageRefash = new MessageSoundPool();
                messageRefash.action = 3;
                messageRefash.name = name;
                messageRefash.path = path;
                messageRefash.showname = showmFilename;
                EventBus.getDefault().post(messageRefash);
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


    /**
     * The local commomDialog shadows the field, so the field is left untouched; confirming shares
     * through shareToWx with the given path and name.
     */
    void showTips(String msg,String path,String name) {
        RegisterAttionDialog commomDialog = new RegisterAttionDialog(this, R.style.dialog, msg, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    shareToWx(path, name);
                }
            }
        });
        commomDialog.setPositiveButton("确定");
        commomDialog.setTitle("提示").show();
    }

    /**
     * Confirm always copies the picked bounds into the filter fields, but reloads and closes only
     * when start is before end; otherwise the dialog stays open and the new bounds still apply to
     * a later setData, such as after a delete.
     */
    public void show_date_view() {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);

                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if (builder.startTimestamp < builder.endTimestamp) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirming posts DELETE_ALL_SELECTED, so the deletion itself runs in the handler on the main
     * thread.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message message = new Message();
                        message.what = DELETE_ALL_SELECTED;
                        handler.sendMessage(message);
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
     * Runs on the worker thread started by showFileNameDialog. The name gets a ".mp3" suffix if
     * missing and the result lands in AUDIO_PATH.
     */
    private void CombineFiles(String fileName) {

        if (fileName != "") {
            if (!fileName.toLowerCase().endsWith(".mp3")) {
                fileName = fileName + ".mp3";
            }
        } else {
            fileName = System.currentTimeMillis() + ".mp3";
        }
        String targetPath = Constants.AUDIO_PATH + "/" + fileName;
        List<AudioDataItem> arr = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        int count = 0;
        // Only selected rows whose files still exist take part; a selected row with a missing file
        // has its "audio" database row deleted instead.
        for (int i = 0; i < datas.size(); i++) {

            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    File file = new File(datas.get(i).getList().get(j).path);
                    if (file.exists()) {
                        arr.add(datas.get(i).getList().get(j));
                        count++;
                    } else {
                        LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).deleteDataByName(datas.get(i).getList().get(j).name,"audio");

                    }
                }
            }
        }

        // Fewer than two usable files ends the merge with a toast, even though onClick already
        // counted at least two selections.
        if (count < 2) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("toast", "合并至少需要选择两条语音");
            msg.setData(bundle);
            msg.what = TOAST_MSG;
            handler.sendMessage(msg);
            return;
        }


        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("toast", "选择了" + count + "音频合并");
        msg.setData(bundle);
        msg.what = TOAST_MSG;
        handler.sendMessage(msg);
        pathList.clear();
        Message message0 = new Message();
        message0.what = SHOW_PROGRESS;
        handler.sendMessage(message0);
        // Sorting by AudioDataItem's ordering fixes the order in which clips are joined.
        Collections.sort(arr);
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).isSelected) {
                if (arr.get(i).name != null) {
                    // Each clip gets a temp mp3 path with ".amr" replaced; the path is added to
                    // pathList before the file type is checked.
                    String melodyName = arr.get(i).name.replace(".amr", ".mp3");
                    pathList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + melodyName);
                    // Silk files go through Silk2mp3 and amr files through AmrConverter, each
                    // writing the temp mp3 and removing the clip's mp3 row by name; other types
                    // are only logged.
                    if (FileTypeUtils.getFileType(arr.get(i).path) == "silk") {
                        Silk2mp3.convert(arr.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + melodyName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + arr.get(i).name);
                        File tmpy = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + arr.get(i).name);
                        tmpy.delete();
                        LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).deleteMp3(arr.get(i).name);
                    } else if (FileTypeUtils.getFileType(arr.get(i).path) == "amr") {
                        AmrConverter.convertAmr2Mp3(arr.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + melodyName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + arr.get(i).name);
                        LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).deleteMp3(arr.get(i).name);
                    } else {
                        Log.d("xxx", "非正常格式");
                    }
                }
            }
        }
        // 逐个与前面的合并结果拼接
        String base = "";
        // Joins clips left to right: with p0, p1, p2, base starts as p0; r=1 writes
        // T_1_combine.mp3 from p0+p1 and deletes both inputs; r=2 writes T'_2_combine.mp3 from
        // that and p2. Each input is deleted once consumed, leaving only the last result.
        for (int r = 0; r < pathList.size(); r++) {
            if (r == 0) {
                base = pathList.get(r);
            } else {
                try {
                    long currentTime = System.currentTimeMillis();
                    AudioTools.heBingMp3(base, pathList.get(r), Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTime + "_" + r + "_combine.mp3");
                    File fy = new File(base);
                    fy.delete();
                    File fx = new File(pathList.get(r));
                    fx.delete();
                    base = Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTime + "_" + r + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                    Message failMessage = new Message();
                    Bundle failBundle = new Bundle();
                    failBundle.putString("msg", "所选文件合并失败");
                    failMessage.setData(failBundle);
                    failMessage.what = HIDE_PROGRESS;
                    handler.sendMessage(failMessage);
                    return;
                }
            }
        }
        File file = new File(base);
        if (fileName != "")
            FolderParsing.copyFile(file.getAbsolutePath(), targetPath);

        File fr = new File(targetPath);
        // A target under 10 bytes, including one that was never written and so has length 0,
        // counts as a failed merge and is deleted.
        if (fr.length() < 10) {
            Message message1 = new Message();
            Bundle bundle1 = new Bundle();
            bundle1.putString("msg", "所选文件合并失败");
            message1.setData(bundle1);
            message1.what = HIDE_PROGRESS;
            handler.sendMessage(message1);
            fr.delete();
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("name", fr.getName());
        cv.put("path", fr.getAbsolutePath());
        cv.put("lastModifyTime", fr.lastModified());
        cv.put("createTime", System.currentTimeMillis());
        cv.put("size", fr.length());
        // A throwaway player reads the duration; if prepare fails the row is built without a
        // duration, and the player is released either way.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fr.getAbsolutePath());
            mediaPlayer.prepare();
            cv.put("duration", mediaPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        // lastModified is 0 for a missing file, so the row is inserted only when the merged file
        // exists.
        if (fr.lastModified() > 100L) {
            LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).insertMp3(cv);
        }


        // Removes mp3 rows whose files are gone, including rows of temp files deleted during the
        // merge.
        List<AudioDataItem> mp3s = LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).queryAllMp3();
        for (int r = 0; r < mp3s.size(); r++) {
            File tmpy = new File(mp3s.get(r).path);
            if (!tmpy.exists()) {
                LocalDatabase.getInstance(UserAudioActivity.this, Constants.databaseName).deleteMp3(mp3s.get(r).name);
            }
        }
        // Posts SCAN_LOCALFILES over EventBus, then finishes this activity.
        MessageUIEvent messageUIEvent = new MessageUIEvent();
        messageUIEvent.type = SCAN_LOCALFILES;
        EventBus.getDefault().post(messageUIEvent);
        finish();
    }

    /**
     * Offers a default name built from the current time plus "_combine.mp3". On confirm the name
     * is filtered and given ".mp3"; an existing file in AUDIO_PATH keeps the dialog open with a
     * toast, otherwise CombineFiles runs on a new thread and the dialog closes.
     */
    public void showFileNameDialog() {
        final InputDialog customDialog = new InputDialog(UserAudioActivity.this, R.style.custom_dialog);
        final EditText editName = (EditText) customDialog.getEditText();
        String defaultName = System.currentTimeMillis() + "_combine.mp3";
        editName.setText(defaultName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editName.getText().toString();
                if (mFilename.equals("")) {
                    Toast.makeText(UserAudioActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The empty check runs before filterFileName, so filtering happens only on
                // non-empty input.
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename += ".mp3";
                }
                File mFile = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                if (mFile.exists()) {
                    Message message = new Message();
                    message.what = TOAST_MSG;
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "请不要用已经存在的文件名");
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


}
