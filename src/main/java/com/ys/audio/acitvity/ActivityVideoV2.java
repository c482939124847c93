/*
 * Shows the videos found under per-account folders as day-grouped, selectable grid sections, and
 * lets the user filter, delete, share, zip, forward and play them. A worker thread scans the
 * folders into the flat list mDatasImage, writes each video to the local database, groups the
 * videos by day into mDatas and posts message 1. The UI thread then binds a new adapter and fills
 * both drop-down menus. Filters only set the time range or the account index and post message 6,
 * which regroups mDatasImage into the same mDatas list in place. List and adapter changes run
 * through the handler on the UI thread, and the adapter is given that handler as well.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.MyVideoExpandableListAdapter;
import com.ys.audio.bean.FatherDataVideo;
import com.ys.audio.bean.VideoDataBean;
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
 * Serves as the click listener for every toolbar and menu button it wires up, and onClick
 * dispatches on the view id.
 */
public class ActivityVideoV2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Its text switches between the select-all and deselect-all labels, set by messages 2 and 546
     * to match isSelectall.
     */
    TextView tv_selectall;
    RelativeLayout scan;
    StickyHeaderExpandableGridView expandableGridView;
    PopupView dropDownButton1,dropDownButton2;
    RelativeLayout menu_delete,menu_yuansheng,menu_selectall,menu_zhuanfa;
    ImageView back,icon5;

    RelativeLayout date_picker_actions;


    /**
     * Day groups shown by the adapter. Message 1 binds the adapter to whatever list this field
     * holds at that moment, and message 6 refills that same list object, so notifyDataSetChanged
     * is enough to redraw.
     */
    private List<FatherDataVideo> mDatas = new ArrayList<>();
    /**
     * Flat list of every video from the last scan. FilterImageData regroups from it each time, so
     * a filter never loses entries that an earlier filter left out.
     */
    private List<VideoDataBean> mDatasImage = new ArrayList<>();

    MyVideoExpandableListAdapter expandableListAdapter;
    SmartRefreshLayout refreshLayout;


    /**
     * Labels for the time drop-down. Their positions 0 to 3 match the branches in the first menu's
     * click handler.
     */
    private List<CharSequence> times = new ArrayList<CharSequence>();
    private List<CharSequence> types = new ArrayList<CharSequence>();
    /**
     * Labels for the account drop-down. Entry 0 is a header, so entry i + 1 stands for
     * accountlist.get(i).
     */
    private List<CharSequence> names = new ArrayList<CharSequence>();

    /**
     * Account directory names from the database. FilterImageData compares each video's privateDir
     * against the entry that accountFlag selects.
     */
    List<String> accountlist = new ArrayList<>();


    /**
     * Inclusive time window in epoch milliseconds used by FilterImageData. The defaults let every
     * video through up to the moment the activity was created.
     */
    long filterStartTime=0;
    long filterEndTime=System.currentTimeMillis();
    /**
     * Index into accountlist, or -1 for no account filter. It is set to the menu position minus
     * one, so the header entry gives -1.
     */
    int accountFlag=-1;

    /**
     * Zip name from the input dialog. The export thread reads it after the dialog closes, to name
     * both the staging folder and the archive.
     */
    String mFilename;
    CustomDialogProgress.Builder progressDialog;

    /**
     * True while the label offers deselect-all. Message 546 flips it, and message 2 recomputes it
     * from the item flags.
     */
    boolean isSelectall=false;

    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_videov2);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        EventBus.getDefault().register(this);

        // The launching intent must carry extras, because getExtras() is dereferenced directly. A
        // missing or empty "title" keeps the layout's own title.
        String title = getIntent().getExtras().getString("title","");
        if(title.length()>0)
        {
            TextView tv_title = (TextView)findViewById(R.id.title_setting);
            tv_title.setText(title);
        }

        initView();
        initProgressDialog();
        // The dialog is shown before the thread starts, and message 1 dismisses it once the first
        // scan has filled mDatas.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // This thread runs the fast variant of the scan for the first load. The scan
                // button and pull-to-refresh use ScanImageData instead.
                FastScanImageData();
                android.os.Message message = new android.os.Message();
                message.what = 1;
                ActivityVideoV2.this.handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The isRegistered check keeps unregister from being called for an instance that never
        // registered.
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView()
    {
        menu_delete = (RelativeLayout)findViewById(R.id.menu_delete);
        menu_yuansheng = (RelativeLayout)findViewById(R.id.menu_yuansheng);
        menu_selectall = (RelativeLayout)findViewById(R.id.menu_selectall);
        menu_zhuanfa = (RelativeLayout)findViewById(R.id.menu_zhuanfa);
        icon5 = (ImageView)findViewById(R.id.icon5);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        tv_selectall = (TextView)findViewById(R.id.tv_selectall);
        scan = (RelativeLayout)findViewById(R.id.scan);
        back = (ImageView)findViewById(R.id.back);
        expandableGridView = (StickyHeaderExpandableGridView)findViewById(R.id.expandableGridView);
        dropDownButton1 = (PopupView)findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView)findViewById(R.id.drop_down_button2);
        date_picker_actions = (RelativeLayout)findViewById(R.id.date_picker_actions);


        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);

        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + i + "], id = [" + l + "]");
                if (expandableGridView.isGroupExpanded(i)) {
                    expandableGridView.collapseGroupWithAnimation(i);
                } else {
                    expandableGridView.expandGroupWithAnimation(i);
                }
                return true;
            }
        });
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + i + "], childPosition = [" + i2 + "]");
                return false;
            }
        });

        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int groupPosition, int position, CharSequence data) {
                Log.d("xxx", groupPosition+"  " + position);
                // Position 0 removes the time limit: the start goes back to zero and the end moves
                // up to now, so videos found since the last change are included.
                if(position==0)
                {
                    filterStartTime=0;
                    filterEndTime=System.currentTimeMillis();

                }else if(position==1)
                {
                    long now = System.currentTimeMillis();
                    // Adding eight hours before taking the remainder of a day finds today's
                    // midnight in UTC+8. For example, at 10:00 UTC+8 the remainder is 10 hours, so
                    // the start is today's midnight minus two days, which covers three calendar
                    // days including today.
                    filterStartTime=now-(now + 8*60*60*1000)%( 24*60*60*1000)-2*24*60*60*1000;
                    filterEndTime=now;
                }else if(position==2)
                {
                    long now = System.currentTimeMillis();
                    // The same midnight minus six days gives seven calendar days including today.
                    filterStartTime=now-((now + 8*60*60*1000)%( 24*60*60*1000))-6*24*60*60*1000;
                    filterEndTime=now;
                }else if(position==3)
                {
                    long now = System.currentTimeMillis();
                    // This uses the same UTC+8 midnight, minus twenty-nine days, so the window covers
                    // the thirty calendar days including today that the menu label reads as a month.
                    filterStartTime=now-((now + 8*60*60*1000)%( 24*60*60*1000))-29L*24*60*60*1000;
                    filterEndTime=now;
                }
                Message message = new Message();
                message.what=6;
                // Message 6 regroups mDatasImage under the new window and redraws the list.
                handler.sendMessage(message);
            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int groupPosition, int position, CharSequence data) {
                Log.d("xxx", groupPosition+"  " + position);
                // Menu position 0 is the header entry, so it gives -1 and turns the account filter
                // off. Position 1 selects accountlist.get(0).
                accountFlag=position-1;
                Message message = new Message();
                message.what=6;
                handler.sendMessage(message);
            }
        });
        // Only pull-to-refresh is used, so loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh clears the lists before the full rescan without showing the
                // progress dialog; message 1 ends the refresh animation. The bound adapter is
                // told of the clearing at once.
                mDatasImage.clear();
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        android.os.Message message = new android.os.Message();
                        message.what = 1;
                        ActivityVideoV2.this.handler.sendMessage(message);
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
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.date_picker_actions:
                show_date_view(v);
                break;
            case R.id.scan:

                // Clearing the list the adapter currently holds empties the screen at once. The
                // scan then builds fresh lists, which message 1 binds after the progress dialog
                // has been shown.
                mDatasImage.clear();
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        android.os.Message message = new android.os.Message();
                        message.what = 1;
                        ActivityVideoV2.this.handler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.tv_selectall:
            // The text label and the menu entry both toggle the selection through message 546, so
            // the flag and the label change in one place on the UI thread.
            case R.id.menu_selectall:
                Message message = new Message();
                message.what=546;
                handler.sendMessage(message);
                break;
            case R.id.menu_delete:
                // Collects the selected videos before the thread starts, so the worker deletes a
                // fixed snapshot even if the selection changes meanwhile.
                List<VideoDataBean> pathList = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++) {
                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                    {
                        if(mDatas.get(i).getList().get(j).isSelected)
                        {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Files are deleted from disk first, then, on the UI thread, their rows are removed
                // from the database by name, emptied day groups are dropped and every flag is
                // cleared before message 2 redraws.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for(int i=0;i<pathList.size();i++) {
                            File delFile = new File(pathList.get(i).path);
                            // A file that is already gone is skipped, but its list entry and
                            // database row are still removed below.
                            if(delFile.exists())
                            {
                                delFile.delete();
                            }
                        }
                        // The list the adapter shows is changed on the UI thread; the posted edits run
                        // before message 2.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for(int i=0;i<pathList.size();i++) {
                                    for(int j=0;j<mDatas.size();j++)
                                    {
                                        for(int k=0;k<mDatas.get(j).getList().size();k++)
                                        {
                                            // Entries are matched by file name, not by path. Every
                                            // entry sharing a deleted video's name is removed, and
                                            // its database row is deleted by that name.
                                            if(mDatas.get(j).getList().get(k).name.equals(pathList.get(i).name))
                                            {
                                                //从数据库中删除
                                                LocalDatabase.getInstance(ActivityVideoV2.this,Constants.databaseName).deleteDataByName(mDatas.get(j).getList().get(k).name,"wechatvideo");
                                                VideoDataBean videoDataBean = mDatas.get(j).getList().get(k);
                                                mDatas.get(j).getList().remove(videoDataBean);
                                                mDatasImage.remove(videoDataBean);
                                            }
                                        }
                                    }

                                }
                                // Empty groups are collected first and removed in a second loop,
                                // so mDatas is never changed while it is being indexed.
                                List<FatherDataVideo> removelist = new ArrayList<>();
                                for(int i=0;i<mDatas.size();i++) {
                                    if(mDatas.get(i).getList().size()==0)
                                    {
                                        removelist.add(mDatas.get(i));
                                    }
                                }
                                for(int i=0;i<removelist.size();i++) {

                                    mDatas.remove(removelist.get(i));
                                }

                                // Remaining flags are cleared so that no survivor stays selected
                                // for the next delete or share.
                                for(int i=0;i<mDatas.size();i++) {
                                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                                    {
                                        mDatas.get(i).getList().get(j).isSelected=false;
                                    }
                                }
                            }
                        });
                        // Message 2 goes to the same queue as the posted runnable but after it, so
                        // the select-all label is recomputed only after the removals.
                        Message message = new Message();
                        message.what=2;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.menu_yuansheng:
                // Sharing stops without notice when the permission check fails.
                if (!LeakPermissionDiag.checkPermission(this, null)) {
                    return;
                }
                List<VideoDataBean> sharelist = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++) {
                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                    {
                        if(mDatas.get(i).getList().get(j).isSelected)
                        {
                            sharelist.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Two or more videos are zipped under a name the user can edit, prefilled with the
                // current time in milliseconds. A single video is shared directly, and none shows
                // a toast.
                if(sharelist.size()>1) {
                    showUserNameDialog(System.currentTimeMillis()+".zip",sharelist);
                }else if(sharelist.size()==1) {
                    shareVideo(sharelist.get(0).path);
                }else {
                    // The toast is wrapped so that a failure to show it does not end the click
                    // handling.
                    try
                    {
                        Toast.makeText(ActivityVideoV2.this,"请先选择文件",Toast.LENGTH_SHORT).show();
                    }catch (Exception e)
                    {

                    }

                }
                break;
            case R.id.menu_zhuanfa:
                List<VideoDataBean> wxforwardlist = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++) {
                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                    {
                        if(mDatas.get(i).getList().get(j).isSelected)
                        {
                            wxforwardlist.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Forwarding takes exactly one video, so zero or several selections bring up the
                // warning dialog instead.
                if(wxforwardlist.size()!=1)
                {
                    PopZhuaFaWarnInfo();
                }else
                {
                    // The path travels in the bundle under "msg", and message 7 checks the
                    // permission again before sharing.
                    Message messagess = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg",wxforwardlist.get(0).path);
                    messagess.setData(bundle);
                    messagess.what=7;
                    handler.sendMessage(messagess);
                }

                break;
        }
    }

    private void PopZhuaFaWarnInfo()
    {
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(ActivityVideoV2.this);
        customBuilder.setMessage("转发功能不支持多个视频同时转发，请只选择一条转发");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog ppwindodilg = customBuilder.create();
        ppwindodilg.show();
    }

    /**
     * Opens the range picker. The view argument is not used.
     */
    public void show_date_view(final View view) {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.d("xxxx", builder.startTimestamp+" -->  "+builder.endTimestamp);
                // The chosen range is stored before it is checked. If start is not before end, the
                // dialog stays open and no regrouping is posted.
                filterStartTime=builder.startTimestamp;
                filterEndTime=builder.endTimestamp;
                if(builder.startTimestamp<builder.endTimestamp)
                {
                    Message message = new Message();
                    message.what=6;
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
        Dialog ppwindodilg = builder.create();
        ppwindodilg.show();
    }

    private void initSomeData()
    {
        types.clear();
        times.clear();
        names.clear();
        accountlist.clear();

        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);

        // Replaces the account list with the accounts stored in the database. Its order defines
        // what each menu position, and so each accountFlag, refers to.
        accountlist = LocalDatabase.getInstance(ActivityVideoV2.this,Constants.databaseName).queryAllAccount("wechatvideo");

        names.add("账号切换");
        for(int i=0;i<accountlist.size();i++)
        {
            names.add("微信"+i);
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);

    }
    /**
     * Runs on the thread that created the activity. Each case keys off msg.what, and workers reach
     * the UI only through messages and posts sent here.
     */
    private Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                {
                    // Ends both the dialog and a pull-to-refresh with the same message. A new
                    // adapter is built around the current mDatas, which scans may have replaced,
                    // and any earlier filter is not applied until message 6.
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    expandableListAdapter = new MyVideoExpandableListAdapter(ActivityVideoV2.this,mDatas,handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();
                    initSomeData();
                }
                break;
                case 2:
                {
                    // Assumes every item is selected and clears the flag on the first one that is
                    // not. If there are no items at all, the flag stays true.
                    isSelectall=true;
                    tv_selectall.setText("取消全选");
                    for(int i=0;i<mDatas.size();i++) {
                        for(int j=0;j<mDatas.get(i).getList().size();j++)
                        {
                            if(!mDatas.get(i).getList().get(j).isSelected)
                            {
                                isSelectall=false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    // Needs an adapter bound by message 1 first.
                    expandableListAdapter.notifyDataSetChanged();
                }
                break;
                case 3:
                {
                    try
                    {
                        Toast.makeText(ActivityVideoV2.this,"微信注册失败",Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {

                    }
                }
                break;
                case 4:
                    try
                    {
                        // Shows the text stored under "msg". A missing key or a failing toast is
                        // caught and ignored.
                        Bundle bundle = msg.getData();
                        Toast.makeText(ActivityVideoV2.this,bundle.get("msg").toString(),Toast.LENGTH_LONG).show();
                    }catch (Exception e)
                    {
                    }

                    break;
                case 6://过滤，排序等操作
                    // FilterImageData refills mDatas in place, so the bound adapter sees the new
                    // groups after the notify call. An adapter must already be bound by message 1.
                    FilterImageData();
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    if (!LeakPermissionDiag.checkPermission(ActivityVideoV2.this, null)) {
                        return;
                    }
                    Bundle shareData = msg.getData();
                    // Reads the path under "msg", falling back to an empty string, which makes
                    // shareVideo return -1 since no such file exists.
                    String shareVideofilePath = shareData.getString("msg","");
                    shareVideo(shareVideofilePath);

                    break;
                case 8:
                    if (!LeakPermissionDiag.checkPermission(ActivityVideoV2.this, null)) {
                        return;
                    }
                    Bundle shareFileData = msg.getData();
                    String shareFilePath = shareFileData.getString("msg","");
                    // Shares the zip built by showUserNameDialog through the generic chooser.
                    shareToWx(shareFilePath);
                    break;
                case 9:
                {
                    // The group and child indexes arrive in arg1 and arg2 and are looked up in
                    // mDatas as it is now. A stale index after regrouping would point at a
                    // different video or go out of range.
                    callSystemVideoPlayer(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                }
                break;
                case 273:
                {
                    for(int i=0;i<mDatas.size();i++) {
                        for(int j=0;j<mDatas.get(i).getList().size();j++)
                        {
                            if(!mDatas.get(i).getList().get(j).isSelected)
                            {

                            }
                        }
                    }
                }
                break;
                case 546:
                {
                    // Toggles both the group flags and every item flag together, so the group and
                    // child checkboxes agree after the redraw.
                    if(isSelectall) {
                        isSelectall=false;
                        tv_selectall.setText("全选");
                        for(int i=0;i<mDatas.size();i++) {
                            mDatas.get(i).setIsSelect(false);
                            for(int j=0;j<mDatas.get(i).getList().size();j++)
                            {
                                mDatas.get(i).getList().get(j).isSelected=false;
                            }
                        }
                    }else {
                        isSelectall=true;
                        tv_selectall.setText("取消全选");
                        for(int i=0;i<mDatas.size();i++) {
                            mDatas.get(i).setIsSelect(true);
                            for(int j=0;j<mDatas.get(i).getList().size();j++)
                            {
                                mDatas.get(i).getList().get(j).isSelected=true;
                            }
                        }
                    }
                    for(int i=0;i<mDatas.size();i++) {
                        for(int j=0;j<mDatas.get(i).getList().size();j++)
                        {
                            if(!mDatas.get(i).getList().get(j).isSelected)
                            {

                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * This runs on a worker thread. It builds new mDatas and mDatasImage lists, so the attached
     * adapter keeps its own until message 1 binds a new one, then writes
     * every found video to the "wechatvideo" table with createTime set to the scan moment. The
     * caller posts message 1 to rebind the adapter on the UI thread.
     */
    private void ScanImageData() {

        mDatas = new ArrayList<>();
        mDatasImage = new ArrayList<>();
        List<String> userNicklist = FolderParsing.getWechatFolder();
        for(int i=0;i<userNicklist.size();i++)
        {
            List<String> seperalist = FolderParsing.getWechatFolder(userNicklist.get(i));
            for(int j=0;j<seperalist.size();j++)
            {
                // Each account folder is paired with each of its subfolders, and the videos are
                // read from the video folder below that, all into one shared list.
                FolderParsing.getVideoFiles(userNicklist.get(i)+"/"+seperalist.get(j)+"/video/",mDatasImage);
            }
        }
        for(int i=0;i<mDatasImage.size();i++)
        {
            //将集合中的各项写入数据库
            ContentValues news = new ContentValues();
            news.put("name",mDatasImage.get(i).name);
            news.put("path",mDatasImage.get(i).path);
            news.put("lastModifyTime",mDatasImage.get(i).timestamp);
            news.put("privateDir",mDatasImage.get(i).privateDir);
            // createTime records when the scan ran, not when the file was made. lastModifyTime
            // holds the file's own timestamp.
            news.put("createTime",System.currentTimeMillis());
            news.put("duration",mDatasImage.get(i).duration);
            LocalDatabase.getInstance(ActivityVideoV2.this,Constants.databaseName).insertData(news,"wechatvideo");
        }

        // Grouping relies on entries with the same day being next to each other, so the sort has
        // to come before the loop. The order itself comes from VideoDataBean's comparison.
        Collections.sort(mDatasImage);
        List<VideoDataBean> tempList = new ArrayList<>();
        // The "0" sentinel never equals a day string, so the first video forces a flush of the
        // empty tempList, which the size check then drops.
        String lastdata = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            String currentc = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!currentc.equals(lastdata)) {
                // Copies tempList into a new list, because tempList is cleared and reused for the
                // next day.
                List<VideoDataBean> realList = new ArrayList<>();
                for (int j = 0; j < tempList.size(); j++) {
                    realList.add(tempList.get(j));
                }
                FatherDataVideo fdata1 = new FatherDataVideo();
                fdata1.setTitle(lastdata);
                fdata1.setList(realList);
                fdata1.setSize(realList.size());
                // Each flushed group takes the start of its own day; the last group takes its
                // final video's timestamp instead. Collections.sort(mDatas) afterwards orders
                // groups by whatever FatherDataVideo compares.
                fdata1.timestamp = TimeFormat.getStringToDate(lastdata);
                if (realList.size() > 0) {
                    mDatas.add(fdata1);
                }
                tempList.clear();
                lastdata = currentc;
            }
            tempList.add(mDatasImage.get(i));
            // The last video closes its group here, since no later day change will flush it. For
            // days A, A, B, group A with two videos is flushed at index 2, and group B with one
            // video is added at once.
            if (i == (mDatasImage.size() - 1)) {
                List<VideoDataBean> realList = new ArrayList<>();
                for (int j = 0; j < tempList.size(); j++) {
                    realList.add(tempList.get(j));
                }
                FatherDataVideo fdata1 = new FatherDataVideo();
                fdata1.setTitle(lastdata);
                fdata1.setList(realList);
                fdata1.setSize(realList.size());
                fdata1.timestamp = mDatasImage.get(i).timestamp;
                if (realList.size() > 0) {
                    mDatas.add(fdata1);
                }
            }
        }
        Collections.sort(mDatas);
    }
    private void FastScanImageData() {

        mDatas = new ArrayList<>();
        mDatasImage = new ArrayList<>();
        List<String> userNicklist = FolderParsing.getWechatFolder();
        for(int i=0;i<userNicklist.size();i++)
        {
            List<String> seperalist = FolderParsing.getWechatFolder(userNicklist.get(i));
            for(int j=0;j<seperalist.size();j++)
            {
                FolderParsing.getVideoFiles(userNicklist.get(i)+"/"+seperalist.get(j)+"/video/",mDatasImage,1000);
            }
        }
        for(int i=0;i<mDatasImage.size();i++)
        {
            //将集合中的各项写入数据库
            ContentValues news = new ContentValues();
            news.put("name",mDatasImage.get(i).name);
            news.put("path",mDatasImage.get(i).path);
            news.put("lastModifyTime",mDatasImage.get(i).timestamp);
            news.put("privateDir",mDatasImage.get(i).privateDir);
            news.put("createTime",System.currentTimeMillis());
            news.put("duration",mDatasImage.get(i).duration);
            LocalDatabase.getInstance(ActivityVideoV2.this,Constants.databaseName).insertData(news,"wechatvideo");
        }

        Collections.sort(mDatasImage);
        List<VideoDataBean> tempList = new ArrayList<>();
        String lastdata = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            String currentc = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!currentc.equals(lastdata)) {
                List<VideoDataBean> realList = new ArrayList<>();
                for (int j = 0; j < tempList.size(); j++) {
                    realList.add(tempList.get(j));
                }
                FatherDataVideo fdata1 = new FatherDataVideo();
                fdata1.setTitle(lastdata);
                fdata1.setList(realList);
                fdata1.setSize(realList.size());
                fdata1.timestamp = TimeFormat.getStringToDate(lastdata);
                if (realList.size() > 0) {
                    mDatas.add(fdata1);
                }
                tempList.clear();
                lastdata = currentc;
            }
            tempList.add(mDatasImage.get(i));
            if (i == (mDatasImage.size() - 1)) {
                List<VideoDataBean> realList = new ArrayList<>();
                for (int j = 0; j < tempList.size(); j++) {
                    realList.add(tempList.get(j));
                }
                FatherDataVideo fdata1 = new FatherDataVideo();
                fdata1.setTitle(lastdata);
                fdata1.setList(realList);
                fdata1.setSize(realList.size());
                fdata1.timestamp = mDatasImage.get(i).timestamp;
                if (realList.size() > 0) {
                    mDatas.add(fdata1);
                }
            }
        }
        Collections.sort(mDatas);
    }
    private void FilterImageData()
    {
        // The list is cleared rather than replaced, because the bound adapter holds this exact
        // object.
        mDatas.clear();

        Collections.sort(mDatasImage);
        List<VideoDataBean> tempList = new ArrayList<>();
        String lastdata = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            String currentc = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            // Both bounds are inclusive. A video outside the window is skipped before it can start
            // or flush a group, so a day shows only its matching videos.
            if(mDatasImage.get(i).timestamp<=filterEndTime && mDatasImage.get(i).timestamp>=filterStartTime )
            {
                //若符合转台，则加目录和文件
            }else {
                //若不符合转台，则不加目录和文件
                continue;
            }

            // The account filter applies only when a real account is chosen and accounts were
            // loaded, and then privateDir must equal that account's directory exactly.
            if(accountFlag>=0 && accountlist.size()>0)
            {
                if(!mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag)))
                {
                    continue;
                }
            }
            // A day change among the passing videos flushes the collected group. Skipped videos
            // never change lastdata.
            if (!currentc.equals(lastdata)) {
                List<VideoDataBean> realList = new ArrayList<>();
                for (int j = 0; j < tempList.size(); j++) {
                    realList.add(tempList.get(j));
                }
                FatherDataVideo fdata1 = new FatherDataVideo();
                fdata1.setTitle(lastdata);
                fdata1.setList(realList);
                fdata1.setSize(realList.size());
                fdata1.timestamp = TimeFormat.getStringToDate(lastdata);
                if (realList.size() > 0) {
                    mDatas.add(fdata1);
                }
                tempList.clear();
                lastdata = currentc;
            }
            tempList.add(mDatasImage.get(i));
            // This closing flush only fires when the very last video passes the filters.
            if (i == (mDatasImage.size() - 1)) {
                List<VideoDataBean> realList = new ArrayList<>();
                for (int j = 0; j < tempList.size(); j++) {
                    realList.add(tempList.get(j));
                }
                FatherDataVideo fdata1 = new FatherDataVideo();
                fdata1.setTitle(lastdata);
                fdata1.setList(realList);
                fdata1.setSize(realList.size());
                fdata1.timestamp = mDatasImage.get(i).timestamp;
                if (realList.size() > 0) {
                    mDatas.add(fdata1);
                }
            }
        }
        // the last group is still pending when the final entries were filtered out
        if (tempList.size() > 0 && tempList.get(tempList.size() - 1) != mDatasImage.get(mDatasImage.size() - 1)) {
            // Copies the pending videos into their own list, as the in-loop flushes do.
            List<VideoDataBean> realList = new ArrayList<>(tempList);
            FatherDataVideo fdata1 = new FatherDataVideo();
            fdata1.setTitle(lastdata);
            fdata1.setList(realList);
            fdata1.setSize(realList.size());
            fdata1.timestamp = tempList.get(tempList.size() - 1).timestamp;
            mDatas.add(fdata1);
        }
        // Groups are ordered by FatherDataVideo's comparison, as after a scan.
        Collections.sort(mDatas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        if(event.type==4)
        {
            if(progressDialog!=null)
            {
                progressDialog.setInstantMsg(""+event.count);
            }
        }
    }

    private void initProgressDialog()
    {
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setInstantTitle("正在扫描视频");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog. A running scan thread carries on and still
                // posts message 1 when it finishes.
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

    public void showUserNameDialog(String fileName,List<VideoDataBean> pathList) {
        // Asks for the archive name, then copies the chosen videos into a staging folder, zips it
        // and shares the result, all on a worker thread.
        final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(fileName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                // The check only looks for ".zip" anywhere in the name, in any case, so a name
                // such as "a.zip.txt" also passes. A failing name is reported through message 4
                // and the dialog stays open.
                if(!mFilename.toLowerCase().contains(".zip"))
                {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg","请确认输入的是.zip结尾的文件名");
                    message.setData(bundle);
                    message.what=4;
                    handler.sendMessage(message);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The staging folder is recreated for each export. delete() on a directory
                        // only succeeds when it is empty, so leftover files from an earlier export
                        // with the same name are deleted first.
                        File stagingDir = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename.toLowerCase().replace(".zip",""));
                        if(stagingDir.exists()) {
                            File[] oldFiles = stagingDir.listFiles();
                            if (oldFiles != null) {
                                for (File oldFile : oldFiles) {
                                    oldFile.delete();
                                }
                            }
                            stagingDir.delete();
                            stagingDir.mkdirs();
                        }else {
                            stagingDir.mkdirs();
                        }

                        for(int i=0;i<pathList.size();i++)
                        {
                            // Each copy keeps the video's file name, so two selected videos with
                            // the same name end up as one file in the staging folder.
                            FileTools.copyFile(pathList.get(i).path,stagingDir.getAbsolutePath()+"/"+pathList.get(i).name);
                        }
                        try
                        {
                            // A zip failure is reported through message 4, and the return skips
                            // the share.
                            FileTools.ZipFolder(stagingDir.getAbsolutePath(),Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                        }catch (Exception e)
                        {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg","压缩文件失败");
                            message.setData(bundle);
                            message.what=4;
                            handler.sendMessage(message);
                            return;
                        }
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // On success, message 8 carries the archive path and shares it through the
                        // chooser.
                        bundle.putString("msg",Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                        message.setData(bundle);
                        message.what=8;
                        handler.sendMessage(message);
                    }
                }).start();

                // The dialog closes right after the thread starts, so the user gets no feedback
                // until the toast or the share chooser.
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入压缩后的文件名");
        customDialog.show();

    }

    private void shareToWx(String filePath) {

        File file = new File(filePath);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    public int sharePic(String picPath) {

        File picfile = new File(picPath);
        if (!picfile.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a content Uri from FileProvider is used, and getUriForFile throws if
            // the file lies outside the paths configured for that authority.
            Uri uri = FileProvider.getUriForFile(ActivityVideoV2.this, "com.buusuu.audio.fileprovider", picfile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            //加入这个标志，让接受的程序可以访问内容提供器
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picfile));
        }
        shareIntent.setType("image/*");
        Intent chooser = Intent.createChooser(shareIntent, "图片分享");
        // The chooser starts only if some activity can handle the send intent, which avoids an
        // ActivityNotFoundException.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }

        return 0;
    }

    public int shareVideo(String filePath) {

        File file = new File(filePath);
        if (!file.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(ActivityVideoV2.this, "com.buusuu.audio.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            //加入这个标志，让接受的程序可以访问内容提供器
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }

        shareIntent.setType("video/*");
        Intent chooser = Intent.createChooser(shareIntent, "视频分享");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }

        return 0;
    }

    void showImageDilag(String filepath) {
        // Shows the image full size in a dialog. The bitmap is decoded from the file at its full
        // resolution, and a touch outside the dialog closes it.
        dialog = new Dialog(ActivityVideoV2.this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        image.setImageBitmap(bitmap);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // The layout parameters are read after show, then given a 40 pixel vertical offset and
        // applied again, so the dialog opens at that position.
        final int cMakeBottom = 40;
        lp.y = cMakeBottom;
        dialog.onWindowAttributesChanged(lp);
    }

    void callSystemVideoPlayer(String videopath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = new File(videopath);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//android7 update
            Uri contentUri = FileProvider.getUriForFile(ActivityVideoV2.this, "com.buusuu.audio.fileprovider", file);
            intent.setDataAndType(contentUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        }
        startActivity(intent);
    }
    public List<VideoDataBean> getSpecificTypeOfFile(Context context, String[] extension,String nametyep)
    {
        List<VideoDataBean> data = new ArrayList<VideoDataBean>();
        Uri externalUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[] { MediaStore.Files.FileColumns.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_MODIFIED };
        String selection = "";
        String[] selectionArgs = new String[extension.length];
        // Each extension adds one OR'ed LIKE clause. For [".mp4", ".mov"] the selection is two
        // DATA LIKE ? clauses joined by OR, with the arguments "%.mp4" and "%.mov".
        for (int i = 0; i < extension.length; i++)
        {
            if (i != 0)
            {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extension[i];
        }
        // With no ASC or DESC, the sort on date_modified is ascending, oldest first.
        Cursor cursor = context.getContentResolver().query(externalUri,projection,selection,selectionArgs,MediaStore.Files.FileColumns.DATE_MODIFIED);
        if(cursor==null){
            return data;
        }
        // Walks the cursor from the last row back to the first, so the returned list runs from
        // newest to oldest. An empty cursor skips the loop and is still closed.
        if(cursor.moveToLast()) {
            do {
                VideoDataBean fileBean = new VideoDataBean();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                String fileName;
                int slashIndex = path.lastIndexOf(File.separator);
                // Paths without a separator are left out entirely.
                if (slashIndex != -1)
                {
                    // MediaStore stores date_modified in seconds, so it is multiplied by 1000 to
                    // match the millisecond timestamps used elsewhere.
                    long lastModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) * 1000;
                    fileBean.timestamp = lastModifyTime;
                    fileName = path.substring(slashIndex + 1, path.length());
                    fileBean.name = fileName;
                    fileBean.path = path;
                    // The thumbnail path is the lowercased video path with ".mp4" swapped for
                    // ".jpg". Other extensions keep their own ending.
                    fileBean.thumb = path.toLowerCase().replace(".mp4",".jpg");
                    if (path.contains("image2") && path.contains("micromsg/"))
                    {
                        // The offset 9 is the length of "micromsg/". The 32 characters after it
                        // are taken as the account directory; paths without "micromsg/" are
                        // skipped, and one too short for the 32 characters makes substring throw.
                        fileBean.privateDir =
                                path.substring(path.indexOf("micromsg/") + 9, path.indexOf("micromsg/") + 9 + 32);
                    }
                    // The name filter runs on the lowercased path, so nametyep must be lowercase
                    // to match. An entry with no account directory is still added when it matches.
                    if (path.toLowerCase().contains(nametyep))
                    {
                        data.add(fileBean);
                    }
                }
            }while (cursor.moveToPrevious());
        }
        // Closed on every path that got a cursor, including an empty result.
        cursor.close();
        return data;
    }
}
