/*
 * Scans folders for video files, groups them by day in an expandable grid, and lets the user
 * filter, select, delete, play or share them. A worker thread fills the flat list mDatasImage,
 * passes each entry to the local database and builds the day groups in mDatas. It then posts
 * message 1 to the main-thread handler, which attaches a new adapter and rebuilds the time and
 * account dropdowns. The dropdowns and the date picker only change filterStartTime, filterEndTime
 * and accountFlag, then post message 6, which regroups mDatasImage into mDatas. Selection lives in
 * each entry's isSelected flag; delete, share and select-all read those flags directly, and the
 * handler keeps the bottom action bar and the select-all label in step.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.kobe.library.StickyHeaderExpandableGridView;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.MyVideoExpandableListAdapter;
import com.ys.audio.bean.FatherDataVideo;
import com.ys.audio.bean.VideoDataBean;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogProgress;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTools;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DateTimePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles the back, date, share,
 * delete, rescan and select-all views registered in initView.
 */
public class ActivityVideo extends AppCompatActivity implements View.OnClickListener{

    /**
     * Day groups shown by the grid. The adapter built in handler case 1 is given this list, and
     * the scan and filter methods clear and refill it in place.
     */
    private List<FatherDataVideo> mDatas = new ArrayList<>();
    /**
     * Flat list of every scanned entry. FilterImageData regroups from it, so changing a filter
     * never needs a rescan, and delete removes entries from both lists.
     */
    private List<VideoDataBean> mDatasImage = new ArrayList<>();

    /**
     * Labels for the two dropdowns; names gets one label per account after a leading label at
     * position 0.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();

    /**
     * Account keys from the database, indexed by accountFlag; FilterImageData compares them with
     * each entry's privateDir.
     */
    List<String> accountlist = new ArrayList<>();
    /**
     * Inclusive time window in milliseconds used by FilterImageData. The defaults, 0 and the
     * activity's construction time, admit every entry not modified after the activity was created.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * Index into accountlist, or -1 for no account filter; it is set to the dropdown position
     * minus one.
     */
    int accountFlag = -1;

    ImageView back;
    Button share_zip,delete;
    RelativeLayout scan, date_picker_actions, bottom_layout;
    TextView tv_selectall;
    /**
     * Mirrors the select-all label: true while the label shows the cancel text.
     */
    boolean isSelectall = false;
    PopupView dropDownButton1, dropDownButton2;
    StickyHeaderExpandableGridView expandableGridView;
    MyVideoExpandableListAdapter expandableListAdapter;

    /**
     * Holds the image preview dialog created by showImageDilag.
     */
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_video);
        getSupportActionBar().hide();
        // On API 21+, where setStatusBarColor exists, lays the content out behind a transparent
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //注册event bus
        EventBus.getDefault().register(this);

        // Requires the launching intent to carry extras, because getExtras() returns null for an
        // intent without any; an empty title keeps the layout's own text.
        String title = getIntent().getExtras().getString("title","");
        if (title.length()>0){
            TextView textView = (TextView) findViewById(R.id.title_setting);
            textView.setText(title);
        }

        // Views must exist before the scan starts, because handler case 1 attaches the adapter to
        // expandableGridView.
        initView();

        // The dialog is shown before the worker starts and is dismissed in handler case 1. Its
        // cancel button only dismisses it, so the scan keeps running and case 1 still fills the
        // grid.
        initProgressDialog();
        progressDialog.show();
        // The scan touches files and the database, so it runs off the main thread and hands its
        // result back through message 1 instead of touching views itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FastScanImageData();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();



    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering onMessageEvent to
        // this instance.
        super.onDestroy();

        //反注册event bus
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    private void initView() {
        tv_selectall = (TextView) findViewById(R.id.tv_selectall);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        scan = (RelativeLayout) findViewById(R.id.scan);
        back = (ImageView) findViewById(R.id.back);
        expandableGridView = (StickyHeaderExpandableGridView) findViewById(R.id.expandableGridView);

        dropDownButton1 = (PopupView) findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView) findViewById(R.id.drop_down_button2);
        date_picker_actions = (RelativeLayout) findViewById(R.id.date_picker_actions);
        share_zip = (Button) findViewById(R.id.share_zip);
        delete = (Button) findViewById(R.id.delete);

        // The action bar stays hidden until something is selected; handler cases 2, 273 and 546
        // show it again when any entry is selected.
        bottom_layout.setVisibility(View.GONE);

        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        share_zip.setOnClickListener(this);
        delete.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);

        // Returning true consumes the click, so the list's default expand or collapse does not run
        // on top of the animated one.
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], id = [" + id + "]");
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
                // Returning false leaves the click unhandled here, so the list's default
                // child-click handling applies.
                return false;
            }

        });

        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int id, int position, CharSequence text) {
                //弹出item监听事件
                Log.d("xxx",id+"  "+position);
                // Positions follow the labels added in initSomeData. Position 0 drops the time
                // limit; positions 1 to 3 start the window at a midnight on a UTC+8 clock some
                // days back and end it at the current time.
                if (position==0){
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                }else if (position==1){
                    long current = System.currentTimeMillis();
                    // (current + 8h) mod 24h is the time since midnight on a UTC+8 clock, so
                    // subtracting it lands on that midnight, and two more days back covers three
                    // calendar days. At 10:00 UTC+8 the remainder is 36,000,000 ms, so the start
                    // is 00:00 two days earlier.
                    filterStartTime = current- (current+(8*60*60*1000))%(24*60*60*1000)-2*24*60*60*1000;
                    filterEndTime = current;
                }else if (position==2){
                    long current = System.currentTimeMillis();
                    // Same midnight math with six more days subtracted, giving today and the six
                    // days before it.
                    filterStartTime = current- (current+(8*60*60*1000))%(24*60*60*1000)-6*24*60*60*1000;
                    filterEndTime = current;
                }else if (position==3){
                    // 29 days in milliseconds is 2,505,600,000, which is above Integer.MAX_VALUE,
                    // so the product below uses 29L; the 2-day and 6-day products above still fit
                    // in an int.
                    long current = System.currentTimeMillis();
                    // Same midnight math with 29 days subtracted; the window spans the thirty
                    // calendar days the menu entry reads as a month.
                    filterStartTime = current- (current+(8*60*60*1000))%(24*60*60*1000)-29L*24*60*60*1000;
                    filterEndTime = current;
                }


                // Only the fields change here; regrouping is left to handler case 6, so every
                // filter source shares one path.
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);

            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int id, int position, CharSequence text) {
                //弹出item监听事件
                Log.d("xxx",id+"  "+position);
                // Position 0 is the leading label and gives -1, meaning no account filter;
                // position n selects accountlist index n-1. With two accounts the dropdown holds
                // three labels, and position 2 selects the second account.
                accountFlag = position-1;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);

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
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.date_picker_actions:
                show_date_view(date_picker_actions);
                break;
            case R.id.share_zip:
                // When checkPermission returns false, the click ends here and this method does
                // nothing further.
                if(!(LeakPermissionDiag.checkPermission(this,null))) {

                    break;
                }
                // Selected entries are collected across all groups in display order.
                List<VideoDataBean> pathList = new ArrayList<>();
                for (int i=0;i<mDatas.size();i++){
                    for (int j=0;j<mDatas.get(i).getList().size();j++){
                        if (mDatas.get(i).getList().get(j).isSelected){
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // More than one file goes through the zip dialog, with the current time in
                // milliseconds as the default name. A single file is shared as it is, without
                // zipping.
                if (pathList.size() > 1) {
                    showUserNameDialog(System.currentTimeMillis() + ".zip", pathList);

                } else if (pathList.size() == 1) {
                    shareVideo(pathList.get(0).path);
                } else {
                    // The toast is wrapped so that any exception from it cannot escape the click
                    // handler.
                    try {
                        Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }


                break;
            case R.id.delete:
                // The selection is gathered on the main thread before the worker starts, so the
                // worker operates on a fixed list.
                final List<VideoDataBean> delePathList = new ArrayList<>();

                for (int i=0;i<mDatas.size();i++){
                    for (int j=0;j<mDatas.get(i).getList().size();j++){
                        if (mDatas.get(i).getList().get(j).isSelected){
                            delePathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The list entry and the database row are removed below whether or not
                        // delete succeeds for the file.
                        for (int i=0;i<delePathList.size();i++){
                            File file = new File(delePathList.get(i).path);
                            if(file.exists()){
                                file.delete();
                            }
                        }

                        // List and database changes are posted back to the main thread, where the
                        // adapter and the handler also read mDatas.
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
                        // Matching is by path, so only the deleted entries are dropped from their
                        // groups; the database row is removed by name.
                        for (int i=0;i<delePathList.size();i++){
                            for (int j=0;j<mDatas.size();j++){
                                for (int k=0;k<mDatas.get(j).getList().size();k++){
                                    if (mDatas.get(j).getList().get(k).path.equals(delePathList.get(i).path)){
                                        LocalDatabase.getInstance(ActivityVideo.this, Constants.databaseName).deleteDataByName(mDatas.get(j).getList().get(k).name,"wechatvideo");


                                        VideoDataBean videoDataBean = mDatas.get(j).getList().get(k);
                                        mDatasImage.remove(videoDataBean);
                                        mDatas.get(j).getList().remove(videoDataBean);
                                    }
                                }
                            }
                        }

                        // Empty groups are gathered first and removed afterwards, so removing them
                        // does not shift the indexes of the loop that scans mDatas.
                        List<FatherDataVideo> deleFatherPathList = new ArrayList<>();
                        for (int i=0;i<mDatas.size();i++){
                            if (mDatas.get(i).getList().size()==0){
                                deleFatherPathList.add(mDatas.get(i));
                            }
                        }
                        for (int i=0;i<deleFatherPathList.size();i++){
                            mDatas.remove(deleFatherPathList.get(i));
                        }
                        // Every remaining entry is left unselected, so message 2 recomputes the
                        // select-all label and hides the action bar.
                        for (int i=0;i<mDatas.size();i++){
                            for (int j=0;j<mDatas.get(i).getList().size();j++){
                                mDatas.get(i).getList().get(j).isSelected=false;
                            }
                        }

                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        }
                        });
                    }
                }).start();


                break;
            case R.id.scan:
                // Fresh lists are assigned before the dialog is shown, so the attached adapter keeps
                // its own lists until case 1; ScanImageData clears the new ones on its worker thread.
                mDatasImage = new ArrayList<>();
                mDatas = new ArrayList<>();
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The rescan differs from the startup scan only in which getVideoFiles
                        // overload it calls.
                        ScanImageData();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();

                break;
            case R.id.tv_selectall:
                // Select-all is routed through message 546, so the toggle runs in the handler
                // alongside the other selection updates.
                Message message = new Message();
                message.what = 546;
                handler.sendMessage(message);
                break;
        }
    }

    //显示数日期选择器
    public void show_date_view(View mFailView) {
        // The picker's timestamps are read from the builder's fields when the positive button is
        // pressed.
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);

        builder.setMessage("这个就是自定义的提示框");//设置内容
        builder.setTitle("时间选择");//设置大标题

        // 设置一个PositiveButton
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                // The fields are assigned before the range check. An empty or reversed range keeps
                // the dialog open but still leaves these values for the next message 6.
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                // Filtering runs and the dialog closes only when the start is strictly before the
                // end.
                if (builder.startTimestamp<builder.endTimestamp){
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                    dialog.dismiss();
                }
            }

        });

        // 设置一个NegativeButton
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // 创建DateTimePicker对象
        DateTimePicker dialog = builder.create();
        // 显示DateTimePicker
        dialog.show();
    }

    private void initSomeData() {
        // Runs on every scan result; the labels are cleared first so that repeated scans do not
        // append duplicates.
        types.clear();
        times.clear();
        names.clear();
        accountlist.clear();
        // These four labels fix the position numbers handled by the time dropdown listener.
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");

        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);

        // Accounts are read from the same table the scans insert into, not from the in-memory
        // list.
        accountlist = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAccount("wechatvideo");

        names.add("账号切换");
        // Labels are numbered from 0 in accountlist order, so label i+1 in names stands for
        // accountlist index i.
        for (int i=0;i<accountlist.size();i++){
            names.add("微信"+i);
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);
    }

    private void ScanImageData() {

        // Runs on a worker thread and fills the shared lists in place, so the handler must not
        // read them while it runs.
        mDatas.clear();
        mDatasImage.clear();
        // Walks every folder returned by the no-argument getWechatFolder and then each subfolder
        // it lists, collecting entries from that subfolder's video folder into mDatasImage.
        List<String> uids = FolderParsing.getWechatFolder();
        for (int i=0;i<uids.size();i++){
            List<String> filelist = FolderParsing.getWechatFolder(uids.get(i));
            for (int j=0;j<filelist.size();j++){
                FolderParsing.getVideoFiles(uids.get(i)+"/"+filelist.get(j)+"/video/",mDatasImage);
            }
        }

//存入数据库
        for (int k=0;k<mDatasImage.size();k++){
            // Every scanned entry is passed to insertData on each scan, with createTime set to the
            // moment of insertion.
            ContentValues values = new ContentValues();
            values.put("name",mDatasImage.get(k).name);
            values.put("path",mDatasImage.get(k).path);
            values.put("lastModifyTime",mDatasImage.get(k).timestamp);
            values.put("privateDir",mDatasImage.get(k).privateDir);
            values.put("createTime",System.currentTimeMillis());
            values.put("duration",mDatasImage.get(k).duration);

            LocalDatabase.getInstance(this, Constants.databaseName).insertData(values,"wechatvideo");
        }

        // The inserts happen before the sort, so they follow scan order, while grouping uses the
        // sorted order.
        Collections.sort(mDatasImage);

        // arr holds the current run of entries that share a day string; a change of day flushes it
        // as a group titled with the previous day. For days A, A, B, the first entry flushes an
        // empty arr, which the size check drops, the third flushes group A with two entries, and
        // the last-index branch adds group B with one.
        List<VideoDataBean> arr = new ArrayList<>();
        String time = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            String timenew = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!timenew.equals(time)) {
                List<VideoDataBean> groudlist = new ArrayList<>();
                for (int j = 0; j < arr.size(); j++) {
                    groudlist.add(arr.get(j));
                }
                FatherDataVideo groud = new FatherDataVideo();
                groud.setTitle(time);
                groud.setList(groudlist);
                groud.setSize(groudlist.size());
                groud.timestamp = TimeFormat.getStringToDate(timenew);
                if (groudlist.size() > 0) {
                    mDatas.add(groud);
                }
                arr.clear();
                time = timenew;
            }
            arr.add(mDatasImage.get(i));

            // The last entry has no later day change to flush its run, so this branch adds the
            // final group. When mDatasImage is empty the loop never runs and mDatas stays empty.
            if (i == mDatasImage.size() - 1) {
                List<VideoDataBean> groudlist = new ArrayList<>();
                for (int m = 0; m < arr.size(); m++) {
                    groudlist.add(arr.get(m));
                }

                FatherDataVideo groud = new FatherDataVideo();
                groud.setTitle(time);
                groud.setList(groudlist);
                groud.setSize(groudlist.size());
                groud.timestamp = mDatasImage.get(i).timestamp;
                if (groudlist.size() > 0) {
                    mDatas.add(groud);
                }
            }

        }
        // Groups are ordered by FatherDataVideo's own ordering once all of them are built.
        Collections.sort(mDatas);


    }

    /**
     * Same flow as ScanImageData and used for the first load in onCreate; the only difference is
     * the extra argument 1000 passed to getVideoFiles.
     */
    private void FastScanImageData() {

        mDatas.clear();
        mDatasImage.clear();
        List<String> uids = FolderParsing.getWechatFolder();
        for (int i=0;i<uids.size();i++){
            List<String> filelist = FolderParsing.getWechatFolder(uids.get(i));
            for (int j=0;j<filelist.size();j++){
                FolderParsing.getVideoFiles(uids.get(i)+"/"+filelist.get(j)+"/video/",mDatasImage,1000);
            }
        }

//存入数据库
        for (int k=0;k<mDatasImage.size();k++){
            ContentValues values = new ContentValues();
            values.put("name",mDatasImage.get(k).name);
            values.put("path",mDatasImage.get(k).path);
            values.put("lastModifyTime",mDatasImage.get(k).timestamp);
            values.put("privateDir",mDatasImage.get(k).privateDir);
            values.put("createTime",System.currentTimeMillis());
            values.put("duration",mDatasImage.get(k).duration);

            LocalDatabase.getInstance(this, Constants.databaseName).insertData(values,"wechatvideo");
        }

        Collections.sort(mDatasImage);

        List<VideoDataBean> arr = new ArrayList<>();
        String time = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            String timenew = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!timenew.equals(time)) {
                List<VideoDataBean> groudlist = new ArrayList<>();
                for (int j = 0; j < arr.size(); j++) {
                    groudlist.add(arr.get(j));
                }
                FatherDataVideo groud = new FatherDataVideo();
                groud.setTitle(time);
                groud.setList(groudlist);
                groud.setSize(groudlist.size());
                groud.timestamp = TimeFormat.getStringToDate(timenew);
                if (groudlist.size() > 0) {
                    mDatas.add(groud);
                }
                arr.clear();
                time = timenew;
            }
            arr.add(mDatasImage.get(i));

            if (i == mDatasImage.size() - 1) {
                List<VideoDataBean> groudlist = new ArrayList<>();
                for (int m = 0; m < arr.size(); m++) {
                    groudlist.add(arr.get(m));
                }

                FatherDataVideo groud = new FatherDataVideo();
                groud.setTitle(time);
                groud.setList(groudlist);
                groud.setSize(groudlist.size());
                groud.timestamp = mDatasImage.get(i).timestamp;
                if (groudlist.size() > 0) {
                    mDatas.add(groud);
                }
            }

        }
        Collections.sort(mDatas);


    }

    /**
     * Rebuilds mDatas from mDatasImage alone, with no file or database access, so handler case 6
     * can run it on the main thread.
     */
    private void FilterImageData() {
        mDatas.clear();

        // The sort is repeated here so that grouping sees the same order the scans produce.
        Collections.sort(mDatasImage);

        List<VideoDataBean> arr = new ArrayList<>();
        String time = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            // The day string is computed before the filters, but time and arr change only for
            // entries that pass both checks, so skipped entries never start or end a run.
            String timenew = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            // Both bounds are inclusive, so an entry stamped exactly at filterStartTime or
            // filterEndTime is kept.
            if (mDatasImage.get(i).timestamp<=filterEndTime && mDatasImage.get(i).timestamp>=filterStartTime){
            }else {
                continue;
            }
            // The account filter applies only when an account is chosen and the list is non-empty.
            // accountFlag comes from the dropdown built from this same accountlist, so it stays in
            // range while that list is unchanged.
            if (accountFlag>=0 && accountlist.size()>0){
                if (mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag))){

                }else {
                    continue;
                }
            }


            if (!timenew.equals(time)) {
                List<VideoDataBean> groudlist = new ArrayList<>();
                for (int j = 0; j < arr.size(); j++) {
                    groudlist.add(arr.get(j));
                }
                FatherDataVideo groud = new FatherDataVideo();
                groud.setTitle(time);
                groud.setList(groudlist);
                groud.setSize(groudlist.size());
                groud.timestamp = TimeFormat.getStringToDate(timenew);
                if (groudlist.size() > 0) {
                    mDatas.add(groud);
                }
                arr.clear();
                time = timenew;
            }
            arr.add(mDatasImage.get(i));

        }

        // 最后一组在循环结束后加入，即使最后的文件被过滤掉
        if (arr.size() > 0) {
            List<VideoDataBean> groudlist = new ArrayList<>();
            for (int m = 0; m < arr.size(); m++) {
                groudlist.add(arr.get(m));
            }

            FatherDataVideo groud = new FatherDataVideo();
            groud.setTitle(time);
            groud.setList(groudlist);
            groud.setSize(groudlist.size());
            // The final group takes the timestamp of its last kept entry.
            groud.timestamp = arr.get(arr.size() - 1).timestamp;
            if (groudlist.size() > 0) {
                mDatas.add(groud);
            }
        }
        Collections.sort(mDatas);


    }

    /**
     * Created on the main thread with the no-argument constructor, so it runs on that thread's
     * looper. Worker threads post here, and every view update happens in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            switch (msg.what){
                case 1:
                    progressDialog.dismiss();
                    // Each scan result gets a new adapter around the current mDatas, and the
                    // adapter is given this handler so it can post to it.
                    expandableListAdapter = new  MyVideoExpandableListAdapter(ActivityVideo.this,mDatas,handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();

                    // Dropdowns are rebuilt after the grid, so the account list includes the rows
                    // the scan just inserted.
                    initSomeData();
                    break;
                case 2:

                    // Starts from "all selected" and clears that at the first unselected entry;
                    // with no entries at all, the label ends on the cancel text.
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    bottom_layout.setVisibility(View.GONE);
                    for (int i=0;i<mDatas.size();i++){
                        for (int j=0;j<mDatas.get(i).getList().size();j++){
                            if (mDatas.get(i).getList().get(j).isSelected){
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                            if (!mDatas.get(i).getList().get(j).isSelected){
                                isSelectall = false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    // expandableListAdapter is only set in case 1, so message 2 assumes the first
                    // scan has finished; 6 and 546 are skipped until then.
                    expandableListAdapter.notifyDataSetChanged();

                    break;
                case 3:
                    try {
                        // Codes 3, 7, 9 and 273 are not sent anywhere in this class; the handler
                        // is private and is handed out only to the adapter in case 1.
                        Toast.makeText(ActivityVideo.this, "微信注册失败", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                    break;
                case 4:

                    try {
                        // Shows the string stored under "msg"; a message without that key throws
                        // inside the try, and nothing is shown.
                        data = msg.getData();
                        Toast.makeText(ActivityVideo.this, data.get("msg").toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                    break;
                case 6:
                    // Regrouping finishes on the main thread before the notify, so along this path
                    // the adapter never sees a half-built list.
                    if (expandableListAdapter == null) break;
                    FilterImageData();
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    if(!(LeakPermissionDiag.checkPermission(ActivityVideo.this,null))) {

                        break;
                    }
                    data = msg.getData();
                    shareVideo(data.getString("msg", ""));
                    break;
                case 8:
                    if (!(LeakPermissionDiag.checkPermission(ActivityVideo.this, null))) {

                        break;
                    }
                    // Message 8 carries the zip path built by showUserNameDialog's worker.
                    data = msg.getData();
                    shareToWx(data.getString("msg", ""));
                    break;
                // arg1 and arg2 are the group and child indexes into the current mDatas, so they
                // must match the list the grid is showing.
                case 9:
                    //播放视频
                    callSystemVideoPlayer(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                    break;
                case 273:
                    // Recomputes only the action bar, without touching the select-all label or
                    // notifying the adapter.
                    bottom_layout.setVisibility(View.GONE);
                    for (int i=0;i<mDatas.size();i++){
                        for (int j=0;j<mDatas.get(i).getList().size();j++){
                            if (mDatas.get(i).getList().get(j).isSelected){
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 546:
                    if (expandableListAdapter == null) break;
                    // Group flags and item flags are toggled together, so every group header
                    // matches its items after the change.
                    if (isSelectall){
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        for (int i=0;i<mDatas.size();i++){
                            mDatas.get(i).setIsSelect(false);
                            for (int j=0;j<mDatas.get(i).getList().size();j++){
                                mDatas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                    }else {
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        for (int i=0;i<mDatas.size();i++){
                            mDatas.get(i).setIsSelect(true);
                            for (int j=0;j<mDatas.get(i).getList().size();j++){
                                mDatas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                    }
                    // Visibility is recomputed instead of being taken from the toggle, so an empty
                    // mDatas keeps the bar hidden even after select-all.
                    bottom_layout.setVisibility(View.GONE);
                    for (int i=0;i<mDatas.size();i++){
                        for (int j=0;j<mDatas.get(i).getList().size();j++){
                            if (mDatas.get(i).getList().get(j).isSelected){
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                    default:break;
            }
        }
    };

    //消息event mesage ui
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event){
        // Only events of type 4 are used, and their count becomes the dialog's live text while a
        // scan runs. ThreadMode.MAIN delivers them on the main thread, so the view update is
        // allowed.
        if (event.type==4){
            if (progressDialog!=null){
                progressDialog.setInstantMsg(event.count+"");
            }
        }
    }

    /**
     * The bus is registered in onCreate before initProgressDialog runs, which is why
     * onMessageEvent checks this for null.
     */
    CustomDialogProgress.Builder progressDialog;

    /**
     * Both counters start at "0" and are replaced by the updates from onMessageEvent.
     */
    private void initProgressDialog(){
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setInstantTitle("正在扫描视频");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressDialog.create();
    }

    /**
     * The name typed in the zip dialog is kept in a field so the worker thread started from the
     * confirm click can read it.
     */
    String mFilename;

    public void showUserNameDialog(final String fileName, final List<VideoDataBean>pathList) {
        final InputDialog customDialog = new InputDialog(ActivityVideo.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(fileName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();
                // A substring test: any name containing ".zip", in any case and at any position,
                // passes.
                if (mFilename.toLowerCase().contains(".zip")) {

                } else {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请确认输入的是.zip结尾的文件名");
                    msg.setData(bundle);
                    msg.what = 4;
                    handler.sendMessage(msg);
                    return;
                }


                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The staging folder is the lowercased input with ".zip" removed, while
                        // the archive keeps the input as typed. "Clips.ZIP" stages into "clips"
                        // and writes "Clips.ZIP" in the same temp folder.
                        File dirfile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename.toLowerCase().replace(".zip", ""));
                        // An existing staging folder has its direct entries deleted and is
                        // recreated, so files from an earlier zip with the same name do not end up
                        // in this archive.
                        if (dirfile.exists()) {
                            File[] oldFiles = dirfile.listFiles();
                            if (oldFiles != null) {
                                for (File oldFile : oldFiles) {
                                    oldFile.delete();
                                }
                            }
                            dirfile.delete();
                            dirfile.mkdirs();
                        } else {
                            dirfile.mkdirs();
                        }

                        // Each selected file is copied under its own name, and the copies are then
                        // zipped as one folder.
                        for (int i = 0; i < pathList.size(); i++) {
                            FileTools.copyFile(pathList.get(i).path, dirfile.getAbsolutePath() + "/" + pathList.get(i).name);
                        }
                        // A zip failure is reported through message 4 and returns before message
                        // 8, so nothing is shared.
                        try {
                            FileTools.ZipFolder(dirfile.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename);
                        } catch (Exception e) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", "压缩文件失败");
                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }


                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename);
                        msg.setData(bundle);
                        msg.what = 8;
                        handler.sendMessage(msg);

                    }
                }).start();


                // The dialog closes right after the worker starts; the result is reported only
                // through messages 4 and 8.
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();

            }
        });
        customDialog.setTile("请输入压缩后的文件名");
        customDialog.show();
    }

    private void shareToWx(String filePath) {
        //首先获取分享的文件
        final File filenew = new File(filePath);
        WxShareUtils.checkFileUriExposure();
        //实例化intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //设置标志位
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //添加动作
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filenew));
        shareIntent.setType("*/*");
        //启动intent
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    //分享图片
    public int sharePic(String filePath) {
        // Returns -1 when the file is missing and 0 otherwise, including when no app can receive
        // the intent and nothing is shown.
        File file = new File(filePath);
        if (!file.exists()) {
            return -1;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            //大于7.0使用此方法
            Uri uriForFile = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        }

        shareIntent.setType("image/*");
        String shareTitle = "图片分享";
        Intent chooserIntent = Intent.createChooser(shareIntent, shareTitle);
        // The plain intent is checked, so the chooser starts only when some app handles
        // ACTION_SEND for this type.
        if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivity(chooserIntent);
        }

        return 0;
    }


    //分享视频
    public int shareVideo(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return -1;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            //大于7.0使用此方法
            Uri uriForFile = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        }

        shareIntent.setType("video/*");
        String shareTitle = "视频分享";
        Intent chooserIntent = Intent.createChooser(shareIntent, shareTitle);
        if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivity(chooserIntent);
        }

        return 0;
    }

    void showImageDilag(String url) {

        // The new dialog is stored in the dialog field, replacing any earlier one.
        dialog = new Dialog(this, R.style.edit_AlertDialog_style);


        dialog.setContentView(R.layout.dialog_image);


        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
        // empty.
        image.setImageBitmap(BitmapFactory.decodeFile(url));


        dialog.show();
        // Position changes are applied after show() by passing the window's own attributes to
        // onWindowAttributesChanged.
        dialog.setCanceledOnTouchOutside(true);// Sets whether Cancel on touch outside
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        //调节dialog在屏幕中的位置
        lp.x = 0;//新位置X坐标
        lp.y = 40;//新位置Y坐标
        dialog.onWindowAttributesChanged(lp);
    }

    void callSystemVideoPlayer(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File f = new File(path);

        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Uri uriForFile = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", f);
            intent.setDataAndType(uriForFile, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(f), "video/*");
        }


        startActivity(intent);
    }

    //读取指定类型的文件
    public List<VideoDataBean> getSpecificTypeOfFile(Context context, String[] extensions, String findKey) {
        // Queries MediaStore for paths ending in any of the given extensions, newest first, and
        // keeps only those whose lowercased path contains findKey.
        List<VideoDataBean> list = new ArrayList<VideoDataBean>();
        Uri fileUri = MediaStore.Files.getContentUri("external");

        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
        };

        // Builds one "DATA LIKE ?" clause per extension, joined by OR; the "%" prefix anchors each
        // match to the end of the path. For {".mp4", ".3gp"} this gives "_data LIKE ? OR _data
        // LIKE ?" with the arguments "%.mp4" and "%.3gp".
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA + " LIKE ?");
            selectionArgs[i] = "%" + extensions[i];
        }

        // Rows are sorted by DATE_MODIFIED ascending; a null cursor returns the empty list.
        Cursor cursor = context.getContentResolver().query(fileUri, projection, selection.toString(), selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (cursor == null) {
            return list;
        }

        try {
        // Walking backwards from the last row gives newest-first order without a descending sort.
        if (cursor.moveToLast()) {
            do {
                VideoDataBean videoDataBean = new VideoDataBean();
                String path = cursor.getString(0);
                // Rows whose path has no separator are skipped entirely.
                int separatorIndex = path.lastIndexOf(File.separator);

                if (separatorIndex != -1) {

                    // DATE_MODIFIED is in seconds, so it is scaled to milliseconds to match the
                    // other timestamps.
                    videoDataBean.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000;
                    videoDataBean.name = path.substring(separatorIndex + 1, path.length());
                    videoDataBean.path = path;
                    // The thumbnail path is the lowercased path with ".mp4" swapped for ".jpg", so
                    // its case differs from path whenever the path has capitals.
                    videoDataBean.thumb = path.toLowerCase().replace(".mp4", ".jpg");
                    //路径里某部分代表了账户
                    if (path.contains("image2") && path.contains("micromsg/")) {
                        String local_str = "micromsg/";
                        // The account is the 32 characters right after "micromsg/"; a path with
                        // fewer characters left after it throws StringIndexOutOfBoundsException.
                        // This branch is the only place privateDir is assigned here.
                        String account = path.substring(path.indexOf(local_str) + local_str.length(), path.indexOf(local_str) + local_str.length() + 32);
                        videoDataBean.privateDir = account;
                    }
                    // findKey is compared with the lowercased path, so a findKey containing
                    // capitals never matches.
                    if (path.toLowerCase().contains(findKey)) {
                        list.add(videoDataBean);
                    }
                }
            } while (cursor.moveToPrevious());
        }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }



}
