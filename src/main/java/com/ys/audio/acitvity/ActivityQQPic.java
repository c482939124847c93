/*
 * Shows the image files found in the folders that FolderParsing.getQQImageFolderList returns,
 * grouped into one expandable section per day, and lets the user filter them by time range, select
 * them, delete them, share them or zip them. A worker thread scans the folders and stores each
 * file as a row of table qqpic. It then reloads the stored rows into mDatasImage and groups them
 * into mDatas, and message 1 builds the adapter on the main thread. Every later UI change goes
 * through handler by message code. FilterImageData regroups mDatas from mDatasImage using
 * filterStartTime, filterEndTime and accountFlag. Deleting and zipping run on their own threads
 * and report back through handler too.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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

import com.kobe.library.AnimatedExpandableGridView;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.MyPictureExpandableListAdapter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.customcontrol.CustomDialogProgress;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back, date range, delete, share, rescan and select-all
 * controls, and tells them apart by view id in onClick.
 */
public class ActivityQQPic extends AppCompatActivity implements View.OnClickListener {

    /**
     * Day groups currently displayed; each FatherData holds the images of one day under a title
     * string from TimeFormat.getDayString. The list is never reassigned: ScanImageData and
     * FilterImageData rebuild it in place and the delete thread shrinks it, so the adapter always
     * reads this same object.
     */
    private List<FatherData> mDatas = new ArrayList<>();

    /**
     * Flat list of every image. After a scan it is replaced by the list the database query
     * returns, and FilterImageData regroups from it without touching storage.
     */
    private List<AudioDataItem> mDatasImage = new ArrayList<>();

    /**
     * Created only when a scan finishes (message 1); each rescan builds a new one over mDatas.
     */
    MyPictureExpandableListAdapter expandableListAdapter;

    AnimatedExpandableGridView expandableGridView;

    /**
     * Labels for the time-range dropdown, filled by initSomeData.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();

    PopupView dropDownButton1,dropDownButton2;

    RelativeLayout scan,bottom_layout;

    Button share_zip,delete;

    RelativeLayout date_picker_actions;

    ImageView back;


    TextView tv_selectall;

    /**
     * Account names compared with each item's privateDir; accountFlag indexes into it, and an
     * empty list turns account filtering off.
     */
    List<String> accountlist = new ArrayList<>();

    /**
     * Time window in epoch milliseconds used by FilterImageData, both ends inclusive. The defaults
     * keep every image up to construction time; the dropdown and the date picker overwrite both
     * ends.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();

    /**
     * -1 means no account filter; dropDownButton2 stores id - 1, so item id 0 maps to -1.
     */
    int accountFlag = -1;

    /**
     * Mirrors the select-all label; message 546 toggles it and message 2 recomputes it from the
     * child flags.
     */
    boolean isSelectall = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqpic);
        getSupportActionBar().hide();
        // On API 21 and later the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // ORs the light-status-bar flag into the flags already set, so the fullscreen flags from
        // the block above are kept.
        if (Build.VERSION.SDK_INT >= 21) {
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
            //也可以用0x00002000
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
        // Registering is required for onMessageEvent to receive scan progress; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        //基本数据
        String mTitle = getIntent().getExtras().getString("title","");
        // The title extra is optional, and an empty value keeps the layout's own title.
        // getExtras() must still be non-null, so the starting intent needs at least one extra.
        if(mTitle.length()>0) {
            ((TextView) findViewById(R.id.title_setting)).setText(mTitle);
        }
        //初始化视图控件
        initView();

        // The progress dialog must be built before show() and before any progress event arrives.
        initProgressDialog();

        progressDialog.show();

        // Scanning touches the file system and the database, so it runs off the main thread and
        // hands over to the views only through message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScanImageData();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The field initializer runs on the main thread, so the no-argument constructor binds this
     * handler to the main looper. Messages from worker threads and from the adapter are therefore
     * handled on the UI thread. Codes: 1 scan done, 2 after delete, 3 and 4 toasts, 6 refilter, 7
     * share one image, 8 share a zip, 9 preview, 273 update bottom bar, 546 toggle select all.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Builds a fresh adapter over mDatas and passes it this handler, then fills the
                // time dropdown. Codes 3, 7, 9 and 273 are never posted from this class itself.
                case 1:
                    progressDialog.dismiss();
                    expandableListAdapter = new MyPictureExpandableListAdapter(ActivityQQPic.this,mDatas,handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();
                    initSomeData();
                    break;
                // Assumes everything is selected. Any unselected child clears the flag and sets
                // the label to 全选, and any selected child shows the bottom bar. Example: one
                // selected and one unselected child leave the bar visible with label 全选; with no
                // children left, the label stays 取消全选.
                case 2://删除文件
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i <mDatas.size() ; i++) {

                        for (int j = 0; j <mDatas.get(i).getList().size() ; j++) {
                            if(mDatas.get(i).getList().get(j).isSelected){
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                            if(!mDatas.get(i).getList().get(j).isSelected){
                                isSelectall = false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;

                case 3:
                    Toast.makeText(ActivityQQPic.this,"微信注册失败",Toast.LENGTH_LONG).show();
                    break;
                // Senders must put a value under msg in the bundle, because toString is called on
                // whatever get returns.
                case 4:
                    Bundle bundle = msg.getData();
                    String str = bundle.get("msg").toString();
                    Toast.makeText(ActivityQQPic.this,str, Toast.LENGTH_LONG).show();
                    break;

                // FilterImageData rebuilds mDatas in place, so the existing adapter only needs a
                // change notification.
                case 6://过滤数据

                    FilterImageData();

                    if(expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;

                // Shares the single image path carried under msg.
                case 7:
                    Bundle data = msg.getData();
                    String imagePath = data.getString("msg","");
                    sharePic(imagePath);
                    break;
                // Reached after zipping succeeds. If the permission check fails, nothing is shared
                // and the zip stays in the temp folder.
                case 8:
                    if(!LeakPermissionDiag.checkPermission(ActivityQQPic.this,null )){
                        break;
                    }
                    Bundle zipData = msg.getData();
                    String zipPath = zipData.getString("msg","");
                    shareToWx(zipPath);
                    break;
                // arg1 is the group index and arg2 the child index in mDatas as it stands when the
                // message is handled.
                case 9:
                    showImageDilag(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                    break;

                // Shows the delete/share bar when at least one child is selected, and leaves the
                // select-all label unchanged.
                case 273:
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i <mDatas.size() ; i++) {

                        for (int j = 0; j <mDatas.get(i).getList().size() ; j++) {
                            if(mDatas.get(i).getList().get(j).isSelected){
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                // Flips isSelectall, writes the new value into every group flag and every child
                // flag, then recomputes the bar. With no images the bar stays hidden even after
                // select-all.
                case 546:
                    isSelectall = !isSelectall;
                    if(isSelectall){
                        tv_selectall.setText("取消全选");
                        for (int i = 0; i <mDatas.size() ; i++) {
                            mDatas.get(i).setIsSelect(true);
                            for (int j = 0; j <mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                    }else{
                        tv_selectall.setText("全选");
                        for (int i = 0; i <mDatas.size() ; i++) {
                            mDatas.get(i).setIsSelect(false);
                            for (int j = 0; j <mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                    }
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i <mDatas.size() ; i++) {

                        for (int j = 0; j <mDatas.get(i).getList().size() ; j++) {
                            if(mDatas.get(i).getList().get(j).isSelected){
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if(expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Looks up the views, routes button clicks to onClick, and installs the group, child and
     * dropdown listeners; the bottom bar starts hidden until something is selected.
     */
    private void initView(){

        tv_selectall = (TextView)findViewById(R.id.tv_selectall);
        bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);

        back = (ImageView)findViewById(R.id.back) ;
        expandableGridView    = (AnimatedExpandableGridView) findViewById(R.id.expandableGridView);
        dropDownButton1    = (PopupView) findViewById(R.id.drop_down_button1);
        dropDownButton2    = (PopupView) findViewById(R.id.drop_down_button2);


        scan = (RelativeLayout)findViewById(R.id.scan) ;
        date_picker_actions = (RelativeLayout) findViewById(R.id.date_picker_actions);
        share_zip = (Button) findViewById(R.id.share_zip);
        delete = (Button) findViewById(R.id.delete);

        bottom_layout.setVisibility(View.GONE);

        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);

        share_zip.setOnClickListener(this);
        delete.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        //点击事件
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default expand/collapse does not run
                // on top of the animated one.
                if (expandableGridView.isGroupExpanded(groupPosition)) {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        // Only logs the position; returning false leaves the click to default handling.
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView listView, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition + "]");
                return false;
            }
        });

        //修改时间过滤

        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            // id 0 resets the window to everything up to now. Ids 1 to 3 start at a midnight some
            // days back and end now. Every choice posts message 6 to regroup.
            @Override
            public void onItemClickListener(int position, int id, CharSequence name) {
                if(id == 0){
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                }else if(id == 1){
                   long now = System.currentTimeMillis();
                    // (now + 8 h) mod one day is the time since midnight on a clock eight hours
                    // ahead of UTC, so subtracting it lands on that midnight; two more days give
                    // today plus the two days before. Example: at 10:00 on that clock, start = now
                    // - 10 h - 48 h. The int products stay in range, the largest being
                    // 86400*1000*14 = 1,209,600,000.
                    filterStartTime = now - (8 * 60 * 60 * 1000 + now) % (86400 * 1000) - 86400*1000*2;
                    filterEndTime = now ;
                }else if(id == 2){
                    long now = System.currentTimeMillis();
                    // Same alignment going back six days: today plus the six days before.
                    filterStartTime = now - (8 * 60 * 60 * 1000 + now) % (86400 * 1000) - 86400*1000*6;
                    filterEndTime = now ;
                }else if(id == 3){
                    long now = System.currentTimeMillis();
                    // Same alignment going back twenty-nine days: today plus the twenty-nine days
                    // before.
                    filterStartTime = now - (8 * 60 * 60 * 1000 + now) % (86400 * 1000) - 86400L*1000*29;
                    filterEndTime = now ;
                }
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        });
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int position, int id, CharSequence name) {
                // id 0 gives -1, which FilterImageData treats as no account filter; other ids
                // index accountlist.
                accountFlag = id - 1;
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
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
            // The selection is collected on the main thread before the worker starts, so the
            // worker deletes exactly what was selected at the click.
            case R.id.delete:
                //删除
                List<AudioDataItem> toDelete = new ArrayList<>();

                for (int j = 0; j <mDatas.size() ; j++) {

                    for (int k = 0; k < mDatas.get(j).getList().size(); k++) {
                        if(mDatas.get(j).getList().get(k).isSelected){
                            toDelete.add(mDatas.get(j).getList().get(k));
                        }
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //先删除文件
                        File file;
                        // Files are removed from disk first; a path that no longer exists is
                        // skipped instead of failing.
                        for (int i = 0; i <toDelete.size() ; i++) {
                            file = new File(toDelete.get(i).path);
                            if(file.exists()){
                                file.delete();
                            }
                        }
                        //然后更新数据库
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
                        for (int i = 0; i < toDelete.size(); i++) {
                          // Matching is by name, not path. Every displayed item whose name equals
                          // a deleted one loses its row in table qqpic and its place in its group.
                          // Groups that become empty stay in mDatas.
                          for (int j = 0; j <mDatas.size() ; j++) {

                              for (int k = 0; k < mDatas.get(j).getList().size(); k++) {
                                  if(mDatas.get(j).getList().get(k).name.equals(toDelete.get(i).name)){
                                      LocalDatabase.getInstance(ActivityQQPic.this,Constants.databaseName).deleteDataByName(mDatas.get(j).getList().get(k).name,"qqpic");
                                      AudioDataItem selectDialogBean = mDatas.get(j).getList().get(k);
                                      mDatasImage.remove(selectDialogBean);
                                      mDatas.get(j).getList().remove(selectDialogBean);
                                      k--;
                                  }
                              }
                          }
                        }
                        }
                        });
                        //更新界面
                        Message msg1 = new Message();
                        // Message 2 refreshes the adapter and recomputes the select-all label and
                        // the bottom bar on the main thread.
                        msg1.what = 2;
                        handler.sendMessage(msg1);
                    }
                }).start();

                break;
            // Clears the visible groups, then rescans on a worker thread as onCreate does; the
            // scan ends in message 1, which replaces the adapter.
            case R.id.scan:
                mDatas.clear();
                if(expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }).start();
                break;
            case R.id.share_zip:
                // Stops silently when LeakPermissionDiag reports a missing permission, before any
                // selection is read.
                if(!LeakPermissionDiag.checkPermission(ActivityQQPic.this,null )){
                    break;
                }
                List<AudioDataItem> pathList = new ArrayList<>();

                for (int j = 0; j <mDatas.size() ; j++) {

                    for (int k = 0; k < mDatas.get(j).getList().size(); k++) {
                        if(mDatas.get(j).getList().get(k).isSelected){
                            pathList.add(mDatas.get(j).getList().get(k));
                        }
                    }
                }

                // More than one file is zipped under a name the user confirms, which defaults to
                // the current epoch milliseconds plus .zip. Exactly one file is shared directly as
                // an image.
                if(pathList.size()>1){//压缩
                    String defaultName = System.currentTimeMillis()+".zip";
                    showUserNameDialog(defaultName,pathList);

                }else if(pathList.size() ==1){//直接分享图片
                    sharePic(pathList.get(0).path);
                }else if(pathList.size() ==0){//分享的文件为空
                    Toast.makeText(ActivityQQPic.this,"请先选择文件",Toast.LENGTH_SHORT).show();
                }
                break;

            // Handled by message 546, which toggles every flag and refreshes the adapter.
            case R.id.tv_selectall://全选
                Message msg = new Message();
                msg.what = 546;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * Zip name last confirmed in showUserNameDialog; the worker thread reads it to build both the
     * folder path and the zip path.
     */
    String mFilename;


    /**
     * Opens the date range picker. Confirming copies both builder timestamps into the filter
     * fields before checking them. A start that is not before the end is still stored, but it
     * neither refilters nor closes the dialog, and it takes effect at the next refilter.
     */
    public void show_date_view(View view) {

        DateTimePicker.Builder      builder=new  DateTimePicker.Builder(ActivityQQPic.this);


        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);

                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;

                if(builder.startTimestamp < builder.endTimestamp) {
                    Message msg = new Message();
                    msg.what = 6;
                    handler.sendMessage(msg);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Fills the time-range dropdown. It runs after every scan, so clearing first keeps the labels
     * from repeating.
     */
    private void initSomeData()
    {


         types.clear();
        times.clear();



        times.add( "最近");
        times.add( "近3天");
        times.add( "近一周");
        times.add( "近一个月");




        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);

    }


    /**
     * Runs on a worker thread. It collects files from every listed folder into mDatasImage and
     * inserts each as a row of table qqpic, with createTime set to now. It then replaces
     * mDatasImage with what queryAllQQImages returns, so the groups are built from the database,
     * not straight from the scan.
     */
    private void ScanImageData(){


        final List<FatherData> groups = new ArrayList<>();

        List<String> pathNameList = FolderParsing.getQQImageFolderList();

        for(int i=0;i<pathNameList.size();i++){

            // A trailing slash is added to each folder path. mDatasImage is passed in, and it is
            // the list the insert loop below reads.
            FolderParsing.getQQImageFiles(pathNameList.get(i)+"/",mDatasImage);
        }

        for(int i=0;i<mDatasImage.size();i++){
            ContentValues cv = new ContentValues();
            cv.put("name", mDatasImage.get(i).name);
            cv.put("path",mDatasImage.get(i).path);
            cv.put("lastModifyTime",mDatasImage.get(i).timestamp);
            cv.put("privateDir",mDatasImage.get(i).privateDir);
            cv.put("createTime",System.currentTimeMillis());
            cv.put("duration",mDatasImage.get(i).duration);
            LocalDatabase.getInstance(ActivityQQPic.this,Constants.databaseName).insertData(cv,"qqpic");
        }

        mDatasImage.clear();

        mDatasImage = LocalDatabase.getInstance(ActivityQQPic.this,Constants.databaseName).queryAllQQImages();


        // Sorts by AudioDataItem's own ordering; the grouping below needs the items of one day to
        // sit next to each other.
        Collections.sort(mDatasImage);

        ///////////////////////////
        List<AudioDataItem> allList;

        List<AudioDataItem> dataItemList = new ArrayList<AudioDataItem>();
        //上一个日期
        String latestDate = "0";

        // latestDate starts as "0", so the first item differs from it and closes an empty group,
        // which the size check drops. Example with days A, A, B: item 0 starts A, item 1 joins it,
        // item 2 closes [0, 1] titled A and starts B, and because it is last it also closes [2]
        // titled B.
        for (int i = 0; i < mDatasImage.size(); i++) {
            String currDate = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            //日期变化时，把之前的一组加入列表
            if(!currDate.equals(latestDate)){

                // Copies into a new list because dataItemList is cleared and reused for the next
                // day.
                allList= new ArrayList<AudioDataItem>();

                for(int y=0;y<dataItemList.size();y++){
                    allList.add(dataItemList.get(y));
                }
                dataItemList.clear();

                FatherData fatherDataItem = new FatherData();
                fatherDataItem.setTitle(latestDate);

                fatherDataItem.setList(allList);

                fatherDataItem.setSize(allList.size());

                // A group closed on a day change gets the timestamp parsed from the new day
                // string; the final group gets its last item's raw timestamp instead.
                fatherDataItem.timestamp = TimeFormat.getStringToDate(currDate);

                if (allList.size() > 0) {
                    groups.add(fatherDataItem);
                }

                latestDate = currDate;
            }

                dataItemList.add(mDatasImage.get(i));

            //到达最后一条
            if(i== mDatasImage.size() -1){

                // The last item closes whatever group is still open, so the trailing day is not
                // lost.
                allList= new ArrayList<AudioDataItem>();

                for(int y=0;y<dataItemList.size();y++){
                    allList.add(dataItemList.get(y));
                }
                dataItemList.clear();

                FatherData fatherDataItem = new FatherData();
                fatherDataItem.setTitle(latestDate);

                fatherDataItem.setList(allList);

                fatherDataItem.setSize(allList.size());

                fatherDataItem.timestamp = mDatasImage.get(i).timestamp;

                if (allList.size() > 0) {
                    groups.add(fatherDataItem);
                }

            }
        }

         // The groups are finally reordered by FatherData's own comparison.
         Collections.sort(groups);

         handler.post(new Runnable() {
             @Override
             public void run() {
                 mDatas.clear();
                 mDatas.addAll(groups);
                 if(expandableListAdapter != null) {
                     expandableListAdapter.notifyDataSetChanged();
                 }
             }
         });



    }


    /**
     * Rebuilds mDatas from the cached mDatasImage on the main thread, without rescanning or
     * touching the database. It skips items outside the time window and, when the account filter
     * is on, items whose privateDir differs from accountlist[accountFlag]. The rest are grouped by
     * day with the same walk as ScanImageData.
     */
    private void FilterImageData(){


        mDatas.clear();

        Collections.sort(mDatasImage);

        ///////////////////////////////////////////
        List<AudioDataItem> allList;

        List<AudioDataItem> dataItemList = new ArrayList<AudioDataItem>();
        //上一个日期
        String latestDate = "0";

        for (int i = 0; i < mDatasImage.size(); i++) {
            // An item is kept when filterStartTime <= timestamp <= filterEndTime, so one stamped
            // exactly at either end stays.
            String currDate = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            //如果小于开始时间或者大于结束时间就不显示
            if(mDatasImage.get(i).timestamp > filterEndTime || mDatasImage.get(i).timestamp <filterStartTime ){

                //超出时间范围
            }else {
                //再判断账户开关

                if (accountFlag < 0 || accountlist.size() <= 0) {//不设置账户过滤，或者账户列表为空的时候不过滤
                } else {

                    // Once accountlist is non-empty, accountFlag must be a valid index into it.
                    if(!mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag))){
                     //过滤账户
                        continue;
                    }

                }

                if (!currDate.equals(latestDate)) {

                    allList = new ArrayList<AudioDataItem>();

                    for (int y = 0; y < dataItemList.size(); y++) {
                        allList.add(dataItemList.get(y));
                    }
                    dataItemList.clear();

                    FatherData fatherDataItem = new FatherData();
                    fatherDataItem.setTitle(latestDate);

                    fatherDataItem.setList(allList);

                    fatherDataItem.setSize(allList.size());

                    fatherDataItem.timestamp = TimeFormat.getStringToDate(currDate);

                    if (allList.size() > 0) {
                        mDatas.add(fatherDataItem);
                    }

                    latestDate = currDate;
                }

                dataItemList.add(mDatasImage.get(i));


                //到达最后一条
                if (i == mDatasImage.size() - 1) {

                    // This close-out runs only when the very last item passes the filters. It
                    // clears dataItemList, so in that case the block after the loop adds nothing.
                    allList = new ArrayList<AudioDataItem>();

                    for (int y = 0; y < dataItemList.size(); y++) {
                        allList.add(dataItemList.get(y));
                    }
                    dataItemList.clear();

                    FatherData fatherDataItem = new FatherData();
                    fatherDataItem.setTitle(latestDate);

                    fatherDataItem.setList(allList);

                    fatherDataItem.setSize(allList.size());

                    fatherDataItem.timestamp = mDatasImage.get(i).timestamp;

                    if (allList.size() > 0) {
                        mDatas.add(fatherDataItem);
                    }

                }
            }


        }

        //最后一条被过滤时，补上剩余的一组
        if (dataItemList.size() > 0) {
            // Reached when the last item was filtered out: the group still open is added here,
            // with the timestamp of its own last item. Example: days A then B with B out of range
            // leave the A items open, and this adds them.
            allList = new ArrayList<AudioDataItem>(dataItemList);

            FatherData fatherDataItem = new FatherData();
            fatherDataItem.setTitle(latestDate);

            fatherDataItem.setList(allList);

            fatherDataItem.setSize(allList.size());

            fatherDataItem.timestamp = allList.get(allList.size() - 1).timestamp;

            mDatas.add(fatherDataItem);
        }

        Collections.sort(mDatas);


    }



    //进度dialog
    CustomDialogProgress.Builder progressDialog;

    /**
     * EventBus delivers this on the main thread; type 3 events carry the running file count, which
     * replaces the progress text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event){

        int type = event.type;
        if(type == 3){//扫描文件的事件
            if(progressDialog != null){
                progressDialog.setInstantMsg(event.count+"");
            }
        }
    }

    /**
     * Builds the scan progress dialog. Its buttons only close it or do nothing, so cancelling does
     * not stop the worker, which still posts message 1 when done.
     */
    private void initProgressDialog(){
        progressDialog = new CustomDialogProgress.Builder(ActivityQQPic.this);

        progressDialog.setInstantMsg("0");

        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        progressDialog.create();


    }


    /**
     * Asks for the zip name; a name without .zip in any case is rejected with a toast via message
     * 4. Otherwise a worker makes a folder under AUDIO_PLAY_TEMP_PATH named after the lower-cased
     * name with every .zip removed. It copies the chosen files in, zips the folder under the name
     * as typed, and posts message 8. Example: Photos.ZIP uses folder photos and writes Photos.ZIP.
     */
    public void showUserNameDialog(String defaultName, final List<AudioDataItem> pathList){
        final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final  EditText editText = (EditText) customDialog.getEditText();
        editText.setText(defaultName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();

                // Checked on the lower-cased text, so any case of .zip is accepted.
                if(!mFilename.toLowerCase().contains(".zip")) {
                    //请确认输入的是.zip结尾的文件名
                    Message msg  = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg","请确认输入的是.zip结尾的文件名");
                    msg.setData(bundle);
                    msg.what = 4;
                    handler.sendMessage(msg);

                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename.toLowerCase().replace(".zip",""));
                        if(file.exists()){
                            deleteRecursively(file);
                            file.mkdirs();
                        }else{
                            file.mkdirs();
                        }

                        //先拷贝
                        for(int i=0;i<pathList.size();i++){

                            FileTools.copyFile(pathList.get(i).path,file.getAbsolutePath()+"/"+pathList.get(i).name);
                        }

                        // Any exception from zipping ends the worker with a failure toast, and
                        // nothing is shared.
                        try {
                            FileTools.ZipFolder(file.getAbsolutePath(),Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                        } catch (Exception e) {

                            Message msg  = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg","压缩文件失败");
                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }

                        Message msg  = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg",Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                        msg.setData(bundle);
                        msg.what = 8;
                        handler.sendMessage(msg);
                    }
                }).start();



                // Closes the dialog at once; the worker keeps running and reports through the
                // handler.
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

    private void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        f.delete();
    }

    /**
     * Sends the file through a system chooser as a generic stream, using a FileProvider content
     * URI; message 8 uses it for zips.
     */
    private void shareToWx(String path) {
        Uri uri = FileProvider.getUriForFile(ActivityQQPic.this, "com.buusuu.audio.fileprovider", new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,  uri);
        intent.setType("*/*");

        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Returns -1 when the file is missing and 0 otherwise, even if no app can take the share. From
     * API 24 it sends a FileProvider content URI with a temporary read grant, because file URIs
     * are refused across apps there; older versions send a file URI.
     */
    public  int sharePic(String path) {

        File cameraFile = new File(path);
        if (!cameraFile.exists()) {
            return - 1;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            // 通过FileProvider创建一个content类型的Uri
            Uri outcontentUri = FileProvider.getUriForFile(ActivityQQPic.this, "com.buusuu.audio.fileprovider", cameraFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, outcontentUri);
            // 给目标应用一个临时授权
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cameraFile));
        }
        shareIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(shareIntent, "图片分享");
        // The chooser starts only if some activity can handle the send intent; otherwise nothing
        // is shown.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            //判断是否可以搜索到要分享的内容
            ActivityQQPic.this.startActivity(chooserIntent);
        }

        return 0;
    }

    /**
     * Same flow as sharePic, with a video MIME type and chooser title.
     */
    public int shareVideo(String path) {
        File cameraFile = new File(path);
        if (!cameraFile.exists()) {
            return - 1;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            // 通过FileProvider创建一个content类型的Uri
            Uri outcontentUri = FileProvider.getUriForFile(ActivityQQPic.this, "com.buusuu.audio.fileprovider", cameraFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, outcontentUri);
            // 给目标应用一个临时授权
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cameraFile));
        }
        shareIntent.setType("video/*");
        Intent chooserIntent = Intent.createChooser(shareIntent, "视频分享");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            //判断是否可以搜索到要分享的内容
            ActivityQQPic.this.startActivity(chooserIntent);
        }

        return 0;
    }



    /**
     * Holds the most recently opened preview dialog.
     */
    Dialog dialog;


    /**
     * Decodes the whole file into a bitmap for a preview that closes on an outside touch, moved 40
     * pixels down through the window attributes. A long press shares the same file.
     */
    void showImageDilag(final String path){
        dialog = new Dialog(ActivityQQPic.this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        dialog.show();

        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = 40;
        dialog.onWindowAttributesChanged(params);


        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //分享图片
                sharePic(path);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

}
