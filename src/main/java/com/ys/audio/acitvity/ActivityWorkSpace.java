/*
 * Shows audio items received through the launching intent and lets the user select, drag, play,
 * rename, merge, share and delete them. The list lstBean is handed to an ItemTouchAdapter together
 * with the handler, and handleMessage is the hub where message codes show or dismiss the progress
 * dialog, refresh rows, recompute the select-all state, toggle playback and open the rename
 * dialog. Merging runs on a worker thread: selected clips go through the temp folder as MP3, are
 * chained pairwise, copied into the audio folder, recorded in LocalDatabase, and the result is
 * opened in ActivityPlayer. Deletions, renames and merges post a WorkspaceRefreshEvent on
 * EventBus. One MediaPlayer plays one row at a time, tracked by playGroupIndex; it is stopped on
 * pause and released on destroy.
 */
package com.ys.audio.acitvity;

import android.app.AlertDialog;
import android.content.ContentValues;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.permission.FloatPermission;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.workspace.ItemTouchAdapter;
import com.ys.audio.acitvity.workspace.SimpleItemTouchHelper;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.JUrl;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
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
 * Implements the adapter's drag-start callback, which hands the holder to the ItemTouchHelper, and
 * its click callback, which is left empty here.
 */
public class ActivityWorkSpace extends AppCompatActivity implements View.OnClickListener, ItemTouchAdapter.onStartDragListener, ItemTouchAdapter.ClickListener {

    private TextView title_setting;
    private RecyclerView mRecyclerView;
    ImageView back;
    RelativeLayout menu_selectall, menu_combine, menu_yuansheng, menu_zhuanfa, menu_delete;
    /**
     * Select-all icon whose image, together with menu_selectall_tv, is switched wherever
     * isSelectAll is recomputed.
     */
    ImageView icon5;
    TextView menu_selectall_tv;
    private ItemTouchHelper mItemTouchHelper;
    private ItemTouchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workspace_layout);
        // The action bar is hidden; the layout's own title_setting view shows the title and the
        // row count.
        getSupportActionBar().hide();
        // Writes false under this shared-preference key every time the workspace is created.
        SharedPreferencesHelper.getInstance().putData("xiaomineedgoact", false);


        // Lets the layout draw under a transparent status bar; API 21 is the first level with
        // setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Reads back the flags set just above and ORs in the light-status-bar flag, so the
            // fullscreen and stable flags are kept.
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }

        title_setting = (TextView) findViewById(R.id.title_setting);
        // Registered before the list is loaded so events posted during setup are not missed;
        // onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        //接收来源，来源mp3则时间精度由毫秒转为秒
        try {
            isFromMp3 = intent.getBooleanExtra("isFromMp3", false);
        } catch (Exception e) {
            // A failing extra read falls back to treating the items as non-MP3, so durations stay
            // untouched.
            isFromMp3 = false;
        }
        // The title shows the number of rows received, for example 工作台(3) for three items, or
        // 工作台(0) when the extra is null.
        lstBean = (List<AudioDataItem>) intent.getSerializableExtra("lstBean");
        if (lstBean != null) {
            title_setting.setText("工作台(" + lstBean.size() + ")");
        } else {
            title_setting.setText("工作台(0)");
        }
        Log.d("xxxx", "isFromMp3  " + isFromMp3);
        if (isFromMp3) {
            // Each duration is divided by 1000 in place, for example 4000 becomes 4, so the rows
            // show seconds.
            for (int i = 0; i < lstBean.size(); i++) {
                lstBean.get(i).duration = lstBean.get(i).duration / 1000;
            }
        }
        initView();
        //判断是否需要全选
        isSelectAll = true;
        // isSelectAll starts true and any unselected row clears it; an empty list leaves it true,
        // so the button then reads 取消全选.
        for (int i = 0; i < lstBean.size(); i++) {
            if (!lstBean.get(i).isSelected)
                isSelectAll = false;
        }
        // The icon and label show the action the button will perform, not the current state: all
        // selected means the button offers to deselect.
        if (isSelectAll) {//全选时，显示取消全选
            icon5.setImageResource(R.mipmap.space_selall_none);
            menu_selectall_tv.setText("取消全选");
        } else {
            icon5.setImageResource(R.mipmap.space_selall_yes);
            menu_selectall_tv.setText("全选");
        }
        // One player serves the whole activity; every tap stops and resets it before a new data
        // source is set.
        mMediaPlayer = new MediaPlayer();
        // When a clip finishes on its own, every row's playing mark is cleared. playGroupIndex is
        // reset to -1 here.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (int i = 0; i < lstBean.size(); i++) {
                    lstBean.get(i).isPlaying = false;
                }
                playGroupIndex = -1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    void initView() {
        // Built first because handler code 0x5 calls show on this builder without a null check.
        initConvertProcessDialog();
        back = (ImageView) findViewById(R.id.back);
        menu_selectall = (RelativeLayout) findViewById(R.id.menu_selectall);
        menu_combine = (RelativeLayout) findViewById(R.id.menu_combine);
        menu_yuansheng = (RelativeLayout) findViewById(R.id.menu_yuansheng);
        menu_zhuanfa = (RelativeLayout) findViewById(R.id.menu_zhuanfa);
        menu_delete = (RelativeLayout) findViewById(R.id.menu_delete);
        icon5 = (ImageView) findViewById(R.id.icon5);
        menu_selectall_tv = (TextView) findViewById(R.id.menu_selectall_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclview_main);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the activity's list and the handler; after rows change in place,
        // the activity calls notifyDataSetChanged to redraw.
        adapter = new ItemTouchAdapter(lstBean, handler);
        mRecyclerView.setAdapter(adapter);

        // SimpleItemTouchHelper wraps the adapter as the drag callback, and startDrag below
        // forwards drag requests to this helper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelper(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);


        adapter.setOnstartDragListener(this);
        adapter.setOnItemClickListener(this);

        menu_selectall.setOnClickListener(this);
        menu_combine.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        back.setOnClickListener(this);
        TextView bangzhu = (TextView) findViewById(R.id.bangzhu);
        // The help label opens WebviewActivity with a title and a page URL passed as extras.
        bangzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ActivityWorkSpace.this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "帮助");
                intent.putExtra("url", "http://audio-help.example/html/jobhelp.html");
                startActivity(intent);
            }
        });
    }


    /**
     * Rows shared with the adapter; isSelected, isPlaying and userName are changed in place, and
     * rows are removed by delete and by taps on missing .amr files.
     */
    List<AudioDataItem> lstBean;


    /**
     * Written by the sure-handler of each input dialog right before use; the merge and rename
     * threads read it after the dialog closes.
     */
    String mFilename;
    MediaPlayer mMediaPlayer;


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and releases the player; nulling the field keeps onPause from
        // touching a released player.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stop then reset returns the player to idle so the next tap can set a new data source;
        // clearing playGroupIndex makes the next tap on any row start playback instead of stopping
        // it.
        super.onPause();
        //停止播放
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if (lstBean != null) {
                for (int i = 0; i < lstBean.size(); i++) {
                    lstBean.get(i).isPlaying = false;
                }
                playGroupIndex = -1;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Mirrors whether every row is selected; set by the select-all button and recomputed in
     * onCreate and for handler code 2.
     */
    boolean isSelectAll = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.menu_selectall:
                // Because the flag is assigned inside the loops, an empty list leaves isSelectAll
                // unchanged and only the icon and label are refreshed.
                if (isSelectAll) {//已经全选，执行取消全选
                    for (int i = 0; i < lstBean.size(); i++) {
                        lstBean.get(i).isSelected = false;
                        isSelectAll = false;
                    }
                } else {
                    for (int i = 0; i < lstBean.size(); i++) {
                        lstBean.get(i).isSelected = true;
                        isSelectAll = true;
                    }
                }
                if (isSelectAll) {
                    icon5.setImageResource(R.mipmap.space_selall_none);
                    menu_selectall_tv.setText("取消全选");
                } else {
                    icon5.setImageResource(R.mipmap.space_selall_yes);
                    menu_selectall_tv.setText("全选");
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.menu_combine:
                // listForCombine keeps the selected rows in the current list order, which the
                // general merge follows.
                listForCombine = new ArrayList<>();
                boolean isAllMp3 = true;
                // isAllMp3 looks at every row, not only selected ones: two selected MP3 files plus
                // one unselected .amr row send the merge down CombineFiles instead of
                // CombineFilesMp3.
                for (int i = 0; i < lstBean.size(); i++) {
                    if (!lstBean.get(i).name.toLowerCase().endsWith("mp3")) {
                        isAllMp3 = false;
                    }
                    if (lstBean.get(i).isSelected)
                        listForCombine.add(lstBean.get(i));
                }
                // At least two rows are required; more than ten also requires
                // LeakPermissionDiag.checkPermission1 to pass, and the default name is 语音合成_
                // followed by the current milliseconds and .mp3.
                if (listForCombine.size() >= 2) {
                    if (listForCombine.size() > 10) {//批量处理语音
                        if (!LeakPermissionDiag.checkPermission1(this)) {
                            break;
                        }
                    }
                    showCombineFileNameDialog("语音合成_" + System.currentTimeMillis() + ".mp3", isAllMp3);
                } else {
                    Toast.makeText(this, "请至少选择2条语音再合并", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_yuansheng:
                List<AudioDataItem> lstSelect = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected)
                        lstSelect.add(lstBean.get(i));
                }
                // Two gates run before any selection check: LeakPermissionDiag.checkPermission,
                // then the overlay permission from checkPermisssion, which may open its own
                // dialog.
                if (!LeakPermissionDiag.checkPermission(this)) {
                    break;
                }
                if (checkPermisssion()) {
                    if (lstSelect.size() == 0) {
                        Toast.makeText(this, "请至少选择1条语音", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only the first selected item's file is checked for existence before the
                    // naming dialog opens.
                    if (!new File(lstSelect.get(0).path).exists()) {
                        Message message = new Message();
                        message.what = 0x302;
                        handler.sendMessage(message);
                        break;
                    }
                    showYuanshengFileNameDialog(lstSelect, lstSelect.get(0).name);
                }

                break;
            case R.id.menu_zhuanfa:
                if (!LeakPermissionDiag.checkPermission(this)) {
                    break;
                }
                List<AudioDataItem> lstSelect1 = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected)
                        lstSelect1.add(lstBean.get(i));
                }
                // Sharing needs exactly one selected row; zero or several show the same warning
                // dialog.
                if (lstSelect1.size() > 1 || lstSelect1.size() == 0) {
                    PopZhuaFaWarnInfo();
                    break;
                }

                showFileNameDialog(lstSelect1.get(0).name, lstSelect1.get(0).path);

                break;
            case R.id.menu_delete:
                //删除选中的列表
                List<AudioDataItem> lstSelectDel = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected)
                        lstSelectDel.add(lstBean.get(i));
                }
                // The confirmation dialog re-collects the selection itself, so this list only
                // decides whether the dialog opens.
                if (lstSelectDel.size() == 0) {
                    Toast.makeText(this, "请至少选择1条语音", Toast.LENGTH_SHORT).show();
                    break;
                }
                PopDeleteWarnInfo();
                break;
        }
    }

    /**
     * Snapshot of selected rows taken when the merge button is pressed; the merge worker thread
     * reads it later.
     */
    List<AudioDataItem> listForCombine = new ArrayList<>();


    //合成语音时，语音名称输入
    public void showCombineFileNameDialog(String defaultName, boolean isMp3) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText information = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音文件名");
        customDialog.setTile("合并语音");
        information.setText(defaultName);

        // An empty name keeps the dialog open; otherwise a worker thread runs the merge and the
        // dialog closes at once without waiting for it.
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = information.getText().toString();
                if (mFilename.equals("")) {
                    Toast.makeText(ActivityWorkSpace.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        // Code 0x5 shows the progress dialog through the handler, because the
                        // dialog must be shown from the main thread while this runs on the worker.
                        message.what = 0x5;
                        handler.sendMessage(message);

                        // isMp3 decides the path: CombineFilesMp3 merges the original MP3 files
                        // directly, while CombineFiles first converts or copies every clip into
                        // the temp folder.
                        if (isMp3)
                            CombineFilesMp3(mFilename);
                        else
                            CombineFiles(mFilename);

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
        customDialog.show();
    }

    //批量原生转发时的名称输入框
    public void showYuanshengFileNameDialog(List<AudioDataItem> lstSelects, String defaultName) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText information = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        information.setText(defaultName);

        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = information.getText().toString();
                if (mFilename.equals("")) {
                    Toast.makeText(ActivityWorkSpace.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // One MessageSoundPool with action 0x3 is posted per selected item; showname drops
                // .mp3 and appends the index, so note.mp3 with three items gives note0, note1 and
                // note2.
                for (int i = 0; i < lstSelects.size(); i++) {
                    MessageSoundPool message = new MessageSoundPool();
                    message.action = 0x3;
                    message.name = lstSelects.get(i).name;
                    message.path = lstSelects.get(i).path;
                    message.showname = mFilename.replace(".mp3", "") + i;
                    EventBus.getDefault().post(message);

                }


                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }


    /**
     * With overlay permission granted it stores floatShow as true and returns true; otherwise it
     * shows a dialog that can open the permission screen and returns false, so the caller stops
     * and the user has to tap again after granting.
     */
    public boolean checkPermisssion() {
        final FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(this)) {//悬浮窗权限
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {//弹窗提示
            new AlertDialog.Builder(this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(ActivityWorkSpace.this);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
            return false;
        }
    }


    //语音转发小窗口
    private void PopZhuaFaWarnInfo() {
        // Both buttons only dismiss; the selection is left as it was.
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(this);
        customBuilder.setMessage("转发功能不支持多条语音同时转发，请选择一条语音后转发");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    //删除语音小弹窗
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(this);
        customBuilder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Selection is re-read when deletion is confirmed, so changes made while the
                // dialog was open are honoured.
                List<AudioDataItem> lstSelectDel = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected)
                        lstSelectDel.add(lstBean.get(i));
                }
                // The playing row is kept as an object so its index can be remapped after removal:
                // with rows A, B, C and C playing at 2, deleting A gives 1; deleting C gives -1
                // from indexOf.
                AudioDataItem playing = playGroupIndex >= 0 && playGroupIndex < lstBean.size() ? lstBean.get(playGroupIndex) : null;
                lstBean.removeAll(lstSelectDel);
                playGroupIndex = playing == null ? -1 : lstBean.indexOf(playing);
                // Code 0x3 redraws the adapter and posts a WorkspaceRefreshEvent.
                Message message = new Message();
                message.what = 0x3;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    /**
     * 用户修改备注
     */
    public void showUserNameDialog(String nameFlag, String name) {
        // Renames the contact behind a row: nameFlag is the userFlag being renamed and name is the
        // text shown first.
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText information = (EditText) customDialog.getEditText();
        information.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = information.getText().toString();
                // Both checks below return with the dialog still open; the second one fires when
                // the new text equals nameFlag.
                if (mFilename.equals("")) {
                    Toast.makeText(ActivityWorkSpace.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mFilename.equals(nameFlag)) {
                    return;
                }


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Database work runs on a worker thread: every audio row found by this
                        // flag is updated, then the server is told, then the visible rows are
                        // updated and 0x3 is sent.
                        List<AudioDataItem> lstUserAudios = LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName).queryAllAudioByFlag(nameFlag);
                        //一并修改数据库中的语音备注和微信好友名称
                        for (int i = 0; i < lstUserAudios.size(); i++) {
                            ContentValues values = new ContentValues();
                            // The update matches rows by name, so name is written back unchanged
                            // and only tag takes the new text.
                            values.put("name", lstUserAudios.get(i).name);
                            values.put("tag", mFilename);
                            LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName).updateDB("audio", "name = ?", lstUserAudios.get(i).name, values);
                            LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName).updateWechatFriendName(lstUserAudios.get(i).userFlag, mFilename);
                        }
                        //修改备注上传到服务器
                        synchronizedVideoRemarkAddPostRequests(nameFlag, mFilename, "");

                        //同步底部列表框信息
                        for (int i = 0; i < lstBean.size(); i++) {
                            Log.d("xxx", lstBean.get(i).userFlag + " " + nameFlag);
                            // Every row whose userFlag matches gets the new userName, so one
                            // rename can update several visible rows.
                            if (lstBean.get(i).userFlag.equals(nameFlag)) {
                                lstBean.get(i).userName = mFilename;
                            }
                        }
                        Message message = new Message();
                        message.what = 0x3;
                        handler.sendMessage(message);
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

    /**
     * Posts user_code, user_name and head_img as JSON to the remark endpoint with an Authorization
     * header of SHA256 plus the stored token; enqueue makes the call asynchronous and the outcome
     * is only logged.
     */
    private void synchronizedVideoRemarkAddPostRequests(String userCode, String userName, String headImg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_code", userCode);
            obj.put("user_name", userName);
            obj.put("head_img", headImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String url = JUrl.makeUrl(JUrl.getVideoRemarkAdd());
        // The token comes from shared preferences and defaults to an empty string when none is
        // stored.
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RequestBody body = RequestBody.create(JSON, obj.toString());
        // A new OkHttpClient is built for every call; the callbacks below run on OkHttp's own
        // threads, not on the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + token)
                .addHeader("accept", "application/json")
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is parsed as JSON only so it can be logged; a non-JSON body raises
                    // a JSONException, which is printed.
                    Log.d("xxxx", (new JSONObject(response.body().string())).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showFileNameDialog(String defaultName, String path) {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText information = (EditText) customDialog.getEditText();
        // Names ending .mp3 are kept; any other name loses .amr and gains .mp3, so abc.amr becomes
        // abc.mp3 and abc.silk becomes abc.silk.mp3.
        if (defaultName.endsWith(".mp3"))
            defaultName = defaultName.replace(".amr", "");
        else {//amr,silk结尾都改为mp3结尾
            defaultName = defaultName.replace(".amr", "") + ".mp3";
        }

        information.setText(defaultName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = information.getText().toString();
                // Typed names always end in .mp3 before sharing, so the converted file in
                // shareToWx is written under this name.
                if (!mFilename.endsWith(".mp3")) {
                    mFilename += ".mp3";
                }
                shareToWx(path, mFilename);
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入分享显示的文件名");
        customDialog.show();
    }


    //分享到微信
    private void shareToWx(String path, String fileName) {
        //非amr、mp3文件转为临时目录中的mp3
        if (FileTypeUtils.getFileType(path) == "amr" || path.toLowerCase().endsWith(".mp3")) {

        } else {
            // Output goes to the temp folder under the share name; the pcm-suffixed path is a
            // scratch file that is deleted right after conversion.
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "pcm");
            File temp = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "pcm");
            temp.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3");
        }
        File f = new File(path);
        android.net.Uri uri;
        WxShareUtils.checkFileUriExposure();
        //分享文件
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uri = Uri.fromFile(f);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The wildcard MIME type lets the chooser list any app that accepts a stream.
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));

    }


    //合并语音文件
    private void CombineFiles(String fileName) {
        // A typed name gets .mp3 appended when missing, for example clip becomes clip.mp3; an
        // empty name is replaced by the current milliseconds plus .mp3.
        if (fileName != "") {
            if (!fileName.toLowerCase().endsWith(".mp3")) {
                fileName = fileName + ".mp3";
            }
        } else {
            fileName = System.currentTimeMillis() + ".mp3";
        }

        Log.d("xxx", "name combine " + fileName);
        String name = Constants.AUDIO_PATH + "/" + fileName;
        List<AudioDataItem> lstFilteredAudios = new ArrayList<>();
        List<String> lstFiles = new ArrayList<>();

        // Items whose file is gone are skipped and their audio table rows deleted by name, so they
        // take no part in the merge.
        for (int i = 0; i < listForCombine.size(); i++) {
            if (new File(listForCombine.get(i).path).exists()) {
                lstFilteredAudios.add(listForCombine.get(i));
            } else {
                //移除无法找到的文件
                LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName).deleteDataByName(listForCombine.get(i).name, "audio");
            }

        }

        lstFiles.clear();
        for (int i = 0; i < lstFilteredAudios.size(); i++) {
            // Each clip becomes an MP3 named realName in the temp folder: silk goes through
            // Silk2mp3, amr through AmrConverter, and anything else is copied; for example v1.amr
            // and v1.silk both become v1.mp3.
            if (lstFilteredAudios.get(i).isSelected) {
                if (lstFilteredAudios.get(i).name == null) {
                    continue;
                }
                //合成之前统一格式为mp3格式，然后再合并mp3文件。
                String realName = lstFilteredAudios.get(i).name.replace(".amr", ".mp3").replace(".silk", ".mp3");
                // A name without those extensions would make the MP3 target the scratch file.
                if (realName.equals(lstFilteredAudios.get(i).name)) {
                    realName = realName + ".mp3";
                }

                lstFiles.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + realName);
                if (FileTypeUtils.getFileType(lstFilteredAudios.get(i).path) == "silk") {
                    // The third argument is a scratch path named after the source item, removed
                    // right after conversion.
                    Silk2mp3.convert(lstFilteredAudios.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + realName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstFilteredAudios.get(i).name);
                    File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstFilteredAudios.get(i).name);
                    pcm.delete();
                    //删除数据库中该条数据
                    LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName).deleteMp3(lstFilteredAudios.get(i).name);
                } else if (FileTypeUtils.getFileType(lstFilteredAudios.get(i).path) == "amr") {
                    AmrConverter.convertAmr2Mp3(lstFilteredAudios.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + realName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstFilteredAudios.get(i).name);
                    LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName).deleteMp3(lstFilteredAudios.get(i).name);
                } else {
                    if (lstFilteredAudios.get(i).path.endsWith(".mp3")) {
                        FolderParsing.copyFile(lstFilteredAudios.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + realName);
                    } else {
                        Log.d("xxx", "非正常格式");
                        FolderParsing.copyFile(lstFilteredAudios.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + realName);
                    }
                }

            }
        }

        // Holds the path of the running merge result; after the loop it names the final temp file.
        String mergedPath = "";
        try {
            // The first file seeds the chain. Each later file is merged with the running result
            // into a new <millis>_<i>_combine.mp3, and both inputs are then deleted. With files A, B
            // and C, A+B gives T1 and T1+C gives T2.
            for (int i = 0; i < lstFiles.size(); i++) {
                if (i == 0) {
                    mergedPath = lstFiles.get(i);
                    continue;
                }
                long timeForName = System.currentTimeMillis();
                String outPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeForName + "_" + i + "_combine.mp3";

                AudioTools.heBingMp3(mergedPath, lstFiles.get(i), outPath);
                //同时删除暂时音频文件
                File pre = new File(mergedPath);
                pre.delete();
                File inputFile = new File(lstFiles.get(i));
                inputFile.delete();

                mergedPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeForName + "_" + i + "_combine.mp3";

            }
        } catch (IOException e) {
            e.printStackTrace();
            //文件合并存在问题
            Message message = new Message();
            message.what = 0x10;
            handler.sendMessage(message);
            return;
        }

        // The final temp result is copied to the destination built from fileName in the audio
        // folder.
        File fin = new File(mergedPath);
        if (fileName != "") {
            FolderParsing.copyFile(fin.getAbsolutePath(), name);
        }
        fin = new File(name);
        // A destination under 10 bytes counts as failure: code 0x110 dismisses the progress dialog
        // and shows the message, and the file is deleted.
        if (fin.length() < 10) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("msg", "所选文件合并失败");
            msg.setData(b);
            msg.what = 0x110;
            handler.sendMessage(msg);
            fin.delete();
            return;
        }

        //语音列表正常获取到合并后的文件，加入到数据库中。
        ContentValues values = new ContentValues();
        values.put("name", fin.getName());
        values.put("path", fin.getAbsolutePath());
        values.put("lastModifyTime", fin.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", fin.length());
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fin.getAbsolutePath());
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            values.put("duration", duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        // File.lastModified returns 0 for a file that does not exist, so this check skips the
        // insert when no destination was written.
        if (fin.lastModified() > 100) {
            LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);
        }

        // Prunes mp3 table rows whose file no longer exists on disk before the lists are
        // refreshed.
        List<AudioDataItem> lstMp3End = LocalDatabase.getInstance(this, Constants.databaseName).queryAllMp3();
        for (int i = 0; i < lstMp3End.size(); i++) {
            if (!new File(lstMp3End.get(i).path).exists()) {//文件已经不存在，需要把数据库中的移除。
                LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(lstMp3End.get(i).name);
            }
        }
        //文件列表再次刷新
        Message message = new Message();
        // Code 0x4 dismisses the progress dialog; the refresh event and the player for the new
        // file follow.
        message.what = 0x4;
        handler.sendMessage(message);
        EventBus.getDefault().post(new WorkspaceRefreshEvent(0));
        showPlayer(fin.getAbsolutePath());
    }


    //合并语音文件
    void CombineFilesMp3(String fileName) {
        // MP3 originals are merged as they are, with no conversion and no existence check; the
        // result goes to the audio folder under fileName as given.
        String name = Constants.AUDIO_PATH + "/" + fileName;
        List<AudioDataItem> lstFiles = new ArrayList<>();
        for (int i = 0; i < listForCombine.size(); i++) {
            if (listForCombine.get(i).isSelected) {
                lstFiles.add(listForCombine.get(i));
            }
        }
        //排序
        Collections.sort(lstFiles);
        for (int i = 0; i < lstFiles.size(); i++) {
            Log.d("xxx", "" + lstFiles.get(i).timestamp);
        }


        String mergedPath = "";
        for (int i = 0; i < lstFiles.size(); i++) {
            if (i == 0) {
                mergedPath = lstFiles.get(i).path;
                continue;
            }
            try {
                // Names come from the current millisecond and the step, so two steps within one
                // millisecond do not share an output path.
                long timeForName = System.currentTimeMillis();
                String outPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeForName + "_" + i + "_combine.mp3";

                AudioTools.heBingMp3(mergedPath, lstFiles.get(i).path, outPath);
                // Intermediates are removed from the third file on, and the original at i = 0 stays
                // untouched. The final output is removed once it is copied.
                if (i > 1) {
                    File preFile = new File(mergedPath);
                    if (preFile.exists())
                        preFile.delete(); // 删除多余文件
                }
                mergedPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timeForName + "_" + i + "_combine.mp3";

            } catch (IOException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 0x10;
                handler.sendMessage(message);
                return;
            }
        }
        File fin = new File(mergedPath);
        // The final temp result is deleted after copying only when at least one merge step ran;
        // with a single file mergedPath is still the original.
        if (fileName != "") {
            FolderParsing.copyFile(fin.getAbsolutePath(), name);
            if (lstFiles.size() > 1) {
                fin.delete();
            }
        }
        fin = new File(name);

        //语音列表正常获取到合并后的文件，加入到数据库中。
        ContentValues values = new ContentValues();
        values.put("name", fin.getName());
        values.put("path", fin.getAbsolutePath());
        values.put("lastModifyTime", fin.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", fin.length());
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fin.getAbsolutePath());
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            values.put("duration", duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        // Same lastModified guard as in CombineFiles: a destination that was never written gives 0
        // and is not inserted.
        if (fin.lastModified() > 100) {
            LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);
        }


        //文件列表再次刷新
        Message message = new Message();
        message.what = 0x4;
        handler.sendMessage(message);

        EventBus.getDefault().post(new WorkspaceRefreshEvent(0));
        showPlayer(fin.getAbsolutePath());
    }


    /**
     * Progress dialog builder created once in initView; code 0x5 shows it and codes 0x4, 0x10 and
     * 0x110 dismiss it.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;

    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        // Cancelling only dismisses the dialog; a merge thread already running keeps going, and
        // the positive button does nothing.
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
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread for an activity field, so every case may touch views. This class never sends codes 2,
     * 0x8 or 0x9; they reach this method through other holders of the handler, and the adapter is
     * the only other holder set up here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0x4:
                    if (convertProcessDialog != null)
                        convertProcessDialog.dismiss();
                    break;
                case 2:
                    // Recomputes isSelectAll from the rows, for example after one row's checkbox
                    // changes, and updates the icon and label to match.
                    isSelectAll = true;
                    for (int i = 0; i < lstBean.size(); i++) {
                        if (!lstBean.get(i).isSelected)
                            isSelectAll = false;

                    }
                    if (isSelectAll) {
                        icon5.setImageResource(R.mipmap.space_selall_none);
                        menu_selectall_tv.setText("取消全选");
                    } else {
                        icon5.setImageResource(R.mipmap.space_selall_yes);
                        menu_selectall_tv.setText("全选");

                    }
                    break;

                case 0x3:

                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new WorkspaceRefreshEvent(0));
                    break;
                case 0x8://点击item
                    // arg1 carries the tapped row index; an index at or past the end is ignored.
                    int position = msg.arg1;
                    if (position >= lstBean.size()) {
                        break;
                    }
                    if (lstBean.size() <= msg.arg1) {
                        try {
                            Toast.makeText(ActivityWorkSpace.this, "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Log.d("xxx", e.toString());
                        }
                        break;
                    }
                    //播放选中语音，更新播放index
                    File file = new File(lstBean.get(position).path);
                    // For a missing file, a non-.amr name only shows a toast, while an .amr name
                    // is deleted from the audio table and from the list.
                    if (!file.exists()) {//文件不存在
                        if (!lstBean.get(position).name.toLowerCase().endsWith(".amr")) {
                            Toast.makeText(ActivityWorkSpace.this, "所选语音不是amr格式", Toast.LENGTH_SHORT).show();
                        } else {
                            LocalDatabase.getInstance(ActivityWorkSpace.this, Constants.databaseName)
                                    .deleteDataByName(lstBean.get(position).name, "audio");
                            lstBean.remove(lstBean.get(position));
                            adapter.notifyDataSetChanged();
                            Toast.makeText(ActivityWorkSpace.this, "所选语音在微信中被删除或者撤回", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    // Tapping the playing row stops playback; tapping another row stops the
                    // current clip, marks only the new row and starts it.
                    if (position == playGroupIndex) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < lstBean.size(); i++) {
                            lstBean.get(i).isPlaying = false;
                        }
                        playGroupIndex = -1;
                    } else {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < lstBean.size(); i++) {
                            lstBean.get(i).isPlaying = false;
                        }
                        lstBean.get(position).isPlaying = true;
                        String fileType = FileTypeUtils.getFileType(lstBean.get(position).path);
                        Log.d("xxx", fileType + "");


                        // Silk files are converted to an MP3 in the temp folder named after the
                        // item with .amr changed to .mp3, for example x.amr becomes x.mp3, and
                        // that copy is played instead of the original.
                        if (fileType == "silk") {
                            //mp3格式的名字也和源文件一样
                            Silk2mp3.convert(lstBean.get(position).path,
                                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name.replace(".amr", ".mp3"),
                                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name + "pcm");
                            //删除silk的临时文件
                            File temp = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name + "pcm");
                            temp.delete();
                        }
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            if (fileType == "silk") {
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name.replace(".amr", ".mp3"));
                            } else
                                mMediaPlayer.setDataSource(lstBean.get(position).path);
                            // prepare runs synchronously on the main thread; playGroupIndex is set
                            // only after start succeeds and becomes -1 when an IOException is
                            // thrown.
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            playGroupIndex = position;
                        } catch (IOException e) {
                            playGroupIndex = -1;
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();

                    break;
                case 0x9:
                    // The rename dialog opens only when the bundle carries a non-empty name; flag
                    // becomes nameFlag there.
                    String name = msg.getData().getString("name", "");
                    String flag = msg.getData().getString("flag", "");
                    if (!"".equals(name)) {
                        showUserNameDialog(flag, name);
                    }
                    break;
                case 0x10://格式转换错误
                    if (convertProcessDialog != null)
                        convertProcessDialog.dismiss();
                    Toast.makeText(ActivityWorkSpace.this, "语音合并出错，格式转换不成功", Toast.LENGTH_SHORT).show();
                    break;
                case 0x110:
                    if (convertProcessDialog != null)
                        convertProcessDialog.dismiss();
                    Toast.makeText(ActivityWorkSpace.this, msg.getData().getString("msg", ""), Toast.LENGTH_SHORT).show();
                    break;
                case 0x5:
                    Log.d("xxx", "show process");
                    convertProcessDialog.show();
                    break;
            }
        }
    };
    /**
     * Index of the row currently playing, or -1; compared with the tapped position to choose
     * between stop and play, and remapped after deletion.
     */
    int playGroupIndex = -1;
    /**
     * Set from the intent extra in onCreate; when true, durations are divided by 1000.
     */
    boolean isFromMp3 = false;

    /**
     * Intentionally empty; row taps take effect through handler code 0x8 instead.
     */
    @Override
    public void onItemClick(int position, View v) {

    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    //播放mp3
    void showPlayer(String filePath) {
        // Opens ActivityPlayer with the file path as the path extra; both merge methods call it
        // from their worker thread after the database is updated.
        Intent intent = new Intent();
        intent.setClass(this, ActivityPlayer.class);
        intent.putExtra("path", filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Receives UI events while the activity is registered in onCreate. The event is not acted
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
    }

}
