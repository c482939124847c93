/*
 * Shows the text-to-speech clips stored in the local database as a draggable list, and lets the
 * user play, rename, share, forward, delete or merge them. Most actions become numbered Messages
 * sent to one main-thread handler. That handler rereads and rewrites the shared datas list and
 * redraws the adapter, so worker threads (the startup load, merging, renaming) post their results
 * back instead of touching views. One MediaPlayer serves every row, and playGroupIndex records
 * which row is playing. Merging copies the selected rows, turns each into a temporary mp3, joins
 * them pairwise, copies the result into AUDIO_PATH, records it in the MP3 table and closes the
 * screen.
 */
package com.ys.audio.acitvity;

import android.animation.ValueAnimator;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.DragTxtAudiolistAdapter;
import com.ys.audio.acitvity.drag_helper.OnStartDragListener;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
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
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DateTimePicker;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * onStartDrag is left empty; dragging is driven by the adapter's draggable module configured in
 * setAdapter.
 */
public class ActivityTxtAudioList  extends Activity  implements View.OnClickListener, OnStartDragListener {
    String mFilename ;
    String showmFilename ;
    String TAG = "UserAudioActivityV2";
    SmartRefreshLayout refreshLayout;
     protected RecyclerView.LayoutManager mLayoutManager;
    RecyclerView myExpandableListView;
    List<AudioDataItem> dataList = new ArrayList<>();
    DragTxtAudiolistAdapter adapter;
    MediaPlayer mMediaPlayer;
    RegisterAttionDialog commomDialog;
    RelativeLayout footer_menu;
    RelativeLayout addnew_layout;
    Button combine_audio, delete_all;
    SmoothCheckBox audio_select_all;
    /**
     * filterStartTime and filterEndTime are epoch milliseconds: onCreate sets them to the last
     * seven days, each pull-to-refresh moves the start further back, and the date picker replaces
     * both.
     */
    long filterStartTime;
    long filterEndTime;

    /**
     * Index in datas of the row now playing, or -1 when nothing plays; message 5 compares a tapped
     * row against it to choose between stopping and starting playback. playChildIndex is always
     * reset together with it.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    int tabIndex = 0;
    /**
     * Remembers the state of the select-all toggle handled by message 2, so each toggle flips
     * every row's isSelected the other way.
     */
    boolean selectAllFlag = false;
    ImageView ivback;
    TextView title_setting;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place on the main thread
     * and sorted with AudioDataItem's natural order after every load.
     */
    private ArrayList<AudioDataItem> datas = new  ArrayList<>();
    /**
     * Snapshot of the selected rows taken in showFileNameDialog for CombineFiles. It is replaced
     * by a new list on each merge rather than cleared, so a merge already running keeps the list
     * it started with.
     */
    private List<AudioDataItem> mCombineSelected = new ArrayList<>();
    protected RecyclerView.ItemDecoration mItemDecoration;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断 Android 版本是否支持状态栏变色
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // ORs the light-status-bar flag into the current flags so any flags already set are
            // kept.
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_txtaudiolist_layout);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);
        // getExtras() returns null when the Intent carries no extras; the exception that follows
        // is swallowed and the layout's own title stays.
        try {
            String title = getIntent().getExtras().getString("title","");
            if (title.length()>0){
                title_setting = findViewById(R.id.title_setting);
                title_setting.setText(title);
            }
        }catch (Exception e){

        }

        // Seven days back: 1000*60*60*24*7 = 604,800,000 ms, which still fits in int arithmetic
        // before it is widened to long.
        filterStartTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7;
        filterEndTime = System.currentTimeMillis();

         initView();
         setAdapter();

         // The database read runs off the main thread after a 100 ms pause; setDataInit hands the
         // rows back through the handler.
         new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDataInit();
            }
        }).start();

        // One player for the whole screen: message 5 stops and resets it before each new source,
        // onPause resets it and onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        // When a clip ends, every row is marked not playing so the play icons reset.
        // playGroupIndex is reset to -1 so a later tap on that row plays it again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer musicPlayer) {

                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).isPlaying = false;
                    }
                    playGroupIndex = -1;
                    playChildIndex = -1;
                    adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Only styles the dragged row, fading its background from white to light grey when a drag
     * starts and back when it ends. The reordering itself is done by the adapter's draggable
     * module.
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag start");

            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);

            // 开始时，item背景色变化，demo这里使用了一个动画渐变，使得自然
            int startColor = Color.WHITE;
            int endColor = Color.rgb(245, 245, 245);

            // ValueAnimator.ofArgb exists from API 21, so older devices skip the fade and the row
            // keeps its colour.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, endColor);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                // A 100 ms fade from white to rgb(245,245,245).
                v.setDuration(100);
                v.start();
            }
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            Log.d(TAG, "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag end");

            // 结束时，item背景色变化，demo这里使用了一个动画渐变，使得自然
            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);

            // Reverse of the start fade, ending on white so the dropped row matches the rows that
            // were not dragged.
            int startColor = Color.rgb(245, 245, 245);
            int endColor = Color.WHITE;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, endColor);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                v.setDuration(100);
                v.start();
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Message 17 reloads datas from the database on the main thread each time the screen comes
        // back, so renames and deletions made on other screens show up.
        Message message = new Message();
        message.what = 17;
        handler.sendMessage(message);
    }

    /**
     * Builds the adapter only on the first call; later calls just redraw the current datas.
     */
    private void setAdapter() {
        if (adapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            myExpandableListView.setLayoutManager(manager);
            myExpandableListView.setNestedScrollingEnabled(false);
            // The adapter receives the handler and this activity, so row actions can post the
            // numbered messages handled below.
            adapter = new DragTxtAudiolistAdapter(datas,handler,ActivityTxtAudioList.this);

            adapter.getDraggableModule().setDragEnabled(true);
            // A long press on a row starts a drag; the START|END swipe flags are set on the touch
            // helper callback.
            adapter.getDraggableModule().setDragOnLongPressEnabled(true);
            adapter.getDraggableModule().setOnItemDragListener(listener);
            adapter.getDraggableModule().getItemTouchHelperCallback().setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
            myExpandableListView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Synchronous reload on the calling thread, used from the handler by messages 1, 17 and 2457.
     * It copies every text-to-speech row from the database into datas and sorts them.
     */
    private void setData() {
        datas.clear();
        if(datas == null){
            datas = new ArrayList<>();
        }
        List<AudioDataItem> mDatatmp=LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).queryAllTTsAudio();

        for (int i = 0; i < mDatatmp.size(); i++) {
            datas.add(mDatatmp.get(i));
        }
        Collections.sort(datas);
    }

    /**
     * Runs on a worker thread. It only queries the database; the shared list is filled on the main
     * thread and then 257 is posted, so the adapter is handed the data on the main thread.
     */
    private void setDataInit() {
        // The query result is held in a final local so the posted runnable can copy it into datas
        // on the main thread.
        final List<AudioDataItem> mDatatmp=LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).queryAllTTsAudio();
        Log.d("xxx","mDatatmp  "+mDatatmp.size() );
        handler.post(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                for (int i = 0; i < mDatatmp.size(); i++) {
                    datas.add(mDatatmp.get(i));
                }
                Collections.sort(datas);
                Message message = new Message();
                message.what = 257;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Looks up the views and wires their clicks; load-more is turned off, so the refresh layout
     * only supports pulling down.
     */
    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footer_menu = (RelativeLayout) findViewById(R.id.footer_menu);
        combine_audio = (Button) findViewById(R.id.combine_wechat_audio);
        delete_all = (Button) findViewById(R.id.delete_wechat_audio);
        myExpandableListView = (RecyclerView) findViewById(R.id.expandablelist);
        addnew_layout = (RelativeLayout) findViewById(R.id.addnew_layout);
        title_setting = (TextView) findViewById(R.id.title_setting);

        addnew_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        //刷新的回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {//下拉刷新
                // Each pull moves the start of the window back by 15 spans of 360 days:
                // 1000L*60*60*24*360*15 = 466,560,000,000 ms. The L suffix keeps the product in
                // long arithmetic, because in int it would overflow. The reload itself happens in
                // message 1, which also stops the refresh animation.
                filterStartTime = filterStartTime - 1000L * 60 * 60 * 24 * 360 * 15;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Clicks only finish the screen, post messages or open dialogs; any change to datas
        // happens in the handler.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.addnew_layout:
                Message message = new Message();
                message.what = 18;
                handler.sendMessage(message);
                break;
            case R.id.combine_wechat_audio:
                    Message message2 = new Message();
                    message2.what = 2818;
                    handler.sendMessage(message2);
                break;

            // Selected rows are collected here only to learn whether any exist, and the
            // confirmation dialog opens only when at least one does. The deletion itself scans
            // datas again in message 2457.
            case R.id.delete_wechat_audio:
                List<AudioDataItem> list_del = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected) {
                        list_del.add(datas.get(i));
                    }
                }

                if (list_del.size()>0){
                    PopDeleteWarnInfo();
                }
                break;
    }}


    /**
     * Stopping the player and clearing every isPlaying flag keeps rows from showing a play state
     * for audio that stopped when the user left.
     */
    @Override
    protected void onPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).isPlaying = false;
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
        // release frees the player for good, so no call on mMediaPlayer may follow it.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the activity, which is the main thread. Messages sent from worker threads therefore
     * run their cases on the main thread, where views and datas may be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 1 follows a pull-to-refresh or a date filter change. It reloads datas,
                // resets tabIndex, shows the empty-list background when no rows remain, and jumps
                // to the last row when there are more than five.
                case 1:
                    refreshLayout.finishRefresh();
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if(datas.size()>5){
                        myExpandableListView.scrollToPosition(adapter.getItemCount()-1);
                    }
                    break;
                // Message 257 means the initial load is done: datas is passed to setNewData and
                // redrawn, and the background and scroll rules match message 1.
                case 257:
                    adapter.setNewData(datas);
                     adapter.notifyDataSetChanged();

                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if(datas.size()>5){
                        myExpandableListView.scrollToPosition(adapter.getItemCount()-1);
                    }
                    break;
                // Message 16 opens the rename dialog for the file named in the Bundle.
                case 16:
                    String filename = msg.getData().getString("name");
                    String filepath = msg.getData().getString("path");
                    showUserNameDialog(filename,filepath);
                    break;
                // Message 17 reloads without scrolling; it is sent by onResume and after a rename.
                case 17:
                    setData();
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Message 2817 shows the footer menu as soon as any row is selected. This case
                // never hides the footer, so clearing every selection leaves it visible.
                case 2817:
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    break;
                // Message 2818 is a merge request. Once LeakPermissionDiag.checkPermission passes,
                // fewer than two selected rows only give a toast, and two or more open the
                // file-name dialog. CombineFiles counts again after dropping rows whose files are
                // missing.
                case 2818:
                    if (LeakPermissionDiag.checkPermission(ActivityTxtAudioList.this)) {
                        int checknum = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).isSelected) {
                                checknum += 1;
                            }
                        }
                        if (checknum < 2) {
                            try {
                                Toast.makeText(ActivityTxtAudioList.this, "合并至少需要选择两条语音", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }else {
                            showFileNameDialog();
                        }
                    }

                    break;
                // Message 2457 is a confirmed deletion. Selected rows are collected first so datas
                // is not changed while it is being scanned. Each file is deleted if present and
                // its tts row is removed by name, then datas is rebuilt from the database.
                case 2457:
                    List<AudioDataItem> mDelList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            mDelList.add(datas.get(i));
                        }
                    }

                    for (int i = 0; i < mDelList.size(); i++) {
                        File dstfile = new File(mDelList.get(i).path);
                        if (dstfile.exists()) {
                            dstfile.delete();
                        }
                        LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).deleteDataByName(mDelList.get(i).name,"tts");
                    }
                    datas.clear();
                    setData();
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    // After the rebuild, the footer is shown if any reloaded row is flagged as
                    // selected; this loop never hides it.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Message 18 opens ActivityTxt2Audio and passes the title as an extra.
                case 18:
                    Intent intent = new Intent();
                    intent.setClass(ActivityTxtAudioList.this, ActivityTxt2Audio.class);
                    intent.putExtra("title", "文字合成语音");
                    startActivity(intent);
                    break;
                // Message 4 shows the Bundle's toast text when it is not empty and redraws the
                // list. Worker threads such as CombineFiles and the merge dialog use it to report
                // progress and failures.
                case 4:
                    String toast = msg.getData().getString("toast", "");
                    try {

                        if (toast.length() > 0) {
                            Toast.makeText(ActivityTxtAudioList.this, toast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Message 8 is a share request gated by LeakPermissionDiag.checkRight; when that
                // fails, a toast asks the user to log in and check the VIP status. Sizes are in
                // bytes: a 15 MiB file (15,728,640 bytes) is over 10 MiB and under 30 MiB, so the
                // first tip appears, and anything over 30 MiB gets the second tip. Files up to 10
                // MiB, and a file of exactly 30 MiB (31,457,280 bytes, which meets neither strict
                // test), are shared at once.
                case 8:
                    adapter.notifyDataSetChanged();
                    if (LeakPermissionDiag.checkRight()) {

                        String shareFilePath = msg.getData().getString("path", "");
                        String shareFileName = msg.getData().getString("name", "");
                        // An empty path or name in the Bundle skips sharing without any message.
                        if (!shareFilePath.isEmpty() && !shareFileName.isEmpty()) {
                            File tmpcheckfile = new File(shareFilePath);
                            if (tmpcheckfile.length() > 10 * 1024 * 1024&&tmpcheckfile.length() < 30*1024 * 1024) {
                                showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", shareFilePath, shareFileName);
                            }else  if (tmpcheckfile.length() > 30 * 1024 * 1024){
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", shareFilePath, shareFileName);
                            }else {
                                shareToWx(shareFilePath, shareFileName);
                            }
                        }
                    } else {
                        try {
                            Toast.makeText(ActivityTxtAudioList.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                    break;
                // Message 3 only redraws the list.
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                // Message 2 toggles select-all using selectAllFlag: every row gets the same
                // isSelected value, and the check box mirrors it.
                case 2:
                    if (!selectAllFlag) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelected = true;
                        }
                        selectAllFlag = true;
                        audio_select_all.setChecked(true);
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelected = false;
                        }
                        selectAllFlag = false;
                        audio_select_all.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 770://原声转发
                    // Message 770 forwards a clip. After the permission check and the
                    // overlay-permission prompt, a missing file clears the row's favourite mark
                    // and shows a toast; updateFavorite is used for names containing amr and
                    // updateFavoriteMp3 for the rest. An existing file opens the forward name
                    // dialog.
                    if (LeakPermissionDiag.checkPermission(ActivityTxtAudioList.this, null)) {
                            checkPermisssion();
                            String cur_name = "";
                            String cur_path = "";
                            cur_name = msg.getData().getString("name");
                            cur_path = msg.getData().getString("path");

                            File cached = new File(cur_path);
                            if (!cached.exists()) {
                                if (cur_name.contains("amr")){
                                    LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).updateFavorite(cur_name, 0);
                                }else{
                                    LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).updateFavoriteMp3(cur_name, 0);
                                }

                                try {
                                    Toast.makeText(ActivityTxtAudioList.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {

                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                showFileRedirectNameDialog(cur_path, cur_name);
                            }
                    }
                    break;
                case 5://播放
                    // Message 5 plays or stops a row. The loop keeps the last row whose path
                    // equals the message path, so when paths repeat the later row wins, and -1
                    // means no row matched.
                    String cur_name =   msg.getData().getString("name");
                    String cur_path =   msg.getData().getString("path");

                    Log.d("xxx",cur_name+"  "+cur_path);
                    int playIndex = -1;

                        for (int i = 0; i < datas.size(); i++) {
                            if (cur_path.equals((datas.get(i).path))) {
                                playIndex = i;
                            }
                        }

                    // When the file has vanished, its tts row is deleted by name and the row is
                    // dropped from datas if one matched. The handler then returns without touching
                    // the player.
                    if (!(new File(cur_path)).exists()){
                        LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).deleteDataByName(cur_name,"tts");
                        if (playIndex>=0){

                        datas.remove(datas.get(playIndex));
                        }
                        try {
                            Toast.makeText(ActivityTxtAudioList.this, "语音已经被删除", Toast.LENGTH_LONG).show();
                        }catch (Exception e){

                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }

                        Log.d("xxx",cur_name+"  "+playIndex);
                        // With no matching row, nothing is played. Tapping the playing row again
                        // stops playback; tapping another row stops the current clip, marks only
                        // the new row as playing and starts it.
                        if (playIndex != -1) {
                            if (playIndex == playGroupIndex) {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).isPlaying = false;
                                }
                                playGroupIndex = -1;
                                playChildIndex = -1;
                            } else {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).isPlaying = false;
                                }
                                Log.d("xxx","is here");
                                datas.get(playIndex).isPlaying = true;
                                try {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                    // The source is built from TTS_PATH and the row's name rather
                                    // than from the path in the message, so the clip must live
                                    // directly under TTS_PATH.
                                    mMediaPlayer.setDataSource(Constants.TTS_PATH + "/" + cur_name);
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();

                                    playGroupIndex = playIndex;
                                } catch (IOException e) {
                                    playGroupIndex = -1;
                                    playChildIndex = -1;
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();

                    }

                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Sends one file through the system chooser as a file Uri. Names containing amr are first
     * passed to Silk2mp3.convert with an mp3 target in AUDIO_PLAY_TEMP_PATH (a.amr gives a.mp3
     * there). The third path given to convert is then deleted, and the mp3 is shared in place of
     * the original.
     */
    private void shareToWx(String originFilePath,  String mp3Name2) {

        if (mp3Name2.toLowerCase().contains("amr")) {
            Silk2mp3.convert(originFilePath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2).delete();
            originFilePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2.replace(".amr", ".mp3");
        }
        File file = new File(originFilePath);
        // Called before the file Uri is built; shareToApp instead uses a FileProvider Uri on N and
        // later.
        WxShareUtils.checkFileUriExposure();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //若传多个uri则改为ACTION_SEND_MULTIPLE
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        /**外部分享指定格式的文件为对应格式，如图片为image（image/jpeg）；视频为video（video/mp4等）；文件为file（应用/zip/txt等）
         * 接受外部分享指定格式图片image可以使用image/*；视频video可以使用video/*；文件格式file可以使用application/*或/
         */
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * Returns -1 when the file to share does not exist and -2 otherwise, whether or not the
     * chooser was shown. The amr step is the same as in shareToWx. The Uri list goes into
     * EXTRA_STREAM, and the action is switched to ACTION_SEND_MULTIPLE before the chooser is
     * built.
     */
    public int shareToApp(String originFilePath, String storefile) {
        if (storefile.toLowerCase().contains("amr")) {
            Silk2mp3.convert(originFilePath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + storefile.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + storefile);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + storefile).delete();
            originFilePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + storefile.replace(".amr", ".mp3");
        }
        ArrayList<Uri> files = new ArrayList<>();
        File file = new File(originFilePath);
        if(!file.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, a content Uri from the FileProvider whose authority is the package name
            // plus .fileprovider is used, and read permission is granted on the intent. Older
            // versions use a plain file Uri.
            Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName()+".fileprovider", file);
            files.add(contentUri);
            shareIntent.putExtra(Intent.EXTRA_STREAM, files);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            files.add(Uri.fromFile(file));
            shareIntent.putExtra(Intent.EXTRA_STREAM, files);
        }

        shareIntent.setType("*/*");
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        //设置分享列表的标题，并且每次都显示分享列表
        Intent chooserintent = Intent.createChooser(shareIntent, "分享");
        //只有存在可以接受该意图的Activity时才打开分享列表
        if(shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserintent);
        }
        return -2;
    }

    //检查是否登陆成功或VIP是否在有效期内
    public boolean checkLogin(Context context) {
        // Both flags come from shared preferences and default to false, so a fresh install fails
        // this check. On failure a notice dialog with a close button is shown and false is
        // returned; the dialog's listener does nothing.
        Boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        Boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && isVip) {
            //正常
            return true;
        } else {
            commomDialog = new RegisterAttionDialog(ActivityTxtAudioList.this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {

                }
            });

            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        }
    }

    //悬浮窗权限
    public void checkPermisssion() {
        // When overlay permission is already held, floatShow = true is stored in preferences.
        // Otherwise a dialog is offered whose confirm button calls gotoPermission, and nothing is
        // stored.
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getApplicationContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            //没有悬浮窗权限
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
     * Forward dialog prefilled with the file name. Confirm posts a MessageSoundPool to the default
     * EventBus carrying action 3, the original name and path, and the edited text as showname;
     * this activity does nothing further with it.
     */
    public void showFileRedirectNameDialog(String path, String name) {
        final InputDialog customDialog = new InputDialog(ActivityTxtAudioList.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editText.getText().toString();
                MessageSoundPool msg1 = new MessageSoundPool();
                msg1.action = 3;
                msg1.name = name;
                msg1.path = path;
                msg1.showname = showmFilename;
                EventBus.getDefault().post(msg1);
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
     * Tip dialog shown before sharing a large file; only the confirm button goes on to shareToWx
     * with the same path and name.
     */
    void showTips(String text, final String path, final String name) {
        RegisterAttionDialog alertDialog = new RegisterAttionDialog(ActivityTxtAudioList.this, R.style.dialog, text, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if(confirm){
                    //分享到微信
                    shareToWx(path,name);
                }
            }
        });

        alertDialog.setPositiveButton("确定");
        alertDialog.setTitle("提示").show();
    }

    /**
     * Date range dialog. The chosen timestamps are stored even when the range is invalid, but
     * message 1 is sent and dismiss is called only when the start comes before the end.
     */
    public void show_date_view() {
        final DateTimePicker.Builder builder=new DateTimePicker.Builder(ActivityTxtAudioList.this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx",builder.startTimestamp+" --> " + " "+builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if (builder.startTimestamp < builder.endTimestamp){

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
     * Left empty because drags start from the adapter's long-press handling set up in setAdapter.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    ItemTouchHelper mItemTouchHelper;
    /**
     * Confirmation before deleting: confirming posts 2457 so the deletion runs in the handler, and
     * cancelling only closes the dialog.
     */
    private void PopDeleteWarnInfo() {
        final CustomDialogV2.Builder builder=new CustomDialogV2.Builder(ActivityTxtAudioList.this);
        builder.setMessage("删除后将不可恢复。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message message = new Message();
                message.what = 2457;
                handler.sendMessage(message);
                dialog.dismiss();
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
     * Name prompt for a merge; the default name is the current time in milliseconds followed by
     * _combine.mp3.
     */
    public void showFileNameDialog() {
        final InputDialog customDialog = new InputDialog(ActivityTxtAudioList.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(System.currentTimeMillis() + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is filtered by FileNameCheck.filterFileName and gets .mp3 appended
                // unless it already ends with it in any case: mix becomes mix.mp3, and Mix.MP3 is
                // kept as it is.
                mFilename = editText.getText().toString();
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                File file = new File(Constants.AUDIO_PATH+"/" + mFilename);
                Log.d("xxxx","请不要用已经存在的文件名" + mFilename );
                // An existing file under AUDIO_PATH is never overwritten: a toast is posted and
                // the method returns before dismiss, so the user can edit the name again.
                if (file.exists()) {
                    Message mmsg = new Message();
                    mmsg.what = 4;
                    Bundle bb = new Bundle();
                    bb.putString("toast","请不要用已经存在的文件名");
                    mmsg.setData(bb);
                    handler.sendMessage(mmsg);
                    Log.d("xxxx","请不要用已经存在的文件名");
                    return;
                }
                // The selection is copied here on the main thread, where datas is rebuilt, and
                // CombineFiles only reads this copy.
                mCombineSelected = new ArrayList<>();
                for (AudioDataItem item : adapter.getData()) {
                    if (item.isSelected) {
                        mCombineSelected.add(item);
                    }
                }
// Conversion and joining run on a new thread; CombineFiles reports through message 4 and finishes
// the activity when it succeeds.
new Thread(new Runnable() {
    @Override
    public void run() {
        CombineFiles(mFilename);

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
        customDialog.setTile("请输入合成后的文件名");
        customDialog.show();
    }
    /**
     * Runs on a worker thread. It reads the selection copied from the adapter's data, whose order
     * follows any drag and drop, so the merge follows the order shown on screen. Selected rows whose files are missing have
     * their database rows removed and are left out.
     */
    private void CombineFiles(String outname) {

        // A non-empty name gets .mp3 appended if it is missing; an empty one is replaced by the
        // current time in milliseconds plus .mp3.
        if (outname != ""){
            if (!outname.toLowerCase().endsWith(".mp3")) {
                outname = outname + ".mp3";
            }
        }else {
            outname = System.currentTimeMillis()+".mp3";
        }

        List<AudioDataItem> srclist = mCombineSelected;
        // dstpath is the final destination under AUDIO_PATH; all intermediate files are written to
        // AUDIO_PLAY_TEMP_PATH.
        String dstpath = Constants.AUDIO_PATH + "/" + outname;

        List<AudioDataItem> mCombineList = new ArrayList<>();
        List<String> source = new ArrayList<>();
        int checknum = 0;
        // Counts only selected rows whose files exist. Example: with three rows selected and one
        // file gone, that row's tts entry is deleted, checknum is 2, and the merge still goes
        // ahead with the other two.
        for (int i = 0; i < srclist.size(); i++) {
            if (srclist.get(i).isSelected) {
                //需要判断用SD卡内的文件是否存在，若不存在，删除数据库内容
                File cachefile = new File(srclist.get(i).path);
                if (cachefile.exists()){
                    mCombineList.add(srclist.get(i));
                    checknum += 1;
                }else {
                    LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).deleteDataByName(srclist.get(i).name, "tts");
                }
            }
        }
        // Both branches post message 4: a toast and a stop when fewer than two files remain, or a
        // toast giving how many clips will be merged.
        if (checknum < 2) {
            Message mmsg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("toast","合并至少需要选择两条语音");
            mmsg.setData(bundle);
            mmsg.what = 4;
            handler.sendMessage(mmsg);
            return;
        }else{
            Message mmsg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("toast","选择了" + checknum+"音频合并");
            mmsg.setData(bundle);
            mmsg.what = 4;
            handler.sendMessage(mmsg);
        }
        source.clear();
        // Message 276 reaches the handler's default branch, which does nothing.
        Message startmsg = new Message();
        startmsg.what = 276;
        handler.sendMessage(startmsg);

        // Each kept row becomes one temp mp3 named after the row with .amr swapped for .mp3 (x.amr
        // gives x.mp3, and y.mp3 stays y.mp3). That temp path is queued in source in row order.
        // Silk files go through Silk2mp3.convert and amr files through
        // AmrConverter.convertAmr2Mp3, with deleteMp3 called on the original name for both; any
        // other type is copied as it is. A row with a null name adds nothing to source.
        for (int i = 0; i < mCombineList.size(); i++) {
            if (mCombineList.get(i).isSelected) {
                if (mCombineList.get(i).name != null){
                    String mp3Name2 = mCombineList.get(i).name.replace(".amr",".mp3");
                    source.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2);
                    if (FileTypeUtils.getFileType(mCombineList.get(i).path) == "silk") {
                        Silk2mp3.convert(mCombineList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mCombineList.get(i).name);
                        new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mCombineList.get(i).name).delete();
                        LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).deleteMp3(mCombineList.get(i).name);
                    }else if(FileTypeUtils.getFileType(mCombineList.get(i).path) == "amr"){
                        AmrConverter.convertAmr2Mp3(mCombineList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mCombineList.get(i).name);
                        LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).deleteMp3(mCombineList.get(i).name);
                    }else{
                        Log.d("xxx","非正常格式");
                        FolderParsing.copyFile(mCombineList.get(i).path,Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name2);
                    }

                }
            }
        }

        String oldname = "";
        // The merge folds left: the first file is joined with the second, that result with the
        // third, and so on. Each step deletes both inputs and names the output by the current
        // time and the step index. With three inputs A, B, C it builds AB, then ABC. If a step throws, the merge stops
        // and reports the failure.
        for (int i = 0; i < source.size(); i++) {
            if (i == 0) {
                oldname = source.get(i);
            } else {
                try {
                    // Output names combine System.currentTimeMillis with the step index, so two
                    // steps in the same millisecond still get distinct names, for example
                    // T_1_combine.mp3 and then T_2_combine.mp3.
                    String newname = String.valueOf(System.currentTimeMillis());
                    AudioTools.heBingMp3(oldname, source.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" +newname+"_"+i+"_combine.mp3");

                    // Both inputs are deleted only after heBingMp3 returns; when it throws, they
                    // stay in the temp folder.
                    new File(oldname).delete();
                    new File(source.get(i)).delete();
                    oldname = Constants.AUDIO_PLAY_TEMP_PATH + "/" +newname+"_"+i+"_combine.mp3";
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

        // oldname now holds the last fold output, or the only queued source when just one was
        // queued.
        File against = new File(oldname);

        if (outname != ""){
            FolderParsing.copyFile(against.getAbsolutePath(),dstpath);
        }

        File dstfile = new File(dstpath);

        // Anything under 10 bytes counts as a failed merge, including a missing file, whose length
        // reads 0: a toast is posted and the destination is deleted.
        if (dstfile.length()<10){
            Message mmsg1 = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("toast", "所选文件合并失败");
            mmsg1.setData(bundle);
            mmsg1.what = 4;
            handler.sendMessage(mmsg1);
            dstfile.delete();
            return;
        }
        // Row for the MP3 table: name, absolute path, modification and creation times, size in
        // bytes and, when MediaPlayer can prepare the file, its duration in milliseconds. If
        // prepare throws, duration is left out of the row; finally releases the player in both
        // cases.
        ContentValues values = new ContentValues();
        values.put("name",dstfile.getName());
        values.put("path",dstfile.getAbsolutePath());
        values.put("lastModifyTime",dstfile.lastModified());
        values.put("createTime",System.currentTimeMillis());
        values.put("size",dstfile.length());
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(dstfile.getAbsolutePath());
            mediaPlayer.prepare();
            values.put("duration",mediaPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }

        // The row is inserted only when lastModified is above 100; File.lastModified returns 0 for
        // a file it cannot read.
        if (dstfile.lastModified() >100) {
            LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).insertMp3(values);
        }

        //更新本地数据库，如果MP3的文件夹中无此文件，则删除
        List<AudioDataItem> mDatalist=LocalDatabase.getInstance(ActivityTxtAudioList.this, Constants.databaseName).queryAllMp3();
        // This pass runs even when the new row was not inserted.
        for (int k = 0; k < mDatalist.size(); k++) {
            File tmpfile1 = new File(mDatalist.get(k).path);
            if (!tmpfile1.exists()){
                LocalDatabase.getInstance(ActivityTxtAudioList.this,Constants.databaseName).deleteMp3(mDatalist.get(k).name);
            }
        }

        // Event type 513 is posted to the default EventBus, and then finish() closes this screen.
        MessageUIEvent msg2 = new MessageUIEvent();
        msg2.type = 513;
        EventBus.getDefault().post(msg2);
        finish();
    }
    /**
     * Rename dialog prefilled with the current name; an unchanged name returns without dismissing
     * the dialog. Otherwise a worker thread appends .mp3 when it is missing (note becomes
     * note.mp3) and renames the file within its parent folder. It then writes the new name and
     * path into the tts table row whose path equals the old one and posts 17 to reload.
     */
    public void showUserNameDialog(final String name, final String filepath) {
        final InputDialog customDialog = new InputDialog(ActivityTxtAudioList.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                if (mFilename.equals(name)) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (!mFilename.toLowerCase().endsWith(".mp3")) {
                            mFilename = mFilename + ".mp3";
                        }

                        File srcileFile = new File(filepath);
                        File dstFile = new File(srcileFile.getParent() + "/" + mFilename);
                        srcileFile.renameTo(dstFile);
                        //修改数据表中文件的名称
                        ContentValues mConValue = new ContentValues();
                        mConValue.put("name",mFilename);
                        mConValue.put("path",dstFile.getAbsolutePath());
                        LocalDatabase.getInstance(ActivityTxtAudioList.this,"tts").updateDB("tts","path = ?",filepath,mConValue);
                        Message msg1 = new Message();
                        msg1.what = 17;
                        handler.sendMessage(msg1);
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
        customDialog.setTile("修改文件名称");
        customDialog.show();

    }



}
