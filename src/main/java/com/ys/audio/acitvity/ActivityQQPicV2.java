/*
 * Lists images found on the device, grouped by day in an expandable grid, and lets the user filter
 * them by time range, select them, delete them, zip several for sharing, or share one. A
 * background scan reads the folders FolderParsing lists, records every image in the local
 * database, reads the whole table back, and groups the sorted items into FatherData day groups. It
 * then posts the result to the UI thread. Most work meets in the handler: clicks, dialogs and
 * worker threads send it numbered messages that rebuild the adapter, refilter, share or toggle
 * selection. The flat list mDatasImage and the grouped list mDatas are the shared state, and
 * scanGeneration lets a cancelled scan's result be dropped.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.kobe.library.AnimatedExpandableGridView;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.GlideIZoomImageLoader;
import com.ys.audio.acitvity.adapter.ImageLookActivity;
import com.ys.audio.acitvity.adapter.MyPictureExpandableListAdapter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogProgress;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTools;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.view.DateTimePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.wzmyyj.preview.base.PreviewConfig;
import top.wzmyyj.preview.enitity.ThumbImageInfo;
import top.wzmyyj.preview.utils.PreviewManager;

public class ActivityQQPicV2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Day groups shown by the adapter, each holding that day's items; selection flags live on the
     * items inside these groups.
     */
    private List<FatherData> mDatas = new ArrayList<>();
    /**
     * Flat list of every image from the last completed scan; FilterImageData regroups it into
     * mDatas without rescanning.
     */
    private List<AudioDataItem> mDatasImage = new ArrayList<>();
    /**
     * Labels for the time drop-down, filled by initSomeData in the same order as the positions
     * handled in the drop-down listener.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();

    /**
     * Built once in initProgressDialog and reused for every scan, so its cancel button and running
     * count stay the same across rescans.
     */
    CustomDialogProgress.Builder progressDialog;
    /**
     * Zip name typed by the user; the zip worker thread reads it to build both the staging folder
     * and the archive path.
     */
    String mFilename;

    TextView tv_selectall;
    ImageView back;
    AnimatedExpandableGridView expandableGridView;
    MyPictureExpandableListAdapter expandableListAdapter;
    RelativeLayout menu_yuansheng;
    RelativeLayout menu_zhuanfa;
    RelativeLayout menu_delete;
    RelativeLayout menu_selectall;

    PopupView dropDownButton1;
    PopupView dropDownButton2;
    RelativeLayout scan;

    RelativeLayout date_picker_actions;

    ImageView icon5;
    SmartRefreshLayout refreshLayout;

    /**
     * Compared against each item's privateDir when accountFlag is a valid index into it; while it
     * is empty, the account test always passes.
     */
    List<String> accountlist =  new ArrayList<>();

    /**
     * Inclusive millisecond bounds for FilterImageData. The defaults cover everything from the
     * epoch up to the moment the activity was created.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * -1 means no account filter; dropDownButton2 sets it to position - 1, so its first entry
     * clears the filter.
     */
    int accountFlag = -1;
    /**
     * Changed on the UI thread when a scan is cancelled. A scan whose starting value no longer
     * matches does not replace the lists.
     */
    volatile int scanGeneration = 0;

    /**
     * Tracks whether every item is selected, so the select-all control knows which way to toggle
     * and which label to show.
     */
    boolean isSelectall = false;
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before initView looks up views, and initView must run before
        // initProgressDialog and the first scan, which use refreshLayout and progressDialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqpicv2);

        getSupportActionBar().hide();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Draws content behind a transparent status bar; the second block then adds the
            // light-status-bar flag on top of the flags already set here.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }

        // Registered so onMessageEvent can update the running count on the progress dialog while
        // the scan thread works.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // An optional "title" extra replaces the heading; an empty or absent value keeps the
        // layout's own text.
        String name = bundle.getString("title", "");
        if(name.length() > 0){
            TextView textView = findViewById(R.id.title_setting);
            textView.setText(name);
        }
        initView();
        initProgressDialog();

        progressDialog.show();
        // The scan runs off the UI thread. Message 1 is sent after ScanImageData has posted its
        // list swap to the same handler, so the swap runs first and the adapter is rebuilt from
        // the new groups.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScanImageData();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();

        // Sets up the preview library's image loader, which message 9 relies on when it opens the
        // full-screen viewer.
        PreviewManager.getInstance().init(new GlideIZoomImageLoader());  //初始化预览组件

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so an activity that never reached register in onCreate does not fail on
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Created on the UI thread with the no-argument constructor, so every case runs on the main
     * looper; the adapter also receives this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Scan finished: closes the dialog and the pull-to-refresh spinner, then makes a
                // fresh adapter over mDatas. This runs even after a cancel, in which case mDatas
                // keeps whatever it held before the scan.
                case 1:
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();

                    expandableListAdapter = new MyPictureExpandableListAdapter(ActivityQQPicV2.this, mDatas, handler);
                    expandableGridView.setAdapter(expandableListAdapter);

                    expandableListAdapter.notifyDataSetChanged();
                    // Refills the time drop-down each time a scan completes, clearing its old
                    // entries first so they are not duplicated.
                    initSomeData();
                    break;
                case 2:
                    // Starts from true and drops to false on the first unselected item, so with
                    // zero items the label reads as all selected.
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            if(!mDatas.get(i).getList().get(j).isSelected){
                                isSelectall = false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(ActivityQQPicV2.this, "微信注册失败", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Bundle b = message.getData();
                    // Shows the "msg" string carried in the message bundle; the zip flow uses this
                    // case to report both a bad file name and a failed zip.
                    Toast.makeText(ActivityQQPicV2.this, b.get("msg").toString(), Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // Regroups from mDatasImage with the current time and account filter. It
                    // relies on the adapter created in case 1, since it only notifies the existing
                    // one.
                    FilterImageData();

                    expandableListAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    Bundle bundle = message.getData();
                    String path = bundle.getString("msg", "");
                     // Shares one image; the forward button sends this case with the single
                     // selected item's path.
                     sharePic(path);
                    break;
                case 8:
                    // After a permission check, shares the zip path built in showUserNameDialog;
                    // if the check fails the file stays in the temp folder unshared.
                    if(!LeakPermissionDiag.checkPermission(ActivityQQPicV2.this,null)){
                        return;
                    }
                    Bundle bundle1 = message.getData();
                    String name = bundle1.getString("msg", "");

                    shareToWx(name);


                    break;
                case 9:
                    // Flattens every group in display order into one preview list so the viewer
                    // can swipe across all days, not just the tapped group.
                    List<ThumbImageInfo> thumbViews1 = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            thumbViews1.add(new ThumbImageInfo(mDatas.get(i).getList().get(j).path));
                        }
                    }

                    int idex = 0;
                    // arg1 and arg2 are the group and child index of the tapped item; its path is
                    // searched in the flat list, and if two entries share a path the later one
                    // wins.
                    for (int i = 0; i < thumbViews1.size(); i++) {
                        if(thumbViews1.get(i).getUrl().equals(mDatas.get(message.arg1).getList().get(message.arg2).path)){
                            idex = i;
                        }
                    }

                    PreviewConfig.Builder.from(ActivityQQPicV2.this)
                            .to(ImageLookActivity.class) //跳转的Activity
                            .setData((ArrayList) thumbViews1) //预览图片
                            .setCurrentIndex(idex) //预览图片集下标
                            .setSingleFling(true)
                            .setType(PreviewConfig.IndicatorType.Number) // IndicatorType.Dot 或 IndicatorType.Number
                            .start();



                    break;
                case 273:


                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            boolean select = mDatas.get(i).getList().get(j).isSelected;

                        }
                    }


                    break;
                case 546:

                    // Toggles: when everything is selected, clears every group and item flag;
                    // otherwise sets them all, updating the label and icon to match.
                    if(isSelectall){
                        isSelectall  = false;
                        tv_selectall.setText("全选");
                        icon5.setImageResource(R.mipmap.space_selall_yes);
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(false);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = false;

                            }
                        }

                    }else {
                        isSelectall  = true;
                        tv_selectall.setText("取消全选");
                        icon5.setImageResource(R.mipmap.space_selall_none);
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(true);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = true;
                            }
                        }

                    }

                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            boolean select = mDatas.get(i).getList().get(j).isSelected;

                        }
                    }
                    // Redraws so the item checkmarks reflect the flags changed above.
                    expandableListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    private void initView() {
        tv_selectall = findViewById(R.id.tv_selectall);
        back = findViewById(R.id.back);
        expandableGridView = findViewById(R.id.expandableGridView);
        menu_selectall = findViewById(R.id.menu_selectall);
        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);
        scan = findViewById(R.id.scan);
        date_picker_actions = findViewById(R.id.date_picker_actions);
        icon5 = findViewById(R.id.icon5);
        refreshLayout = findViewById(R.id.refreshLayout);
        menu_yuansheng = findViewById(R.id.menu_yuansheng);
        menu_zhuanfa = findViewById(R.id.menu_zhuanfa);
        menu_delete = findViewById(R.id.menu_delete);

        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);

        // Returning true stops ExpandableListView's own expand and collapse, so only the animated
        // versions run.
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (expandableGridView.isGroupExpanded(groupPosition)) {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition + "]");

                // Returns false so the default child click handling still proceeds after logging.
                return false;
            }
        });

        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int groupPosition, int position,CharSequence txt) {

                // Offsets are measured from midnight in UTC+8
                if(position == 0){
                    // Position 0 removes the lower bound and ends the range at the moment of the
                    // click.
                    filterStartTime = 0L;
                    filterEndTime = System.currentTimeMillis();
                }else if(position == 1){
                    long stemp = System.currentTimeMillis();
                    long dayMill= 1000*60*60*24;
                    // 28800000 ms is eight hours, so offset is the time since midnight in UTC+8;
                    // for example, at 15:00 there the offset is 15 h and stemp - offset is that
                    // midnight.
                    long offset = (stemp + 28800000)%(dayMill);
                    // Today's midnight minus two days gives three calendar days: today and the two
                    // before it.
                    filterStartTime = stemp - offset - 2*dayMill;
                    filterEndTime = stemp;
                }else if(position == 2){
                    long stemp = System.currentTimeMillis();
                    long dayMill= 1000*60*60*24;
                    long offset = (stemp + 28800000)%(dayMill);
                    // Today's midnight minus six days gives seven calendar days in all.
                    filterStartTime = stemp - offset - 6*dayMill;
                    filterEndTime = stemp;
                }else if(position == 3){
                    long stemp = System.currentTimeMillis();
                    long dayMill= 1000*60*60*24;
                    long offset = (stemp + 28800000)%(dayMill);
                    // Going back one calendar month from today's midnight.
                    Calendar calendar = Calendar.getInstance();
                    // Starts from the UTC+8 midnight computed above, and Calendar then moves it
                    // back one month in its own time zone's calendar.
                    calendar.setTimeInMillis(stemp - offset);
                    calendar.add(Calendar.MONTH, -1);
                    filterStartTime = calendar.getTimeInMillis();
                    // Each choice fixes the end at the click time, so images newer than that stay
                    // hidden until another filter is picked.
                    filterEndTime = stemp;
                }

                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int groupPosition, int position,CharSequence txt) {
                // The drop-down's first position becomes -1, which turns the account test off in
                // FilterImageData.
                accountFlag = position -1;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });

        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Mirrors the scan button: empties the groups at once so the old list is not shown
                // while the rescan runs, and case 1 later ends the refresh spinner.
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.date_picker_actions:
                show_date_view(v);
                break;
            case R.id.menu_delete:
                // Selected items are collected on the UI thread first, so the worker thread does
                // not walk mDatas while it may be changing.
                List<AudioDataItem> toDelete = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        if (mDatas.get(i).getList().get(j).isSelected) {
                            toDelete.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < toDelete.size(); i++) {
                            File file = new File(toDelete.get(i).path);
                            if (file.exists()) {
                                // Missing files are skipped, but the database row is removed by
                                // name either way.
                                file.delete();
                            }
                            LocalDatabase.getInstance(ActivityQQPicV2.this, Constants.databaseName).deleteDataByName(toDelete.get(i).name, "qqpic");
                        }

                        // List changes are posted back to the UI thread. Message 2 is sent after
                        // this post, so the removal runs before the select-all state is rechecked
                        // and the view redrawn.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < toDelete.size(); i++) {
                                    for (int j = 0; j < mDatas.size(); j++) {
                                        for (int k = 0; k < mDatas.get(j).getList().size(); k++) {
                                            // Matching is by name, so every item sharing a name
                                            // with a deleted one leaves the lists too. k-- makes
                                            // the loop check the element that slid into the
                                            // removed slot.
                                            if (mDatas.get(j).getList().get(k).name.equals(toDelete.get(i).name)) {
                                                mDatasImage.remove(mDatas.get(j).getList().get(k));
                                                mDatas.get(j).getList().remove(mDatas.get(j).getList().get(k));
                                                k--;
                                            }
                                        }
                                    }
                                }
                            }
                        });


                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }).start();


                break;
            case R.id.tv_selectall:
            // Both select-all controls go through message 546, so the toggle logic lives in one
            // place.
            case R.id.menu_selectall:
                Message message = new Message();
                message.what = 546;
                handler.sendMessage(message);
                break;

            case R.id.menu_yuansheng:
                if(!LeakPermissionDiag.checkPermission(ActivityQQPicV2.this,null)){
                    return;
                }

                List<AudioDataItem> pathList = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        if (mDatas.get(i).getList().get(j).isSelected) {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Two or more items are zipped under a name the user may edit, with a default of
                // the current milliseconds plus ".zip"; one item is shared directly; none shows a
                // toast.
                if (pathList.size() > 1) {

                    showUserNameDialog(System.currentTimeMillis() + ".zip", pathList);

                } else if (pathList.size() == 1) {
                    sharePic(pathList.get(0).path);
                } else {
                    Toast.makeText(ActivityQQPicV2.this, "请先选择文件", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.menu_zhuanfa:
                List<AudioDataItem> toForward = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        if (mDatas.get(i).getList().get(j).isSelected) {
                            toForward.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Forwarding takes exactly one item; zero or several both open the warning dialog.
                if (toForward.size() != 1) {
                    PopZhuaFaWarnInfo();
                    return;
                }

                Message message1 = new Message();
                Bundle data1 = new Bundle();
                data1.putString("msg", toForward.get(0).path);
                message1.setData(data1);
                message1.what = 7;
                handler.sendMessage(message1);
                break;
            case R.id.scan:
                // A manual rescan clears the day groups first. ScanImageData replaces them on the
                // UI thread when it finishes.
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();

                break;

            default:
                break;
        }
    }

    /**
     * Shows a dialog saying forwarding takes only one image at a time; both buttons just close it.
     */
    private void PopZhuaFaWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("转发功能不支持多个图片同时转发，请只选择一条转发");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();

    }

    /**
     * Opens a range picker whose positive button copies its start and end timestamps into the
     * filter fields.
     */
    public void show_date_view(View view) {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                        // The fields are assigned before the range check. If start is not before
                        // end, no refilter is sent and the dialog stays open, but the picked
                        // values are still stored.
                        filterStartTime = builder.startTimestamp;
                        filterEndTime = builder.endTimestamp;
                        if (builder.startTimestamp < builder.endTimestamp) {
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    private void initSomeData() {
        // types is cleared here, but only times is pushed into dropDownButton1.
        types.clear();
        times.clear();
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);

    }

    /**
     * synchronized makes a refresh and a scan-button rescan run one after another rather than
     * interleave their database inserts. The generation is captured before any work, so a cancel
     * during the scan is detected when the result is posted.
     */
    private synchronized void ScanImageData() {
        final int generation = scanGeneration;
        // Built in local lists and handed to the UI thread at the end.
        List<FatherData> mDatas = new ArrayList<>();
        List<AudioDataItem> mDatasImage = new ArrayList<>();

        // Every image file in each listed folder is appended to the local list; it is then written
        // to the database and discarded.
        List<String> pathList = FolderParsing.getQQImageFolderList();
        for (int i = 0; i < pathList.size(); i++) {
            FolderParsing.getQQImageFiles(pathList.get(i) + "/", mDatasImage);
        }

        for (int i = 0; i < mDatasImage.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("name", mDatasImage.get(i).name);
            values.put("path", mDatasImage.get(i).path);
            values.put("lastModifyTime", mDatasImage.get(i).timestamp);
            values.put("privateDir", mDatasImage.get(i).privateDir);
            values.put("createTime", System.currentTimeMillis());
            values.put("duration", mDatasImage.get(i).duration);
            // Each scanned image becomes a row in the image table, with createTime set to the
            // insert moment.
            LocalDatabase.getInstance(this, Constants.databaseName).insertData(values, "qqpic");
        }
        mDatasImage.clear();

        // The list shown comes from the database, not the folder walk, so rows stored by earlier
        // scans appear too.
        mDatasImage = LocalDatabase.getInstance(this, Constants.databaseName).queryAllQQImages();
        // Sorting first puts same-day items next to each other, which the grouping loop depends
        // on.
        Collections.sort(mDatasImage);

        // Group the sorted images by day
        List<AudioDataItem> dayItems = new ArrayList<>();
        // "0" matches no real day, so the first item always closes an empty group, and the size
        // check drops it. For days A, A, B: A's group closes when B arrives with 2 items, and the
        // last-item branch then adds B with 1 item.
        String lastDate = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            String date = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!date.equals(lastDate)) {
                List<AudioDataItem> closedDayItems = new ArrayList<>();
                for (int j = 0; j < dayItems.size(); j++) {
                    closedDayItems.add(dayItems.get(j));
                }

                FatherData fatherdata = new FatherData();
                // The group being closed holds the items of lastDate, so that is its title and
                // its timestamp.
                fatherdata.setTitle(lastDate);
                fatherdata.setList(closedDayItems);
                fatherdata.setSize(closedDayItems.size());
                fatherdata.timestamp = TimeFormat.getStringToDate(lastDate);
                if (closedDayItems.size() > 0) {
                    mDatas.add(fatherdata);

                }
                dayItems.clear();
                lastDate = date;
            }
            dayItems.add(mDatasImage.get(i));


            // The final day never sees a date change, so it is closed here on the last item. This
            // group's timestamp is that item's own timestamp rather than one parsed from the day
            // string.
            if (i == mDatasImage.size() - 1) {
                List<AudioDataItem> lastDayItems = new ArrayList<>();
                for (int j = 0; j < dayItems.size(); j++) {
                    lastDayItems.add(dayItems.get(j));
                }

                FatherData fatherdata = new FatherData();
                fatherdata.setTitle(lastDate);
                fatherdata.setList(lastDayItems);
                fatherdata.setSize(lastDayItems.size());
                fatherdata.timestamp = mDatasImage.get(i).timestamp;
                if(lastDayItems.size() >0 ){
                    mDatas.add(fatherdata);

                }
            }
        }


        // Orders the groups by FatherData's own comparison, independent of the order they were
        // built in.
        Collections.sort(mDatas);

        final List<FatherData> groups = mDatas;
        final List<AudioDataItem> images = mDatasImage;
        // The swap runs on the UI thread. A cancel since the start leaves the shown lists as they
        // are, though the database rows written above stay in place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != scanGeneration) {
                    return;
                }
                // mDatas is cleared and refilled in place so the list object stays the same, while
                // mDatasImage is replaced by reference.
                ActivityQQPicV2.this.mDatas.clear();
                ActivityQQPicV2.this.mDatas.addAll(groups);
                ActivityQQPicV2.this.mDatasImage = images;
            }
        });


    }

    /**
     * Rebuilds mDatas from mDatasImage, keeping only items inside the time bounds that pass the
     * account test. It runs on the UI thread through message 6.
     */
    private void FilterImageData() {
        mDatas.clear();

        Collections.sort(mDatasImage);

        List<AudioDataItem> dayItems = new ArrayList<>();
        String lastDate = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {

            String date = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            // Bounds are inclusive at both ends, and items that fail are skipped without touching
            // lastDate or the pending dayItems.
            if (mDatasImage.get(i).timestamp <= filterEndTime
                    && mDatasImage.get(i).timestamp >= filterStartTime
            && (accountFlag < 0 || accountlist.size() <=0 || mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag)))
            )
            {
                if (!date.equals(lastDate)) {
                    List<AudioDataItem> closedDayItems = new ArrayList<>();
                    for (int j = 0; j < dayItems.size(); j++) {
                        closedDayItems.add(dayItems.get(j));
                    }

                    FatherData fatherdata = new FatherData();
                    fatherdata.setTitle(lastDate);
                    fatherdata.setList(closedDayItems);
                    fatherdata.setSize(closedDayItems.size());
                    fatherdata.timestamp = TimeFormat.getStringToDate(lastDate);
                    if (closedDayItems.size() > 0) {
                        mDatas.add(fatherdata);
                    }
                    dayItems.clear();
                    lastDate = date;
                }
                dayItems.add(mDatasImage.get(i));
                // This branch runs only when the very last image passes the filter; otherwise the
                // pending day is finished by the block after the loop.
                if (i == mDatasImage.size() - 1) {
                    List<AudioDataItem> lastDayItems = new ArrayList<>();
                    for (int j = 0; j < dayItems.size(); j++) {
                        lastDayItems.add(dayItems.get(j));
                    }

                    FatherData fatherdata = new FatherData();
                    fatherdata.setTitle(lastDate);
                    fatherdata.setList(lastDayItems);
                    fatherdata.setSize(lastDayItems.size());
                    fatherdata.timestamp = mDatasImage.get(i).timestamp;
                    if (lastDayItems.size() > 0) {
                        mDatas.add(fatherdata);
                    }
                }

            }

        }
        // the last group is still pending when the final images were filtered out
        if (dayItems.size() > 0 && dayItems.get(dayItems.size() - 1) != mDatasImage.get(mDatasImage.size() - 1)) {
            FatherData fatherdata = new FatherData();
            fatherdata.setTitle(lastDate);
            fatherdata.setList(new ArrayList<>(dayItems));
            fatherdata.setSize(dayItems.size());
            // This group's timestamp comes from its last kept item.
            fatherdata.timestamp = dayItems.get(dayItems.size() - 1).timestamp;
            mDatas.add(fatherdata);
        }

        Collections.sort(mDatas);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent messageUIEvent) {

        // Only type 3 events change the dialog, showing their count as the running number of files
        // scanned.
        if(messageUIEvent.type == 3){
            if(progressDialog != null){
                progressDialog.setInstantMsg("" + messageUIEvent.count);
            }
        }
    }
    private void initProgressDialog(){
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Cancelling bumps the generation so the running scan's result is dropped
                        // on arrival; the scan thread itself keeps running to the end.
                        scanGeneration++;
                        dialog.dismiss();

                    }
                });
        progressDialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {

                    }
                });
        progressDialog.create();
    }
    public void showUserNameDialog(String mfilename, List<AudioDataItem> pathList) {
        // Asks for the zip name. On confirm, a worker copies the selected files into a staging
        // folder, zips it, and reports through message 4 or 8.
        final InputDialog dialog = new InputDialog(ActivityQQPicV2.this, R.style.custom_dialog);
        final EditText editText = (EditText) dialog.getEditText();
        editText.setText(mfilename);
        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityQQPicV2.this.mFilename = editText.getText().toString();
                // The check is for ".zip" anywhere in the lowercased name, so "a.ZIP" passes, and
                // the case 4 toast explains a rejected name.
                if(!ActivityQQPicV2.this.mFilename .toLowerCase().contains(".zip")){
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("msg", "请确认输入的是.zip结尾的文件名");
                    message.setData(data);
                    message.what =4;
                    handler.sendMessage(message);

                    return ;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The staging folder is the lowercased name with ".zip" removed, so
                        // "Photos.zip" stages into "photos". Any earlier folder of that name is
                        // emptied of its top-level files and recreated.
                        File stagingDir = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + ActivityQQPicV2.this.mFilename.toLowerCase().replace(".zip",""));
                        if (stagingDir.exists()) {
                            File[] oldFiles = stagingDir.listFiles();
                            if (oldFiles != null) {
                                for (File oldFile : oldFiles) {
                                    oldFile.delete();
                                }
                            }
                            stagingDir.delete();
                            stagingDir.mkdirs();
                        } else {
                            stagingDir.mkdirs();
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            // Files are copied under their own names, so two selected items with
                            // the same name leave one file in the folder.
                            FileTools.copyFile(pathList.get(i).path,
                                    stagingDir.getAbsolutePath() + "/" + pathList.get(i).name);
                        }

                        try {
                            // The archive keeps the name as typed, in the temp folder beside the
                            // staging folder; if zipping throws, case 4 shows a failure toast and
                            // no share is sent.
                            FileTools.ZipFolder(stagingDir.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH + "/" + ActivityQQPicV2.this.mFilename);
                        } catch (Exception ex) {
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putString("msg", "压缩文件失败");
                            message.setData(data);
                            message.what =4;
                            handler.sendMessage(message);
                            return;
                        }

                        Message message = new Message();
                        Bundle data = new Bundle();
                        data.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH + "/" + ActivityQQPicV2.this.mFilename);
                        message.setData(data);
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }).start();
                // The dialog closes as soon as the worker starts, without waiting for the zip to
                // finish.
                dialog.dismiss();
            }
        });
        dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTile("请输入压缩后的文件名");
        dialog.show();
    }
    private void shareToWx(String path)
    {
        // Wraps the path in a content URI from the app's FileProvider and offers it through a
        // chooser under a wildcard MIME type, so non-image files such as the zip can be sent.
        Uri uri = FileProvider.getUriForFile(ActivityQQPicV2.this,"com.buusuu.audio.fileprovider",new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");//此处可发送多种文件

        startActivity(Intent.createChooser(intent, "分享到"));
    }
    /**
     * Returns -1 when the file is missing, otherwise 0, whether or not an app to handle it was
     * found.
     */
    public int sharePic(String path){
        File file = new File(path);
        if(!file.exists()){
            return -1;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // From Android N a content URI with a read grant is used; earlier releases pass a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "com.buusuu.audio.fileprovider", file));
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(file));
            shareIntent.setType("image/*");
        }

        Intent chooserIntent = Intent.createChooser(shareIntent, "图片分享");
        // The chooser is started only if some app can take the share intent; otherwise nothing
        // happens.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
                 startActivity(chooserIntent);
        }
        return 0;
    }
    /**
     * Same flow as sharePic with a video MIME type and chooser title.
     */
    public int shareVideo(String path){
        File file = new File(path);
        if(!file.exists()){
            return -1;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "com.buusuu.audio.fileprovider", file));
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(file));
            shareIntent.setType("video/*");
        }

        Intent chooserIntent = Intent.createChooser(shareIntent, "视频分享");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserIntent);
        }
        return 0;
    }
    /**
     * Shows one image in a dialog that closes on an outside touch; a long press on the image
     * shares it.
     */
    void showImageDilag(String path){
        dialog = new Dialog(this,R.style.edit_AlertDialog_style);
        //设置显示View
        dialog.setContentView(R.layout.dialog_image);

        ImageView image = (ImageView)dialog.findViewById(R.id.image);
        // The file is decoded at full size straight into the ImageView.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        // Offsets the dialog 40 pixels down from its default window position.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = 40;
        dialog.onWindowAttributesChanged(wl);

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sharePic(path);
                return false;
            }
        });



    }
}
