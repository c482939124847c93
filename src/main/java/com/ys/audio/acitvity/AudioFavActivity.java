/*
 * Shows favorited audio clips as an expandable list grouped by day-and-hour title, and lets the
 * user play, filter, share, rename, delete and merge them. On create, a worker thread walks
 * folders through FolderParsing, reads the favorite rows from LocalDatabase, groups them into
 * FatherData lists and posts the result to the main-thread handler as message 0x101. Most other
 * actions also go through that handler, keyed by message code. The shared datas list backs the
 * adapter, so handler cases clear and refill it in place before notifying. Playback state lives in
 * each item's isPlaying flag plus playGroupIndex and playChildIndex, and the account filter is
 * accountOrderType indexing into accountlist, which initSomeData fills.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.ys.audio.acitvity.adapter.ExPandableFavAudioListViewAdapter;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener. onClick dispatches on view id for the back, filter,
 * refresh, select-all, merge and delete controls, and many of those branches only post a message
 * to the handler below.
 */
public class AudioFavActivity extends Activity implements View.OnClickListener {


    List<AudioDataItem> dataList = new ArrayList<>(); // 数据源

    ExPandableFavAudioListViewAdapter adapter;
    /**
     * These hold the group and child index of the clip that is playing, or -1 for both when
     * nothing plays. Case 0x5 compares a tapped row against this pair to decide between stopping
     * the clip and starting a new one, and the completion listener, onPause and failed prepares
     * reset both to -1.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    /**
     * One player is reused for every clip. Each start calls stop and reset first. onPause stops
     * and resets it but keeps it, and onDestroy releases it and sets it to null.
     */
    MediaPlayer mMediaPlayer;
    int tabIndex = 0;

    ImageView ivback;

    TextView jump_wechat;

    /**
     * Case 0x2 toggles this flag. False means the next select-all tap marks every group and child
     * selected and shows the footer menu. True means the next tap clears every mark.
     */
    boolean selectAllFlag = false;


    /**
     * These are the bounds, in milliseconds, passed to queryAllFavAudioByTime by setData.
     * show_date_view overwrites them with the picker's start and end.
     */
    long filterStartTime;

    long filterEndTime;

    RelativeLayout filter_layout;

    TextView title_setting;

    ExpandableListView myExpandableListView;

    RelativeLayout footer_menu;
    TextView selectall_tv;
    Button combine_audio, delete_all;

    RelativeLayout refresh_layout;
    RelativeLayout selectall_layout;

    ProgressDialog progressDialog;

    RefreshLayout refreshLayout;

    PopupView dropDownButton3;

    protected RecyclerView.LayoutManager mLayoutManager;

    protected RecyclerView.ItemDecoration mItemDecoration;

    RegisterAttionDialog commomDialog;

    /**
     * These are the groups the adapter displays, reversed after grouping so the group built last
     * comes first. Handler cases address rows in it by group and child position taken from
     * msg.arg1 and msg.arg2.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();


    /**
     * A value of 0 means no account filter. A value n above 0 keeps only items whose privateDir
     * contains accountlist.get(n - 1). It is set from the dropdown's menu index, where index 0 is
     * the leading header entry added by initSomeData, so menu indices line up with accountlist
     * shifted by one.
     */
    int accountOrderType = 0;

    /**
     * Holds the account names that passed initSomeData's length check, in the same order as the
     * dropdown labels that follow the header entry.
     */
    List<String> accountlist;
    /**
     * Holds the dropdown labels: the header entry first, then one numbered label per kept account.
     * Label index i therefore maps to accountlist index i - 1.
     */
    private List<CharSequence> names = new ArrayList<>();

    String userFlag, userName;


    /**
     * mFilename holds the merge output name taken from the merge dialog. showmFilename holds the
     * display name typed into the rename dialog.
     */
    String mFilename, showmFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, this ORs the light-status-bar flag into the decor view's current
        // flags, so the flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        // The layout must be set before the findViewById calls below and in initView, or those
        // lookups find nothing.
        setContentView(R.layout.activity_audiofav_layout);

        // Registering only when not already registered keeps EventBus from rejecting a second
        // registration of this object. Once registered, onMessageEvent receives scan progress
        // updates on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);


        // The initial window runs from a fixed offset before now up to now. Only setData reads it;
        // the initial load in setDataInit queries without a time filter.
        filterStartTime = System.currentTimeMillis() - 93312000000L;
        filterEndTime = System.currentTimeMillis();


        initView();
        initProgressDialog();

        // The dialog cannot be cancelled with back (see initProgressDialog), and only case 0x101
        // dismisses it, once the worker posts its result.
        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setDataInit();
            }
        });
        // The load runs on its own thread, so the main thread is not held while folders are walked
        // and the database is read. Its only output is the 0x101 message.
        thread.start();


        // This runs before the background load ends, so the adapter is bound to the same datas
        // list that the 0x101 handler later fills in place. That is why the list is cleared and
        // refilled rather than replaced.
        setAdapter();
        // The first group is expanded only if datas already holds groups when this line runs. Case
        // 0x101 refills the list later but does not expand any group.
        if (datas.size() > 0) {
            myExpandableListView.expandGroup(0);
        }

        mMediaPlayer = new MediaPlayer();
        // When a clip ends, every play flag is cleared so no row keeps showing a playing state.
        // playGroupIndex and playChildIndex are reset to -1 as well.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                for (int m = 0; m < datas.size(); m++) {
                    for (int n = 0; n < datas.get(m).getList().size(); n++) {
                        datas.get(m).getList().get(n).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.notifyDataSetChanged();
            }
        });


        // Fills the account dropdown from the database now. Case 0x101 calls this again after each
        // load, so the dropdown matches the database after every scan.
        initSomeData();

    }

    /**
     * On first use this creates the adapter over datas and passes it the handler, through which
     * the adapter can post messages to the cases below. Later calls hand the current datas to
     * flashData instead of creating a new adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new ExPandableFavAudioListViewAdapter(this, datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }


    /**
     * Rebuilds groups on the calling thread from favorites inside filterStartTime..filterEndTime
     * and appends them to datas. Every caller shown clears datas first; without that, groups would
     * be appended twice. Items are sorted, then walked while a buffer collects consecutive items
     * that share one day-and-hour title, and a change of title flushes the buffer as a group.
     * Example: titles X, X, Y flush the empty starting buffer at the first X and drop it, flush
     * group X with two items at Y, and add group Y at the last item.
     */
    private void setData() {
        // "0" is only a starting title. The buffer is empty the first time a title differs from
        // it, so the group it would name is never added.
        String temptime = "0";
        if (datas == null) {
            datas = new ArrayList<>();
        }

        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavAudioByTime(filterStartTime, filterEndTime);

        Collections.sort(mDatatmp);

        ArrayList<AudioDataItem> tempList = new ArrayList<>();
        for (int i = 0; i < mDatatmp.size(); i++) {
            String timetitle = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);

            if (!temptime.equals(timetitle)) {
                ArrayList<AudioDataItem> frList = new ArrayList<>();
                for (int a = 0; a < tempList.size(); a++) {
                    // With a filter set, only items whose privateDir contains the selected account
                    // name are copied into the flushed group. With accountOrderType 0, every
                    // buffered item is copied.
                    if (accountOrderType > 0) {
                        if (tempList.get(a).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                            Log.d("xxx", accountlist.get(accountOrderType - 1));
                            frList.add(tempList.get(a));
                        }
                    } else {
                        frList.add(tempList.get(a));
                    }
                }

                FatherData fatherData = new FatherData();
                // The flushed group takes the previous title, and its timestamp is parsed from
                // that same title.
                fatherData.setTitle(temptime);
                fatherData.setList(frList);
                // Groups the filter left empty, and the empty starting buffer, are not added. Only
                // added groups get a timestamp parsed from their title.
                if (frList.size() > 0) {
                    fatherData.timestamp = TimeFormat.getStringToDate(temptime);
                    datas.add(fatherData);
                }
                // Clearing does not affect the flushed group because frList is a separate list.
                // The final group below keeps tempList itself instead of a copy.
                tempList.clear();
                temptime = timetitle;
            }
            if (accountOrderType > 0) {
                if (mDatatmp.get(i).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                    tempList.add(mDatatmp.get(i));
                }
            } else {
                tempList.add(mDatatmp.get(i));
            }


            // The last item closes the current run, because no later change of title would flush
            // it. Example: a single item gives one flush of the empty starting buffer, which is
            // dropped, and then this one group.
            if (i == mDatatmp.size() - 1) {
                if (tempList.size() > 0) {
                    FatherData fatherData2 = new FatherData();
                    fatherData2.setTitle(timetitle);
                    fatherData2.setList(tempList);
                    fatherData2.timestamp = TimeFormat.getStringToDate(timetitle);
                    datas.add(fatherData2);
                }
            }

        }
        // Reverses group order so the group built last comes first. The items inside each group
        // keep their sorted order.
        Collections.reverse(datas);
    }


    /**
     * Runs on a worker thread, started from onCreate, pull-to-refresh and the refresh button. It
     * first calls folderFavMethod on root/account/favorite/ for each root and account folder pair.
     * It then reads all favorite rows without the date filter, groups them the same way as setData
     * into newDatas, and posts that list as 0x101. datas itself is not changed here.
     */
    private void setDataInit() {
        String dataPath = "";
        ArrayList<String> tempFolderPathFav = new ArrayList<>();
        List<String> rootFolders = FolderParsing.getWechatFolderList();
        List<String> accountFolders = new ArrayList<>();
        for (int i = 0; i < rootFolders.size(); i++) {
            // Account folder names are gathered from every root into one list. Each name is then
            // tried under every root, including roots where it was not found. Example: roots R1
            // and R2, with account a under R1 and b under R2, give R1/a, R2/a, R1/b and R2/b, in
            // that order.
            List<String> tempWechatname = FolderParsing.getWechatFolder(rootFolders.get(i) + "/");
            for (int j = 0; j < tempWechatname.size(); j++) {
                accountFolders.add(tempWechatname.get(j));
            }
        }

        for (int i = 0; i < accountFolders.size(); i++) {
            for (int j = 0; j < rootFolders.size(); j++) {
                dataPath = rootFolders.get(j) + "/" + accountFolders.get(i) + "/favorite/";
                FolderParsing.folderFavMethod(dataPath, tempFolderPathFav);
            }

        }

        // Groups are built into a new list off the main thread. The 0x101 handler copies them
        // into datas, so the adapter sees the change only on that refresh.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        ArrayList<FatherData> newDatas = new ArrayList<>();
        String temptime = "0";
        // This uses queryAllFavAudio, so the date window chosen in show_date_view does not apply
        // to this load. setData is the path that applies it.
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavAudio();

        Log.d("xxx", "mDatatmp  " + mDatatmp.size());


        Collections.sort(mDatatmp);

        ArrayList<AudioDataItem> tempList = new ArrayList<>();
        for (int i = 0; i < mDatatmp.size(); i++) {
            String timetitle = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);

            if (!temptime.equals(timetitle)) {
                ArrayList<AudioDataItem> frList = new ArrayList<>();
                for (int a = 0; a < tempList.size(); a++) {
                    if (accountOrderType > 0) {
                        if (tempList.get(a).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                            frList.add(tempList.get(a));
                        }
                    } else {
                        frList.add(tempList.get(a));
                    }
                }

                FatherData fatherData = new FatherData();
                fatherData.setTitle(temptime);
                fatherData.setList(frList);
                if (frList.size() > 0) {
                    fatherData.timestamp = TimeFormat.getStringToDate(temptime);
                    newDatas.add(fatherData);
                }
                tempList.clear();
                temptime = timetitle;
            }

            // As in setData, rows are buffered with the account check, so the final group is
            // filtered too.
            if (accountOrderType > 0) {
                if (mDatatmp.get(i).privateDir.contains(accountlist.get(accountOrderType - 1))) {
                    tempList.add(mDatatmp.get(i));
                }
            } else {
                tempList.add(mDatatmp.get(i));
            }

            // The final group is added only when its buffer is not empty.
            if (i == mDatatmp.size() - 1) {
                if (tempList.size() > 0) {
                    FatherData fatherData2 = new FatherData();
                    fatherData2.setTitle(timetitle);
                    fatherData2.setList(tempList);
                    fatherData2.timestamp = TimeFormat.getStringToDate(timetitle);
                    newDatas.add(fatherData2);
                }
            }
        }
        Collections.reverse(newDatas);
        // The new list travels to the main-thread handler in msg.obj. Case 0x101 copies it into
        // datas and notifies the adapter.
        Message msg = new Message();
        msg.obj = newDatas;
        msg.what = 0x101;
        handler.sendMessage(msg);
    }

    /**
     * Looks up the views, routes their clicks to onClick, and wires the account dropdown, the list
     * listeners and pull-to-refresh.
     */
    private void initView() {

        refresh_layout = findViewById(R.id.refresh_layout);

        dropDownButton3 = findViewById(R.id.drop_down_button3);
        footer_menu = findViewById(R.id.footer_menu);

        selectall_tv = findViewById(R.id.selectall_tv);
        combine_audio = findViewById(R.id.combine_wechat_audio);
        delete_all = findViewById(R.id.delete_wechat_audio);
        myExpandableListView = findViewById(R.id.expandablelist);
        selectall_layout = findViewById(R.id.selectall_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        filter_layout = findViewById(R.id.filter_layout);
        title_setting = findViewById(R.id.title_setting);


        filter_layout.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);

        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);

        refresh_layout.setOnClickListener(this);


        // Picking a dropdown entry stores its menu index in accountOrderType and posts 0x9. That
        // case clears datas and rebuilds it through setData, applying both the date window and the
        // new account filter.
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int position, int menu, CharSequence title) {
                Log.d("xxx", position + " - > " + menu + " : " + title);
                accountOrderType = menu;
                Message msg = new Message();
                msg.what = 0x9;
                handler.sendMessage(msg);
            }
        });


        myExpandableListView.setGroupIndicator(null);  // 去掉默认带的箭头
        // Returning false lets the list apply its default group-click handling, so tapping a
        // header still expands or collapses it.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {  // 监听器
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                return false;
            }
        });
        // Returning false leaves long presses unconsumed, so nothing here acts on them.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                return false;
            }
        });

        // Load-more is off, so only a pull reloads. The pull indicator is closed when case 0x101
        // calls finishRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Unlike the refresh button, this path does not show the progress dialog. Case
                // 0x101 still calls dismiss on it, which then has nothing to close.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit();
                    }
                });
                thread.start();
            }
        });


    }


    /**
     * The main-thread dispatcher, keyed by msg.what. Cases 0x1, 0x9 and 0x999 clear datas and
     * rebuild it through setData. Case 0x101 takes a list built by setDataInit. The other cases
     * toggle flags, drive playback, share or rename, then notify the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs when a date window is confirmed. It rebuilds from
                // filterStartTime..filterEndTime with the current account filter and opens the
                // first group if there is one.
                case 0x1:
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // The select-all toggle marks every group and child selected or clears them all.
                // Turning selection off relabels the button but does not hide footer_menu.
                case 0x2:
                    if (selectAllFlag == false) {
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
                // Refreshes the rows without reloading and opens the first group when one exists.
                case 0x3:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }


                    break;
                // Shows the bundle's toast text when it is non-empty, then refreshes the rows. A
                // missing key reads as the empty default, so no toast appears. The merge dialog
                // and CombineFiles use this case to report from the worker thread.
                case 0x4:
                    try {
                        String tips = msg.getData().getString("toast", "");
                        if (tips.length() > 0) {
                            Toast.makeText(AudioFavActivity.this, tips, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Toggles playback for the row at group arg1, child arg2. Tapping the row that is
                // playing stops it and clears every flag. Tapping any other row stops the current
                // clip, clears every isPlaying flag and starts the new one. On an IOException both
                // indices drop back to -1.
                case 0x5:

                    int groupIndex = msg.arg1;
                    int childIndex = msg.arg2;
                    if (groupIndex == playGroupIndex && childIndex == playChildIndex) {
                        //关闭
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();

                        for (int m = 0; m < datas.size(); m++) {
                            for (int n = 0; n < datas.get(m).getList().size(); n++) {
                                datas.get(m).getList().get(n).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;
                    } else {
                        //开启
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int m = 0; m < datas.size(); m++) {
                            for (int n = 0; n < datas.get(m).getList().size(); n++) {
                                datas.get(m).getList().get(n).isPlaying = false;
                            }
                        }
                        datas.get(groupIndex).getList().get(childIndex).isPlaying = true;
                        // Files detected as silk are converted into an mp3 under
                        // AUDIO_PLAY_TEMP_PATH and played from there. The intermediate, named
                        // after the item plus "pcm", is deleted afterwards. Example: clip.amr
                        // becomes clip.mp3 with clip.amrpcm as the intermediate, and clip.silk
                        // becomes clip.mp3 with clip.silkpcm.
                        if (FileTypeUtils.getFileType(datas.get(groupIndex).getList().get(childIndex).path) == "silk") {
                            //临时文件存储
                            String x = datas.get(groupIndex).getList().get(childIndex).name;
                            // The branch depends on whether the lowercased name contains amr. The
                            // same test is repeated before setDataSource, so the player opens the
                            // file that the converter wrote.
                            if (x.toLowerCase().contains("amr")) {
                                Silk2mp3.convert(datas.get(groupIndex).getList().get(childIndex).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name + "pcm");
                            } else {
                                Silk2mp3.convert(datas.get(groupIndex).getList().get(childIndex).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name.replace(".silk", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name + "pcm");
                            }
                            File tempFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name + "pcm");
                            tempFile.delete();
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                if (x.toLowerCase().contains("amr")) {
                                    mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name.replace(".amr", ".mp3"));
                                } else {
                                    mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name.replace(".silk", ".mp3"));
                                }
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
                            // Types other than silk are played from AUDIO_PATH by the item's name,
                            // not from the item's own path.
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + datas.get(groupIndex).getList().get(childIndex).name);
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
                    // Pushes datas to the adapter, then collapses and re-expands the tapped group
                    // so its rows are rebuilt with the new isPlaying flags.
                    adapter.flashData(datas);
                    myExpandableListView.collapseGroup(groupIndex);
                    myExpandableListView.expandGroup(groupIndex);


                    break;

                // A share request with path and name in the bundle. A length above 10 MB and below
                // 30 MB, or above 30 MB, shows a tips dialog whose confirm still calls shareToWx.
                // Smaller files are shared at once. Example: a 12 MB file gets the first tips
                // dialog, while a 5 MB file goes straight to shareToWx.
                case 0x8:
                    //audio分享到微信中
                    adapter.notifyDataSetChanged();
                    // LeakPermissionDiag.checkRight gates sharing. When it returns false, only a
                    // toast is shown and nothing is shared.
                    if (LeakPermissionDiag.checkRight()) {
                        String path = msg.getData().getString("path", "");
                        String filename = msg.getData().getString("name", "");
                        // An empty path or name, including a missing key that falls back to the
                        // empty default, stops the share; any other value passes.
                        if (!path.isEmpty() && !filename.isEmpty()) {
                            File audioFile = new File(path);
                            if (audioFile.length() > 10 * 1024 * 1024 && audioFile.length() < 30 * 1024 * 1024) {
                                showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", path, filename);
                            } else if (audioFile.length() > 30 * 1024 * 1024) {
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", path, filename);
                            } else {
                                shareToWx(path, filename);
                            }
                        }
                    } else {
                        try {
                            Toast.makeText(AudioFavActivity.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                    break;
                // Runs when the account filter changes. It rebuilds through setData, so the
                // current date window applies too, and it swaps the list background between plain
                // white and the empty-list image depending on whether any group remains.
                case 0x9:
                    datas.clear();
                    setData();
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Handles the result of setDataInit. A null obj keeps the current groups. It
                // refreshes the account dropdown, closes the progress dialog and the pull
                // indicator, and sets the background by whether any group exists.
                case 0x101:
                    if (msg.obj != null) {
                        datas.clear();
                        datas.addAll((ArrayList<FatherData>) msg.obj);
                    }
                    initSomeData();
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // A rename request for group arg1, child arg2. checkPermisssion runs first and may
                // show the overlay dialog, but the flow does not wait for it. If the file is
                // missing, its favorite row is deleted by path and a toast is shown; otherwise the
                // name dialog opens.
                case 0x302:
                    //重命名
                    int renameGroup = msg.arg1;
                    int renameChild = msg.arg2;

                    if (LeakPermissionDiag.checkPermission(AudioFavActivity.this, null)) {
                        checkPermisssion();
                        File file = new File(datas.get(renameGroup).getList().get(renameChild).path);
                        if (!file.exists()) {
                            file.delete();
                            LocalDatabase.getInstance(AudioFavActivity.this, Constants.databaseName).deleteFavData(datas.get(renameGroup).getList().get(renameChild).path);

                            try {

                                Toast.makeText(AudioFavActivity.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showFileNameDialog(datas.get(renameGroup).getList().get(renameChild).path, datas.get(renameGroup).getList().get(renameChild).name);
                        }
                    }

                    break;
                // Runs after the delete warning is confirmed. Selected items are collected first,
                // and only then are files and rows removed, so the walk over datas is finished
                // before anything changes. Each file is deleted if present, and its audiofav row
                // is deleted by name. datas is then rebuilt with setData.
                case 0x999:
                    List<AudioDataItem> deleteList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                deleteList.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    for (int i = 0; i < deleteList.size(); i++) {
                        File mFile = new File(deleteList.get(i).path);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        LocalDatabase.getInstance(AudioFavActivity.this, Constants.databaseName).deleteDataByName(deleteList.get(i).name, "audiofav");
                    }
                    datas.clear();
                    setData();
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    // After the rebuild, footer_menu is shown if any rebuilt item reports
                    // isSelected. This loop never hides it.
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;
                // Shows footer_menu as soon as a selected item is found. The break leaves only the
                // inner loop, and this case never hides the menu.
                case 0xb01:
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Adds a single delete item to the right-hand swipe menu, as wide as the dp_70 dimension and
     * matching the row's height.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 右侧添加删除菜单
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
     * Closes the swiped menu first, then toasts the row's adapter position and the menu item
     * index, worded by which side was swiped.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            try {
                // -1 为右侧菜单，1 为左侧菜单
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    Toast.makeText(AudioFavActivity.this, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                    Toast.makeText(AudioFavActivity.this, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    };


    @Override
    public void onClick(View view) {
        Message msg;
        switch (view.getId()) {
            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.back:
                finish();
                break;
            // The refresh button shows the blocking progress dialog before rescanning, which
            // pull-to-refresh does not do.
            case R.id.refresh_layout:
                progressDialog.show();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit();
                    }
                });
                thread.start();
                break;
            case R.id.selectall_layout:
                msg = new Message();
                msg.what = 0x2;
                handler.sendMessage(msg);
                break;

            // Merging needs checkRight to pass and at least two selected items. With fewer, a
            // toast is posted through 0x4; otherwise the file name dialog opens. CombineFiles
            // counts again after dropping items whose files are missing.
            case R.id.combine_wechat_audio:
                if (LeakPermissionDiag.checkRight()) {
                    int pickCount = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                pickCount++;
                            }
                        }
                    }
                    if (pickCount < 2) {
                        msg = new Message();
                        Bundle bg = new Bundle();
                        bg.putString("toast", "合并至少需要选择两条语音");
                        msg.setData(bg);
                        msg.what = 0x4;
                        handler.sendMessage(msg);
                    } else {
                        showFileNameDialog();
                    }
                }
                break;
            // Only a non-empty selection opens the warning dialog. The list built here serves only
            // as that count; the deletion itself happens in case 0x999 after confirmation.
            case R.id.delete_wechat_audio:
                List<AudioDataItem> deleteList = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            deleteList.add(datas.get(i).getList().get(j));
                        }
                    }
                }
                if (deleteList.size() > 0) {
                    PopDeleteWarnInfo();

                }
                break;


        }

    }

    /**
     * Rebuilds the dropdown: a header entry, then one numbered label per account name at least 7
     * characters long. The number comes from the account's position in the full query, so skipped
     * names leave gaps. Example: names of length 3, 9 and 12 give labels numbered 2 and 3, which
     * map to accountlist entries 0 and 1.
     */
    private void initSomeData() {
        names.clear();

        List<String> allAccounts = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavAudioAccount();
        List<String> shownAccounts = new ArrayList<>();

        names.add("账号切换");
        for (int i = 0; i < allAccounts.size(); i++) {
            if (allAccounts.get(i).length() >= 7) {
                shownAccounts.add(allAccounts.get(i));
                names.add("微信" + (i + 1));
            }
        }
        accountlist = shownAccounts;
        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops and resets the player and clears every play flag and both indices, so the screen
        // shows nothing playing when it returns. The player is kept for reuse.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();

            for (int m = 0; m < datas.size(); m++) {
                for (int n = 0; n < datas.get(m).getList().size(); n++) {
                    datas.get(m).getList().get(n).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and sets it to null, and unregisters from EventBus to match the
        // registration in onCreate.
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void shareToWx(String path, String name) {

        // Names containing amr are first converted into an mp3 in the temp folder, and path is
        // switched to that mp3. The temp copy under the original name serves as the intermediate
        // and is deleted. Example: voice.amr is shared as temp voice.mp3. Other names are shared
        // from the given path unchanged.
        if (name.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            file.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }

        File file = new File(path);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * @param path
     * @param name
     * @return -1  文件不存在；-2  其他情况
     */
    public int shareToApp(String path, String name) {

        // Applies the same amr conversion as shareToWx, then returns -1 if the resulting file does
        // not exist. Every call that gets past that check returns -2, whether or not the chooser
        // was shown.
        if (name.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File tmpFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            tmpFile.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }


        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, a FileProvider content Uri with read permission is used;
            // earlier versions get a file Uri. The authority is the package name plus
            // .fileprovider, and getUriForFile needs it to match a provider declared in the
            // manifest.
            imageUris.add(FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUris.add(Uri.fromFile(file));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        shareIntent.setType("*/*");
        // The action is switched to ACTION_SEND_MULTIPLE to match the array-list extra. The
        // chooser starts only if some activity resolves the intent.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserIntent);
        }
        return -2;
    }

    public boolean checkLogin(Context context) {
        // Returns true only when both the isLogin and isVip preferences are true, with missing
        // keys reading as false. In every other case it shows the same notice dialog, whose close
        // listener does nothing, and returns false.
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin) {
            if (isVip) {
                return true;
            } else {
                commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                    }
                });
                commomDialog.setPositiveButton("关闭");
                commomDialog.setTitle("提示").show();
                return false;
            }
        } else {
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        }
    }

    /**
     * 检查是否有浮窗权限
     */
    public void checkPermisssion() {
        // With overlay permission granted, it stores floatShow as true. Without it, a dialog
        // offers to open the permission settings through gotoPermission, and floatShow is left
        // unchanged. The method returns without waiting for the user.
        FloatPermission mFloatPermission = new FloatPermission();
        if (mFloatPermission.isHavePermission(getApplicationContext())) {
            //有浮窗权限
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            new android.app.AlertDialog.Builder(this).setTitle("授权").setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mFloatPermission.gotoPermission(getApplicationContext());
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Opens the rename dialog prefilled with the current name. Confirm rejects empty text with a
     * toast and keeps the dialog open. Otherwise it posts a MessageSoundPool with action 3, the
     * original name and path, and the entered name, then closes. This method renames nothing
     * itself; whatever subscribes to that event acts on it.
     */
    public void showFileNameDialog(String path, String defaultName) {
        InputDialog customDialog;

        customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();

        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(defaultName);


        //确定按钮监听
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is taken exactly as typed, so a name made only of spaces passes the
                // empty check.
                showmFilename = editText.getText().toString();
                if (showmFilename.equals("")) {
                    Toast.makeText(AudioFavActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                MessageSoundPool msg = new MessageSoundPool();
                msg.action = 3;
                msg.name = defaultName;
                msg.path = path;
                msg.showname = showmFilename;
                EventBus.getDefault().post(msg);
                customDialog.dismiss();
            }
        });
        //取消按钮监听
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    void showTips(String message, String path, String name) {
        // Warning dialog for large shares. Confirming still calls shareToWx with the same path and
        // name, and closing it any other way shares nothing.
        RegisterAttionDialog dialog = new RegisterAttionDialog(this, R.style.dialog, message, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    shareToWx(path, name);
                }
            }
        });
        dialog.setPositiveButton("确定");
        dialog.setTitle("提示").show();
    }

    public void show_date_view() {
        // Opens the date range picker. Confirm stores the picker's start and end in the filter
        // fields whatever their values. Only when start is earlier than end does it post 0x1 and
        // close the dialog; otherwise the dialog stays open with the new bounds already stored.
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        //设置确定按钮点击事件
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                        filterStartTime = builder.startTimestamp;
                        filterEndTime = builder.endTimestamp;
                        if (builder.startTimestamp < builder.endTimestamp) {
                            Message msg = new Message();
                            msg.what = 0x1;
                            handler.sendMessage(msg);
                            dialog.dismiss();
                        }
                    }
                });
        //设置取消按钮点击事件
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /***
     * 显示删除警告
     */
    private void PopDeleteWarnInfo() {
        // Confirm posts 0x999, which deletes the selected files and their rows. Cancel only closes
        // the dialog.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        //设置显示的body内容
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        //设置显示的title
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = new Message();
                        msg.what = 0x999;
                        handler.sendMessage(msg);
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

    public void showFileNameDialog() {
        // Merge name dialog, prefilled with the current milliseconds plus _combine.mp3. Confirm
        // rejects empty text, filters the name through FileNameCheck and appends .mp3 when the
        // name lacks it, ignoring case. Example: mix becomes mix.mp3, while MIX.MP3 is kept as is.
        InputDialog customDialog;
        customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        editText.setText(System.currentTimeMillis() + "_combine.mp3");
        //确定按钮监听
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                if (mFilename.equals("")) {
                    Toast.makeText(AudioFavActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFilename = FileNameCheck.filterFileName(mFilename);

                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename += ".mp3";
                }

                // The existence check uses the filtered name, which is the same name CombineFiles
                // writes to under AUDIO_PATH. A clash posts a toast through 0x4 and keeps the
                // dialog open; otherwise merging starts on a new thread and the dialog closes.
                File mFile = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                if (mFile.exists()) {
                    Message msg0 = new Message();
                    msg0.what = 0x4;
                    Bundle bg = new Bundle();
                    bg.putString("toast", "请不要用已经存在的文件名");
                    msg0.setData(bg);
                    handler.sendMessage(msg0);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFiles(mFilename);
                        }
                    });
                    thread.start();
                    customDialog.dismiss();
                }
            }
        });
        //取消按钮监听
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
     * Runs on a worker thread. It converts each selected existing clip to an MP3 in the temp
     * folder, joins them pairwise, copies the result to AUDIO_PATH/fileName, records it as an MP3
     * row and closes the screen. Selected items whose file is missing lose their "audio" row and
     * are skipped.
     */
    private void CombineFiles(String fileName) {
        String filePathNew;
        String filePathNewTmp = "";
        if (fileName != "") {
            if (!fileName.toLowerCase().endsWith(".mp3")) {
                fileName += ".mp3";
            }
        } else {
            fileName = System.currentTimeMillis() + ".mp3";
        }
        filePathNew = Constants.AUDIO_PATH + "/" + fileName;

        List<AudioDataItem> existingSelected = new ArrayList<>();
        List<String> tempMp3Paths = new ArrayList<>();
        int pickCount = 0;
        // Only selected items whose file exists count toward pickCount. This recount can fall
        // below two even when onClick saw enough selections, and then only the toast is shown.
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    File temFile = new File(datas.get(i).getList().get(j).path);
                    if (temFile.exists()) {
                        existingSelected.add(datas.get(i).getList().get(j));
                        pickCount++;
                    } else {
                        LocalDatabase.getInstance(this, Constants.databaseName).deleteDataByName(datas.get(i).getList().get(j).name, "audiofav");
                    }

                }
            }
        }
        if (pickCount < 2) {
            Message msg = new Message();
            Bundle bg = new Bundle();
            bg.putString("toast", "合并至少需要选择两条语音");
            msg.setData(bg);
            msg.what = 0x4;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            Bundle bg = new Bundle();
            bg.putString("toast", "选择了" + pickCount + "音频合并");
            msg.setData(bg);
            msg.what = 0x4;
            handler.sendMessage(msg);
            tempMp3Paths.clear();
            Message msg2 = new Message();
            msg2.what = 0x114;
            handler.sendMessage(msg2);

            // Each item gets a temp mp3 path built from its name with .amr and .silk replaced by
            // .mp3, and the path is recorded before conversion. Silk-typed files go through
            // Silk2mp3, with the temp copy under the original name as the intermediate. Amr-typed
            // files go through AmrConverter, files ending in .mp3 are copied, and anything else is
            // only logged. Example: voice.silk gives temp voice.mp3.
            for (int j = 0; j < existingSelected.size(); j++) {

                if (existingSelected.get(j).isSelected) {
                    if (existingSelected.get(j).name != null) {
                        String tempname = existingSelected.get(j).name.replace(".amr", ".mp3").replace(".silk", ".mp3");
                        tempMp3Paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempname);
                        if (FileTypeUtils.getFileType(existingSelected.get(j).path) == "silk") {
                            Silk2mp3.convert(existingSelected.get(j).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempname, Constants.AUDIO_PLAY_TEMP_PATH + "/" + existingSelected.get(j).name);
                            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + existingSelected.get(j).name);
                            file.delete();
                            LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(existingSelected.get(j).name);
                        } else if (FileTypeUtils.getFileType(existingSelected.get(j).path) == "amr") {
                            AmrConverter.convertAmr2Mp3(existingSelected.get(j).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempname, Constants.AUDIO_PLAY_TEMP_PATH + "/" + existingSelected.get(j).name);
                            LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(existingSelected.get(j).name);
                        } else {
                            if (existingSelected.get(j).path.endsWith(".mp3")) {
                                FolderParsing.copyFile(existingSelected.get(j).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempname);
                            } else {
                                Log.d("xxx", "非正常格式");
                            }
                        }
                    }
                }
            }
            String outSavePath = "";
            // Joins left to right, keeping one running result. For A, B, C: A+B goes to T1 and
            // both are deleted, then T1+C goes to T2 and both are deleted. Each result is named by
            // the current millisecond and the step index. On an IOException the running result is kept and that input
            // is not deleted.
            for (int i = 0; i < tempMp3Paths.size(); i++) {
                if (i == 0) {
                    outSavePath = tempMp3Paths.get(i);
                } else {
                    try {
                        long mTime = System.currentTimeMillis();
                        AudioTools.heBingMp3(outSavePath, tempMp3Paths.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + mTime + "_" + i + "_combine.mp3");
                        File delfile = new File(outSavePath);
                        delfile.delete();
                        delfile = new File(tempMp3Paths.get(i));
                        delfile.delete();
                        outSavePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mTime + "_" + i + "_combine.mp3";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // When the loop performs no join, outSavePath is the first temp path itself.
            filePathNewTmp = outSavePath;

            File file2 = new File(filePathNewTmp);
            // 存储
            if (fileName != "") {
                FolderParsing.copyFile(file2.getAbsolutePath(), filePathNew);
            }
            file2 = new File(filePathNew);
            // A result shorter than 10 bytes counts as a failed merge, and this includes a missing
            // file, whose length reads as 0. A toast is posted and the output is removed.
            if (file2.length() < 10) {
                Message msg3 = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("toast", "所选文件合并失败");
                msg3.setData(bundle);
                msg3.what = 0x4;
                handler.sendMessage(msg3);
                file2.delete();
            } else {
                // On success the output is recorded as an mp3 row. The duration comes from
                // preparing a separate MediaPlayer, and if preparing throws, the row has no
                // duration value.
                ContentValues values = new ContentValues();
                values.put("name", file2.getName());//文件名称
                values.put("path", file2.getAbsolutePath());//文件路径
                values.put("lastModifyTime", file2.lastModified());//最后修改日期
                values.put("createTime", System.currentTimeMillis());
                values.put("size", file2.length());//文件大小

                MediaPlayer meidaPlayer = new MediaPlayer();
                try {
                    meidaPlayer.setDataSource(file2.getAbsolutePath());
                    meidaPlayer.prepare();
                    values.put("duration", meidaPlayer.getDuration());//长度
                } catch (IOException e) {
                    e.printStackTrace();
                }
                meidaPlayer.release();
                // lastModified returns 0 for a missing file, so the row is inserted only when the
                // copied file is present.
                if (file2.lastModified() > 100) {
                    LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);
                }
                // Then prunes mp3 rows whose file no longer exists, posts a MessageUIEvent of type
                // 513, and finishes this screen from the worker thread.
                List<AudioDataItem> mData = LocalDatabase.getInstance(this, Constants.databaseName).queryAllMp3();
                for (int i = 0; i < mData.size(); i++) {
                    File mFile = new File(mData.get(i).path);
                    if (!mFile.exists()) {
                        LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(mData.get(i).name);
                    }
                }
                MessageUIEvent event = new MessageUIEvent();
                event.type = 513;
                EventBus.getDefault().post(event);
                finish();
            }
        }

    }

    /**
     * Builds the spinner dialog shown during the scan started in onCreate and by the refresh
     * button. Case 0x101 is the only place that dismisses it.
     */
    private void initProgressDialog() {
        // 创建ProgressDialog对象
        progressDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为圆形，旋转的
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 提示信息
        progressDialog.setMessage("正在查找收藏音频数据,请耐心等待...");
        // 设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCancelable(false);

    }

    /**
     * Receives MessageUIEvent on the main thread. Type 17 rewrites the progress message with
     * event.count, the number of files scanned so far. Other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        if (event.type == 17) {
            if (progressDialog != null) {
                progressDialog.setMessage("正在查找收藏音频数据,已扫描" + event.count + "个文件,请耐心等待...");
            }
        }
    }
}
