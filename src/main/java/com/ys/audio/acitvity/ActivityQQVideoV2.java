/*
 * Shows an activity that scans the folders from FolderParsing.getQQVideoFolderList for videos,
 * stores them in LocalDatabase and lists them grouped by day in a sticky-header expandable grid,
 * with time, account and date-range filters and select, delete, share, zip-and-share and play
 * actions. Scans run on worker threads, which rebuild mDatasImage (flat list) and mDatas (day
 * groups) and then post back to the main-thread handler. The handler dispatches on integer message
 * codes: 1 builds the adapter once a scan ends, 6 refilters, 2 and 546 update the select-all
 * state, and 4, 7, 8 and 9 show toasts, share or play. The adapter is built on mDatas, so that
 * list is only cleared and refilled in place and never reassigned. EventBus delivers scan-progress
 * counts to the progress dialog between register in onCreate and unregister in onDestroy.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/*
 * 本地视频数据顺序：
 *    1.扫描QQ视频目录下的视频文件
 *    2.将所有视频文件的相关信息存入本地数据库
 *    3.从本地数据库取出数据
 *    4.依据数据库的数据对视频文件以日期分组展现
 *    5.支持多文件选择，单选直接分享，多选将所有选中的视频压缩然后分享
 * */

public class ActivityQQVideoV2 extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Header, bottom-menu and select-all views bound in initView; click handling for all of them
     * goes through onClick on this activity.
     */
    RelativeLayout scan;
    TextView tv_selectall;
    RelativeLayout menu_yuansheng;
    RelativeLayout menu_delete;
    RelativeLayout menu_zhuanfa;
    RelativeLayout menu_selectall;
    ImageView icon5;

    /**
     * Image preview dialog, created fresh by each showImageDilag call and kept so it can be
     * reached after show.
     */
    Dialog dialog;

    RelativeLayout date_picker_actions;
    SmartRefreshLayout refreshLayout;

    /**
     * Day groups shown by the adapter; the adapter holds this same list, so every rebuild clears
     * and refills it in place.
     */
    private List<FatherDataVideo> mDatas = new ArrayList<>();
    /**
     * Flat list of every stored video, reloaded from the database on each scan; FilterImageData
     * regroups from it without touching the disk.
     */
    private List<VideoDataBean> mDatasImage = new ArrayList<>();

    /**
     * Label lists for the two popup buttons; names starts with one header entry, so its indices
     * sit one above the account indices.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    /**
     * Account folder names from the database, in the same order used to build names, so dropdown
     * item k maps to accountlist.get(k - 1).
     */
    List<String> accountlist = new ArrayList<>();

    /**
     * Inclusive time window in milliseconds that FilterImageData applies to each video timestamp;
     * the defaults cover everything up to the moment the activity was built.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    int accountFlag = -1;//显示所有帐号的数据，如果单选则根据帐号名来过滤

    StickyHeaderExpandableGridView expandableGridView;
    MyVideoExpandableListAdapter expandableListAdapter;

    boolean isSelectall = false;//默认是未全选

    ImageView back;

    PopupView dropDownButton1, dropDownButton2;
    /**
     * Zip name typed in the dialog, read later by the worker thread that copies and compresses the
     * files.
     */
    String mFilename;

    /**
     * Scan progress dialog, built once in initProgressDialog and shown again before every rescan.
     */
    CustomDialogProgress.Builder progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Light status bar flag is set before the layout is inflated; the second block below
        // rewrites the whole flag set after the action bar is hidden.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
            // The second setSystemUiVisibility call below replaces all flags, so it sets this bit
            // again.
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }

        setContentView(R.layout.activity_qq_videov2);
        getSupportActionBar().hide();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Lets the content draw under a transparent status bar while keeping the light icons,
            // so the custom header in the layout fills the top edge.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        EventBus.getDefault().register(this);

        // Reads extras from the launching intent; a non-empty title replaces the header text, and
        // an empty one keeps the layout default.
        String title = getIntent().getExtras().getString("title","");
        if(title.length()>0)
        {
            TextView title_setting = (TextView)this.findViewById(R.id.title_setting);
            title_setting.setText(title);
        }
        initView();

        // The progress dialog must exist before the first scan starts, because EventBus progress
        // events and message 1 both touch it.
        initProgressDialog();
        progressDialog.show();

        // The scan touches the disk and the database, so it runs off the main thread;
        // ScanImageData posts the new groups before message 1 is queued, so the adapter is built
        // after mDatas is filled.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //基础工作
                ScanImageData();

                Message message = new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering only when registered avoids an EventBus error if registration never took
        // place.
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

    }
    private void initView()
    {
        // Each view is looked up once here; onClick and the handler use these fields, so this must
        // run after setContentView.
        icon5 = (ImageView)findViewById(R.id.icon5);
        menu_zhuanfa =(RelativeLayout)findViewById(R.id.menu_zhuanfa);
        menu_selectall =(RelativeLayout)findViewById(R.id.menu_selectall);
        tv_selectall = (TextView)findViewById(R.id.tv_selectall);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        back = (ImageView)findViewById(R.id.back);
        expandableGridView = (StickyHeaderExpandableGridView)findViewById(R.id.expandableGridView);
        dropDownButton1 = (PopupView)findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView)findViewById(R.id.drop_down_button2);
        scan = (RelativeLayout)findViewById(R.id.scan);
        date_picker_actions = (RelativeLayout)findViewById(R.id.date_picker_actions);
        menu_yuansheng = (RelativeLayout)findViewById(R.id.menu_yuansheng);
        menu_delete = (RelativeLayout)findViewById(R.id.menu_delete);

        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);
        // Returning true consumes the group click so the list's own expand handling does not also
        // run; the animated calls toggle the group instead.
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], id = [" + id + "]");
                //如果当前没有展开，则展开，如果已经展开，则关闭
                if(expandableGridView.isGroupExpanded(groupPosition))
                {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                }
                else
                {
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        // Returning false leaves child clicks to the default handling; opening a video goes
        // through handler message 9 instead.
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition + "]");
                return false;
            }
        });
        // Item index picks a time window: 0 removes the lower bound, 1 to 3 start at local
        // midnight of an earlier day and end now; all then refilter through message 6.
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int _group, int _item, CharSequence name)
            {
                if(_item==0)
                {
                    //最近
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                }
                else if(_item==1)
                {
                    //最近2天
                    long cd = System.currentTimeMillis();
                    // Adding 28800000 ms (eight hours) before taking the remainder by 86400000 ms
                    // (one day) gives time since midnight on a UTC+8 clock; at 10:00 there d is
                    // 36000000, so the start lands on midnight two days back and three calendar
                    // days are covered.
                    long d = (cd+28800000)%86400000;//计算从今天零点到现在的时间差值，然后减去2天。
                    filterStartTime = cd - d - 48*60*60*1000;
                    filterEndTime = cd;
                }
                else if(_item==2)
                {
                    //最近6天
                    long cd = System.currentTimeMillis();
                    long d = (cd+28800000)%86400000;//计算从今天零点到现在的时间差值，然后减去6天。
                    // 6 days in ms is 518400000, which still fits in an int; with today that spans
                    // seven calendar days.
                    filterStartTime = cd - d - 6*24*60*60*1000;
                    filterEndTime = cd;
                }
                else if(_item==3)
                {
                    //最近一个月
                    long cd = System.currentTimeMillis();
                    long d = (cd+28800000)%86400000;//计算从今天零点到现在的时间差值，然后减去29天。
                    // 29 days is above Integer.MAX_VALUE in ms, so the product is taken as a long.
                    filterStartTime = cd - d - 29L*24*60*60*1000;
                    filterEndTime = cd;
                }
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int _group, int _item, CharSequence name)
            {

                // Item 0 is the header entry, so it gives -1 and shows all accounts; item 2 gives
                // 1 and keeps only videos whose privateDir equals accountlist.get(1).
                accountFlag = _item-1;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });
        // Only pull-to-refresh is used; load-more is disabled since the whole list is built in one
        // pass.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                // Clears the shown groups before the worker thread runs ScanImageData, which posts
                // the new groups back; message 1 then ends the refresh animation.
                mDatas.clear();
                progressDialog.show();
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //基础工作
                        ScanImageData();

                        Message message = new Message();
                        message.what=1;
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
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Both the text and the menu cell route to message 546, which flips between select-all
            // and clear-all.
            case R.id.tv_selectall:
            case R.id.menu_selectall:
            {
                Message message = new Message();
                message.what = 546;
                handler.sendMessage(message);
            }
            break;
            case R.id.back:
            {
                finish();
            }
            break;
            case R.id.date_picker_actions:
            {
                show_date_view(view);
            }
            break;
            case R.id.menu_delete:
            {
                // Selected items are collected on the main thread before the worker starts, so the
                // worker only reads this private list and not the shared groups.
                final List<VideoDataBean> pathList = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++)
                {
                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                    {
                        if(mDatas.get(i).getList().get(j).isSelected)
                        {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // The file deletion runs on a worker thread, and the list edits are posted back to
                // the main thread. Message 2 refreshes the select-all state and the view only
                // after all removals are done.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for(int i=0;i<pathList.size();i++)
                        {
                            // Missing files are skipped, so a video already removed outside the
                            // app still has its row and list entry dropped below.
                            File file = new File(pathList.get(i).path);
                            if(file.exists())
                            {
                                file.delete();
                            }
                        }

                        // Rows are matched by path, so only the selected entries are removed
                        // from the list, and their database rows are removed by name. Removing
                        // inside the forward b loop shifts the next element into index b, and that
                        // element is then skipped for this pass.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                        for (int i = 0; i < pathList.size(); i++)
                        {
                            for (int a = 0; a < mDatas.size(); a++)
                            {
                                for (int b = 0; b < mDatas.get(a).getList().size(); b++)
                                {
                                    if (mDatas.get(a).getList().get(b).path.equals(pathList.get(i).path))
                                    {
                                        LocalDatabase.getInstance(ActivityQQVideoV2.this, Constants.databaseName).deleteDataByName(mDatas.get(a).getList().get(b).name, "qqvideo");
                                        VideoDataBean d = mDatas.get(a).getList().get(b);
                                        mDatas.get(a).getList().remove(d);
                                        mDatasImage.remove(d);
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
            }
            break;
            case R.id.menu_yuansheng:
            {
                // Sharing stops here when LeakPermissionDiag.checkPermission returns false;
                // nothing is collected in that case.
                if(!LeakPermissionDiag.checkPermission(ActivityQQVideoV2.this, null)){
                    break;
                }
                List<VideoDataBean> pathList = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++)
                {
                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                    {
                        if(mDatas.get(i).getList().get(j).isSelected)
                        {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Two or more selections go through the zip dialog, with the current millisecond
                // time as the default name, for example 1700000000000.zip; one selection is shared
                // directly; none shows a toast.
                if(pathList.size()>1)
                {
                    String filename = System.currentTimeMillis()+".zip";
                    showUserNameDialog(filename, pathList);
                }
                else if(pathList.size()==1)
                {
                    shareVideo(pathList.get(0).path);//调用弹窗，分享视频
                }
                else
                {
                    // Toast errors are swallowed so a failed prompt cannot break the click
                    // handler.
                    try
                    {
                        Toast.makeText(ActivityQQVideoV2.this, "请先选择文件", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            break;
            case R.id.menu_zhuanfa:
            {
                List<VideoDataBean> pathList = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++)
                {
                    for(int j=0;j<mDatas.get(i).getList().size();j++)
                    {
                        if(mDatas.get(i).getList().get(j).isSelected)
                        {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Forwarding accepts exactly one selection; zero or several both show the warning
                // dialog.
                if(pathList.size()!=1)
                {
                    PopZhuaFaWarnInfo();
                }
                else
                {
                    // The path travels in the message bundle under "msg"; case 7 checks permission
                    // again before sharing.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", pathList.get(0).path);
                    message.setData(bundle);
                    message.what = 7;
                    handler.sendMessage(message);
                }

            }
            break;
            case R.id.scan:
            {
                // Same rescan path as pull-to-refresh, started from the scan button; message 1
                // rebuilds the adapter and the dropdown lists.
                mDatas.clear();
                progressDialog.show();
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //基础工作
                        ScanImageData();

                        Message message = new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }).start();
            }

            break;
        }

    }

    /**
     * 多选转发时弹出提示
     */
    private void PopZhuaFaWarnInfo()
    {
        // Both buttons only dismiss, so the dialog is purely informational.
        final CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(this);
        customBuilder.setMessage("转发功能不支持多个视频同时转发，请只选择一条转发");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
        customBuilder.create().show();

    }
    /**
     * Opens the date-range picker; confirm copies the picked timestamps into the filter window and
     * refilters through message 6.
     */
    public void show_date_view(View view)
    {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Log.d("xxxx",builder.startTimestamp+" -->  "+builder.endTimestamp);
                        // The picked values are stored even when the range is invalid; the dialog
                        // stays open and no refilter runs unless start is before end.
                        filterStartTime = builder.startTimestamp;
                        filterEndTime = builder.endTimestamp;
                        if(  builder.startTimestamp < builder.endTimestamp)
                        {
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);

                            dialog.dismiss();
                        }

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

    private  void initSomeData()
    {
        // Rebuilds both dropdown lists on each scan so new accounts appear; clearing first avoids
        // duplicated entries.
        types.clear();
        times.clear();
        names.clear();


        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);


        // Accounts are read from the database, so they reflect the rows inserted by the latest
        // scan, and index i here matches accountlist.get(i).
        accountlist = LocalDatabase.getInstance(this, Constants.databaseName).queryAllAccount("qqvideo");
        names.add("账号切换");
        for(int i=0;i<accountlist.size();i++)
        {
            // Accounts are labelled by position from 0, not by their folder name, so the label
            // order follows the database result order.
            names.add("账号"+i);
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);
    }

    private void ScanImageData()
    {
        // Groups are built into a local list and only handed to mDatas on the main thread, so the
        // adapter never sees a half-built list.
        final List<FatherDataVideo> groups = new ArrayList<>();
        mDatasImage.clear();
        List<String> qqVideoFolderList = FolderParsing.getQQVideoFolderList();
        for(int a=0;a<qqVideoFolderList.size();a++)
        {
            // Each folder path gets a trailing slash and its videos are appended to mDatasImage;
            // an empty folder list leaves it empty and the later steps then produce no groups.
            FolderParsing.getVideoFiles(qqVideoFolderList.get(a) + "/", mDatasImage);
        }

        //将扫描到的视频信息写入数据库

        for(int i=0;i<mDatasImage.size();i++)
        {
            // Each scanned video becomes one database row; createTime records when the scan stored
            // it, while lastModifyTime carries the video timestamp used for grouping and
            // filtering.
            ContentValues values = new ContentValues();
            values.put("name",mDatasImage.get(i).name);
            values.put("path",mDatasImage.get(i).path);
            values.put("lastModifyTime",mDatasImage.get(i).timestamp);
            values.put("privateDir",mDatasImage.get(i).privateDir);
            values.put("createTime",System.currentTimeMillis());
            values.put("duration",mDatasImage.get(i).duration);
            values.put("tag",mDatasImage.get(i).thumb);
            LocalDatabase.getInstance(ActivityQQVideoV2.this, Constants.databaseName).insertData(values, "qqvideo");
        }

        //最后从数据库中取出所有条目并排序
        mDatasImage.clear();
        // The list shown is what the database returns, not the raw scan result, so rows stored by
        // earlier scans are included too.
        mDatasImage = LocalDatabase.getInstance(ActivityQQVideoV2.this, Constants.databaseName).queryAllQQVideo();
        Collections.sort(mDatasImage);

        List<VideoDataBean> indayimages = new ArrayList<>();
        // The "0" start value never matches a real day string, so the first item always triggers a
        // flush; that flush holds an empty list and is dropped by the size check.
        String lastday = "0";
        for(int i = 0;i<mDatasImage.size();i++)
        {

            // Grouping assumes that after the sort all items of one day sit next to each other.
            // Example: days A, A, B give [item0, item1] titled A, then the last-item block closes
            // [item2] titled B.
            String curDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if(!curDay.equals(lastday))
            {
                List<VideoDataBean> list2 = new ArrayList<>();
                for(int j=0;j<indayimages.size();j++)
                {
                    list2.add(indayimages.get(j));
                }
                FatherDataVideo temp = new FatherDataVideo();
                temp.setTitle(lastday);
                temp.setList(list2);
                temp.setSize(list2.size());
                // The group being closed belongs to lastday, and its timestamp is the start of
                // that day. The last group instead takes the timestamp of its last element. The
                // later sort of mDatas relies on these values.
                temp.timestamp = TimeFormat.getStringToDate(lastday);
                if(list2.size()>0)
                {
                    groups.add(temp);
                }
                indayimages.clear();
                lastday = curDay;
            }
            // The current item is added after any flush, so it always starts or joins the group
            // for curDay.
            indayimages.add(mDatasImage.get(i));
            // The final item closes the open group here, because no later day change would flush
            // it.
            if(i==mDatasImage.size()-1)
            {
                List<VideoDataBean> list2 = new ArrayList<>();
                for(int j=0;j<indayimages.size();j++)
                {
                    list2.add(indayimages.get(j));
                }
                FatherDataVideo temp = new FatherDataVideo();
                temp.setTitle(lastday);
                temp.setList(list2);
                temp.setSize(list2.size());
                // The last group takes its final item's timestamp instead of a parsed day start.
                temp.timestamp = mDatasImage.get(i).timestamp;
                if(list2.size()>0)
                {
                    groups.add(temp);
                }

            }
        }
        // Groups are ordered by their own natural order, which uses the timestamps set above.
        Collections.sort(groups);//将集合按日期先后顺序排列
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the main thread through the handler, so mDatas is only changed there and
                // the adapter reference stays the same list.
                mDatas.clear();
                mDatas.addAll(groups);
            }
        });

    }

    private void FilterImageData()
    {
        // Rebuilds mDatas in place from the full flat list each time, so filters never stack; a
        // narrower filter followed by "recent" restores every group.
        mDatas.clear();
        Collections.sort(mDatasImage);

        List<VideoDataBean> indayimages = new ArrayList<>();
        String lastday = "0";
        for(int i = 0;i<mDatasImage.size();i++)
        {
            String curDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            // Both bounds are inclusive; a video whose timestamp equals filterEndTime is kept.
            if (mDatasImage.get(i).timestamp <= filterEndTime && mDatasImage.get(i).timestamp >= filterStartTime)
            {
                //首先判断是否只筛选某个qq号下的文件

                if(accountFlag<0 || accountlist.size()<=0 || mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag)))
                {
                    // Same day-flush logic as ScanImageData, except that only videos passing both
                    // filters reach it, so days with no matching videos make no group.
                    if (!curDay.equals(lastday))
                    {
                        List<VideoDataBean> list2 = new ArrayList<>();
                        for (int j = 0; j < indayimages.size(); j++)
                        {
                            list2.add(indayimages.get(j));
                        }
                        FatherDataVideo temp = new FatherDataVideo();
                        temp.setTitle(lastday);
                        temp.setList(list2);
                        temp.setSize(list2.size());
                        temp.timestamp = TimeFormat.getStringToDate(lastday);
                        if (list2.size() > 0)
                        {
                            mDatas.add(temp);
                        }
                        indayimages.clear();
                        lastday = curDay;
                    }
                    indayimages.add(mDatasImage.get(i));
                    // This block closes the open group only when the overall last video passes the
                    // filters; the check after the loop covers the other case.
                    if (i == mDatasImage.size() - 1)
                    {
                        List<VideoDataBean> list2 = new ArrayList<>();
                        for (int j = 0; j < indayimages.size(); j++)
                        {
                            list2.add(indayimages.get(j));
                        }
                        FatherDataVideo temp = new FatherDataVideo();
                        temp.setTitle(lastday);
                        temp.setList(list2);
                        temp.setSize(list2.size());
                        temp.timestamp = mDatasImage.get(i).timestamp;
                        if (list2.size() > 0)
                        {
                            mDatas.add(temp);
                        }

                    }
                }

            }



        }
        // the last group is still pending when the final videos were filtered out
        if (indayimages.size() > 0 && indayimages.get(indayimages.size() - 1) != mDatasImage.get(mDatasImage.size() - 1))
        {
            FatherDataVideo temp = new FatherDataVideo();
            temp.setTitle(lastday);
            temp.setList(new ArrayList<>(indayimages));
            temp.setSize(indayimages.size());
            // The group closed after the loop takes the timestamp of its last kept video.
            temp.timestamp = indayimages.get(indayimages.size() - 1).timestamp;
            mDatas.add(temp);
        }
        Collections.sort(mDatas);//将集合按日期先后顺序排列
    }

    /**
     * Progress events arrive on the main thread; type 4 carries a running count shown in the
     * progress dialog, and other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event)
    {
        switch (event.type)
        {
            case 4:
            {
                if(progressDialog!=null)
                {
                    progressDialog.setInstantMsg(event.count+"");

                }
            }
            break;
        }
    }

    private void initProgressDialog()
    {
        // Cancel only closes the dialog, and confirm does nothing; the scan thread keeps running
        // either way and message 1 dismisses the dialog when it ends.
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setInstantTitle("正在扫描视频");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        progressDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
        progressDialog.create();
    }

    public void showUserNameDialog(String filename, final List<VideoDataBean> pathList)
    {
        // The text field is prefilled with the suggested name, so the user can accept it or type
        // another.
        final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mFilename = editText.getText().toString();
                // The check is case-insensitive and only needs ".zip" somewhere in the name; a
                // rejected name shows a toast through message 4 and leaves the dialog open.
                if (!mFilename.toLowerCase().contains(".zip"))
                {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请确认输入的是.zip结尾的文件名");
                    message.setData(bundle);
                    message.what = 4;
                    handler.sendMessage(message);
                    return;
                }
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //创建临时目录并复制选中的视频
                        File outputfile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename.toLowerCase().replace(".zip", ""));
                        if (outputfile.exists())
                        {
                            // File.delete() fails on a folder that is not empty, so files left
                            // from an earlier run with the same name are deleted first.
                            File[] oldFiles = outputfile.listFiles();
                            if (oldFiles != null) {
                                for (File oldFile : oldFiles) {
                                    oldFile.delete();
                                }
                            }
                            outputfile.delete();
                            outputfile.mkdirs();
                        }
                        else
                        {
                            outputfile.mkdirs();
                        }
                        // Each selected video is copied under its own name, so two selections with
                        // the same name end up as one file in the staging folder.
                        for(int i=0;i<pathList.size();i++)
                        {
                            FileTools.copyFile(pathList.get(i).path,outputfile.getAbsolutePath()+"/"+pathList.get(i).name);
                        }
                        String fzippath = "";
                        try
                        {
                            fzippath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename;
                            // A failure here stops the thread after a toast through message 4, so
                            // message 8 is not sent and no share sheet opens.
                            FileTools.ZipFolder(outputfile.getAbsolutePath(), fzippath);//执行压缩文件命令
                        }
                        catch (Exception e)
                        {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", "压缩文件失败");
                            message.setData(bundle);
                            message.what = 4;
                            handler.sendMessage(message);
                            return;
                        }

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // The zip path is sent to message 8, which checks permission and then
                        // opens the share chooser.
                        bundle.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename);
                        message.setData(bundle);
                        message.what = 8;
                        handler.sendMessage(message);

                    }
                }).start();

                // The dialog closes at once while copying and zipping continue on the worker
                // thread.
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入压缩后的文件名");
        customDialog.show();
    }

    private void shareToWx(String path)
    {
        //调用系统分享
        File file = new File(path);
        // Called before the file Uri is built, because this path uses Uri.fromFile on every API
        // level.
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK is set on the inner send intent, and the chooser shows every app that accepts
        // any type.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Returns -1 when the file is missing and 0 otherwise, including when no app can take the
     * image.
     */
    public int sharePic(String path)
    {
        File file = new File(path);
        if (!file.exists())
        {
            return -1;
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // From API 24 a content Uri from FileProvider is shared with a read grant; the
            // authority must match the provider declared in the manifest, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            Uri fileUri = Uri.fromFile(file);
            share_intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }

        share_intent.setType("image/*");
        //弹出分享选择框
        Intent chooserIntent = Intent.createChooser(share_intent, "图片分享");
        // The chooser starts only when some activity can handle the send intent.
        if (share_intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(chooserIntent);
        }
        return 0;
    }

    /**
     * Works like sharePic but with a video type; message 7 and a single-item share both end here.
     */
    public int shareVideo(String path)
    {
        File file = new File(path);
        if (!file.exists())
        {
            return -1;
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri uri = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            Uri fileUri = Uri.fromFile(file);
            share_intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }

        share_intent.setType("video/*");
        //弹出分享选择框
        Intent chooserIntent = Intent.createChooser(share_intent, "视频分享");
        if (share_intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(chooserIntent);
        }
        return 0;
    }
    void showImageDilag(String path)
    {
        // Decodes the full image at its own size, then places the dialog 40 pixels down from its
        // default spot once it is shown.
        dialog = new Dialog(this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);

        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        Bitmap bitmap = BitmapFactory.decodeFile(path);//将图片路径转换成bitmap
        image.setImageBitmap(bitmap);

        dialog.show();
        //设置点击dialog外是否可以关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        //可以设置dialog的位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 40; // 新位置Y坐标
        dialog.onWindowAttributesChanged(lp);
    }

    /**
     * Created while the activity is built on the main thread, so every message and post, including
     * those from worker threads, runs on the main thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                    // Each scan creates a new adapter over mDatas and then rebuilds the dropdowns
                    // from the fresh account list.
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    expandableListAdapter = new MyVideoExpandableListAdapter(ActivityQQVideoV2.this, mDatas, handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();

                    initSomeData();
                }
                break;

                case 546:
                {
                    // Flips the select-all state and sets both each group flag and each child
                    // flag, so group headers and items stay in step.
                    if (isSelectall)
                    {
                        //取消全选状态
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        icon5.setImageResource(R.mipmap.space_selall_yes);
                        for (int i = 0;i<mDatas.size(); i++)
                        {
                            mDatas.get(i).setIsSelect(false);
                            for (int a = 0; a<mDatas.get(i).getList().size(); a++)
                            {
                                mDatas.get(i).getList().get(a).isSelected = false;
                            }
                        }
                    }
                    else
                    {
                        //改全选状态
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        icon5.setImageResource(R.mipmap.space_selall_none);
                        for (int i = 0;i<mDatas.size(); i++)
                        {
                            mDatas.get(i).setIsSelect(true);
                            for (int a = 0; a<mDatas.get(i).getList().size(); a++)
                            {
                                mDatas.get(i).getList().get(a).isSelected = true;
                            }
                        }
                    }
                    for(int i = 0;i<mDatas.size();i++)
                    {
                        for(int a=0;a<mDatas.get(i).getList().size();a++)
                        {
                            boolean isfg = mDatas.get(i).getList().get(a).isSelected;
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();

                }
                break;
                case 3:
                {
                    Toast.makeText(ActivityQQVideoV2.this, "微信注册失败", Toast.LENGTH_LONG).show();
                }
                break;

                case 4:
                {
                    Bundle b = msg.getData();
                    // Any sender of code 4 must put a "msg" string in the bundle.
                    Toast.makeText(ActivityQQVideoV2.this, b.get("msg").toString(), Toast.LENGTH_LONG).show();

                }
                break;
                case 6:
                {
                    // Expects the adapter created by message 1, since it only notifies it after
                    // mDatas is rebuilt.
                    FilterImageData();
                    expandableListAdapter.notifyDataSetChanged();
                }
                break;
                case 7:
                {
                    // Permission is checked on the main thread just before sharing; when it fails
                    // the case ends with no share.
                    if(!LeakPermissionDiag.checkPermission(ActivityQQVideoV2.this, null))
                    {
                        break;
                    }

                    Bundle b = msg.getData();
                    shareVideo(b.getString("msg",""));
                }
                break;
                case 8:
                {
                    if(!LeakPermissionDiag.checkPermission(ActivityQQVideoV2.this, null))
                    {
                        break;
                    }

                    Bundle b = msg.getData();
                    shareToWx(b.getString("msg",""));
                }
                break;
                case 9:
                {
                    //播放视频
                    callSystemVideoPlayer(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                }
                break;
                case 273:
                {
                    for(int i = 0;i<mDatas.size();i++)
                    {
                        for(int a=0;a<mDatas.get(i).getList().size();a++)
                        {
                            boolean isfg = mDatas.get(i).getList().get(a).isSelected;
                        }
                    }
                }
                break;
                case 2:
                {
                    //重新判断是否为全选状态
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    for (int i = 0;i<mDatas.size(); i++)
                    {

                        for (int a = 0; a<mDatas.get(i).getList().size(); a++)
                        {
                            if (!mDatas.get(i).getList().get(a).isSelected)
                            {
                                //若有一个未选中，则不是全选状态
                                isSelectall = false;
                                tv_selectall.setText("全选");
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

    void callSystemVideoPlayer(String path)
    {
        // Opens an external player with a video type; from API 24 a FileProvider content Uri with
        // a read grant is used instead of a file Uri.
        Intent media = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri contentUri = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", file);
            media.setDataAndType(contentUri, "video/*");
            media.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            media.setDataAndType(Uri.fromFile(file), "video/*");

        }

        startActivity(media);
    }
}
