/*
 * Shows the user's favourite audio clips in an expandable list grouped by day, with two tabs that
 * read two different favourite queries from the local database. Tab switches, reloads, play/stop,
 * sharing and forwarding all go through one handler that changes the shared `datas` group list and
 * then redraws the adapter; the adapter gets the same handler, so its rows can post messages to
 * it. One MediaPlayer plays one row at a time, tracked both by playGroupIndex/playChildIndex and
 * by each item's isPlaying flag. Clips whose name contains "amr" are first converted by Silk2mp3
 * into an mp3 in a temp directory, then played or shared from there.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.CollectionAdapter;
import com.ys.audio.acitvity.adapter.ExPandableListViewAdapter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SetIndicator;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏页面，按“语音库”和“合成语音”两个标签按日期分组显示收藏的语音。
 */
public class CollectionActivity extends Activity implements View.OnClickListener {

    ImageView ivback;
    TabLayout tabLayout;
    CollectionAdapter collectionAdapter;
    ExpandableListView myExpandableListView;
    RefreshLayout refreshLayout;

    List<AudioDataItem> dataList = new ArrayList<>();

    /**
     * Created once by setAdapter with `datas` and the handler; later refreshes reuse this
     * instance.
     */
    ExPandableListViewAdapter adapter;

    /**
     * Day groups for the current tab. Creation is lazy, in setDataTab or setData. Reloads clear
     * the list and refill it in place rather than replacing it.
     */
    private ArrayList<FatherData> datas;




    /**
     * Group and child position of the row that is playing, or -1 for both when nothing plays. Case
     * 5 compares the tapped row against this pair to choose between stop and play.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    MediaPlayer mMediaPlayer;

    /**
     * Picks which favourites query setDataTab runs. Case 4 reloads with whatever value is stored
     * here.
     */
    int tabIndex = 0;//0语音库 1合成语音

                protected RecyclerView.LayoutManager mLayoutManager;
                protected RecyclerView.ItemDecoration mItemDecoration;


    /**
     * A no-argument Handler binds to the looper of the thread that creates it, which here is the
     * activity's main thread. All list changes therefore run one at a time on the UI thread.
     * Codes: 1/2 switch tab, 3 redraw and expand, 4 reload with an optional toast, 5 toggle
     * playback, 8 share, 257 set the background, 770 forward.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {

                case 1://tab0切入
                    // setDataTab only appends groups. Without this clear, the new tab's groups
                    // would be added after the old ones.
                    datas.clear();
                    tabIndex = 0;
                    setDataTab(tabIndex);
                    adapter.notifyDataSetChanged();
                    // expandGroup(0) is called only when at least one group exists, so an empty
                    // tab is never expanded.
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 2://tab1切入
                    // Same steps as case 1, but with tabIndex 1, so setDataTab reads the second
                    // favourites query.
                    datas.clear();
                    tabIndex = 1;
                    setDataTab(tabIndex);
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 3://刷新列表，展开组
                    // Redraws the current `datas` without querying the database again.
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 4://刷新列表
                    // Reloads the current tab. The sender can put a message under "toast"; the
                    // default empty string means no toast is shown. Unlike cases 1 and 2, no group
                    // is expanded afterwards.
                    datas.clear();
                    String s = msg.getData().getString("toast", "");
                    // Any exception from showing the toast is swallowed, so the reload below still
                    // runs.
                    try {
                        if (s.length() > 0)
                            Toast.makeText(CollectionActivity.this, s, Toast.LENGTH_SHORT).show();
                    } catch (Exception ee) {
                    }
                    setDataTab(tabIndex);
                    adapter.notifyDataSetChanged();
                    break;
                case 5://点击播放或停止

                    // arg1 and arg2 carry the group and child position of the tapped row.
                    final int groupPosition = msg.arg1;
                    final int childPosition = msg.arg2;

                    // Tapping the row that is already playing stops it. Tapping any other row
                    // stops the current clip and starts the new one.
                    if (groupPosition == playGroupIndex && childPosition == playChildIndex) {

                        //stop 播放
                        mMediaPlayer.stop();
                        // stop() followed by reset() returns the player to its idle state, which
                        // is required before setDataSource can be called again.
                        mMediaPlayer.reset();
                        // Every flag in every group is cleared, so no row keeps showing a playing
                        // state.
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;
                    } else {
                        //播放
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        // The flag is set before prepare so the row redraws as playing. Both catch
                        // blocks below set it back to false.
                        datas.get(groupPosition).getList().get(childPosition).isPlaying = true;
                        // The name match ignores case. Example: item "a.amr" is converted into
                        // AUDIO_PLAY_TEMP_PATH/a.mp3. The third argument is the temp path under
                        // the original name, and that file is deleted right after the call.
                        if (datas.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("amr")) {
                            Silk2mp3.convert(datas.get(groupPosition).getList().get(childPosition).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPosition)
                                    .getList().get(childPosition).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPosition)
                                    .getList().get(childPosition).name);
                            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPosition)
                                    .getList().get(childPosition).name).delete();

                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                // The converted mp3 in the temp directory is played, not the
                                // item's original path.
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPosition)
                                        .getList().get(childPosition).name.replace(".amr", ".mp3"));
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                // The playing indices are recorded only after start() has returned
                                // without an exception.
                                playGroupIndex = groupPosition;
                                playChildIndex = childPosition;
                            } catch (IOException e) {
                                // When setDataSource or prepare throws IOException, the row and
                                // the indices are put back to "nothing playing".
                                datas.get(groupPosition).getList().get(childPosition).isPlaying = false;
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();

                                // Non-amr clips are played from Constants.AUDIO_PATH joined with
                                // the item name, not from item.path.
                                mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + datas.get(groupPosition)
                                        .getList().get(childPosition).name);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupPosition;
                                playChildIndex = childPosition;
                            } catch (IOException e) {
                                datas.get(groupPosition).getList().get(childPosition).isPlaying = false;
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }

                    }
                    // The changed flags are handed back to the adapter. Collapsing and then
                    // re-expanding the tapped group makes its child rows redraw with the new
                    // playing state.
                    adapter.flashData(datas);
                    myExpandableListView.collapseGroup(groupPosition);
                    myExpandableListView.expandGroup(groupPosition);
                    break;
                // Share request: the file path and name arrive in the bundle under "path" and
                // "name".
                case 8:
                    adapter.notifyDataSetChanged();
                    // Sharing goes ahead only when LeakPermissionDiag.checkRight() is true;
                    // otherwise a toast asks the user to log in and check their VIP.
                    if (LeakPermissionDiag.checkRight()) {
                        String fileNamePath = msg.getData().getString("path", "");
                        String fileName = msg.getData().getString("name", "");
                        // If either bundle value is missing or empty, the request is dropped
                        // silently.
                        if (fileNamePath.isEmpty() || fileName.isEmpty()) {
                            break;
                        }
                        File file = new File(fileNamePath);
                        // The thresholds are 10 MiB (10,485,760 bytes) and 30 MiB (31,457,280
                        // bytes). Example: a 20 MiB file gets the first tip. A file of 40 MiB gets
                        // the second. Files of 10 MiB or less, and a file of exactly 30 MiB, meet
                        // neither test and go straight to shareToWx.
                        if (file.length() > 10 * 1024 * 1024 && file.length() < 30 * 1024 * 1024) {
                            // showTips calls shareToWx only if the user confirms.
                            showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", fileNamePath, fileName);
                        } else if (file.length() > 30 * 1024 * 1024) {
                            showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", fileNamePath, fileName);
                        } else {
                            shareToWx(fileNamePath, fileName);
                        }

                    } else {
                        try {
                            Toast.makeText(CollectionActivity.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }

                    break;
                // Posted at the end of every setDataTab. It shows a plain white background when
                // groups exist and the empty-list image when there are none.
                case 257:
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Forward request for row arg1/arg2. It proceeds only when
                // LeakPermissionDiag.checkPermission(this, null) returns true.
                case 770:
                    if (LeakPermissionDiag.checkPermission(CollectionActivity.this, null)) {
                        // Checks the floating-window permission first, which may open a dialog on
                        // top of the one that follows.
                        checkPermisssion();
                        File file = new File(datas.get(msg.arg1).getList().get(msg.arg2).path);
                        // When the file is missing, the favourite flag is set to 0 in the
                        // database: updateFavorite for amr names, updateFavoriteMp3 for others. A
                        // toast is shown and the current tab is reloaded.
                        if (!file.exists()) {
                            if (datas.get(msg.arg1).getList().get(msg.arg2).name.toLowerCase().contains("amr")) {
                                LocalDatabase.getInstance(CollectionActivity.this, Constants.databaseName).updateFavorite(datas.get(msg.arg1).getList().get(msg.arg2).name, 0);
                            } else {
                                LocalDatabase.getInstance(CollectionActivity.this, Constants.databaseName).updateFavoriteMp3(datas.get(msg.arg1).getList().get(msg.arg2).name, 0);
                            }
                            try {
                                Toast.makeText(CollectionActivity.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }

                            datas.clear();
                            setDataTab(tabIndex);
                            adapter.notifyDataSetChanged();
                        } else {
                            // This passes (path, name) into showFileNameDialog's (path, name)
                            // parameters. The dialog then posts them as path and name.
                            showFileNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).path, datas.get(msg.arg1).getList().get(msg.arg2).name);
                        }

                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OR-ing the flag into the current value keeps the other system UI flags that are already
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_collection_layout);
        ivback = (ImageView) findViewById(R.id.back);
        ivback.setOnClickListener(this);


        // initView must run first so the list view and tabs exist. setDataTab then creates and
        // fills `datas`, which setAdapter needs to be non-null.
        initView();
        setDataTab(tabIndex);
        setAdapter();
        //设置默认展开
        if (datas.size() > 0) {
            if (datas.size() > 0) {
                myExpandableListView.expandGroup(0);
            }
        }
        // The player is created after the first expandGroup. A completion resets every row's
        // playing flag and clears playGroupIndex/playChildIndex.
        mMediaPlayer = new MediaPlayer();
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
                // Redraws every row so none keeps its playing state after the clip ends.
                adapter.notifyDataSetChanged();
            }
        });

    }

    //设置适配器
    private void setAdapter() {
        // The first call creates the adapter and gives it the handler, so rows can post codes 5, 8
        // and 770. Later calls pass the refilled list through flashData.
        if (adapter == null) {
            adapter = new ExPandableListViewAdapter(this, datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Builds day groups the same way as setDataTab, but from queryAllAudio. It does not sort the
     * groups or post 257.
     */
    private void setData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<AudioDataItem> list = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAudio();
        Collections.sort(list);
        List<AudioDataItem> sonList = new ArrayList<>();
        String tempDay = "0";
        for (int i = 0; i < list.size(); i++) {
            String sday = TimeFormat.getDayString(list.get(i).timestamp);
            if (!tempDay.equals(sday)) {
                List<AudioDataItem> temp = new ArrayList<>();
                for (int k = 0; k < sonList.size(); k++) {
                    temp.add(sonList.get(k));
                }
                FatherData fdata = new FatherData();
                fdata.setTitle(tempDay);
                fdata.setList(temp);
                fdata.timestamp = TimeFormat.getStringToDate(sday);
                if (temp.size() > 0) {
                    datas.add(fdata);

                }
                sonList.clear();
                tempDay = sday;

            }
            sonList.add(list.get(i));
            if (i == list.size() - 1) {
                FatherData fdata = new FatherData();
                fdata.setTitle(sday);
                fdata.setList(sonList);
                fdata.timestamp = TimeFormat.getStringToDate(sday);
                datas.add(fdata);
            }
        }

        Collections.sort(sonList);
    }

    /**
     * Appends day groups for tab `num` to `datas`: 0 uses queryAllFavoriteAudio, any other value
     * uses queryAllFavoriteMp3. Callers that replace the content clear `datas` first.
     */
    private void setDataTab(int num) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<AudioDataItem> list;
        if (num == 0) {
            list = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavoriteAudio();

        } else {
            list = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavoriteMp3();

        }
        // A group closes each time the day string changes. Items from one day therefore end up in
        // one group only if this sort leaves them next to each other.
        Collections.sort(list);

        List<AudioDataItem> sonList = new ArrayList<>();
        // "0" is a starting value that no real day string matches, so the first item always opens
        // a group. The flush at that point has an empty sonList, and no group is added.
        String tempDay = "0";

        for (int i = 0; i < list.size(); i++) {

            // Example with days D1, D1, D2. i=0: the day differs from "0"; the empty flush is
            // skipped, tempDay becomes D1, and the item is added. i=1: same day, so the item is
            // added. i=2: D2 differs, so the two items are copied into a group titled D1. The list
            // is then cleared and item 2 added. Because i=2 is the last index, a D2 group is
            // created, giving two groups in total.
            String sday = TimeFormat.getDayString(list.get(i).timestamp);
            if (!tempDay.equals(sday)) {
                // A copy is needed because sonList is cleared and reused for the next day. The
                // final group below takes sonList itself, since nothing clears it after that.
                List<AudioDataItem> temp = new ArrayList<>();
                for (int k = 0; k < sonList.size(); k++) {

                    temp.add(sonList.get(k));
                }
                FatherData fdata = new FatherData();
                fdata.setTitle(tempDay);
                fdata.setList(temp);
                //这个时间纯做排序用
                fdata.timestamp = TimeFormat.getStringToDate(sday);
                // Skips the empty flush caused by the first item.
                if (temp.size() > 0) {
                    datas.add(fdata);
                }
                sonList.clear();
                tempDay = sday;
            }
            sonList.add(list.get(i));

            if (i == list.size() - 1) {
                FatherData fdata = new FatherData();
                fdata.setTitle(sday);

                fdata.setList(sonList);
                //这个时间纯做排序用
                fdata.timestamp = list.get(i).timestamp;

                datas.add(fdata);

            }

        }
        // Groups are ordered by FatherData's own comparison. Then 257 is posted, so the background
        // follows whether any group exists.
        Collections.sort(datas);
        // The message is queued rather than handled at once. During onCreate it runs after
        // onCreate returns.
        Message handMsg = new Message();
        handMsg.what = 257;
        handler.sendMessage(handMsg);

    }


    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab positions 0 and 1 match tabIndex values 0 and 1, and the handler's codes 1 and 2.
        tabLayout.addTab(tabLayout.newTab().setText("语音库"));
        tabLayout.addTab(tabLayout.newTab().setText("合成语音"));
        myExpandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Passing null removes the default expand/collapse arrow.
        myExpandableListView.setGroupIndicator(null);

        // Returning false leaves the click unconsumed, so the list still expands or collapses the
        // group itself.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // Returning false leaves long clicks unconsumed.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });


        //关闭上拉加载
        refreshLayout.setEnableLoadMore(false);

        // Load-more is switched off above; this listener only closes the indicator after a delay.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);//延时两秒关闭
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh only closes the indicator after 2000 ms; it does not reload
                // `datas`.
                refreshlayout.finishRefresh(2000);//刷新2秒后关闭
            }
        });

        // A selected tab posts code 1 or 2 instead of reloading inline. Reselecting the active tab
        // does nothing, so it does not reload.
        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else if (tab.getPosition() == 1) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // post() defers the call until the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                SetIndicator.setIndicator(CollectionActivity.this, tabLayout, 33, 29);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is handled; it closes the activity.
        switch (id) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    protected void onPause() {
        // Stops playback and clears every playing flag and index, so the list shows nothing
        // playing when the user comes back.
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();//停止音频的播放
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

    @Override
    protected void onDestroy() {
        // Pending messages are removed so no queued code touches the views or the player after
        // they are released.
        handler.removeCallbacksAndMessages(null);
        if (null != mMediaPlayer) {
            // The player is nulled after release. onPause and onDestroy both check for null before
            // using it.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**************分享到微信************/
    private void shareToWx(String path, String fileName) {
        File file;
        if (fileName.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName).delete();
            file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"));
        } else {
            file = new File(path);
        }
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK is set on the share intent itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The wildcard MIME type lets the chooser offer any app that accepts a stream.
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Returns -1 when the file to share (the converted mp3 for amr names) does not exist.
     * Otherwise it returns -2, whether or not a chooser was started.
     */
    public int shareToApp(String path, String fileName) {
        File file;
        if (fileName.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName).delete();
            file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"));
        } else {
            file = new File(path);
        }

        ArrayList<Uri> imageUris = new ArrayList<>();

        if (!file.exists()) {
            return -1;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        // On API 24 and above, a content Uri comes from FileProvider with authority
        // "<package>.fileprovider". That authority must match a provider declared in the manifest.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(
                    CollectionActivity.this,
                    getPackageName() + ".fileprovider",
                    file);

            imageUris.add(uri);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
            //必须加，要不用不了文件。
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);  /* 此处为分享文件路径 */

            imageUris.add(uri);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        }
        intent.setType("*/*");

        // The action set when the intent was created is replaced here with ACTION_SEND_MULTIPLE.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent chooserIntent = Intent.createChooser(intent, "分享");
        // The chooser is started only when at least one activity can handle the intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserIntent);
        }

        return -2;
    }

    /**
     * Returns true only when the stored "isLogin" and "isVip" preferences are both true. Otherwise
     * it shows a notice dialog whose close listener does nothing, and returns false.
     */
    public boolean checkLogin(Context mContext) {
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && isVip) {
            return true;
        } else {
            commomDialog = new RegisterAttionDialog(CollectionActivity.this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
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
     * Holds the most recent notice dialog created by checkLogin.
     */
    RegisterAttionDialog commomDialog;

    //检查悬浮窗权限
    public void checkPermisssion() {
        final FloatPermission floatPermission = new FloatPermission();
        // When the floating-window permission is held, "floatShow" is saved as true. When it is
        // not, a dialog offers to open the permission screen, and the preference is left
        // unchanged.
        if (floatPermission.isHavePermission(getApplicationContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {

            new AlertDialog.Builder(this)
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

    /**
     * The name last entered in the forward dialog, kept between clicks.
     */
    String showmFilename;

    /**
     * The input is prefilled with `name`. On confirm, an empty entry shows a toast and keeps the
     * dialog open. Otherwise a MessageSoundPool with action 3 is posted on the default EventBus.
     * It carries the original path and name plus the entered display name, and the dialog then
     * closes.
     */
    public void showFileNameDialog(String path, String name) {
        final InputDialog customDialog = new InputDialog(CollectionActivity.this, R.style.custom_dialog);

        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editText.getText().toString();
                if (showmFilename.equals("")) {
                    Toast.makeText(CollectionActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageSoundPool message = new MessageSoundPool();
                message.action = 3;
                message.name = name;
                message.path = path;
                message.showname = showmFilename;
                EventBus.getDefault().post(message);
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

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The width comes from the dp_70 dimension in pixels. The item fills the row's height.
            int size = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(size)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Adds the delete item as the only entry in the right-side menu.
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };

    /**
     * Shows `str` in a notice dialog. shareToWx runs only when the dialog reports confirm as true.
     */
    void showTips(String str, String fileNamePath, String fileName) {
        RegisterAttionDialog tipsDialog = new RegisterAttionDialog(this, R.style.dialog, str, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    shareToWx(fileNamePath, fileName);
                }
            }
        });
        tipsDialog.setPositiveButton("确定");
        tipsDialog.setTitle("提示").show();
    }
}
