/*
 * Lists Work WeChat voice clips in collapsible date groups, with filtering by time range and
 * account, playback, multi-select, deleting, sharing, forwarding, and merging the selection into
 * one mp3. A worker thread scans the voice folders and queries the database, builds FatherData
 * groups, and hands them to the main thread, which fills the shared datas list the adapter draws.
 * The Handler is the hub: dialogs, buttons and the adapter, which is given the same handler, send
 * numeric what codes, and each case changes datas or the play state and then redraws. One
 * MediaPlayer plays every clip, and playGroupIndex and playChildIndex name the row it is playing.
 * Merging runs off the main thread: it converts each selected clip to a temporary mp3, joins them
 * pair by pair, copies the result into the audio folder, records it in the database, posts
 * MessageUIEvent 513 and closes the screen.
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
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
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
import com.ys.audio.acitvity.adapter.ExPandableWechatWorkAudioListViewAdapter;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for back, rescan, date filter, select all, merge and delete itself, and routes
 * the rest of its work through the handler below.
 */
public class WechatWorkAudioActivity extends Activity implements View.OnClickListener {
    List<AudioDataItem> dataList = new ArrayList<>();
    /**
     * Holds the last name confirmed in the rename, share-name or merge-name dialog, so each of
     * those dialogs overwrites it; the merge button passes its current value to the workspace
     * screen as the "filename" extra.
     */
    String mFilename;
    /**
     * Display name confirmed in the forward dialog, sent as showname in the MessageSoundPool
     * event.
     */
    String showmFilename;
    MediaPlayer mMediaPlayer;
    /**
     * Group position of the clip being played, paired with playChildIndex; both are -1 when
     * nothing plays, and tapping the same pair again stops playback.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    ImageView ivback;
    RelativeLayout footer_menu;
    Button combine_audio, delete_all;
    TextView selectall_tv;
    ExPandableWechatWorkAudioListViewAdapter adapter;
    RefreshLayout refreshLayout;
    RelativeLayout refresh_layout, filter_layout, selectall_layout;
    TextView title_setting, jump_wechat;
    RegisterAttionDialog commomDialog;
    CustomDialogProgressV2.Builder progressDialog;
    /**
     * Range passed to queryWorkwechatAudioByTime by setData; setDataInit ignores it and queries
     * from 0 to now, so a rescan lists every date until the next filtered rebuild.
     */
    long filterStartTime, filterEndTime;
    /**
     * Accounts whose string has at least 7 characters, filled by initSomeData; accountOrderType k
     * filters by entry k - 1.
     */
    List<String> accountlist;
    String userFlag;
    String userName;
    int tabIndex = 0;

    /**
     * Whether the last select-all toggle selected everything; case 2 flips it and the label text.
     */
    boolean selectAllFlag = false;
    ExpandableListView myExpandableListView;

    /**
     * Group list bound to the adapter. Each FatherData is one date bucket holding its
     * AudioDataItem children, and the handler cases clear and refill this same object so the
     * adapter, which was given it at creation, sees the new contents after notifyDataSetChanged.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set from the popup item's identity; values above 0 keep only rows whose privateDir contains
     * accountlist entry accountOrderType - 1, and 0 keeps all rows.
     */
    int accountOrderType = 0;//0账号排序，1微信一，2微信二；

    /**
     * Account switch popup, whose items are the names list built by initSomeData.
     */
    PopupView dropDownButton3;
    private List<CharSequence> names = new ArrayList<>();

    /**
     * Created during activity construction on the main thread, so this no-argument Handler runs
     * every case on the main thread; worker threads send messages here instead of touching views
     * themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Full rebuild with the current date filter, sent after a rename and after a valid
                // date range is chosen; the newest group is expanded when any exist.
                case 1:
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0)
                        myExpandableListView.expandGroup(0);
                    break;
                // Sent when an account is picked in the popup; rebuilds with the new
                // accountOrderType and switches the list background to the empty-list image when
                // no group is left.
                case 9://账号筛选
                    datas.clear();
                    setData();
                    //显示一条提示
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                // Select-all toggle from the select-all bar. Selecting marks every group and child
                // and shows the footer menu; deselecting clears the flags and the label but leaves
                // the footer's visibility as it was.
                case 2:
                    //全选非全选
                    if (!selectAllFlag) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(true);
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                        selectAllFlag = true;
                        footer_menu.setVisibility(View.VISIBLE);
                        selectall_tv.setText("取消全选");
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(false);
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                        selectAllFlag = false;
                        selectall_tv.setText("全 选");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Redraw only, expanding the first group when there is one.
                case 3:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0)
                        myExpandableListView.expandGroup(0);
                    break;
                // Shows the text under bundle key "toast" when present, then redraws; CombineFiles
                // and the merge-name dialog report through this case so the toast appears on the
                // main thread.
                case 4:
                    String tipsmsg = msg.getData().getString("toast", "");
                    if (tipsmsg.length() > 0)
                        Toast.makeText(WechatWorkAudioActivity.this, tipsmsg, Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                // Play toggle for the row at arg1 (group) and arg2 (child).
                case 5:
                    int groupIndex = msg.arg1;
                    int childIndex = msg.arg2;
                    if (groupIndex == playGroupIndex && childIndex == playChildIndex) {//当前播放的暂停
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
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        // The isPlaying flag is set before playback starts, right after every
                        // other flag is cleared, so at most one row is marked.
                        datas.get(groupIndex).getList().get(childIndex).isPlaying = true;
                        // Clips not reported as silk go to MediaPlayer directly; silk clips are
                        // decoded into the play temp folder first and that copy is played.
                        if (FileTypeUtils.getFileType(datas.get(groupIndex).getList().get(childIndex).path) != "silk") {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(datas.get(groupIndex).getList().get(childIndex).path);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupIndex;
                                playChildIndex = childIndex;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                // The decoded file takes the item's own name inside
                                // AUDIO_PLAY_TEMP_PATH, with that name plus ".tmp" as the third
                                // path; for an item named v1, the player then opens
                                // AUDIO_PLAY_TEMP_PATH/v1.
                                Silk2mp3.convert(datas.get(groupIndex).getList().get(childIndex).path,
                                        Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name,
                                        Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name + ".tmp");
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupIndex;
                                playChildIndex = childIndex;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }
                    }
                    // Collapsing and re-expanding the group after flashData makes the list rebuild
                    // that group's child rows, so their play icons follow the new isPlaying flags.
                    adapter.flashData(datas);
                    myExpandableListView.collapseGroup(groupIndex);
                    myExpandableListView.expandGroup(groupIndex);
                    break;
                // Sent by setDataInit right after it posts the runnable that copies the scan
                // result into datas; both sit in the same queue in that order, so datas is already
                // filled here. It also reloads the account menu, closes the progress dialog and
                // ends a pull-to-refresh.
                case 257://刷新，重新载入，
                    initSomeData();
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                // Opens the rename dialog preloaded with the name of the row at arg1 and arg2;
                // that name is also the key of the database update.
                case 2565://显示修改并且保存名称的弹窗
                    int groupPosition = msg.arg1;
                    int childPosition = msg.arg2;
                    showUserNameDialog(datas.get(groupPosition).getList().get(childPosition).name);
                    break;
                // Sent when the delete warning is confirmed. The selection is gathered first,
                // because datas is cleared and rebuilt from the database afterwards.
                case 2457://确认删除选中项
                    List<AudioDataItem> tmpDataList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                tmpDataList.add(datas.get(i).getList().get(j));
                            }
                        }
                    }

                    // For each selected clip, the file is removed if present and the database row
                    // is deleted by name even when the file was already gone.
                    for (int i = 0; i < tmpDataList.size(); i++) {
                        File file1 = new File(tmpDataList.get(i).path);
                        if (file1.exists()) {
                            file1.delete();
                        }
                        LocalDatabase.getInstance(WechatWorkAudioActivity.this, Constants.databaseName).deleteWrokWechatAudio(tmpDataList.get(i).name);
                    }
                    // Rebuild with the current filter so the deleted rows drop out; the loop after
                    // it shows the footer again only if some rebuilt row is still selected.
                    datas.clear();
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
                // The break leaves only the inner loop, so later groups are still scanned; setting
                // VISIBLE again changes nothing, and this case never hides the footer.
                case 2817:
                    //有选中项时显示底部菜单
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    break;
                // arg1 and arg2 locate the row, and the bundle carries its path and name. Sizes
                // are compared in bytes: 10 MiB is 10485760 and 30 MiB is 31457280, so a 15 MiB
                // file gets the favorites tip and a 5 MiB file opens the name dialog directly.
                case 8://分享前检查VIP
                    adapter.notifyDataSetChanged();
                    if (!LeakPermissionDiag.checkRight()) {
                        Toast.makeText(WechatWorkAudioActivity.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        String filePath = msg.getData().getString("path", "");
                        String fileName = msg.getData().getString("name", "");
                        if (!filePath.isEmpty() && !fileName.isEmpty()) {
                            // A userFlag longer than one character replaces the file name offered
                            // as the share name.
                            if (datas.get(msg.arg1).getList().get(msg.arg2).userFlag != null && datas.get(msg.arg1).getList().get(msg.arg2).userFlag.length() > 1)
                                fileName = datas.get(msg.arg1).getList().get(msg.arg2).userFlag;
                            File file1 = new File(filePath);
                            // Both bounds are strict, so a file of exactly 10485760 or exactly
                            // 31457280 bytes matches neither size test and reaches the plain name
                            // dialog.
                            if (file1.length() > 10 * 1024 * 1024 && file1.length() < 30 * 1024 * 1024) {//也分享语音，超过10M的提示分享
                                showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", filePath, fileName);
                            } else if (file1.length() > 30 * 1024 * 1024) {
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", filePath, fileName);
                            } else {
                                showShareFileNameDialog(fileName, filePath);
                            }
                        }
                    }
                    break;
                case 770://转发前检查权限
                    // Forwarding goes through the overlay-permission check first. If the backing
                    // file is missing, the clip's row is removed from the database and from the
                    // list, and the list is redrawn instead of opening the dialog.
                    if (LeakPermissionDiag.checkPermission(WechatWorkAudioActivity.this, null)) {
                        // checkPermisssion only shows a dialog when overlay permission is off and
                        // does not wait for it, so the flow below goes on either way.
                        checkPermisssion();
                        File tmp = new File(datas.get(msg.arg1).getList().get(msg.arg2).path);
                        if (!tmp.exists()) {
                            tmp.delete();
                            LocalDatabase.getInstance(WechatWorkAudioActivity.this, Constants.databaseName).deleteWrokWechatAudio(datas.get(msg.arg1).getList().get(msg.arg2).name);
                            // List.remove(int) removes the child at position arg2; a group emptied
                            // this way stays in datas until the next rebuild.
                            datas.get(msg.arg1).getList().remove(msg.arg2);
                            Toast.makeText(WechatWorkAudioActivity.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        } else {
                            showFileNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).path, datas.get(msg.arg1).getList().get(msg.arg2).name);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds one red delete item on the right side, sized from the dp_70 dimension resource and as
     * tall as the row.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            //右侧删除菜单
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Closes the open swipe menu and toasts the row position and menu item index for the swipe
     * direction.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {//右侧菜单
                Toast.makeText(WechatWorkAudioActivity.this, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {//左侧菜单
                Toast.makeText(WechatWorkAudioActivity.this, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The order matters: the progress dialog and views exist before the scan thread starts, and
     * the adapter is set before onCreate returns, so it already exists when the 257 message from
     * the scan reaches the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ORs the light status bar flag into the current decor flags so the other flags
            // already set are kept.
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        setContentView(R.layout.activity_workwechataudio_layout);

        // EventBus throws when the same subscriber is registered twice, so registration is done
        // only when it is absent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getExtras() needs the launching intent to carry extras; an empty or missing "title"
        // keeps the layout's own title.
        String title = getIntent().getExtras().getString("title", "");
        if (title.length() > 0)
            ((TextView) findViewById(R.id.title_setting)).setText(title);
        ivback = (ImageView) findViewById(R.id.back);
        ivback.setOnClickListener(this);

        // The default window starts 93312000000 ms (1080 days) before now and ends now.
        filterStartTime = System.currentTimeMillis() - 93312000000L;
        filterEndTime = System.currentTimeMillis();
        initProgressDialog();
        initView();
        progressDialog.show();
        // The folder scan and database query run off the main thread; the result comes back
        // through handler message 257.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setDataInit();
            }
        }).start();
        // The adapter is bound to the same datas list that the scan result is copied into on the
        // main thread, so redrawing after 257 shows the scanned groups. At this point datas is
        // normally still empty, so the
        // expand below rarely runs.
        setAdapter();

        if (null != datas) {
            if (datas.size() > 0) {
                if (datas.size() > 0)
                    myExpandableListView.expandGroup(0);
            }
        }
        // One player is reused for every clip; onPause stops it and onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        // When a clip finishes, every isPlaying flag is cleared and playGroupIndex and
        // playChildIndex return to -1, so the next tap on the same item plays it again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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
        // Fills the account popup from the database now; case 257 runs it again after the scan so
        // newly found accounts appear.
        initSomeData();
    }

    /**
     * The first call creates the adapter with datas and the handler; later calls give the adapter
     * datas again through flashData.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new ExPandableWechatWorkAudioListViewAdapter(WechatWorkAudioActivity.this, datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Rebuilds the groups from the database rows in the filter range and adds them to datas, which
     * callers clear beforehand.
     */
    private void setData() {
        if (null == datas)
            datas = new ArrayList<>();
        List<AudioDataItem> fiterList = null;
        fiterList = LocalDatabase.getInstance(WechatWorkAudioActivity.this, Constants.databaseName).queryWorkwechatAudioByTime(filterStartTime, filterEndTime);
        // Sorting uses AudioDataItem's own ordering; the loop below merges rows into one bucket
        // only while they are adjacent, so it depends on this ordering keeping rows of one date
        // string together.
        Collections.sort(fiterList);
        ArrayList<AudioDataItem> tmpChildrenItems = new ArrayList<>();
        // The "0" start key differs from the first row's date string, so the first row closes an
        // empty bucket titled "0", which the size check drops.
        String dayItem = "0";
        // With sorted rows keyed A, A, B: row 0 closes the empty "0" bucket and starts A; row 1
        // joins A; row 2 closes bucket A with rows 0 and 1 and starts B; row 2 is the last, so B
        // is added with row 2. The reverse then gives B, A.
        for (int i = 0; i < fiterList.size(); i++) {
            //父菜单
            String date = TimeFormat.getDayAndHourString(fiterList.get(i).timestamp);
            // A new date string closes the previous bucket. That bucket takes the previous key
            // (dayItem) as its title, and its timestamp is parsed from that key as well.
            if (dayItem.equals(date) == false) {
                ArrayList<AudioDataItem> tmpChild = new ArrayList<>();
                //循环临时集合，添加元素并清空，因为下边循环是一个新集合
                for (int j = 0; j < tmpChildrenItems.size(); j++) {
                    // The account test is applied again here, although rows already passed it
                    // before entering the working list.
                    if (accountOrderType > 0) {//按账号筛选，比如微信一
                        if (tmpChildrenItems.get(j).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                            tmpChild.add(tmpChildrenItems.get(j));
                        }
                    } else {
                        tmpChild.add(tmpChildrenItems.get(j));
                    }
                }

                FatherData fatherData = new FatherData();
                fatherData.setTitle(dayItem);
                fatherData.setList(tmpChild);
                // The group timestamp is parsed back from its title string, not taken from a row.
                fatherData.timestamp = TimeFormat.getStringToDate(dayItem);
                if (tmpChild.size() > 0)//大小为0的屏蔽
                    datas.add(fatherData);
                // tmpChild is a separate list, so clearing the working list leaves the stored
                // group's children intact.
                tmpChildrenItems.clear();
                //将item标题也就是时间设置为表头
                dayItem = date;
            }

            if (accountOrderType > 0) {//按账号筛选，比如微信一
                if (fiterList.get(i).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                    tmpChildrenItems.add(fiterList.get(i));
                }
            } else {
                tmpChildrenItems.add(fiterList.get(i));
            }
            // The last row closes the final bucket under its own date; the working list itself is
            // stored, since it is not cleared again.
            if (i == fiterList.size() - 1 && tmpChildrenItems.size() > 0) {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(date);
                fatherData.setList(tmpChildrenItems);
                fatherData.timestamp = TimeFormat.getStringToDate(date);
                datas.add(fatherData);
            }
        }
        // Because callers clear datas before calling, the reverse covers only the groups built
        // here.
        Collections.reverse(datas);
    }


    /**
     * Runs on a worker thread from onCreate, the refresh tap, pull-to-refresh and
     * WorkspaceRefreshEvent. It scans the folders, then builds groups from every stored row the
     * same way setData does, but into a private list.
     */
    private void setDataInit() {
        List<AudioDataItem> tmpDataList = new ArrayList<>();
        // Each folder path gets a trailing slash before it is handed to getWorkWechatAudioFiles
        // together with tmpDataList.
        List<String> pathList = FolderParsing.getWorkWechatFolderList();

        for (int i = 0; i < pathList.size(); i++) {
            Log.d("xxx", pathList.get(i));
            FolderParsing.getWorkWechatAudioFiles(pathList.get(i) + "/", tmpDataList);
        }

        if (null == datas)
            datas = new ArrayList<>();
        // The groups are built in a separate list so datas, which the adapter is drawing, is not
        // touched from this thread.
        final ArrayList<FatherData> newDatas = new ArrayList<>();
        List<AudioDataItem> fiterList = null;
        // Queries from 0 to now, not the filter fields, so a rescan lists every stored clip
        // whatever range was chosen.
        fiterList = LocalDatabase.getInstance(WechatWorkAudioActivity.this, Constants.databaseName).queryWorkwechatAudioByTime(0, System.currentTimeMillis());
        Log.d("xxx", "mDatatmp  " + fiterList.size());

        Collections.sort(fiterList);
        ArrayList<AudioDataItem> tmpChildrenItems = new ArrayList<>();
        String dayItem = "0";
        for (int i = 0; i < fiterList.size(); i++) {
            //父菜单
            String date = TimeFormat.getDayAndHourString(fiterList.get(i).timestamp);
            if (dayItem.equals(date) == false) {
                ArrayList<AudioDataItem> tmpChild = new ArrayList<>();
                //循环临时集合，添加元素并清空，因为下边循环是一个新集合
                for (int j = 0; j < tmpChildrenItems.size(); j++) {
                    if (accountOrderType > 0) {//按账号筛选，比如微信一
                        if (tmpChildrenItems.get(j).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                            tmpChild.add(tmpChildrenItems.get(j));
                        }
                    } else {
                        tmpChild.add(tmpChildrenItems.get(j));
                    }
                }

                FatherData fatherData = new FatherData();
                fatherData.setTitle(dayItem);
                fatherData.setList(tmpChild);
                fatherData.timestamp = TimeFormat.getStringToDate(dayItem);
                if (tmpChild.size() > 0)//大小为0的屏蔽
                    newDatas.add(fatherData);
                tmpChildrenItems.clear();
                //将item标题也就是时间设置为表头
                dayItem = date;
            }
            // As in setData, rows are filtered by account before they join the bucket, and the
            // final bucket is added only when it is not empty.
            if (accountOrderType > 0) {//按账号筛选，比如微信一
                if (fiterList.get(i).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                    tmpChildrenItems.add(fiterList.get(i));
                }
            } else {
                tmpChildrenItems.add(fiterList.get(i));
            }
            if (i == fiterList.size() - 1 && tmpChildrenItems.size() > 0) {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(date);
                fatherData.setList(tmpChildrenItems);
                fatherData.timestamp = TimeFormat.getStringToDate(date);
                newDatas.add(fatherData);
            }
        }
        Collections.reverse(newDatas);
        // The copy into datas runs on the main thread; the 257 message sent next is queued behind
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                datas.addAll(newDatas);
            }
        });

        Message msg = new Message();
        msg.what = 257;
        handler.sendMessage(msg);
    }

    /**
     * Binds views, click listeners, the account popup, the list behaviour and pull-to-refresh.
     */
    private void initView() {
        refresh_layout = (RelativeLayout) findViewById(R.id.refresh_layout);
        dropDownButton3 = (PopupView) findViewById(R.id.drop_down_button3);
        footer_menu = (RelativeLayout) findViewById(R.id.footer_menu);
        selectall_tv = (TextView) findViewById(R.id.selectall_tv);
        combine_audio = (Button) findViewById(R.id.combine_wechat_audio);
        delete_all = (Button) findViewById(R.id.delete_wechat_audio);
        myExpandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
        selectall_layout = (RelativeLayout) findViewById(R.id.selectall_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        filter_layout = (RelativeLayout) findViewById(R.id.filter_layout);
        title_setting = (TextView) findViewById(R.id.title_setting);
        filter_layout.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        refresh_layout.setOnClickListener(this);

        // The identity value becomes accountOrderType, so identity k filters by accountlist entry
        // k - 1 and identity 0 shows every account; message 9 then rebuilds the list.
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int identity, CharSequence name) {
                Log.d("xxx", index + " - > " + identity + " : " + name);
                accountOrderType = identity;
                Message message = new Message();
                message.what = 9;
                handler.sendMessage(message);
            }
        });
        // A null indicator removes the default group arrow.
        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves expanding and collapsing to ExpandableListView itself.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        // Returning false does not consume the long click, so other handling of it still runs.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        //RefreshLayout
        refreshLayout.setEnableLoadMore(false);
        // Only pull-to-refresh is active; load-more is switched off above, and its listener just
        // closes a refresh after 2000 ms.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        // Pulling starts a rescan on a new thread; case 257 ends the refresh animation when it is
        // done.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit();
                    }
                }).start();
            }
        });
    }

    /**
     * Back closes the screen; the other buttons start a rescan, the date picker, the select-all
     * toggle, a merge hand-off or the delete warning.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                WechatWorkAudioActivity.this.finish();
                break;
            // The progress dialog shown here is closed by case 257 when the rescan finishes.
            case R.id.refresh_layout:
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit();
                    }
                }).start();
                break;
            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.selectall_layout:
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                break;
            // Merging needs LeakPermissionDiag.checkRight() to pass; otherwise nothing happens
            // here.
            case R.id.combine_wechat_audio:
                if (LeakPermissionDiag.checkRight()) {
                    List<AudioDataItem> tmpDataList = new ArrayList<>();
                    int selCount = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                selCount++;
                            }
                        }
                    }

                    // Fewer than two selected rows shows a toast through case 4 and stops before
                    // any file is checked.
                    if (selCount < 2) {
                        Message tipos = new Message();
                        Bundle b1 = new Bundle();// 存放数据
                        b1.putString("toast", "合并至少需要选择两条语音");
                        tipos.setData(b1);
                        tipos.what = 4;
                        handler.sendMessage(tipos);
                        return;
                    } else {
                        // Selected rows whose file still exists are passed on; rows whose file is
                        // gone have their database record deleted instead.
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                if (datas.get(i).getList().get(j).isSelected) {
                                    if (new File(datas.get(i).getList().get(j).path).exists()) {
                                        tmpDataList.add(datas.get(i).getList().get(j));
                                    } else {
                                        LocalDatabase.getInstance(this, Constants.databaseName).deleteWrokWechatAudio(datas.get(i).getList().get(j).name);
                                    }
                                }
                            }
                        }
                        Intent toWorkspace = new Intent();
                        toWorkspace.setClass(this, ActivityWorkSpace.class);
                        toWorkspace.putExtra("filename", mFilename);
                        // The list goes through the Serializable overload of putExtra, so its
                        // items are serialized along with it.
                        toWorkspace.putExtra("lstBean", (Serializable) tmpDataList);
                        // NEW_TASK is set on the workspace intent.
                        toWorkspace.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(toWorkspace);
                    }
                }
                break;
            // The warning dialog opens only when at least one row is selected; the deletion itself
            // happens in case 2457.
            case R.id.delete_wechat_audio:
                List<AudioDataItem> tmpDataList = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            tmpDataList.add(datas.get(i).getList().get(j));
                        }
                    }
                }
                if (tmpDataList.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * names always starts with the placeholder "账号切换". Only accounts whose string is at least 7
     * characters get an entry, labelled 微信 followed by the 1-based position in the query.
     * accountlist holds just those accounts, so entry k selects accountlist entry k - 1.
     */
    private void initSomeData() {
        names.clear();
        // Accounts are read for the "workaudio" table.
        List<String> allAccounts = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAccount("workaudio");
        accountlist = new ArrayList<>();
        names.add("账号切换");
        for (int i = 0; i < allAccounts.size(); i++) {
            if (allAccounts.get(i).length() >= 7) {
                accountlist.add(allAccounts.get(i));
                names.add("微信" + (i + 1));
            }
        }
        // Clearing first keeps repeated calls, from onCreate and from every 257, from stacking
        // duplicate menu entries.
        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);
    }

    /**
     * Stores the typed text in the "label" column of the "workaudio" row whose name equals
     * filename; the file on disk is not renamed. The database write runs on a new thread, which
     * then sends message 1 to rebuild the list.
     */
    public void showUserNameDialog(final String filename) {
        final InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(filename);
        //设置确认按钮事件
        customDialog.setOnSureListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and keeps the dialog open.
                mFilename = editText.getText().toString();
                if (mFilename.equals("")) {//名称为空的时候，无法确认
                    Toast.makeText(WechatWorkAudioActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mFilename.length() < 1) {//名称为空的时候，无法确认
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContentValues values = new ContentValues();
                        values.put("label", mFilename);
                        // filename is the original name captured when the dialog opened, so
                        // editing the text does not change which row is updated.
                        LocalDatabase.getInstance(WechatWorkAudioActivity.this, Constants.databaseName).updateDB("workaudio", "name = ?", filename, values);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
                customDialog.dismiss();
            }
        });
        //设置取消按钮事件
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改文件名称");
        customDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 停止播放
     */
    @Override
    protected void onPause() {
        // Stops playback when the screen leaves the foreground and clears every isPlaying flag and
        // the play indices, so no row shows as playing on return.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < datas.size(); i++) {
                for (int j = 0; j < datas.get(i).getList().size(); j++) {
                    datas.get(i).getList().get(j).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
            if (null != adapter)
                adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * 注销EventBus
     */
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so no more events reach this screen, then releases the player
        // and drops the reference.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 以指定文件名分享文件
     *
     * @param filePath
     * @param fileName
     */
    private void shareToWx(String filePath, String fileName) {
        //将分享文件复制到AUDIO_PLAY_TEMP_PATH下
        FolderParsing.copyFile(filePath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName);

        Uri uri = null;
        String filePath2 = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName;
        final File file = new File(filePath2);
        WxShareUtils.checkFileUriExposure();
        uri = Uri.fromFile(file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * A name containing "amr" in any case is converted into AUDIO_PLAY_TEMP_PATH with ".amr"
     * replaced by ".mp3", then AUDIO_PLAY_TEMP_PATH/<fileName> is deleted and the mp3 is shared;
     * voice.amr gives AUDIO_PLAY_TEMP_PATH/voice.mp3. It returns -1 when the file to share does
     * not exist and -2 otherwise.
     */
    public int shareToApp(String filePath, String fileName) {
        if (fileName.toLowerCase().contains("amr")) {
            Silk2mp3.convert(filePath,
                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"),
                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName);
            (new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName)).delete();//删除临时生成的amr
            filePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3");
        }
        ArrayList<Uri> fileUris = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(filePath);
        if (!file.exists()) {
            return -1;//文件不存在，请核查源文件是否存在
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            fileUris.add(uri);
            intent.putExtra(Intent.EXTRA_STREAM, fileUris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);
            fileUris.add(uri);
            intent.putExtra(Intent.EXTRA_STREAM, fileUris);
        }

        intent.setType("*/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent shareIntent = Intent.createChooser(intent, "分享");
        // The chooser is started only when some installed activity resolves the intent; otherwise
        // nothing is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
        return -2;
    }

    //检测是否已登录且为VIP
    public boolean checkLogin(final Context context) {
        // Returns true only when both the stored isLogin and isVip flags are true; otherwise it
        // shows a close-only notice and returns false.
        boolean loginFlag = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVIp = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (loginFlag && isVIp) {
            return true;
        }
        commomDialog = new RegisterAttionDialog(WechatWorkAudioActivity.this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        });
        commomDialog.setPositiveButton("关闭");

        commomDialog.setTitle("提示").show();
        return false;
    }

    /**
     * 检测权限
     */
    public void checkPermisssion() {
        // With overlay permission granted, it stores floatShow as true; without it, it offers to
        // open the permission settings, and cancelling does nothing.
        final FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getApplicationContext())) {//检测权限是否开启
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            new AlertDialog.Builder(WechatWorkAudioActivity.this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getApplicationContext());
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

    //设置语音备注名称并发送转发事件
    public void showFileNameDialog(final String filePath, final String filename) {
        // On confirm, posts a MessageSoundPool event with action 3 carrying the original name, the
        // path and the typed display name to every subscriber; an empty name keeps the dialog
        // open.
        final InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(filename);
        //设置确认按钮事件
        customDialog.setOnSureListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                showmFilename = editText.getText().toString();
                if (showmFilename.equals("")) {//名称为空的时候，无法确认
                    Toast.makeText(WechatWorkAudioActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //发送转发事件
                MessageSoundPool msg = new MessageSoundPool();
                msg.action = 3;
                msg.name = filename;
                msg.path = filePath;
                msg.showname = showmFilename;
                EventBus.getDefault().post(msg);
                customDialog.dismiss();

            }
        });
        //设置取消按钮事件
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * 显示提示，并安排设置名称
     *
     * @param filePath
     * @param fileName
     */
    void showTips(String tipsString, final String filePath, final String fileName) {
        // Confirming the notice opens the share-name dialog; closing it any other way ends the
        // share. The name and path change places when passed on, matching
        // showShareFileNameDialog's parameter order.
        RegisterAttionDialog tipsDialog = new RegisterAttionDialog(WechatWorkAudioActivity.this, R.style.dialog, tipsString, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    showShareFileNameDialog(fileName, filePath);
                }
            }
        });
        tipsDialog.setPositiveButton("确定");
        tipsDialog.setTitle("提示").show();
    }

    /**
     * 选择指定日期或者日期区间
     */
    public void show_date_view() {
        // Both picked timestamps are stored in the filter fields before they are compared; only
        // when start is earlier than end is the list rebuilt and the dialog closed, so a rejected
        // range still stays in the fields for the next rebuild.
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(WechatWorkAudioActivity.this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //删除警告
    private void PopDeleteWarnInfo() {
        // Confirming sends message 2457, which deletes the selected files and rows; cancelling
        // only closes the dialog.
        final CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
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

    //设置文件名称
    public void showFileNameDialog() {
        // Offers "<current millis>_combine.mp3" as the default. The typed name is filtered, given
        // ".mp3" if missing ("a" becomes "a.mp3") and checked against AUDIO_PATH, and only then
        // does CombineFiles start on a worker thread.
        final InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        long ts = System.currentTimeMillis();
        editText.setText(ts + "_combine.mp3");
        //设置确认按钮事件
        customDialog.setOnSureListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                if (mFilename.equals("")) {//名称为空的时候，无法确认
                    Toast.makeText(WechatWorkAudioActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFilename = FileNameCheck.filterFileName(mFilename);
                /* "\\ / : * ? < > |" 这些字符无法在文件夹中体现*/
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                File tmpFile = new File(Constants.AUDIO_PATH + "/" + mFilename);//请不要用已经存在的文件名
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // A name already taken in AUDIO_PATH shows a toast through case 4 and keeps the
                // dialog open.
                if (tmpFile.exists()) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "请不要用已经存在的文件名");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CombineFiles(mFilename);
                    }
                }).start();

                customDialog.dismiss();
            }
        });
        //设置取消按钮事件
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入合成后的文件名");

        customDialog.show();
    }

    /**
     * MP3文件合并，得出指定mp3合并后的文件名。
     *
     * @param filename 合成后的文件名称。
     */
    void CombineFilesMp3(String filename) {
        // Joins the selected files in list order, pair by pair. With four items: step 1 joins
        // items 0 and 1 into T1; step 2 joins T1 and item 2 into T2 and keeps T1; step 3 joins T2
        // and item 3 into T3 and deletes T2. T3 is then copied to AUDIO_PATH.
        String targetPath = Constants.AUDIO_PATH + "/" + filename;
        List<AudioDataItem> tmpDataList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    tmpDataList.add(datas.get(i).getList().get(j));
                }
            }
        }
        String mp3Path = "";

        for (int j = 0; j < tmpDataList.size(); j++) {
            if (j == 0) {
                mp3Path = tmpDataList.get(j).path;
            } else {
                // On an IOException mp3Path stays as it was, so that item is left out and the next
                // one joins the previous result.
                try {
                    long currentTs = System.currentTimeMillis();
                    AudioTools.heBingMp3(mp3Path,
                            tmpDataList.get(j).path,
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTs + "_" + j + "_combine.mp3");//合并时，需要全路径。
                    if (j > 2) {//超过2条合并的时候删除中间过程产生的mp3文件
                        File tmpFile = new File(mp3Path);
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                    mp3Path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTs + "_" + j + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        File mergedFile = new File(mp3Path);
        if (filename != "") {
            FolderParsing.copyFile(mergedFile.getAbsolutePath(), targetPath);
        }

        //更新音频数据库
        File mp3File = new File(targetPath);
        ContentValues values = new ContentValues();
        values.put("name", mp3File.getName());
        values.put("path", mp3File.getAbsolutePath());
        values.put("lastModifyTime", mp3File.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", mp3File.length());
        // A temporary player reads the length in milliseconds; when preparing fails, the row is
        // stored without a duration.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp3File.getAbsolutePath());
            mediaPlayer.prepare();
            int i = mediaPlayer.getDuration();
            values.put("duration", i);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        // File.lastModified() returns 0 for a missing file, so this inserts the row only when the
        // copied target exists.
        if (mp3File.lastModified() > 100)
            LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);
        //通知刷新合成语音

        MessageUIEvent event = new MessageUIEvent();
        // Event 513 is posted so subscribers can reload merged audio, and then this screen closes.
        event.type = 513;
        EventBus.getDefault().post(event);
        WechatWorkAudioActivity.this.finish();
    }

    //等待界面
    private void initProgressDialog() {
        // Built once here; it is shown at start and on a refresh tap, its count text changes with
        // event type 19, and case 257 closes it.
        progressDialog = new CustomDialogProgressV2.Builder(this);
        progressDialog.setInstantMsg("正在刷新语音，请稍等");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setGif(R.drawable.scan);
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
     * Runs on the main thread, so it can update the dialog text directly; only type 19 is handled,
     * showing event.count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        //更新扫描进度
        if (event.type == 19) {
            if (null != progressDialog) {
                progressDialog.setMessage("正在查找收藏音频数据,已扫描" + event.count + "个文件,请耐心等待...");
            }
        }
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, apart from both the posting
     * thread and the main thread, so the rescan stays off the main thread; only type 0 triggers
     * it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        //重新扫描并载入数据
        if (event.type == 0) {
            setDataInit();
        }
    }

    /**
     * 设置分享显示的文件名并分享
     */
    public void showShareFileNameDialog(String fileName, final String filePath) {
        // The suggested name always ends in ".mp3": a name ending in ".mp3" only loses any ".amr",
        // and any other name loses ".amr" and gains ".mp3", so voice.amr gives voice.mp3 and
        // clip.silk gives clip.silk.mp3. Confirming adds ".mp3" again if it was typed away, then
        // shares.
        final InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        if (fileName.endsWith(".mp3")) {
            fileName = fileName.replace(".amr", "");//amr 格式 转mp3
        } else {
            fileName = fileName.replace(".amr", "") + ".mp3";
        }
        editText.setText(fileName);
        //设置确认按钮事件
        customDialog.setOnSureListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                //点击确认按钮
                mFilename = editText.getText().toString();
                if (mFilename.equals("")) {//名称为空的时候，无法确认
                    Toast.makeText(WechatWorkAudioActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mFilename.endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                shareToWx(filePath, mFilename);
                customDialog.dismiss();
            }
        });
        //设置取消按钮事件
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入分享显示的文件名");

        customDialog.show();
    }

    /**
     * silk分层合并，得出指定mp3合并后的文件名。
     *
     * @param filename 合成后的文件名称。
     */
    private void CombineFiles(String filename) {
        // An empty name is replaced by "<current millis>.mp3", and any other name gets ".mp3"
        // appended when it lacks one. The target is that name inside AUDIO_PATH.
        if (filename != "") {
            if (!filename.toLowerCase().endsWith(".mp3")) {
                filename = filename + ".mp3";
            }
        } else {
            filename = System.currentTimeMillis() + ".mp3";
        }
        String targetPath = Constants.AUDIO_PATH + "/" + filename;

        List<AudioDataItem> tmpDataList = new ArrayList<>();
        List<String> tempMp3Paths = new ArrayList<>();
        // Counts only selected rows whose file still exists; rows with a missing file lose their
        // database record and are left out.
        int existingCount = 0;
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    if (new File(datas.get(i).getList().get(j).path).exists()) {
                        tmpDataList.add(datas.get(i).getList().get(j));
                        existingCount++;
                    } else {
                        LocalDatabase.getInstance(this, Constants.databaseName).deleteWrokWechatAudio(datas.get(i).getList().get(j).name);
                    }
                }
            }
        }

        // Fewer than two usable files ends the merge with a toast; otherwise a toast reports how
        // many will be merged.
        if (existingCount < 2) {
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putString("toast", "合并至少需要选择两条语音");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        } else {
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putString("toast", "选择了" + existingCount + "音频合并");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);
        }
        tempMp3Paths.clear();
        Message message0 = new Message();
        message0.what = 276;
        handler.sendMessage(message0);
        // Files are converted and joined in AudioDataItem's own sort order, not in the order they
        // were selected.
        Collections.sort(tmpDataList);
        for (int i = 0; i < tmpDataList.size(); i++) {
            // Rows were gathered because isSelected was true; this check skips any whose flag has
            // been cleared since.
            if (!tmpDataList.get(i).isSelected) {
                continue;
            }
            if (tmpDataList.get(i).name != null) {
                // Each source's mp3 is named after the item with ".mp3" appended. The path is
                // added to tempMp3Paths even when the type is neither silk nor amr, and in that case
                // no file is produced for it.
                String tmpCombineName = tmpDataList.get(i).name + ".mp3";
                tempMp3Paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpCombineName);
                // For a silk source named v1, decoding writes AUDIO_PLAY_TEMP_PATH/v1.mp3 using
                // AUDIO_PLAY_TEMP_PATH/v1 as the third path, deletes that second file, and then
                // removes the mp3-table row named v1.
                if (FileTypeUtils.getFileType(tmpDataList.get(i).path) == "silk") {
                    Silk2mp3.convert(tmpDataList.get(i).path,
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpCombineName,
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpDataList.get(i).name);
                    (new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpDataList.get(i).name)).delete();
                    //删除数据库记录
                    LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(tmpDataList.get(i).name);
                } else if (FileTypeUtils.getFileType(tmpDataList.get(i).path) == "amr") {
                    // AMR sources use the same naming through AmrConverter; here the file at
                    // AUDIO_PLAY_TEMP_PATH/<name> is not deleted afterwards, and the mp3-table row
                    // named after the source is removed as well.
                    AmrConverter.convertAmr2Mp3(tmpDataList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpCombineName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpDataList.get(i).name);
                    //删除数据库记录
                    LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(tmpDataList.get(i).name);
                } else {
                    Log.d("xxx", "非正常格式");
                }
            }
        }
        String filePath = "";
        // Joins the converted files in order and deletes both inputs after each step. With P0, P1
        // and P2: P0 and P1 become C1 and both are deleted; C1 and P2 become C2 and both are
        // deleted. Each Cn is named "<millis>_<n>_combine.mp3" inside the temp folder.
        for (int i = 0; i < tempMp3Paths.size(); i++) {
            Log.d("xxx", tempMp3Paths.get(i));
            if (i == 0) {
                filePath = tempMp3Paths.get(i);
            } else {
                try {
                    long currentTs = System.currentTimeMillis();
                    AudioTools.heBingMp3(filePath, tempMp3Paths.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTs + "_" + i + "_combine.mp3");//合并时，需要全路径。
                    (new File(filePath)).delete();
                    (new File(tempMp3Paths.get(i))).delete();
                    filePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTs + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    // A failed join shows a failure toast and stops the merge; files written
                    // before that point stay in the temp folder.
                    e.printStackTrace();
                    Message messageFail = new Message();
                    Bundle bundleFail = new Bundle();
                    bundleFail.putString("toast", "所选文件合并失败");
                    messageFail.setData(bundleFail);
                    messageFail.what = 4;
                    handler.sendMessage(messageFail);
                    return;
                }
            }
        }
        File mergedFile = new File(filePath);
        if (filename != "") {
            FolderParsing.copyFile(mergedFile.getAbsolutePath(), targetPath);
        }
        File mp3File = new File(targetPath);
        // A target under 10 bytes counts as a failed merge; File.length() returns 0 for a missing
        // file, so a copy that never appeared fails this check too, and the target is deleted.
        if (mp3File.length() < 10) {
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putString("toast", "所选文件合并失败");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);
            mp3File.delete();
            return;
        }
        //更新音频数据库
        ContentValues values = new ContentValues();
        values.put("name", mp3File.getName());
        values.put("path", mp3File.getAbsolutePath());
        values.put("lastModifyTime", mp3File.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", mp3File.length());

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp3File.getAbsolutePath());
            mediaPlayer.prepare();
            // getDuration() gives milliseconds; when preparing fails, the row goes in without a
            // duration.
            int i = mediaPlayer.getDuration();
            values.put("duration", i);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();

        if (mp3File.lastModified() > 100)
            LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);

        // After inserting, every mp3-table row whose file no longer exists on disk is deleted.
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(this, Constants.databaseName).queryAllMp3();
        for (int i = 0; i < mDatatmp.size(); i++) {
            if (!(new File(mDatatmp.get(i).path)).exists()) {
                LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(mDatatmp.get(i).name);
            }
        }
        //通知刷新合成语音

        MessageUIEvent event = new MessageUIEvent();
        // Event 513 is posted so subscribers reload merged audio, then the screen closes; finish()
        // is called from this worker thread.
        event.type = 513;
        EventBus.getDefault().post(event);
        WechatWorkAudioActivity.this.finish();
    }
}
