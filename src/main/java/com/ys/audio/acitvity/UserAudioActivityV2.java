/*
 * Shows one contact's saved voice clips in a draggable list, limited to a time window, and lets
 * the user play, select, delete, forward or merge clips and rename the contact. Almost every
 * screen change goes through the main-thread handler. Clicks, dialog buttons, EventBus events and
 * worker threads send it numbered messages, and handleMessage then updates datas and the views.
 * datas is the shared list the adapter shows. setData refills it on the calling thread, while
 * setDataInit queries on the caller and fills it on the main thread. Merging runs on a worker
 * thread in CombineFiles, which reports back through the handler and EventBus and finishes the
 * activity when it succeeds.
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
import com.ys.audio.acitvity.adapter.DragAndSwipeAdapter;
import com.ys.audio.acitvity.drag_helper.OnStartDragListener;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAudioActivityV2 extends Activity implements View.OnClickListener, OnStartDragListener {
    String TAG = "UserAudioActivityV2";

    DragAndSwipeAdapter adapter;
    SmartRefreshLayout refreshLayout;

    /**
     * Rows the list shows; each row's isSelected and isPlaying flags live on these items. Case 8
     * replaces it with a new object, and case 257 hands whichever object is current to the adapter
     * with setNewData.
     */
    private ArrayList<AudioDataItem> datas = new ArrayList<>();

    List<AudioDataItem> dataList = new ArrayList<>();
    TextView select_text;
    RelativeLayout footer_menu, all_select_layout, filter_layout;
    Button combine_audio, delete_all;
    /**
     * Holds the notice dialog built by checkLogin when login or VIP status is missing.
     */
    RegisterAttionDialog commomDialog;
    protected RecyclerView.ItemDecoration mItemDecoration;

    /**
     * Position in datas of the row now playing, or -1 when nothing plays; case 5 compares a tapped
     * row against it to choose between stopping and starting. playChildIndex is only ever reset to
     * -1 in this class.
     */
    int playGroupIndex = -1, playChildIndex = -1;
    /**
     * mFilename holds the typed contact name after a rename and the merged file name in
     * showFileNameDialog, and case 2818 passes it on; showmFilename holds the display name typed
     * for a forward.
     */
    String mFilename, showmFilename;
    int tabIndex = 0;
    RecyclerView myExpandableListView;
    TextView title_setting;
    /**
     * selectAllFlag is toggled only by handler case 2, while isSelectAllFlag is toggled by the
     * select-all row click and read in case 9; the two are kept separately.
     */
    boolean selectAllFlag = false;
    boolean isSelectAllFlag = false;
    /**
     * Read from the launching intent's extras; userFlag and privatedir narrow the database query
     * in setData and setDataInit, and userName becomes the title.
     */
    String privatedir;
    String userFlag;
    String userName;
    SmoothCheckBox audio_select_all;
    /**
     * One player reused for every clip: case 5 stops and resets it before each new source, onPause
     * stops it, and onDestroy releases it and sets it to null.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Built once in initConvertProcessDialog, shown by showFileNameDialog and dismissed by handler
     * cases 39321 and 272.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;
    ImageView ivback;

    /**
     * Time window in epoch milliseconds passed to the audio query; pull-to-refresh and a refresh
     * event move the start earlier, and the date picker sets both ends.
     */
    long filterStartTime, filterEndTime;

    protected RecyclerView.LayoutManager mLayoutManager;
    ItemTouchHelper mItemTouchHelper;

    /**
     * Tints a row while it is dragged: on start its background fades from white to rgb(245, 245,
     * 245) over 100 ms, and on end it fades back, so a dropped row looks like the others again.
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag start");
            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            int startColor = Color.WHITE;
            int endColor = Color.rgb(245, 245, 245);

            // ValueAnimator.ofArgb exists only from API 21, so older devices drag without the
            // tint.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, endColor);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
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
            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            int startColor = Color.rgb(245, 245, 245);
            int endColor = Color.WHITE;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, endColor);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                v.setDuration(100);
                v.start();
            }
        }
    };

    /**
     * Created while the activity is built on the main thread, so the no-argument Handler binds to
     * the main looper and every case runs on the UI thread, even when a worker thread sends the
     * message. A message whose what has no case is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hands datas to the adapter and switches between the plain and the empty-list
                // background. With more than five rows it jumps to the last one; for example 8
                // rows scroll to position 7.
                case 257:
                    adapter.setNewData(datas);
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }

                    if (datas.size() > 5) {
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                    break;
                // Full reload on the main thread: it ends the refresh animation, clears datas and
                // lets setData query the current window synchronously. The title takes the first
                // row's userName when any row exists.
                case 1:
                    refreshLayout.finishRefresh();
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 5) {
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                    if (datas.size() > 0) {
                        title_setting.setText(datas.get(0).userName + "");
                    }
                    break;
                // Flips selectAllFlag and applies it to every row and to the select-all checkbox,
                // so a second message undoes the first.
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
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                // 4 shows the Bundle's "msg" string, or its "toast" string when there is no "msg",
                // if there is one.
                case 4:
                    String toast = msg.getData().getString("msg", msg.getData().getString("toast", ""));
                    if (toast.length() > 0) {
                        Toast.makeText(UserAudioActivityV2.this, toast, Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Toggles playback of the row whose path equals the Bundle's path; when several
                // rows match, the last one wins. An empty or missing name only shows a toast.
                case 5:
                    String name = msg.getData().getString("name");
                    String path = msg.getData().getString("path");
                    if (name != null && !name.equals("")) {
                        Log.d("xxx", name + "  " + path);
                        int index = -1;
                        for (int i = 0; i < datas.size(); i++) {
                            if (path.equals(datas.get(i).path)) {
                                index = i;
                            }
                        }

                        // If the file is gone, its database record and list item are removed and
                        // the case returns before the player is touched.
                        try {
                            File testFile = new File(path);
                            if (!testFile.exists()) {
                                LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteDataByName(name, "audio");
                                if (index >= 0) {
                                    datas.remove(datas.get(index));
                                }
                                Toast.makeText(UserAudioActivityV2.this, "语音已经被删除", Toast.LENGTH_LONG).show();
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        } catch (Exception ex) {
                            Toast.makeText(UserAudioActivityV2.this, "语音错误", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                            return;
                        }


                        Log.d("xxx", name + "  " + index);
                        if (index != -1) {
                            // Tapping the playing row stops it and clears every flag; tapping
                            // another row stops whatever plays, marks the new row and starts it.
                            if (index == playGroupIndex) {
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
                                Log.d("xxx", "is here");

                                datas.get(index).isPlaying = true;
                                try {
                                    // A name containing amr in any letter case is first converted
                                    // into an mp3 in the temp play folder. The third path given to
                                    // the converter is deleted right after, and the mp3 is the
                                    // file that gets played.
                                    if (name.toLowerCase().contains("amr")) {
                                        Log.d("xxx", "is amr");
                                        Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                                        File mp3 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                                        mp3.delete();

                                        try {
                                            mMediaPlayer.stop();
                                            mMediaPlayer.reset();
                                            Log.d("xxx", "is amr" + Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"));
                                            mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"));
                                            mMediaPlayer.prepare();
                                            mMediaPlayer.start();
                                            // playGroupIndex is set only after start returns; an
                                            // IOException puts both indexes back to -1.
                                            playGroupIndex = index;
                                        } catch (IOException e) {
                                            playGroupIndex = -1;
                                            playChildIndex = -1;
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Other names are played from Constants.AUDIO_PATH joined
                                        // with the name, not from the row's path field.
                                        try {
                                            mMediaPlayer.stop();
                                            mMediaPlayer.reset();
                                            mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + name);
                                            mMediaPlayer.prepare();
                                            mMediaPlayer.start();
                                            playGroupIndex = index;
                                        } catch (IOException e) {
                                            playGroupIndex = -1;
                                            playChildIndex = -1;
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(UserAudioActivityV2.this, "文件名有误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Updates the select-all label and the merge button after the click handler
                // flipped isSelectAllFlag. When all are selected the count is every row, so 6 rows
                // show 6 and the footer becomes visible; when cleared the count is 0 and the
                // button shows no number.
                case 9:
                    int cout = 0;
                    if (isSelectAllFlag == false) {
                        select_text.setText("全选");

                    } else {
                        cout = datas != null ? datas.size() : 0;
                        select_text.setText("取消全选");
                        footer_menu.setVisibility(View.VISIBLE);
                    }
                    if (cout == 0) {
                        combine_audio.setText("合成语音");
                    } else {
                        combine_audio.setText("合成语音(" + cout + ")");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Runs after the rename thread: the typed name becomes userName and the title,
                // datas becomes a new empty list, and setDataInit reloads it, querying here on the
                // main thread.
                case 8:
                    userName = mFilename;
                    title_setting.setText(userName);
                    datas = new ArrayList<AudioDataItem>();
                    setDataInit();

                    break;
                // Deletes every selected row's file, when present, and its audio record, then
                // reloads the list and recounts the selection for the merge button.
                case 2457:
                    List<AudioDataItem> tmpList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected == true) {
                            tmpList.add(datas.get(i));
                        }
                    }

                    // Selected items are gathered first so the deletions do not disturb the walk
                    // over datas.
                    for (int i = 0; i < tmpList.size(); i++) {
                        File file = new File(tmpList.get(i).path);
                        if (file.exists()) {
                            file.delete();
                        }

                        LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteDataByName(tmpList.get(i).name, "audio");
                    }

                    datas.clear();
                    setData();
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    // Counts rows still selected after the reload; any selected row makes the
                    // footer visible, and none leaves the bare button label.
                    int cout2 = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected == true) {
                            footer_menu.setVisibility(View.VISIBLE);
                            cout2++;
                        }
                    }
                    if (cout2 == 0) {
                        combine_audio.setText("合成语音");
                    } else {
                        combine_audio.setText("合成语音(" + cout2 + ")");
                    }

                    break;
                // Recounts selected rows for the merge button; for example 3 selected rows show
                // the count 3, and none shows the bare label.
                case 2817:
                    int count = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected == true) {
                            footer_menu.setVisibility(View.VISIBLE);
                            count++;
                        }
                    }
                    if (count == 0) {
                        combine_audio.setText("合成语音");
                    } else {
                        combine_audio.setText("合成语音(" + count + ")");
                    }

                    break;
                // Hands the selected clips to ActivityWorkSpace for merging, after the permission
                // check passes.
                case 2818:

                    if (!LeakPermissionDiag.checkPermission(UserAudioActivityV2.this)) {
                        return;
                    }

                    int touch = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected == true) {
                            touch++;
                        }
                    }
                    // Fewer than two selected rows ends here with a toast. The count covers
                    // selection only, before any file is checked.
                    if (touch < 2) {
                        try {
                            Toast.makeText(UserAudioActivityV2.this, "合并至少需要选择两条语音", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }

                        return;
                    }


                    // Selected rows whose files still exist are passed on in list order; a
                    // selected row without a file has its record removed through
                    // deleteWrokWechatAudio and is left out.
                    List<AudioDataItem> transferList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected == true) {
                            File tmp = new File(datas.get(i).path);
                            if (tmp.exists()) {
                                transferList.add(datas.get(i));
                            } else {
                                LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteWrokWechatAudio(datas.get(i).name);
                            }

                        }
                    }
                    // The list goes in as a Serializable extra, so the AudioDataItem objects in it
                    // must be serializable for the intent to carry them.
                    Intent intent = new Intent();
                    intent.setClass(UserAudioActivityV2.this, ActivityWorkSpace.class);
                    intent.putExtra("filename", mFilename);
                    intent.putExtra("lstBean", (Serializable) transferList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    break;
                // Forwards one clip under a new display name, after the permission check and the
                // overlay permission check.
                case 770:
                    if (!LeakPermissionDiag.checkPermission(UserAudioActivityV2.this, null)) {
                        return;
                    }

                    checkPermisssion();
                    String redirectName = msg.getData().getString("name");
                    String pathRedirect = msg.getData().getString("path");
                    // A missing file resets the favorite flag in the database, through
                    // updateFavorite for names containing amr and updateFavoriteMp3 otherwise, and
                    // the list is redrawn. An existing file opens the rename dialog.
                    if (new File(pathRedirect).exists() == false) {
                        if (redirectName.contains("amr")) {
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateFavorite(redirectName, 0);
                        } else {
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateFavoriteMp3(redirectName, 0);
                        }
                        try {
                            Toast.makeText(UserAudioActivityV2.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {

                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        showFileRedirectNameDialog(pathRedirect, redirectName);
                    }

                    break;
                // Closes the progress dialog after CombineFiles reports success.
                case 39321:

                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }

                    break;
                // 272 reports a failed merge: it closes the progress dialog and shows the text.
                case 272:
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    Toast.makeText(UserAudioActivityV2.this, msg.getData().getString("msg", ""), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Sets up the window, reads the intent, builds the views, adapter and progress dialog, starts
     * the first load and creates the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Adds the light-status-bar flag to the flags already set, so the status bar icons draw
        // dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_useraudiov2_layout);

        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ivback = (ImageView) findViewById(R.id.back);
        ivback.setOnClickListener(UserAudioActivityV2.this);

        // The launching intent must carry extras, since a null Bundle fails on the first
        // getString; missing keys fall back to empty strings.
        Bundle bunde = getIntent().getExtras();
        userFlag = bunde.getString("userFlag", "");
        userName = bunde.getString("userName", "");
        privatedir = bunde.getString("privatedir", "");


        // The default window runs from 86,400,000,000 ms, which is 1000 days, before now up to
        // now.
        filterStartTime = System.currentTimeMillis() - 86400000000L;
        filterEndTime = System.currentTimeMillis();
        // initView must run before setAdapter, which uses the RecyclerView it finds, and after the
        // extras are read, since it uses userFlag and userName.
        initView();
        setAdapter();

        initConvertProcessDialog();

        // The first load runs off the main thread after a 100 ms pause; setDataInit then fills
        // datas and posts 257 on the main thread.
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

        // Created after the loader thread starts, but before any tap can arrive through the
        // handler. When playback finishes, every row's playing flag is cleared and playGroupIndex
        // goes back to -1, so tapping the same row again plays it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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
     * Builds the adapter once, with long-press drag. It is given datas, which is still empty at
     * this point; the loaded list is handed over later with setNewData in case 257.
     */
    private void setAdapter() {
        if (adapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            myExpandableListView.setLayoutManager(manager);
            myExpandableListView.setNestedScrollingEnabled(false);
            adapter = new DragAndSwipeAdapter(datas, handler, this);

            adapter.getDraggableModule().setDragEnabled(true);
            adapter.getDraggableModule().setDragOnLongPressEnabled(true);
            adapter.getDraggableModule().setOnItemDragListener(listener);
            // Swipe moves are allowed in both horizontal directions on the helper callback.
            adapter.getDraggableModule().getItemTouchHelperCallback().setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);

            myExpandableListView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Appends the rows for userFlag and privatedir in the current window to datas and sorts them
     * by AudioDataItem's natural order, all on the calling thread. It does not clear the list
     * first, so callers clear datas before calling, as cases 1 and 2457 do.
     */
    private void setData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).querySomebodyAllAudioByTime(userFlag, filterStartTime, filterEndTime, privatedir);
        for (int i = 0; i < mDatatmp.size(); i++) {
            datas.add(mDatatmp.get(i));
        }
        Collections.sort(datas);
    }

    /**
     * Queries like setData, then clears and fills datas on the main thread and posts 257, so it
     * can be called from a background thread.
     */
    private void setDataInit() {
        // Only the list update is posted; the query itself runs on whichever thread calls this
        // method.
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).querySomebodyAllAudioByTime(userFlag, filterStartTime, filterEndTime, privatedir);
        Log.d("xxx", "mDatatmp  " + mDatatmp.size());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                datas.clear();
                for (int i = 0; i < mDatatmp.size(); i++) {
                    datas.add(mDatatmp.get(i));
                }
                Collections.sort(datas);
                Message handlerMessage = new Message();
                handlerMessage.what = 257;
                handler.sendMessage(handlerMessage);
            }
        });
    }

    /**
     * Finds the views, sets the title, and routes clicks to onClick and pull-to-refresh to a wider
     * reload.
     */
    private void initView() {
        select_text = (TextView) this.findViewById(R.id.select_text);
        all_select_layout = (RelativeLayout) this.findViewById(R.id.all_select_layout);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        footer_menu = (RelativeLayout) this.findViewById(R.id.footer_menu);
        combine_audio = (Button) this.findViewById(R.id.combine_wechat_audio);
        delete_all = (Button) this.findViewById(R.id.delete_wechat_audio);

        myExpandableListView = (RecyclerView) this.findViewById(R.id.expandablelist);
        filter_layout = (RelativeLayout) this.findViewById(R.id.filter_layout);
        title_setting = (TextView) this.findViewById(R.id.title_setting);
        // Every branch sets the title to userName, so the result is the same whichever test
        // passes.
        if (userFlag.contains(userName)) {
            if (userName.length() > 4) {
                title_setting.setText(userName);
            } else {
                title_setting.setText(userName);
            }
        } else {
            title_setting.setText(userName);
        }


        filter_layout.setOnClickListener(UserAudioActivityV2.this);
        combine_audio.setOnClickListener(UserAudioActivityV2.this);
        delete_all.setOnClickListener(UserAudioActivityV2.this);
        all_select_layout.setOnClickListener(UserAudioActivityV2.this);
        // Load-more is turned off; only pull-down refresh is used.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull moves the window start back 466,560,000,000 ms, which is 5400 days,
                // and sends 1 for a full reload; the window end stays where it was.
                filterStartTime -= 466560000000L;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        TextView xiugai_beizhu = (TextView)findViewById(R.id.xiugai_beizhu);
        xiugai_beizhu.setOnClickListener(UserAudioActivityV2.this);
    }


    @Override
    public void onClick(View v) {
        // Work that changes the list is sent to the handler, so it runs on the main thread in
        // message order.
        switch (v.getId()) {
            case R.id.xiugai_beizhu:
                showUserNameDialog(userFlag,userName);
                break;
            case R.id.all_select_layout:
                // Flips isSelectAllFlag and applies it to every row, then case 9 updates the
                // labels.
                if (isSelectAllFlag == true) {
                    isSelectAllFlag = false;
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).isSelected = false;
                    }

                } else {
                    isSelectAllFlag = true;
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).isSelected = true;
                    }
                }

                Message handlerMessage = new Message();
                handlerMessage.what = 9;
                handler.sendMessage(handlerMessage);

                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.filter_layout:
                show_date_view();
                break;
            // The merge itself is decided in case 2818, which checks permission and the selection
            // count.
            case R.id.combine_wechat_audio:
                Message combineMessage = new Message();
                combineMessage.what = 2818;
                handler.sendMessage(combineMessage);
                break;
            // Deletion is only confirmed when at least one row is selected; the deletion itself
            // runs in case 2457.
            case R.id.delete_wechat_audio:
                List<AudioDataItem> delList = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected == true) {
                        delList.add(datas.get(i));
                    }
                }
                if (delList.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renames the contact. The dialog starts with the current name, and on confirm a worker thread
     * rewrites the tag of every audio record for userFlag, rebuilds the contact rows and counts,
     * then sends 8 so the screen reloads under the new name. The parameters hide the fields of the
     * same names.
     */
    public void showUserNameDialog(String userFlag,String userName) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();

        editText.setText(userName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFilename is shared with the worker thread and with case 8, which makes it the
                // new title. An unchanged name returns without dismissing the dialog.
                mFilename = editText.getText().toString();
                Log.e("rename_debug","userName:"+userName+",mFilename:"+mFilename);
                if (mFilename.equals(userName)){
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<AudioDataItem> audioList = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).queryAllAudioByFlag(userFlag);

                        // Each audio record of this contact gets the new name as its tag. The
                        // friend name update repeats with the same values on each pass, and with
                        // no audio records it does not run at all.
                        for (int i = 0; i < audioList.size(); i++) {
                            ContentValues values = new ContentValues();
                            values.put("name", audioList.get(i).name);
                            values.put("tag", mFilename);
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateDB("audio", "name = ?", audioList.get(i).name, values);
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateWechatFriendName(userFlag,mFilename);

                        }
                        //以下修改资料库
                        Map<String, String> contactsList = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).queryAllUserPairsNew();
                        // For every contact pair a contacts row is inserted with its flag, current
                        // audio count and name, and the friend's message count and name are
                        // updated to match.
                        for (String flag : contactsList.keySet()){
                            int audioCount = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).queryAudioCountByFriend(flag);

                            ContentValues values2 = new ContentValues();
                            values2.put("flag",flag);
                            values2.put("msgcount",audioCount);
                            values2.put("name",contactsList.get(flag));
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).insertData(values2, "contacts");
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateWechatFriendMsgCount(flag, audioCount);
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateWechatFriendName(flag,contactsList.get(flag));

                        }

                        // A second map from queryAllUserPairs then sets the friend names once
                        // more, so where both maps hold a flag, this map's name is the one left.
                        Map<String, String> contactsList2 = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).queryAllUserPairs();
                        for (String flag : contactsList2.keySet()) {

                            // The name is looked up in contactsList2, the map whose keys are iterated.
                            LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).updateWechatFriendName(flag,contactsList2.get(flag));

                        }

                        // Sending 8 moves the reload and the title change onto the main thread.
                        Message privacyModelMessage = new Message();
                        privacyModelMessage.what = 8;
                        handler.sendMessage(privacyModelMessage);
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {


        // Stops and resets the player and clears every playing flag, so nothing plays or shows as
        // playing once the screen is left.
        if (mMediaPlayer != null) {

            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).isPlaying = false;
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        super.onPause();
    }

    /**
     * Shares one clip through the system chooser with a plain file Uri. A name containing amr is
     * first converted into an mp3 in the temp play folder, and that mp3 is shared instead.
     * WxShareUtils.checkFileUriExposure is called before the Uri is built.
     */
    private void shareToWx(String orgPath, String name) {

        if (name.toLowerCase().contains("amr")) {
            Silk2mp3.convert(orgPath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File mp3 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            mp3.delete();

            orgPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }

        File file = new File(orgPath);
        WxShareUtils.checkFileUriExposure();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }


    /**
     * Shares one clip with ACTION_SEND_MULTIPLE and a one-item Uri list, converting amr names to a
     * temp mp3 as shareToWx does. Returns -1 when the file to share is missing and -2 in every
     * other case, whether or not a chooser opened.
     */
    public int shareToApp(String orgPath, String name) {
        if (name.toLowerCase().contains("amr")) {
            Silk2mp3.convert(orgPath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File mp3 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            mp3.delete();

            orgPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }

        ArrayList<Uri> uris = new ArrayList<>();
        File file = new File(orgPath);
        if (file.exists() == false){
            return -1;//文件不存在
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // From Android N a FileProvider content Uri is used, with the package name plus
        // .fileprovider as authority, and read permission is granted. Older versions get a file
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uris.add(FileProvider.getUriForFile(UserAudioActivityV2.this,
                    getPackageName() + ".fileprovider",
                    file));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uris.add(Uri.fromFile(file));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        shareIntent.setType("*/*");

        // This action replaces the ACTION_SEND given to the constructor, matching the list extra.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent chooser = Intent.createChooser(shareIntent, "分享");

        // The chooser opens only if some activity can handle the share intent.
        if (shareIntent.resolveActivity(getPackageManager()) != null){
            startActivity(chooser);
        }

        return -2;
    }

    /**
     * Returns true only when both isLogin and isVip are stored as true. Otherwise it shows a
     * notice dialog whose close handler does nothing and returns false.
     */
    public boolean checkLogin(Context context) {
        SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
        boolean isLogin = (boolean) preferencesHelper.getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && isVip) {
            return true;
        } else {
            commomDialog = new RegisterAttionDialog(UserAudioActivityV2.this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。",
                    new RegisterAttionDialog.OnCloseListener() {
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
     * With overlay permission granted, floatShow is stored as true. Without it, a dialog offers to
     * open the permission settings, cancelling does nothing, and floatShow is left unchanged.
     */
    public void checkPermisssion() {
        final FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getApplicationContext())) {


            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
            sp.putData("floatShow", true);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    floatPermission.gotoPermission(getApplicationContext());
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * Asks for a display name for a clip, prefilled with its file name. An empty entry is refused
     * and the dialog stays open. Otherwise a MessageSoundPool with action 3, the original name,
     * the path and the typed name is posted on EventBus and the dialog closes.
     */
    public void showFileRedirectNameDialog(String orgPath, String name) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editText.getText().toString();

                if (showmFilename.equals("")) {
                    Toast.makeText(UserAudioActivityV2.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 3;
                messageSoundPool.name = name;
                messageSoundPool.path = orgPath;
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

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }


    /**
     * Shows tips in a notice dialog and shares the clip through shareToWx only when the dialog
     * reports confirm.
     */
    void showTips(String tips, String path, String name) {
        RegisterAttionDialog tipsDialog = new RegisterAttionDialog(UserAudioActivityV2.this, R.style.dialog, tips,
                new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            shareToWx(path, name);
                        }
                    }

                });

        tipsDialog.setPositiveButton("确定");
        tipsDialog.setTitle("提示").show();

    }

    /**
     * Lets the user pick a start and end time. Both filter fields take the picked values before
     * the check. Only when start is before end is 1 sent for a reload and the dialog closed;
     * otherwise the dialog stays open and the new values wait for the next reload.
     */
    public void show_date_view() {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                        filterStartTime = builder.startTimestamp;
                        filterEndTime = builder.endTimestamp;
                        if (builder.startTimestamp < builder.endTimestamp) {
                            Message handlerMessage = new Message();
                            handlerMessage.what = 1;
                            handler.sendMessage(handlerMessage);
                            dialog.dismiss();
                        }


                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * Asks before deleting; only the confirm button sends 2457, which removes the selected files
     * and records.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(UserAudioActivityV2.this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Message handlerMessage = new Message();
                        handlerMessage.what = 2457;
                        handler.sendMessage(handlerMessage);
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * Asks for the merged file's name, prefilled with the current time in ms plus _combine.mp3.
     * The name is filtered and gets .mp3 appended when it lacks it in any letter case, so clip
     * becomes clip.mp3. A name already taken in Constants.AUDIO_PATH keeps the dialog open;
     * otherwise the progress dialog opens and CombineFiles runs on a new thread.
     */
    public void showFileNameDialog() {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();

        editText.setText(System.currentTimeMillis() + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();

                if (mFilename.equals("")) {
                    Toast.makeText(UserAudioActivityV2.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (mFilename.toLowerCase().endsWith(".mp3") == false) {
                    mFilename = mFilename + ".mp3";
                }
                File file = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                if (file.exists()) {
                    Toast.makeText(UserAudioActivityV2.this, "请不要用已经存在的文件名", Toast.LENGTH_SHORT).show();
                    Log.d("xxxx", "请不要用已经存在的文件名");

                } else {
                   if (convertProcessDialog != null){
                       convertProcessDialog.show();
                   }
                    new Thread(new Runnable() {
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


    /**
     * Merges the selected clips into one mp3 in Constants.AUDIO_PATH on a worker thread. It
     * converts each selected, existing clip to a temp mp3, joins them pairwise, copies the result
     * under nameString, records it in the database, notifies the main thread and EventBus
     * listeners, and finishes the activity. Each failure it checks for sends 272 so the progress
     * dialog closes.
     */
    private void CombineFiles(String nameString) {
        if (nameString != "") {
            if (nameString.toLowerCase().endsWith(".mp3") == false) {
                nameString = nameString + ".mp3";
            }

        } else {
            nameString = System.currentTimeMillis() + ".mp3";
        }

        // The selection is read from the adapter's own list. Selected rows whose file is gone lose
        // their audio record and are skipped.
        List<AudioDataItem> dataListLocal = adapter.getData();
        String combineFilePathSave = Constants.AUDIO_PATH + "/" + nameString;
        List<AudioDataItem> existingSelected = new ArrayList<>();
        List<String> tempMp3Paths = new ArrayList<>();
        int checkFlag = 0;

        for (int j = 0; j < dataListLocal.size(); j++) {
            if (dataListLocal.get(j).isSelected == true) {
                File tmp = new File(dataListLocal.get(j).path);
                if (tmp.exists()) {
                    existingSelected.add(dataListLocal.get(j));
                    checkFlag++;
                } else {
                    LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteDataByName(dataListLocal.get(j).name, "audio");
                }
            }
        }


        // Fewer than two existing files stops the merge, and 272 closes the progress dialog.
        if (checkFlag < 2) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "合并至少需要选择两条语音");
            message.setData(data);
            message.what = 272;
            handler.sendMessage(message);
            return;
        } else {
            // When enough clips exist, message 4 toasts how many take part and redraws the list.
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "选择了" + checkFlag + "音频合并");
            message.setData(data);
            message.what = 4;
            handler.sendMessage(message);
        }
        tempMp3Paths.clear();
        Message message = new Message();
        // 276 has no case in the handler, so this message does nothing.
        message.what = 276;
        handler.sendMessage(message);

        // Each clip's temp path is the temp play folder plus its name with .amr replaced by .mp3,
        // so a.amr becomes a.mp3 there. The file type picks the step: silk goes through Silk2mp3
        // with its extra file deleted, amr goes through AmrConverter, and anything else is copied
        // unchanged. Both conversions then call deleteMp3 with the clip's name.
        for (int n = 0; n < existingSelected.size(); n++) {
            if (existingSelected.get(n).isSelected == true) {
                if (existingSelected.get(n).name != null) {
                    String fileNameMp3 = existingSelected.get(n).name.replace(".amr", ".mp3");
                    tempMp3Paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileNameMp3);
                    if (FileTypeUtils.getFileType(existingSelected.get(n).path) == "silk") {
                        Silk2mp3.convert(existingSelected.get(n).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileNameMp3, Constants.AUDIO_PLAY_TEMP_PATH + "/" + existingSelected.get(n).name);
                        File amr = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + existingSelected.get(n).name);
                        amr.delete();
                        LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteMp3(existingSelected.get(n).name);
                    } else if (FileTypeUtils.getFileType(existingSelected.get(n).path) == "amr") {
                        AmrConverter.convertAmr2Mp3(existingSelected.get(n).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileNameMp3, Constants.AUDIO_PLAY_TEMP_PATH + "/" + existingSelected.get(n).name);
                        LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteMp3(existingSelected.get(n).name);
                    } else {
                        Log.d("xxx", "非正常格式");
                        FolderParsing.copyFile(existingSelected.get(n).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileNameMp3);
                    }
                }

            }
        }

        String fileCombineTemp = "";

        // Joins clips in order: first with second, then that result with the third, and so on.
        // Each step writes a new file named from the time and deletes both inputs. If one step
        // throws, the merge stops and 272 reports the failure.
        for (int j = 0; j < tempMp3Paths.size(); j++) {
            if (j == 0) {
                if (tempMp3Paths.get(j) != null) {
                    fileCombineTemp = tempMp3Paths.get(j);

                }
            } else {
                // With three clips A, B and C, step 1 writes a file ending _1_combine.mp3 from A
                // and B and deletes both, and step 2 writes one ending _2_combine.mp3 from that
                // file and C and deletes both, leaving the last as fileCombineTemp.
                try {
                    long timestamp = System.currentTimeMillis();
                    AudioTools.heBingMp3(fileCombineTemp, tempMp3Paths.get(j), Constants.AUDIO_PLAY_TEMP_PATH + "/" + timestamp + "_" + j + "_combine.mp3");
                    File f = new File(fileCombineTemp);
                    f.delete();

                    File f2 = new File(tempMp3Paths.get(j));
                    f2.delete();

                    fileCombineTemp = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timestamp + "_" + j + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                    Message messageFail = new Message();
                    Bundle dataFail = new Bundle();
                    dataFail.putString("msg", "所选文件合并失败");
                    messageFail.setData(dataFail);
                    messageFail.what = 272;
                    handler.sendMessage(messageFail);
                    return;
                }
            }

        }


        // The last running result is copied to the chosen name in Constants.AUDIO_PATH.
        File sFile = new File(fileCombineTemp);

        if (nameString != "") {
            FolderParsing.copyFile(sFile.getAbsolutePath(), combineFilePathSave);
        }

        File newFile = new File(combineFilePathSave);

        // A result under 10 bytes, or no file at all, counts as failure and the partial output is
        // deleted. 272 closes the progress dialog in that case.
        if (newFile.length() < 10) {
            Message messagePre = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "所选文件合并失败");
            messagePre.setData(data);
            messagePre.what = 272;
            handler.sendMessage(messagePre);
            newFile.delete();
        } else {
            // The new record stores the name, absolute path, last-modified time, the current time
            // as creation time, and the size in bytes.
            ContentValues valuesExist = new ContentValues();
            valuesExist.put("name", newFile.getName());
            valuesExist.put("path", newFile.getAbsolutePath());
            valuesExist.put("lastModifyTime", newFile.lastModified());
            valuesExist.put("createTime", System.currentTimeMillis());
            valuesExist.put("size", newFile.length());
            // Duration is read by preparing a throwaway MediaPlayer. If that fails, the row is
            // stored without a duration. The player is released afterwards.
            MediaPlayer mediaPlayerTmp = new MediaPlayer();
            try {
                mediaPlayerTmp.setDataSource(newFile.getAbsolutePath());
                mediaPlayerTmp.prepare();
                valuesExist.put("duration", mediaPlayerTmp.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayerTmp.release();


            // The record is inserted only when lastModified is above 100, so a file whose time
            // reads as 0 gets no record.
            if (newFile.lastModified() > 100) {
                LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).insertMp3(valuesExist);
            }

            // Afterwards every mp3 record whose file no longer exists is removed.
            List<AudioDataItem> audioDataItems = LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).queryAllMp3();
            for (int f = 0; f < audioDataItems.size(); f++) {
                File filem = new File(audioDataItems.get(f).path);
                if (filem.exists() == false) {
                    LocalDatabase.getInstance(UserAudioActivityV2.this, Constants.databaseName).deleteMp3(audioDataItems.get(f).name);
                }
            }

            // 39321 closes the progress dialog. Then a MessageUIEvent of type 521 and a
            // MessageSoundPool with action 8738 are posted, and this screen finishes.
            Message messagePres = new Message();
            messagePres.what = 39321;
            handler.sendMessage(messagePres);

            MessageUIEvent messagePlay = new MessageUIEvent();
            messagePlay.type = 521;
            EventBus.getDefault().post(messagePlay);

            MessageSoundPool messageSoundPool = new MessageSoundPool();
            messageSoundPool.action = 8738;
            EventBus.getDefault().post(messageSoundPool);

            UserAudioActivityV2.this.finish();
        }
    }


    /**
     * Builds the progress dialog once in onCreate. The negative button only dismisses the dialog
     * while the merge thread keeps running, and the positive button does nothing.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");

        convertProcessDialog.setNegativeButton("取消扫描",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });
        convertProcessDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });

        convertProcessDialog.create();
    }


    /**
     * Unregisters from EventBus and releases mMediaPlayer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    /**
     * Runs on the main thread. A WorkspaceRefreshEvent of type 0 widens the window like a
     * pull-to-refresh, moving the start back 466,560,000,000 ms, and sends 1 for a full reload.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        if (event.type == 0){
            filterStartTime -= 466560000000L;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

    }
}
