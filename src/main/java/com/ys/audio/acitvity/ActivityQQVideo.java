/*
 * Lists video files from a set of folders as day-grouped grid sections, and lets the user filter,
 * select, delete, share, zip or play them. A worker thread in ScanImageData collects files from
 * the folders FolderParsing lists, stores each one in the local database, reads the whole video
 * table back and groups it by day into mDatas. Message 1 on the handler then binds a new adapter
 * to that list. Later filtering (message 6) rebuilds mDatas in place from mDatasImage, so the
 * bound adapter only needs notifyDataSetChanged. Most UI changes, including those that end work on
 * background threads, travel through the Handler as message codes, and the handler is also given
 * to the adapter.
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

public class ActivityQQVideo extends AppCompatActivity implements View.OnClickListener{
    RelativeLayout scan;
    ImageView back;
    RelativeLayout date_picker_actions;
    Button share_zip,delete;
    TextView tv_selectall;
    StickyHeaderExpandableGridView expandableGridView;
    PopupView dropDownButton1,dropDownButton2;
    RelativeLayout bottom_layout;
    MyVideoExpandableListAdapter expandableListAdapter;
    private List<FatherDataVideo> mDatas=new ArrayList<FatherDataVideo>();//按日期分组后的数据源
    /**
     * After a scan this holds every row read back from the video table, not only the files just
     * found, and it is the unfiltered source that FilterImageData regroups.
     */
    private List<VideoDataBean> mDatasImage = new ArrayList<VideoDataBean>();//扫描到的视频文件
    private List<CharSequence> times=new ArrayList<CharSequence>();
    private List<CharSequence> types=new ArrayList<CharSequence>();
    private List<CharSequence> names=new ArrayList<CharSequence>();
    /**
     * Account directory values from the database, in the same order as the menu entries 账号0, 账号1
     * and so on; FilterImageData compares each video's privateDir with the chosen entry.
     */
    List<String> accountlist=new ArrayList<>();
    /**
     * Together with filterEndTime this bounds the timestamps FilterImageData keeps. The start
     * values 0 and the creation time mean no lower bound and "up to now".
     */
    long filterStartTime=0;
    long filterEndTime=System.currentTimeMillis();
    /**
     * -1 means no account filter; any other value is an index into accountlist, set from the
     * account menu as the item index minus one.
     */
    int accountFlag=-1;
    /**
     * Zip name typed in the dialog; it is written on the UI thread and read by the zipping thread
     * that the same click starts.
     */
    String mFilename;
    Dialog dialog;
    /**
     * True while the select-all label offers to clear the selection (取消全选), false while it offers
     * to select all.
     */
    boolean isSelectall=false;
    /**
     * Expects the launching Intent to carry extras; an optional "title" replaces the heading. The
     * views and the progress dialog are set up before the first scan thread starts, because that
     * thread's message 1 uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //黑色字体
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //设置状态栏文字颜色及图标为深色
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_qq_video);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Registering before the scan starts lets progress events reach onMessageEvent during the
        // first scan.
        EventBus.getDefault().register(this);
        String title=getIntent().getExtras().getString("title","");
        if (title.length()>0) {
            TextView t=(TextView)findViewById(R.id.title_setting);
            t.setText(title);
        }
        initView();
        initProgressDialog();
        progressDialog.show();
        // The scan runs off the UI thread; only message 1, handled on the UI thread, touches the
        // views afterwards.
        new Thread(new Runnable(){
            @Override
            public void run() {
                ScanImageData();
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Built once in initProgressDialog and shown again for each rescan; onMessageEvent writes the
     * running count into it.
     */
    CustomDialogProgress.Builder progressDialog;
    /**
     * Unregistering pairs with the register call in onCreate, so events stop reaching a destroyed
     * activity; the isRegistered check avoids unregistering twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    // 在主线程中接收扫描进度事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        // Only events of type 4 are used; their count becomes the number shown in the progress
        // dialog, and other types are ignored.
        int count=event.count;
        switch (event.type) {
            case 4:
                if (progressDialog!=null)
                    progressDialog.setInstantMsg(count+"");
                break;
        }
    }
    /**
     * The cancel button only dismisses the dialog: the scan thread keeps running, and its message
     * 1 still rebinds the list and dismisses the dialog again. The positive button does nothing.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setInstantTitle("正在扫描视频");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressDialog.create();
    }
    /**
     * The bottom action bar starts hidden; the selection cases 273, 2 and 546 in the handler show
     * it only while at least one item is selected.
     */
    private void initView() {
        tv_selectall=(TextView)findViewById(R.id.tv_selectall);
        bottom_layout=(RelativeLayout)findViewById(R.id.bottom_layout);
        back=(ImageView)findViewById(R.id.back);
        expandableGridView=(StickyHeaderExpandableGridView)findViewById(R.id.expandableGridView);
        dropDownButton1 = (PopupView) findViewById(R.id.drop_down_button1);
        dropDownButton2 = (PopupView) findViewById(R.id.drop_down_button2);
        scan=(RelativeLayout)findViewById(R.id.scan);
        date_picker_actions=(RelativeLayout)findViewById(R.id.date_picker_actions);
        share_zip=(Button)findViewById(R.id.share_zip);
        delete=(Button)findViewById(R.id.delete);

        bottom_layout.setVisibility(View.GONE);
        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        share_zip.setOnClickListener(this);
        delete.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);

        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], id = [" + id + "]");
                // 展开/折叠Group动画
                if (expandableGridView.isGroupExpanded(groupPosition)) {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                // 返回true表示分组点击已处理
                return true;
            }
        });
// 注册ChildItem点击事件回调
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition+ "]");
                // Returning false leaves child clicks to the list's default handling; nothing is
                // played or selected here.
                return false;
            }
        });
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int groupIndex, int clickedItemIndex, CharSequence clickedItemContent) {
                // Item 0 removes the lower bound. Items 1 to 3 start the range at a day boundary
                // 2, 6 or 29 days before today's, and all four end at the current time.
                if (clickedItemIndex==0) {
                    filterStartTime=0;
                    filterEndTime=System.currentTimeMillis();
                } else if (clickedItemIndex==1) {
                    long time1970=System.currentTimeMillis();
                    // 28800000 ms is eight hours, so (now + 28800000) % 86400000 is the time since
                    // the last boundary that lies eight hours before a UTC midnight. Example: with
                    // now at 01:00 UTC on day 10, the remainder is 9 h, which gives 16:00 UTC on
                    // day 9; minus two days gives 16:00 UTC on day 7, so three such days in all.
                    long time=time1970-(time1970+28800000)%(1000*3600*24)-2*24*3600*1000;
                    filterStartTime=time;
                    filterEndTime=time1970;
                } else if (clickedItemIndex==2) {
                    long time1970=System.currentTimeMillis();
                    // Same alignment as above, six days back, so the week item covers seven days
                    // including today.
                    long time=time1970-(time1970+28800000)%(1000*3600*24)-6*24*3600*1000;
                    filterStartTime=time;
                    filterEndTime=time1970;
                } else if (clickedItemIndex==3) {
                    long time1970=System.currentTimeMillis();
                    // Same alignment, twenty-nine days back, so this "month" item spans thirty
                    // calendar days including today.
                    long time=time1970-(time1970+28800000)%(1000*3600*24)-29L*24*3600*1000;
                    filterStartTime=time;
                    filterEndTime=time1970;
                }
                // Message 6 regroups mDatasImage with the new range on the UI thread.
                Message message=new Message();
                message.what=6;
                handler.sendMessage(message);
            }
        });
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int groupIndex, int clickedItemIndex, CharSequence clickedItemContent) {
                // Menu item 0 is the 账号切换 heading and maps to -1, which means no account filter.
                // Item i+1 selects accountlist entry i, matching the order in which initSomeData
                // built the names.
                accountFlag=clickedItemIndex-1;
                Message message=new Message();
                message.what=6;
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
    /**
     * Every click here runs on the UI thread; longer work is moved to threads that report back
     * through the handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all is routed through message 546, so it is handled with the other selection
            // updates.
            case R.id.tv_selectall:
                Message message_selectall=new Message();
                message_selectall.what=546;
                handler.sendMessage(message_selectall);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.date_picker_actions:
                show_date_view(v);
                break;
            case R.id.share_zip:
                // If checkPermission returns false, no share is started on this click.
                if (LeakPermissionDiag.checkPermission(ActivityQQVideo.this,null)) {
                    List<VideoDataBean> pathlist=new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j=0;j<mDatas.get(i).getList().size();j++) {
                            if (mDatas.get(i).getList().get(j).isSelected)
                                pathlist.add(mDatas.get(i).getList().get(j));
                        }
                    }
                    // Two or more selected videos are copied and zipped under an editable default
                    // name of the form <current millis>.zip. Exactly one video is shared directly.
                    // With none selected, a toast asks the user to choose first.
                    if (pathlist.size()>1) {
                        String filename=System.currentTimeMillis()+".zip";
                        showUserNameDialog(filename,pathlist);
                    } else if (pathlist.size() ==1){
                        shareVideo(pathlist.get(0).path);
                    } else {
                        try {
                            Toast.makeText(this,"请先选择文件",Toast.LENGTH_SHORT).show();
                        } catch (Exception e){
                            ;
                        }
                    }
                }
                break;
            case R.id.delete:
                // The selection is collected on the UI thread before the thread starts, so later
                // taps do not change what gets deleted.
                final List<VideoDataBean> pathList=new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j=0;j<mDatas.get(i).getList().size();j++) {
                        if (mDatas.get(i).getList().get(j).isSelected)
                            pathList.add(mDatas.get(i).getList().get(j));
                    }
                }
                // File deletion runs off the UI thread; database removal and the edits of mDatas,
                // which the adapter reads, are posted to it, and message 2 refreshes the view
                // afterwards.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // Files already missing on disk are skipped. The result of delete is not
                        // used, so the entries below are removed from the list and database either
                        // way.
                        for (int k = 0; k < pathList.size(); k++) {
                            File f = new File(pathList.get(k).path);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        // The list the adapter shows is changed on the UI thread; the posted edits run
                        // before message 2.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int k = 0; k < pathList.size(); k++) {
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        for (int j=0;j<mDatas.get(i).getList().size();j++) {
                                            // Matching is by file name, not by path, so every
                                            // listed video with the same name as a selected one is
                                            // removed from mDatas, and its rows are deleted by
                                            // that name.
                                            if (mDatas.get(i).getList().get(j).name.equals(pathList.get(k).name)) {
                                                LocalDatabase.getInstance(ActivityQQVideo.this,Constants.databaseName).deleteDataByName(mDatas.get(i).getList().get(j).name,"qqvideo");
                                                VideoDataBean bean=mDatas.get(i).getList().get(j);
                                                mDatas.get(i).getList().remove(bean);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        // Message 2 recomputes the select-all state and the bar visibility over
                        // the shortened list.
                        Message message=new Message();
                        message.what=2;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.scan:
                // mDatas is cleared on the UI thread before the rescan, so the list is empty until
                // message 1 rebinds the adapter; the bound adapter is told at once.
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                progressDialog.show();
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        ScanImageData();
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            default:break;
        }
    }

    /**
     * The picker's timestamps are copied to the filter fields on every OK press. The list is
     * refiltered and the dialog closed only when start is earlier than end; otherwise the dialog
     * stays open, and the copied values wait for the next message 6.
     */
    public void show_date_view(View v) {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                        filterStartTime=builder.startTimestamp;
                        filterEndTime=builder.endTimestamp;
                        if (builder.startTimestamp<builder.endTimestamp) {
                            Message message=new Message();
                            message.what=6;
                            handler.sendMessage(message);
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
     * Runs after each scan (message 1) and rebuilds both menus: four fixed time items, whose
     * indexes the first menu listener tests, and one 账号n item per account from the database,
     * counting from 0. accountFlag is not reset here, so an index chosen before a rescan applies
     * to the reloaded accountlist.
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
        accountlist= LocalDatabase.getInstance(this,Constants.databaseName).queryAllAccount("qqvideo");
        names.clear();
        names.add("账号切换");
        for (int i=0;i<accountlist.size();i++) {
            names.add("账号"+i);
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);
    }

    /**
     * Runs on a worker thread and builds new mDatas and mDatasImage lists, so the adapter keeps
     * its own until message 1 binds a new one.
     */
    private void ScanImageData () {
        mDatas = new ArrayList<>();
        mDatasImage = new ArrayList<>();
        // Each folder path gets a trailing slash before its videos are appended to mDatasImage.
        List<String> privateDirs= FolderParsing.getQQVideoFolderList();
        for(int i=0;i<privateDirs.size();i++){
            FolderParsing.getVideoFiles(privateDirs.get(i)+"/", mDatasImage);
        }
        for (int i=0;i<mDatasImage.size();i++) {
            // Each found file is inserted into the video table with createTime set to the scan
            // time and its thumb stored under "tag". The table is then read back whole, so entries
            // from earlier scans are listed as well.
            ContentValues values = new ContentValues();
            values.put("name", mDatasImage.get(i).name);
            values.put("path", mDatasImage.get(i).path);
            values.put("lastModifyTime", mDatasImage.get(i).timestamp);
            values.put("privateDir", mDatasImage.get(i).privateDir);
            values.put("createTime", System.currentTimeMillis());
            values.put("duration", mDatasImage.get(i).duration);
            values.put("tag", mDatasImage.get(i).thumb);
            LocalDatabase.getInstance(this, Constants.databaseName).insertData(values, "qqvideo");
        }
        mDatasImage.clear();
        mDatasImage = LocalDatabase.getInstance(this,Constants.databaseName).queryAllQQVideo();
        //将需要分组的数据放到同一级
        Collections.sort(mDatasImage);
        List<VideoDataBean> list =new ArrayList<VideoDataBean>();
        // A pending list is flushed as a group only when it is non-empty, so the first change away
        // from "0" adds nothing. Example, days A, A, B: item 0 leaves "0" and adds no group; item
        // 2 flushes [0,1] as group A; because item 2 is last, it is then flushed alone as group B.
        String preTitle = "0";
        for(int j=0;j<mDatasImage.size();j++){
            String temptitle= TimeFormat.getDayString(mDatasImage.get(j).timestamp);
            if(!temptitle.equals(preTitle)){//如果和上一次标题不一致，则创建新的父节点
                List<VideoDataBean> temList =new ArrayList<VideoDataBean>();
                for(int k=0;k<list.size();k++){
                    temList.add(list.get(k));
                }
                FatherDataVideo father= new FatherDataVideo();
                father.setTitle(preTitle);
                father.setList(temList);
                father.setSize(temList.size());
                father.timestamp = TimeFormat.getStringToDate(temptitle);
                if(temList.size()>0)
                    mDatas.add(father);
                list.clear();
                preTitle =temptitle;
            }
            // The item goes into the pending list after any flush, so it always starts or extends
            // the group for its own day.
            list.add(mDatasImage.get(j));
            //遍历到最后一个元素时作特殊处理，必须创建父节点
            if(j==mDatasImage.size()-1){
                List<VideoDataBean> temList =new ArrayList<VideoDataBean>();
                for(int k=0;k<list.size();k++){
                    temList.add(list.get(k));
                }
                FatherDataVideo father= new FatherDataVideo();
                father.setTitle(preTitle);
                father.setList(temList);
                father.setSize(temList.size());
                father.timestamp = mDatasImage.get(j).timestamp;
                if(temList.size()>0)
                    mDatas.add(father);
            }
        }
        // Groups end up in the order of FatherDataVideo's compareTo, not the order in which they
        // were created.
        Collections.sort(mDatas);
    }

    /**
     * Runs on the UI thread from message 6 and clears mDatas in place. That is the list the
     * adapter was bound to in message 1, so notifyDataSetChanged is enough to show the result.
     * Filtered-out items are skipped before the title check, so they neither start nor close a
     * group.
     */
    private void FilterImageData () {
        mDatas.clear();
        Collections.sort(mDatasImage);
        List<VideoDataBean> list =new ArrayList<VideoDataBean>();
        String preTitle = "0";
        for(int j=0;j<mDatasImage.size();j++){
            String temptitle= TimeFormat.getDayString(mDatasImage.get(j).timestamp);
            // Both bounds are inclusive: a timestamp equal to filterStartTime or filterEndTime is
            // kept.
            if (mDatasImage.get(j).timestamp>filterEndTime) continue;
            if (mDatasImage.get(j).timestamp<filterStartTime) continue;
            // accountFlag indexes accountlist, which is reloaded in initSomeData together with the
            // names menu.
            if (accountFlag>=0&&accountlist.size()>0) {
                if (!mDatasImage.get(j).privateDir.equals(accountlist.get(accountFlag))) continue;
            }
            if(!temptitle.equals(preTitle)){//如果和上一次标题不一致，则创建新的父节点
                List<VideoDataBean> temList =new ArrayList<VideoDataBean>();
                for(int k=0;k<list.size();k++){
                    temList.add(list.get(k));
                }
                FatherDataVideo father= new FatherDataVideo();
                father.setTitle(preTitle);
                father.setList(temList);
                father.setSize(temList.size());
                father.timestamp = TimeFormat.getStringToDate(temptitle);
                if(temList.size()>0)
                    mDatas.add(father);
                list.clear();
                preTitle =temptitle;
            }
            list.add(mDatasImage.get(j));
            //遍历到最后一个元素时作特殊处理，必须创建父节点
            if(j==mDatasImage.size()-1){
                List<VideoDataBean> temList =new ArrayList<VideoDataBean>();
                for(int k=0;k<list.size();k++){
                    temList.add(list.get(k));
                }
                FatherDataVideo father= new FatherDataVideo();
                father.setTitle(preTitle);
                father.setList(temList);
                father.setSize(temList.size());
                father.timestamp = mDatasImage.get(j).timestamp;
                if(temList.size()>0)
                    mDatas.add(father);
            }
        }
        // the last group is still pending when the final videos were filtered out
        if (list.size() > 0 && list.get(list.size() - 1) != mDatasImage.get(mDatasImage.size() - 1)) {
            // Example: days A, A, B with B filtered out. The loop ends with [0,1] pending and item
            // 2 never added, so the last elements differ and group A is added here. The non-empty
            // list also guarantees mDatasImage has an element to index.
            FatherDataVideo father= new FatherDataVideo();
            father.setTitle(preTitle);
            father.setList(new ArrayList<>(list));
            father.setSize(list.size());
            father.timestamp = list.get(list.size() - 1).timestamp;
            mDatas.add(father);
        }
        Collections.sort(mDatas);
    }
    /**
     * Created during construction on the main thread, so it uses the main looper and every case
     * runs on the UI thread, even when sent from worker threads. Codes 273, 3, 7 and 9 are not
     * sent from this class; the handler is passed to the adapter in case 1.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends a scan: a new adapter wraps the mDatas list the scan built and replaces the
                // previous adapter, and the menus are reloaded.
                case 1:
                    progressDialog.dismiss();
                    expandableListAdapter = new MyVideoExpandableListAdapter(ActivityQQVideo.this,mDatas,handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();
                    initSomeData();
                    break;
                // Only recomputes the bar: it is visible when any item is selected.
                case 273:
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j=0;j<mDatas.get(i).getList().size();j++) {
                            if (mDatas.get(i).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // Follows a deletion. isSelectall ends true only when every remaining item is
                // selected, so an empty list also leaves it true with the 取消全选 label.
                case 2:
                    isSelectall=true;
                    tv_selectall.setText("取消全选");
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j=0;j<mDatas.get(i).getList().size();j++) {
                            if (mDatas.get(i).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                            if (!mDatas.get(i).getList().get(j).isSelected) {
                                isSelectall=false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(ActivityQQVideo.this, "微信注册失败", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    FilterImageData();
                    // no adapter yet while the first scan runs; message 1 binds one
                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                // Receives the zip path from showUserNameDialog's thread and shares it through
                // shareToWx, after the permission check passes again.
                case 8: {
                    if (LeakPermissionDiag.checkPermission(ActivityQQVideo.this,null)) {
                        Bundle b = msg.getData();
                        String strMsg = b.getString("msg", "");
                        shareToWx(strMsg);
                    }
                    break;
                }
                // Shares a single video whose path arrives in the "msg" extra.
                case 7: {
                    if (LeakPermissionDiag.checkPermission(ActivityQQVideo.this,null)) {
                        Bundle b = msg.getData();
                        String strMsg = b.getString("msg", "");
                        shareVideo(strMsg);
                    }
                    break;
                }
                case 9: {
                    // arg1 and arg2 are a group index and a child index into mDatas as currently
                    // shown, so they must come from the same list state.
                    int g=msg.arg1;
                    int c=msg.arg2;
                    //用系统视频播放器播放
                    String path=mDatas.get(g).getList().get(c).path;
                    callSystemVideoPlayer(path);
                    break;
                }
                // Shows the "msg" extra as a long toast; the zip thread and the file-name check
                // send their errors this way. The extra must be present, because toString is
                // called on it.
                case 4:
                    Bundle d = msg.getData();
                    String s = d.get("msg").toString();
                    Toast.makeText(ActivityQQVideo.this, s, Toast.LENGTH_LONG).show();
                    break;
                // Group flags and every item's isSelected are set together, so group headers and
                // children agree; the bar then follows the new state.
                case 546:
                    if (isSelectall) {
                        isSelectall=false;
                        tv_selectall.setText("全选");
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(false);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                    } else {
                        isSelectall=true;
                        tv_selectall.setText("取消全选");
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(true);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                    }
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j=0;j<mDatas.get(i).getList().size();j++) {
                            if (mDatas.get(i).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void shareToWx(String filePath){
        File localFile = new File(filePath);
        WxShareUtils.checkFileUriExposure();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(localFile));
        sendIntent.setType("*/*");
        startActivity(Intent.createChooser(sendIntent, "分享"));
    }

    public int sharePic( String pathname){
        File f=new File(pathname);
        if (!f.exists()) return -1;
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)       {
            //authority要和清单文件里配置的一样
            Uri imageUri = FileProvider.getUriForFile(this,"com.buusuu.audio.fileprovider",f);
            intent.putExtra(Intent.EXTRA_STREAM,imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读取Uri的权限
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.setType("image/*");
        Intent intent_chooser = Intent.createChooser(intent, "图片分享");
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent_chooser);
        }
        return 0;
    }

    public int shareVideo( String pathname){
        File f=new File(pathname);
        if (!f.exists()) return -1;
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)       {
            //authority要和清单文件里配置的一样
            Uri imageUri = FileProvider.getUriForFile(this,"com.buusuu.audio.fileprovider",f);
            intent.putExtra(Intent.EXTRA_STREAM,imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读取Uri的权限
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.setType("video/*");
        Intent intent_chooser = Intent.createChooser(intent, "视频分享");
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent_chooser);
        }
        return 0;
    }
    /**
     * Asks for the archive name. On confirm, a thread stages copies of the selected files in a
     * folder under Constants.AUDIO_PLAY_TEMP_PATH, zips that folder next to it, and reports back
     * with message 4 on failure or message 8 with the zip path.
     */
    public void showUserNameDialog(String defaultname, final List<VideoDataBean> pathlist){
        final InputDialog customDialog1 = new InputDialog(ActivityQQVideo.this, R.style.custom_dialog);
        final EditText editText =(EditText) customDialog1.getEditText();
        editText.setText(defaultname);
        customDialog1.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename= editText.getText().toString();
                // The check is a case-insensitive contains, so any name with ".zip" in it passes.
                // Example: "Clips.ZIP" gives the staging folder "clips", while the archive keeps
                // the typed name, Clips.ZIP.
                if (mFilename.toLowerCase().contains(".zip")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH +"/"+ mFilename.toLowerCase().replace(".zip", ""));
                            // An existing entry is deleted before mkdirs; a non-empty directory
                            // would not be removed by File.delete, so earlier copies are deleted
                            // first.
                            if (file.exists()) {
                                File[] oldFiles = file.listFiles();
                                if (oldFiles != null) {
                                    for (File oldFile : oldFiles) {
                                        oldFile.delete();
                                    }
                                }
                                file.delete();
                                file.mkdirs();
                            } else {
                                file.mkdirs();
                            }
                            // The copies go into the staging folder, each under its video's own
                            // name, and that folder is what ZipFolder archives.
                            for (int i=0;i<pathlist.size();i++) {
                                FileTools.copyFile(pathlist.get(i).path,file.getAbsolutePath() +"/"+pathlist.get(i).name);
                            }

                            try {
                                FileTools.ZipFolder(file.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH +"/"+ mFilename);
                            } catch (Exception e) {
                                Message message = new Message();
                                Bundle b = new Bundle();
                                b.putString("msg", "压缩文件失败");
                                message.setData(b);
                                message.what = 4;
                                handler.sendMessage(message);
                                return;
                            }
                            // On success the archive path is passed on in the "msg" extra for case
                            // 8 to share.
                            Message message = new Message();
                            Bundle b = new Bundle();
                            b.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH +"/"+ mFilename);
                            message.setData(b);
                            message.what=8;
                            handler.sendMessage(message);
                        }
                    }).start();
                    // The dialog closes at once; zipping continues on the thread and ends with
                    // message 4 or 8.
                    customDialog1.dismiss();
                } else{
                    // A name without .zip leaves the dialog open and shows the hint through
                    // message 4.
                    Message message = new Message();
                    Bundle b = new Bundle();
                    b.putString("msg", "请确认输入的是.zip结尾的文件名");
                    message.setData(b);
                    message.what=4;
                    handler.sendMessage(message);
                }
            }
        });
        customDialog1.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog1.dismiss();
            }
        });
        customDialog1.setTile("请输入压缩后的文件名");
        customDialog1.show();
    }
    /**
     * Decodes the whole file into a full-size Bitmap and shows it in a dialog that closes on an
     * outside touch. The offset of 40 is applied after show through onWindowAttributesChanged.
     */
    void showImageDilag(String path) {
        dialog = new Dialog(ActivityQQVideo.this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        ImageView dia_img = (ImageView) dialog.findViewById(R.id.image);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        dia_img.setImageBitmap(bitmap);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); // 点击窗口外部时关闭对话框
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  // 设置dialog的显示位置
        // x为横坐标偏移量，y为纵坐标偏移量
        params.x = 0;
        params.y = 40;

        dialog.onWindowAttributesChanged(params);
    }
    void callSystemVideoPlayer (String path) {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file=new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)       {
            //authority要和清单文件里配置的一样
            Uri fileUri = FileProvider.getUriForFile(this,"com.buusuu.audio.fileprovider",file);
            intent.setDataAndType(fileUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读取Uri的权限
        } else {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        }
        startActivity(intent);
    }
}
