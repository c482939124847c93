/*
 * Lists voice clips scanned from per-account "ptt/" folders in an expandable list grouped by day,
 * and lets the user play, share, delete, filter and merge them. A worker thread runs setData, and
 * its results reach the fields dataList (flat, sorted) and datas (day groups) through the
 * main-thread handler. The handler also takes play, share, delete and filter requests as message
 * codes. Time and account filters rebuild datas from dataList. Merging copies the checked items,
 * converts each to a temporary MP3 on a worker thread, joins them, stores the result under the
 * audio folder with a database row, posts an event and closes the screen.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ys.audio.acitvity.adapter.CollectionAdapter;
import com.ys.audio.acitvity.adapter.QQAudioExPandableListViewAdapter;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileNameCheck;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DateTimePicker;
import com.ys.audio.jni.AmrDecoder;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the back, scan, date, merge and delete views, and onClick routes
 * them by view id.
 */
public class ActivityQQAudio extends AppCompatActivity implements View.OnClickListener{

    QQAudioExPandableListViewAdapter adapter;
    CollectionAdapter collectionAdapter;
    RefreshLayout refreshLayout;
    ExpandableListView myExpandableListView;
    RelativeLayout date_picker_actions;
    PopupView dropDownButton1;
    PopupView dropDownButton2;
    RegisterAttionDialog commomDialog;
    CustomDialogProgressV2.Builder progressDialog;
    RelativeLayout scan;
    Button delete_wechat_audio;
    Button combine_qq_audio;
    RelativeLayout footer_menu;
    ImageView ivback;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Flat list of every scanned item, sorted; the time and account filters read from it when they
     * rebuild datas.
     */
    List<AudioDataItem> dataList = new ArrayList<AudioDataItem>();
    /**
     * Group and child positions of the clip now playing; -1 in both means nothing plays. Case 5
     * compares a tap against them to decide between stopping and starting.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    MediaPlayer mMediaPlayer;
    int tabIndex = 0;
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    /**
     * Inclusive time window used by setDataByTime and filterData. Start 0 with end at construction
     * time admits every item no newer than the moment the activity was built; menu choices and the
     * date dialog replace both ends.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * Sizes used by amrToWav: each 32-byte input frame decodes into 160 shorts, written out as 320
     * bytes.
     */
    private static final int AMR_FRAME_SIZE = 32;
    private static final int PCM_FRAME_SIZE = 160;
    /**
     * Index into accountlist for the account filter, -1 for all accounts; the second drop-down
     * sets it as position minus one.
     */
    int accountFlag = -1;
    List<String> accountlist = new ArrayList<String>();
    /**
     * Output name chosen in the merge dialog, read by the worker thread that runs CombineFiles.
     */
    String mFilename;

    /**
     * Every list change and every dialog result goes through this handler, so it runs on the main
     * thread. Worker threads post 3 when a scan finishes; the adapter posts 5 for play and 8 for
     * share; the dialogs post 4, 6 and 2457. 276 has no case here and falls through to
     * default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes the rows and opens the first day group when any group exists.
                case 1:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // Share request: refreshes the rows, then calls shareToWx only when checkRight
                // passes and the message carries both a path and a name (missing keys read as
                // empty strings).
                case 8: {
                    adapter.notifyDataSetChanged();
                    if (LeakPermissionDiag.checkRight()) {
                        String path = msg.getData().getString("path", "");
                        String name = msg.getData().getString("name", "");
                        Log.d("xxx", path + "    " + name);
                        if (!path.isEmpty() && !name.isEmpty()) {
                            shareToWx(path, name);
                        }
                    } else {
                        try {
                            Toast.makeText(ActivityQQAudio.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
                // Plain background when there are groups, the empty-list picture when there are
                // none.
                case 257:
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                case 2457: {
                    // 删除勾选的语音文件并从列表中移除
                    List<AudioDataItem> selected = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                selected.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    // Each checked item is removed from dataList, its file is deleted if present,
                    // and it is removed from its group in datas; a group left empty by this stays
                    // in datas.
                    for (int k = 0; k < selected.size(); k++) {
                        dataList.remove(selected.get(k));
                        File f = new File(selected.get(k).path);
                        if (f.exists()) {
                            f.delete();
                        }
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                if (datas.get(i).getList().get(j).path == selected.get(k).path) {
                                    datas.get(i).getList().remove(datas.get(i).getList().get(j));
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The footer is shown again if any row is still checked after the removal;
                    // this case only ever shows it, never hides it.
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
                case 2817:
                    // Shows the footer when some row is checked; the break leaves only the inner
                    // loop, so later groups are still scanned, with no further effect.
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    break;
                // Scan or filter finished: closes the progress dialog if it was built, refreshes,
                // and opens the first group.
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // Shows the bundled toast text when it is not empty, then refreshes; worker
                // threads use this code for merge hints and failures.
                case 4:
                    try {
                        String toast = msg.getData().getString("toast", "");
                        if (toast.length() > 0) {
                            Toast.makeText(ActivityQQAudio.this, toast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Play toggle from the adapter: arg1 and arg2 are the group and child positions in
                // datas.
                case 5: {
                    int groupIndex = msg.arg1;
                    int childIndex = msg.arg2;
                    Log.d("xxx", groupIndex + "   " + childIndex);
                    AudioDataItem item = datas.get(groupIndex).getList().get(childIndex);
                    // A missing source file removes the item's row from the "qqaudio" table and
                    // the item from its group; a group left empty is removed too, so later groups
                    // shift down by one position.
                    if (!new File(item.path).exists()) {
                        try {
                            Toast.makeText(ActivityQQAudio.this, "源文件被删除", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                        LocalDatabase.getInstance(ActivityQQAudio.this, Constants.databaseName).deleteDataByName(item.name, "qqaudio");
                        datas.get(groupIndex).getList().remove(item);
                        if (datas.get(groupIndex).getList().size() < 1) {
                            datas.remove(datas.get(groupIndex));
                        }
                        adapter.flashData(datas);
                    } else {
                        // Playback is stopped and every isPlaying flag cleared before deciding, so
                        // at most the tapped row ends up marked as playing.
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        // Example: (1,3) is playing and (1,3) is tapped again, so both indices
                        // return to -1 and nothing restarts; tapping (0,2) instead marks it and
                        // starts it.
                        if (groupIndex == playGroupIndex && childIndex == playChildIndex) {
                            // 再次点击正在播放的语音则停止
                            playGroupIndex = -1;
                            playChildIndex = -1;
                        } else {
                            item.isPlaying = true;
                            String playPath = item.path;
                            // The name is matched case-insensitively. Example: a.slk plays from
                            // AUDIO_PLAY_TEMP_PATH/a.mp3, and the third path handed to convert,
                            // AUDIO_PLAY_TEMP_PATH/a.slk, is deleted once convert returns.
                            if (item.name.toLowerCase().contains(".slk")) {
                                // slk 需先转换成 mp3 再播放
                                Silk2mp3.convert(item.path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + item.name.replace(".slk", ".mp3"),
                                        Constants.AUDIO_PLAY_TEMP_PATH + "/" + item.name);
                                new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + item.name).delete();
                                playPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + item.name.replace(".slk", ".mp3");
                            }
                            // The indices are recorded only after start succeeds; on IOException
                            // both go back to -1.
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(playPath);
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
                        // Collapsing and re-expanding the tapped group redraws its children with
                        // the new play flags.
                        adapter.flashData(datas);
                        myExpandableListView.collapseGroup(groupIndex);
                        myExpandableListView.expandGroup(groupIndex);
                    }
                    break;
                }
                // Filter changed: setDataByTime rebuilds datas on this thread and itself posts
                // code 3, which runs after this case and refreshes again.
                case 6:
                    setDataByTime();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Views, filter menus and adapter are set up before the progress dialog and the first scan,
     * because the scan's result arrives through handler case 3, which uses both the adapter and
     * the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqaudiolayout);
        getSupportActionBar().hide();
//沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }
        ivback=(ImageView) findViewById(R.id.back);
        ivback.setOnClickListener(this);
        // The launching intent must carry extras, because the title key is read without a null
        // check; an empty title keeps the layout's own text.
        String tablename = getIntent().getExtras().getString("title", "");
        if (tablename.length() > 0) {
            TextView tv = (TextView) findViewById(R.id.title_setting);
            tv.setText(tablename);
        }

        initView();
        initSomeData();
        setAdapter();
        // The dialog is built before it is shown, and case 3 dismisses it when the scan result
        // lands.
        initProgressDialog();
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        }).start();
        // datas receives the scan result only when the runnable posted by setData runs on this
        // thread, so this check sees the list from before the scan; case 3 expands group 0
        // afterwards.
        if (datas.size() > 0 && datas.size() > 0) {
            myExpandableListView.expandGroup(0);
        }
        // One player is shared by case 5, the completion listener and onPause, and onDestroy
        // releases it.
        mMediaPlayer=new MediaPlayer();
        // When a clip finishes, the isPlaying flags are cleared and playGroupIndex and
        // playChildIndex are reset, so tapping the same item next time plays it again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playGroupIndex = -1;
                playChildIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        datas.get(i).getList().get(j).isPlaying = false;
                    }
                }
                adapter.notifyDataSetChanged();


            }
        });
    }

    /**
     * The first call builds the adapter over the datas field and passes it the handler, through
     * which rows send play and share requests; later calls pass datas to flashData.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new QQAudioExPandableListViewAdapter(this, datas, handler);
            //设置适配器
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Day groups shown by the list. It is changed on the main thread; setData builds separate
     * lists and hands them over through handler.post.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();
    /**
     * Snapshot of checked items taken on the main thread in showFileNameDialog; CombineFiles reads
     * only this list. It holds the same item objects the rows toggle, so their isSelected flags
     * stay live.
     */
    private List<AudioDataItem> mCombineSelected = new ArrayList<>();

    /**
     * This runs on a worker thread. It scans every main folder × account folder's "ptt/" directory
     * into a local list and groups the items by day; the main thread then copies both into dataList and datas.
     */
    private void setData() {
        // These locals shadow the fields, so the scan never touches the lists the adapter is
        // drawing; they are handed over at the end.
        List<AudioDataItem> dataList = new ArrayList<AudioDataItem>();
        ArrayList<FatherData> datas = new ArrayList<>();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Every main folder is paired with every account folder, and getQQAudioFiles appends the
        // items it finds under each "ptt/" path to the local list.
        List<String> files = FolderParsing.getQQAudioMainFolder();
        List<String> accounts = FolderParsing.getQQAudioAccountFolder();
        for (int i = 0; i < files.size(); i++) {
            Log.d("xxx", files.get(i));
            for (int j = 0; j < accounts.size(); j++) {
                String audiofiles = files.get(i) + "/" + accounts.get(j) + "/" + "ptt/";
                Log.d("xxx", audiofiles);
                FolderParsing.getQQAudioFiles(audiofiles, dataList);
            }
        }
        // The grouping loop only merges neighbouring items with the same day string, so the list
        // is sorted first.
        Collections.sort(dataList);
        ArrayList<AudioDataItem> timesup = new ArrayList<>();
        String thatday = "0";
        // Worked example with days D1, D1, D2: at i=0 the day differs from the seed "0", the empty
        // pending list is skipped and thatday becomes D1; at i=2 the two D1 items are copied into
        // a D1 group and the pending list is cleared; the last item then closes group D2, which
        // holds the pending list itself.
        for (int i = 0; i < dataList.size(); i++) {
            String day = TimeFormat.getDayString(dataList.get(i).timestamp);
            if (!thatday.equals(day)) {
                // A copy is needed because timesup is cleared right after and reused for the next
                // day.
                ArrayList<AudioDataItem> times1 = new ArrayList<>();
                for (int j = 0; j < timesup.size(); j++) {
                    times1.add(timesup.get(j));
                }
                FatherData father = new FatherData();
                father.setTitle(thatday);
                father.setList(times1);
                father.timestamp = TimeFormat.getStringToDate(thatday);
                if (times1.size() > 0) {
                    datas.add(father);
                }
                timesup.clear();
                thatday = day;
            }
            timesup.add(dataList.get(i));
            // The last item closes its own group here, since no later day change would flush it.
            if (i == dataList.size() - 1) {
                FatherData father = new FatherData();
                father.setTitle(day);
                father.setList(timesup);
                father.timestamp = TimeFormat.getStringToDate(day);
                datas.add(father);
            }
        }
        // Sorts the item list held by the last group, then the groups by FatherData's own
        // ordering.
        Collections.sort(timesup);
        Collections.sort(datas);
        final List<AudioDataItem> scannedList = dataList;
        final ArrayList<FatherData> scannedGroups = datas;
        // post and sendMessage queue on the same main looper in call order, so the copy into the
        // fields runs before case 3 refreshes the adapter and expands group 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityQQAudio.this.dataList.clear();
                ActivityQQAudio.this.dataList.addAll(scannedList);
                ActivityQQAudio.this.datas.clear();
                ActivityQQAudio.this.datas.addAll(scannedGroups);
            }
        });
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread from case 6. It rebuilds datas from dataList and keeps only items
     * inside the filter window that also, when accountFlag is set, have that account's folder name
     * in their path. Grouping works as in setData, except that the last group is closed after the
     * loop.
     */
    private void setDataByTime() {
        datas.clear();
        Collections.sort(dataList);
        ArrayList<AudioDataItem> timesup = new ArrayList<>();
        String thatday = "0";
        for (int i = 0; i < dataList.size(); i++) {
            String day = TimeFormat.getDayString(dataList.get(i).timestamp);
            // Both ends of the window are inclusive, so an item stamped exactly at filterEndTime
            // is kept.
            if (dataList.get(i).timestamp<=filterEndTime&&dataList.get(i).timestamp>=filterStartTime) {
                if (accountFlag >= 0) {
                    Log.d("xxx", accountlist.get(accountFlag));
                }
                // Example: the account menu lists the header entry, then A, then B; choosing B
                // gives accountFlag 1, so only items whose path contains accountlist.get(1) are
                // kept.
                if (accountFlag<0||dataList.get(i).path.contains(accountlist.get(accountFlag))){
                    // Day changes are tracked only among kept items, so a filtered-out item never
                    // opens or closes a group.
                    if (!thatday.equals(day)) {
                        ArrayList<AudioDataItem> times1 = new ArrayList<>();
                        for (int j = 0; j < timesup.size(); j++) {
                            times1.add(timesup.get(j));
                            Log.d("xxx", dataList.get(i).path);
                        }
                        FatherData father = new FatherData();
                        father.setTitle(thatday);
                        father.setList(times1);
                        father.timestamp = TimeFormat.getStringToDate(thatday);
                        if (times1.size() > 0) {
                            datas.add(father);
                        }
                        timesup.clear();
                        thatday = day;
                    }
                    timesup.add(dataList.get(i));
                }
            }

        }
        // 最后一组，即使列表末尾的语音被过滤掉也要加入
        if (timesup.size() > 0) {
            FatherData father = new FatherData();
            father.setTitle(thatday);
            father.setList(timesup);
            father.timestamp = TimeFormat.getStringToDate(thatday);
            datas.add(father);
        }
        Collections.sort(timesup);
        Collections.sort(datas);
        // The posted code 3 runs after the caller returns, which refreshes the rows and expands
        // group 0 a second time when the caller is case 6.
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * Same rebuild as setDataByTime, with the same window and account rules, ending with code 3.
     */
    private void filterData(){
        datas.clear();
        Collections.sort(dataList);
        ArrayList<AudioDataItem> timesup = new ArrayList<>();
        String thatday = "0";
        for (int i = 0; i < dataList.size(); i++) {
            String day = TimeFormat.getDayString(dataList.get(i).timestamp);
            if (dataList.get(i).timestamp<=filterEndTime&&dataList.get(i).timestamp>=filterStartTime) {
                if (accountFlag >= 0) {
                    Log.d("xxx", accountlist.get(accountFlag));
                }
                if (accountFlag<0||dataList.get(i).path.contains(accountlist.get(accountFlag))){
                    if (!thatday.equals(day)) {
                        ArrayList<AudioDataItem> times1 = new ArrayList<>();
                        for (int j = 0; j < timesup.size(); j++) {
                            times1.add(timesup.get(j));
                            Log.d("xxx", dataList.get(i).path);
                        }
                        FatherData father = new FatherData();
                        father.setTitle(thatday);
                        father.setList(times1);
                        father.timestamp = TimeFormat.getStringToDate(thatday);
                        if (times1.size() > 0) {
                            datas.add(father);
                        }
                        timesup.clear();
                        thatday = day;
                    }
                    timesup.add(dataList.get(i));
                }
            }
        }
        // 最后一组，即使列表末尾的语音被过滤掉也要加入
        if (timesup.size() > 0) {
            FatherData father = new FatherData();
            father.setTitle(thatday);
            father.setList(timesup);
            father.timestamp = TimeFormat.getStringToDate(thatday);
            datas.add(father);
        }
        Collections.sort(timesup);
        Collections.sort(datas);
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * Finds the views and wires their listeners; it must run before initSomeData, which fills the
     * two drop-downs found here.
     */
    private void initView() {
        scan = (RelativeLayout) this.findViewById(R.id.scan);
        delete_wechat_audio = (Button) this.findViewById(R.id.delete_wechat_audio);
        footer_menu = (RelativeLayout) this.findViewById(R.id.footer_menu);
        combine_qq_audio = (Button) this.findViewById(R.id.combine_wechat_audio);
        dropDownButton1 = (PopupView) findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView) findViewById(R.id.drop_down_button2);
        date_picker_actions = (RelativeLayout) this.findViewById(R.id.date_picker_actions);
        myExpandableListView = (ExpandableListView) this.findViewById(R.id.expandablelist);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        date_picker_actions.setOnClickListener(this);
        combine_qq_audio.setOnClickListener(this);
        delete_wechat_audio.setOnClickListener(this);
        scan.setOnClickListener(this);
        // The null indicator hides the default arrow; group clicks return false so the list still
        // handles expanding and collapsing.
        myExpandableListView.setGroupIndicator(null);
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                //return false；事件传递给getChildView方法传递
                //return true：子视图不传递
                return false;
            }
        });
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });
        // Pulling to refresh only ends the animation after 2000 ms; it does not start a rescan.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int popupId, int position, CharSequence title) {
                Log.d("xxx",popupId+"  "+position);
                // Positions follow the times list: 0 drops the start bound, while 1, 2 and 3 start
                // at midnight two, six or 29 days back, with every end set to now.
                if (position == 0) {
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                } else if (position == 1) {
                    long now=System.currentTimeMillis();
                    // Adding 28800000 ms (8 h) before taking the remainder modulo one day gives
                    // the time since midnight at UTC+8. Example: at 10:00 there the remainder is
                    // 36000000, so start is today's midnight minus 172800000 (two days), which
                    // covers today and the two days before.
                    filterStartTime = now-((now+28800000)%86400000)-172800000;
                    filterEndTime =now;
                } else if (position == 2) {
                    long now=System.currentTimeMillis();
                    // Six whole days back from today's midnight, so the window spans seven
                    // calendar days; the int product 518400000 fits within int range.
                    filterStartTime = now-((now+28800000)%86400000)-86400000*6 ;
                    filterEndTime =now;
                } else if (position == 3) {
                    long now=System.currentTimeMillis();
                    // Same midnight anchor, moved back 29 days.
                    filterStartTime = now-((now+28800000)%86400000)-86400000L*29;
                    filterEndTime =now;
                }
                // Code 6 rebuilds datas through setDataByTime on the main thread.
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        });
        //be used for switch account
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int popupId, int position, CharSequence title) {
                Log.d("xxx",popupId+"  "+position);
                // Position 0 is the header entry that initSomeData adds first, so it maps to -1
                // (all accounts); position k maps to accountlist index k-1.
                accountFlag=position-1;
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);


            }
        });
    }

    /**
     * selected is used only by the delete branch.
     */
    @Override
    public void onClick(View v) {
        List<AudioDataItem> selected = new ArrayList<>();
        switch (v.getId()) {
            case R.id.date_picker_actions:

                show_date_view(v);
                break;
            case R.id.scan: {
                // datas is cleared here on the main thread before the worker starts setData, which
                // builds its own lists and hands them to the main thread.
                datas.clear();
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                }).start();
                break;
            }
            case R.id.back:
                finish();
                break;
            case R.id.combine_wechat_audio:
                // Merging needs checkRight to pass; otherwise the click does nothing.
                if (LeakPermissionDiag.checkRight()) {
                    int selectSum = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                selectSum++;
                            }
                        }
                    }
                    // Fewer than two checked rows shows the hint through case 4 instead of opening
                    // the name dialog.
                    if (selectSum < 2) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", "合并至少需要选择两条语音");
                        msg.setData(bundle);
                        msg.what = 4;
                        handler.sendMessage(msg);
                    } else {
                        showFileNameDialog();
                    }
                }
                break;

            case R.id.delete_wechat_audio:
                selected = new ArrayList<>();
//                提取勾选的语音，准备进行相应的信息处理
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            selected.add(datas.get(i).getList().get(j));
                        }
                    }
                }
                // The confirmation dialog opens only when something is checked, and its confirm
                // button posts 2457.
                if (selected.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the range picker; confirming copies builder.startTimestamp and endTimestamp into the
     * filter fields.
     */
    public void show_date_view(final View view) {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(ActivityQQAudio.this);
        //设置布局自定义的消息
        builder.setMessage("这个就是自定义的提示框");
        //设置标题
        builder.setTitle("时间选择");
        //设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                // The fields take the picked values even when the range is rejected; only a start
                // before the end posts code 6 and closes the dialog, otherwise the dialog stays
                // open.
                if (builder.startTimestamp < builder.endTimestamp) {
                    Message msg = new Message();
                    msg.what = 6;
                    handler.sendMessage(msg);
                    dialogInterface.dismiss();
                }
            }
        });
        //设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Asks for the merged file's name, prefilled with the current millis followed by
     * "_combine.mp3".
     */
    public void showFileNameDialog() {
        final InputDialog Dialog = new InputDialog(ActivityQQAudio.this, R.style.custom_dialog);
        final EditText EditText;
        EditText = (EditText) Dialog.getEditText();
        EditText.setText(System.currentTimeMillis()+"_combine.mp3");
        Dialog.setOnSureListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFilename = EditText.getText().toString();
                // The name is cleaned by FileNameCheck, and ".mp3" is appended unless it already
                // ends that way in any case; for example "Voice" becomes "Voice.mp3" while "A.MP3"
                // is kept.
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!(mFilename.toLowerCase().endsWith(".mp3"))) {
                    mFilename += ".mp3";
                }
                File clash = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // If a file with that name already exists in AUDIO_PATH, a toast is shown through
                // case 4 and the dialog stays open.
                if (clash.exists()) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "请不要用已经存在的文件名");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {
                    // Combining runs off the main thread. The selection is copied here on the
                    // main thread, where datas is rebuilt, and CombineFiles only reads this copy.
                    mCombineSelected = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                mCombineSelected.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFiles(mFilename);
                        }
                    }).start();
                    Dialog.dismiss();
                }

            }
        });
        Dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
            }
        });
        Dialog.setTile("请输入合成后的文件名");
        Dialog.show();
    }

    /**
     * Confirming only posts 2457, and the handler then reads the checked rows again, so what gets
     * deleted is whatever is checked when that message runs.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(ActivityQQAudio.this);
        builder.setMessage("语音删除后不可恢复，是否确认删除？");
        builder.setTitle("删除警告");
        //设置确定按钮
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message msg = new Message();
                msg.what = 2457;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        //设置取消按钮
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fills the time menu, whose four positions the first drop-down listener maps to windows, and
     * the account menu, which starts with a header entry so its positions are one ahead of
     * accountlist.
     */
    private void initSomeData() {
        types.clear();
        times.clear();
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);
        accountlist = FolderParsing.getQQAudioAccountFolder();
        names.add("账号切换");
        for (int i = 0; i < accountlist.size(); i++) {
            Log.d("xxx", accountlist.get(i));
            names.add(accountlist.get(i));
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The player is released and set to null, and onPause checks for null before touching it.
     */
    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen stops and resets the player and clears the play marks, so the screen
     * comes back with nothing playing; the player itself is released only in onDestroy.
     */
    @Override
    protected void onPause() {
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
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
        super.onPause();
    }


    /**
     * Shares a file through the system chooser. A name containing ".slk" is first converted to an
     * MP3 in the temp folder, and that MP3 is shared; any other file is sent as it is, as a file
     * Uri built by Uri.fromFile.
     */
    private void shareToWx(String path, String name) {
        String shareTo = path;
        if (name.toLowerCase().contains(".slk")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".slk", ".mp3"),
                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File f = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            f.delete();
            shareTo = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".slk", ".mp3");
        }
        File f = new File(shareTo);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        intent.setType("*/*");//此处可发送多种文件
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Returns true only when the stored flags isLogin and isVip are both true, with missing keys
     * read as false; otherwise it shows a notice whose close callback does nothing and returns
     * false.
     */
    public boolean checkLogin(Context context) {
        boolean result = false;
        Boolean isLogin = (Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        Boolean isVip = (Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && isVip) {
            result = true;
        } else {
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {

                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
        }
        return result;
    }

    /**
     * Adds one right-side delete button per row, as wide as the dp_70 dimension and as tall as the
     * row.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);


            SwipeMenuItem rightItem = new SwipeMenuItem(getApplicationContext()).setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(rightItem); // 在Item右侧添加按钮
        }
    };

    /**
     * Closes the menu and shows a toast naming the row and menu index for the swiped side; nothing
     * is deleted here.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            try {
                // -1 右侧菜单，1 左侧菜单
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    Toast.makeText(ActivityQQAudio.this, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                    Toast.makeText(ActivityQQAudio.this, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }
    };


    /**
     * Decodes an AMR stream into a file of 16-bit little-endian samples. The target is created if
     * absent and overwritten if present, and the decoder handle from init is passed to exit at the
     * end.
     */
    public void amrToWav(InputStream inStream, String wavFilePath) throws IOException {
        File file = new File(wavFilePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream outStream = new FileOutputStream(file);
        long decoder = AmrDecoder.init();
        byte[] amrFrame = new byte[AMR_FRAME_SIZE];

        short[] pcm = new short[PCM_FRAME_SIZE];
        byte[] pcmByte = new byte[PCM_FRAME_SIZE * 2];
        try {
            // The first 6 bytes of the stream are skipped before frames are read.
            inStream.skip(6);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // read may return fewer than 32 bytes, so readFrame fills each frame completely and a
        // short final frame is dropped.
        while (readFrame(inStream, amrFrame) == AMR_FRAME_SIZE) {
            // Each full frame is decoded into pcm, and its 160 shorts are packed into 320
            // little-endian bytes for writing.
            byte[] bitb = amrFrame.clone();

            AmrDecoder.decode(decoder, bitb, pcm);
            //解析完之后得到的数据byte
            pcmByte = new byte[pcm.length * 2];
            ByteBuffer.wrap(pcmByte).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
            try {
                outStream.write(pcmByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        outStream.flush();
        outStream.close();
        AmrDecoder.exit(decoder);
    }

    /**
     * Keeps calling read until the buffer is full or the stream ends, and returns the bytes
     * gathered. Example: reads of 20 and 12 give 32; reaching the end after 10 gives 10, which
     * stops the decode loop.
     */
    private static int readFrame(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n = in.read(buf, total, buf.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Queries the external MediaStore files table for paths ending in any of the given extensions
     * and keeps only those whose path contains "micromsg" in any case.
     */
    public List<String> getSpecificTypeOfFile(Context context, String[] extension) {
        List mp3s = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };
        String selection = "";
        String[] selectionArgs = new String[extension.length];
        // Example: {".amr", ".mp3"} builds "_data LIKE ? OR _data LIKE ?" with the arguments
        // "%.amr" and "%.mp3".
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                selection = (selection + " OR ");
            }
            selection = (selection + MediaStore.Files.FileColumns.DATA + " LIKE ?");
            selectionArgs[i] = "%" + extension[i];
        }
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED;
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, order);
        if (cursor == null) {
            return mp3s;
        }
        // Rows come back sorted by modification time ascending, so walking backward from the last
        // row lists the newest first.
        if (cursor.moveToLast()) {
            do {
                String filePath = cursor.getString(0);//_data
                if (filePath.toLowerCase().contains("micromsg")) {
                    mp3s.add(filePath);
                }

            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return mp3s;
    }

    /**
     * Builds the scan dialog once. Cancel only dismisses the dialog while the scan thread keeps
     * running, and case 3 dismisses it again when the scan ends; the confirm button does nothing.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgressV2.Builder(ActivityQQAudio.this);
        progressDialog.setInstantMsg("正在刷新语音，请稍等");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setGif(R.drawable.scan);
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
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
     * Runs on a worker thread after showFileNameDialog. It drops copied items whose files are
     * gone, converts the rest to temporary MP3s and joins them. The result is copied to AUDIO_PATH
     * under the chosen name and recorded in the database, then an event is posted and the activity
     * finishes; user feedback goes through handler code 4.
     */
    private void CombineFiles(String newName) {
        String thatName = newName;
        // A name from the dialog already ends in ".mp3" and passes through unchanged; otherwise
        // ".mp3" is appended, and the else branch names the file after the current millis.
        if (newName != "") {
            if (!newName.toLowerCase().endsWith(".mp3")) {
                thatName = newName + ".mp3";
            }
        } else {
            thatName = System.currentTimeMillis() + ".mp3";
        }
        String totalPathName = Constants.AUDIO_PATH + "/" + thatName;
//        整理勾选的Item项是否有效，比如被删除了
        List<AudioDataItem> select = new ArrayList<>();
        List<String> tempMp3Paths = new ArrayList<>();
        int selectSum = 0;
        // An item whose file has vanished is left out, and its row is removed from the "audio"
        // table.
        for (int i = 0; i < mCombineSelected.size(); i++) {
            File f = new File(mCombineSelected.get(i).path);
            boolean exist = f.exists();
            if (exist) {
                select.add(mCombineSelected.get(i));
                selectSum++;
            } else {
                LocalDatabase.getInstance(ActivityQQAudio.this, Constants.databaseName).deleteDataByName(mCombineSelected.get(i).name, "audio");
            }
        }

            Collections.sort(select);//根据时间排序

            // Fewer than two surviving files stops the merge with a hint, and the activity stays
            // open.
            if (selectSum < 2) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("toast", "合并至少需要选择两条语音");
                msg.setData(bundle);
                msg.what = 4;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("toast", "选择了" + selectSum + "音频合并");
                msg.setData(bundle);
                msg.what = 4;
                handler.sendMessage(msg);
                tempMp3Paths.clear();
                Message msg1 = new Message();
                msg1.what = 276;
                handler.sendMessage(msg1);
                Collections.sort(select);
//                对勾选的amr/slk文件转换成mp3
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i).isSelected && select.get(i).name != null) {
                        String eachName = select.get(i).name.replace(".amr", ".mp3").replace(".slk", ".mp3");
                        tempMp3Paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + eachName);
                        if (select.get(i).path.contains("slk")) {
                            Log.d("xxx", select.get(i).path + "   " + Constants.AUDIO_PLAY_TEMP_PATH + "/" + eachName);
                            Silk2mp3.convert(select.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + eachName,
                                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + select.get(i).name + ".tmp");
                            // The .tmp path given to Silk2mp3 is deleted once convert returns.
                            File f = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + select.get(i).name + ".tmp");
                            f.delete();
                            LocalDatabase.getInstance(ActivityQQAudio.this, Constants.databaseName).deleteMp3(select.get(i).name);
                        } else {
                            Log.d("xxx", select.get(i).path + "   " + Constants.AUDIO_PLAY_TEMP_PATH + "/" + eachName);
                            AmrConverter.convertAmr2Mp3(select.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + eachName,
                                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + select.get(i).name + ".tmp");

                            LocalDatabase.getInstance(ActivityQQAudio.this, Constants.databaseName).deleteMp3(select.get(i).name);
                        }

                    }
                }
                long timeTag = System.currentTimeMillis();
                String generateFile = "";
                //两个文件直接合并，多个文件逐个拼接
                if (tempMp3Paths.size() == 2) {
                    try {
                        AudioTools.heBingMp3(tempMp3Paths.get(0), tempMp3Paths.get(1), Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeTag + "_combine.mp3");
                        generateFile = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeTag + "_combine.mp3";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Example with temps a, b, c: j=0 takes a; j=1 joins a and b into
                    // T1_1_combine.mp3 and deletes both; j=2 joins that file with c into
                    // T2_2_combine.mp3 and deletes both inputs. With one temp file, that file is
                    // the result. A failed join shows a toast and returns without finishing the
                    // activity.
                    for (int j = 0; j < tempMp3Paths.size(); j++) {
                        if (j == 0) {
                            generateFile = tempMp3Paths.get(j);
                        } else {
                            try {
                                // The millisecond tag and the step index name each intermediate
                                // file, so it differs from generateFile.
                                timeTag = System.currentTimeMillis();
                                AudioTools.heBingMp3(generateFile, tempMp3Paths.get(j), Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeTag + "_" + j + "_combine.mp3");
                                File f = new File(generateFile);
                                f.delete();
                                f = new File(tempMp3Paths.get(j));
                                f.delete();
                                generateFile = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeTag + "_" + j + "_combine.mp3";
                                Log.d("xxx", generateFile);
                            } catch (IOException e) {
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
                }
                Log.d("xxx", generateFile);
                File f1 = new File(generateFile);
                Log.d("xxx", "" + f1.length());
                // The result is copied to totalPathName. A copy under 10 bytes counts as a
                // failure: the toast is posted, the copy is deleted and the activity stays open.
                if (thatName != "") {
                    FolderParsing.copyFile(f1.getAbsolutePath(), totalPathName);
                }
                f1 = new File(totalPathName);
                Log.d("xxx", "" + f1.length());
                if (f1.length() < 10) {
                    Message msg2 = new Message();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("toast", "所选文件合并失败");
                    msg2.setData(bundle1);
                    msg2.what = 4;
                    handler.sendMessage(msg2);
                    f1.delete();

                    return;
                }

//更新数据库

                ContentValues values1 = new ContentValues();
                // The row describes the copy in AUDIO_PATH, not the temp file.
                values1.put("name", f1.getName());
                values1.put("path", f1.getAbsolutePath());
                values1.put("lastModifyTime", f1.lastModified());
                values1.put("createTime", System.currentTimeMillis());
                values1.put("size", f1.length());

                // A throwaway player reads the duration; if prepare fails, the row is stored
                // without a duration.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(f1.getAbsolutePath());
                    mediaPlayer.prepare();
                    values1.put("duration", mediaPlayer.getDuration());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                // The row is inserted only when lastModified exceeds 100, and File.lastModified
                // returns 0 for a missing file.
                if (f1.lastModified() > 100) {
                    LocalDatabase.getInstance(ActivityQQAudio.this, "audio").insertMp3(values1);
                }
                // Then every stored mp3 row whose file no longer exists is deleted.
                List<AudioDataItem> thisList = LocalDatabase.getInstance(ActivityQQAudio.this, Constants.databaseName).queryAllMp3();
                for (int i = 0; i < thisList.size(); i++) {
                    File f = new File(thisList.get(i).path);
                    boolean exist = f.exists();
                    if (!exist) {
                        LocalDatabase.getInstance(ActivityQQAudio.this, Constants.databaseName).deleteMp3(thisList.get(i).name);
                    }
                }
                // Event type 513 is posted on the default EventBus to any subscriber, and finish
                // then closes this screen.
                MessageUIEvent messageUIEvent = new MessageUIEvent();
                messageUIEvent.type = 513;
                EventBus.getDefault().post(messageUIEvent);
                finish();

            }


    }


}
