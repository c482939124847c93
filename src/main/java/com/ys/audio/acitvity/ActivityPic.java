/*
 * Shows the images found in the folders that FolderParsing lists as a date-grouped expandable
 * grid, with time and account filters, multi-select, delete, and sharing as one file or as a zip.
 * Each scan runs on a worker thread. It inserts every image it finds into the LocalDatabase table
 * "wechatpic", reads all rows back into mDatasImage, and groups them by day into mDatas. Message 1
 * to the UI-thread handler then binds a fresh adapter and rebuilds the filter menus. Filters,
 * select-all, delete and sharing all end by sending a message code to the same handler, which is
 * also passed to the adapter.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.ContentResolver;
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
import com.ys.audio.acitvity.adapter.GlideIZoomImageLoader;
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

import top.wzmyyj.preview.utils.PreviewManager;

/**
 * mDatas holds the day groups the adapter shows, and mDatasImage holds the flat list every
 * regrouping starts from. Scans replace both lists on worker threads, while filtering, selection
 * and deletion change them on the UI thread.
 */
public class ActivityPic extends AppCompatActivity implements View.OnClickListener {
    /**图片的数据**/
    private List<FatherData> mDatas = new ArrayList<>();
    /**图片的数据**/
    private List<AudioDataItem> mDatasImage = new ArrayList<>();

    TextView tv_selectall;
    RelativeLayout  bottom_layout;
    RelativeLayout  scan;
    ImageView back;
    StickyHeaderExpandableGridView expandableGridView;
    MyPictureExpandableListAdapter expandableListAdapter;
    PopupView dropDownButton1,dropDownButton2;
    RelativeLayout date_picker_actions;
    private List<CharSequence> timesArry = new ArrayList<>();
    private List<CharSequence> typesArry = new ArrayList<>();
    private List<CharSequence> namesArry = new ArrayList<>();

    /**
     * Account folder names read from the database. Index i matches the menu label "微信"+i, which
     * sits one row below position i because row 0 is "账号切换".
     */
    List<String> accountlist = new ArrayList<>();
    /**
     * Filter window in epoch milliseconds, inclusive at both ends. The defaults pass every item
     * whose timestamp is no later than the moment the activity was constructed.
     */
    long startTime = 0 , endTime = System.currentTimeMillis();
    /**
     * -1 turns off the account filter; any other value is an index into accountlist.
     */
    int accountFlag = -1;
    Button share_zip,delete;
    /**
     * True only when every item in every group is selected; the select-all label follows it.
     */
    boolean isSelectall = false;
    /**
     * Zip name taken from the dialog; the zip thread reads this field after it is set.
     */
    String mFilename;

    CustomDialogProgress.Builder progressDialog;
    Dialog dialog;


    //由handler发送消息到UI线程更新界面
    private Handler handler = new Handler()
    {
        // The handler is created during field initialisation, so it binds to the looper of the
        // thread that builds the activity, and each case here may touch views.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                // The scan thread has already replaced mDatas, so a new adapter is built around
                // the new list instead of notifying the old one. Dropdown items are then rebuilt
                // from the database.
                case 1://列表更新
                    progressDialog.dismiss();
                    expandableListAdapter = new MyPictureExpandableListAdapter(ActivityPic.this,mDatas,handler);

                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();
                    initSomeData();
                    break;
                // Shows the bottom action bar when at least one item in any group is selected, and
                // hides it otherwise.
                case 273:
                    bottom_layout.setVisibility(View.GONE);
                    for (int k = 0; k < mDatas.size(); k++) {
                        for (int j = 0; j < mDatas.get(k).getList().size(); j++) {
                            if (mDatas.get(k).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    break;
                case 3://微信注册失败提示
                    Toast.makeText(ActivityPic.this,"微信注册失败",Toast.LENGTH_LONG).show();
                    break;
                // Recomputes select-all from the items. The state starts as true and drops to
                // false at the first unselected item, so with no items it ends as all-selected.
                case 2:
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    bottom_layout.setVisibility(View.GONE);
                    for (int k = 0; k < mDatas.size(); k++) {
                        for (int j = 0; j < mDatas.get(k).getList().size(); j++) {
                            if (mDatas.get(k).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }

                            if (!mDatas.get(k).getList().get(j).isSelected) {
                                isSelectall = false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                // Toggles selection on every group and item together, then recomputes the bottom
                // bar from the result.
                case 546:
                    if (isSelectall) {
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        for (int k = 0; k < mDatas.size(); k++) {
                            mDatas.get(k).setIsSelect(false);
                            for (int j = 0; j < mDatas.get(k).getList().size(); j++) {
                                mDatas.get(k).getList().get(j).isSelected = false;
                            }
                        }
                    } else {
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        for (int k = 0; k < mDatas.size(); k++) {
                            mDatas.get(k).setIsSelect(true);
                            for (int j = 0; j < mDatas.get(k).getList().size(); j++) {
                                mDatas.get(k).getList().get(j).isSelected = true;
                            }
                        }
                    }
                    bottom_layout.setVisibility(View.GONE);
                    for (int k = 0; k < mDatas.size(); k++) {
                        for (int j = 0; j < mDatas.get(k).getList().size(); j++) {
                            if (mDatas.get(k).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                // Rebuilds mDatas from mDatasImage under the current startTime, endTime and
                // accountFlag, then redraws the grid.
                case 6://菜单过滤
                    FilterImageData();
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                // Shows the text stored under key "msg" in the message's Bundle.
                case 4:
                    Bundle mData = msg.getData();
                    Toast.makeText(ActivityPic.this, mData.get("msg").toString(), Toast.LENGTH_LONG).show();

                    break;
                // Shares a single image, but only after LeakPermissionDiag grants the permission
                // check; otherwise nothing happens.
                case 7:
                    if (LeakPermissionDiag.checkPermission(ActivityPic.this, null)){
                        Bundle data1 = msg.getData();
                        sharePic(data1.getString("msg",""));
                    }
                    break;
                // Opens the share chooser for the zip whose path the zip thread put under "msg".
                case 8:
                    Bundle datawx = msg.getData();
                    shareToWx(datawx.getString("msg",""));
                    break;
                // arg1 is the group index and arg2 the child index in mDatas.
                case 9:
                    showImageDilag(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                    break;
                default:
                    break;
            }
        }

    };



    /**
     * Expects the launching intent to carry extras, because the title is read from them without a
     * null check. The title view changes only when the title is non-empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);

        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility()| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        // Paired with the unregister in onDestroy; onMessageEvent receives scan progress while the
        // activity is registered.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title","");
        if (title.length()>0){
            ((TextView)findViewById(R.id.title_setting)).setText(title);
        }
        initView();
        initProgressDialog();
        // The progress dialog stays up until message 1 arrives from the fast-scan thread below.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FastScanImageData();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
        // Sets up the preview library to load images through Glide before any preview is opened.
        PreviewManager.getInstance().init(new GlideIZoomImageLoader());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds views and listeners. The bottom bar starts hidden until some item is selected.
     */
    private void initView(){

        tv_selectall = findViewById(R.id.tv_selectall);
        bottom_layout = findViewById(R.id.bottom_layout);
        scan = findViewById(R.id.scan);
        back = findViewById(R.id.back);
        expandableGridView = findViewById(R.id.expandableGridView);// 绑定动态ExpandableListView

        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);
        date_picker_actions = findViewById(R.id.date_picker_actions);
        share_zip = findViewById(R.id.share_zip);
        delete = findViewById(R.id.delete);
        bottom_layout.setVisibility(View.GONE);


        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        share_zip.setOnClickListener(this);
        delete.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        // Returning true consumes the click, so only the animated expand and collapse run, not the
        // default toggle.
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {
                if(expandableGridView.isGroupExpanded(groupPosition)){
                    //收缩动画效果的实现
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                }else{
                    //展开动画效果的实现
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }

        });
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Returning false leaves child clicks to the default handling.
                return false;
            }
        });


        // Each menu position sets a time window and then asks the handler to refilter. Position 0
        // clears the window back to everything up to now.
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int popupId, int position, CharSequence item) {
                if (position == 0) {
                    startTime = 0;
                    endTime = System.currentTimeMillis();
                }else if(position==1){
                    long millis = System.currentTimeMillis();
                    // This yields midnight at UTC+8. Adding 8 hours and taking the remainder
                    // modulo one day gives the milliseconds elapsed since that midnight. For
                    // example, 03:00 UTC is 11:00 at UTC+8, so 11 hours are subtracted.
                    long timestamp = millis - (millis+8*60*60*1000)%(24*60*60*1000);
                    // Two days before today's midnight plus today gives three calendar days,
                    // matching "近3天".
                    startTime =timestamp  - 2*86400*1000;
                    endTime = millis;
                }else if(position==2){
                    long millis = System.currentTimeMillis();
                    long timestamp = millis - (millis+8*60*60*1000)%(24*60*60*1000);
                    // Six days back plus today gives the seven days of "近一周". The int product
                    // 518,400,000 still fits in an int.
                    startTime =timestamp -  6*86400*1000;
                    endTime = millis;

                }else if(position==3){
                    long millis = System.currentTimeMillis();
                    long timestamp = millis - (millis+8*60*60*1000)%(24*60*60*1000);
                    // Twenty-nine days before today's midnight plus today gives a thirty-day window
                    // under the "近一个月" label.
                    startTime =timestamp- 29L*86400*1000;
                    endTime = millis;

                }
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });


        // Account menu. Row 0 is the "账号切换" header, so the position is shifted down by one to
        // index accountlist.
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int popupId, int position, CharSequence item) {
                Log.d("xxx",popupId+"  "+position);
                // For example, position 0 gives -1, which turns off the account filter, and
                // position 2 gives index 1, the second account.
                accountFlag = position - 1;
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

        // Click dispatch for back, the date range picker, delete, rescan, share and select-all.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.date_picker_actions:
                show_date_view(v);
                break;
            case R.id.delete:
                // Selected items are collected on the UI thread first, so the worker thread below
                // only works from this snapshot.
                List<AudioDataItem> pathList = new ArrayList<>();
                for (int k = 0 ; k < mDatas.size() ;k++){
                    for (int j = 0 ; j < mDatas.get(k).getList().size(); j++){
                        if(mDatas.get(k).getList().get(j).isSelected){
                            pathList.add(mDatas.get(k).getList().get(j));
                        }
                    }
                }
                // Files are removed from storage on a worker thread. A file that no longer exists
                // is skipped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0 ; i < pathList.size();i++) {

                            File file = new File(pathList.get(i).path);
                            if (file.exists()){
                                file.delete();
                            }
                        }
                        // The list the adapter shows is changed on the UI thread; the posted edits run
                        // before message 2.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0 ; i < pathList.size();i++){
                                    for (int k = 0 ; k < mDatas.size() ;k++){
                                        for (int j = 0 ; j < mDatas.get(k).getList().size(); j++) {
                                            // Items are matched by file name, so every entry with
                                            // the same name as a deleted item is removed, whatever
                                            // group it is in.
                                            if (mDatas.get(k).getList().get(j).name.equals(pathList.get(i).name)) {


                                                // The database row is removed by name too, so the
                                                // next read from the database will not bring the
                                                // item back.
                                                LocalDatabase.getInstance(ActivityPic.this, Constants.databaseName).deleteDataByName(mDatas.get(k).getList().get(j).name,"wechatpic");
                                                AudioDataItem audioDataItem =  mDatas.get(k).getList().get(j);
                                                mDatas.get(k).getList().remove(audioDataItem);
                                                // Removing the item from mDatasImage keeps later
                                                // filters from showing it again.
                                                mDatasImage.remove(audioDataItem);
                                            }
                                        }
                                    }
                                }
                                // Groups left empty are collected first and removed afterwards, so
                                // mDatas is not changed while it is being iterated by index.
                                List<FatherData> deL = new ArrayList<>();
                                for (int k = 0 ; k < mDatas.size() ;k++){
                                    if (mDatas.get(k).getList().size() == 0){
                                        deL.add(mDatas.get(k));
                                    }
                                }
                                for (int j = 0 ; j < deL.size() ; j++){
                                    mDatas.remove(deL.get(j));
                                }
                                // Selection is cleared on the items that remain, so message 2 then
                                // finds the bottom bar should hide.
                                for (int k = 0 ; k < mDatas.size() ;k++){
                                    for (int j = 0 ; j < mDatas.get(k).getList().size(); j++){
                                        mDatas.get(k).getList().get(j).isSelected = false;
                                    }
                                }
                            }
                        });
                        // Message 2 refreshes the list and bar state on the UI thread after the
                        // posted edits.
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }).start();

                break;
            case R.id.scan:
                progressDialog.show();
                // The list is emptied before the full rescan, which fills mDatas again and reports
                // back through message 1; the bound adapter is told at once.
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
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
            // With no permission the click does nothing. Otherwise selected items decide the
            // action: more than one is zipped, exactly one is shared directly, and none shows a
            // toast.
            case R.id.share_zip:
                if (!LeakPermissionDiag.checkPermission(ActivityPic.this, null)){
                    return;
                }
                List<AudioDataItem> toShare = new ArrayList<>();
                for (int k = 0 ; k < mDatas.size() ;k++){
                    for (int j = 0 ; j < mDatas.get(k).getList().size(); j++){
                        if(mDatas.get(k).getList().get(j).isSelected){
                            toShare.add(mDatas.get(k).getList().get(j));
                        }
                    }
                }
                // The suggested zip name is the current epoch milliseconds with ".zip" appended,
                // and the user may edit it.
                if (toShare.size()>1){
                    showUserNameDialog(System.currentTimeMillis()+".zip",toShare);
                    break;
                }else {
                    if (toShare.size() == 1){
                        sharePic(toShare.get(0).path);
                    }else{
                        Toast.makeText(ActivityPic.this, "请先选择文件", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.tv_selectall:
                // Goes through the handler so the toggle and the list refresh happen as a single
                // message.
                Message message2 = new Message();
                message2.what = 546;
                handler.sendMessage(message2);
                break;
        }
    }



    /**
     * Opens the custom range picker. The confirm button stores the picker's start and end
     * timestamps as the filter window.
     */
    public void show_date_view(View v) {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx",builder.startTimestamp+" -->  "+builder.endTimestamp);
                startTime = builder.startTimestamp;
                endTime =builder.endTimestamp;
                // Only a start earlier than the end triggers the refilter and closes the dialog;
                // otherwise the dialog stays open.
                if (builder.startTimestamp < builder.endTimestamp){
                    Message message = new Message();
                    message.what = 6;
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
     * Rebuilds both dropdowns after each scan. The lists are cleared first, so repeated scans do
     * not stack duplicate rows.
     */
    private void initSomeData(){
        typesArry.clear();
        timesArry.clear();
        namesArry.clear();
        accountlist.clear();


        timesArry.add("最近");
        timesArry.add("近3天");
        timesArry.add("近一周");
        timesArry.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(timesArry);

        // Account names come from the same table the scans fill, so the menu reflects every
        // account that has rows stored.
        accountlist =  LocalDatabase.getInstance(this, Constants.databaseName).queryAllAccount("wechatpic");

        // The header row occupies position 0, which is why accountFlag is the menu position minus
        // one.
        namesArry.add("账号切换");
        for (int i = 0 ; i < accountlist.size(); i++){
            namesArry.add("微信"+i);
        }

        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(namesArry);



    }



    /**扫描微信的文件夹**/
    private void ScanImageData(){
        // New lists, so the attached adapter keeps its own until message 1 binds a new one.
        mDatas = new ArrayList<>();
        mDatasImage = new ArrayList<>();
        // Full scan: walks each top folder, then each subfolder, collecting images from its
        // "image2/" directory into mDatasImage.
        List<String> wechatList = FolderParsing.getWechatFolder();

        for (int i = 0 ; i < wechatList.size();i++){
            List<String> wechatList1 = FolderParsing.getWechatFolder(wechatList.get(i));
            for (int j = 0;j<wechatList1.size();j++){
                FolderParsing.getImageFiles(wechatList.get(i)+"/"+wechatList1.get(j)+"/"+"image2/" ,mDatasImage);
            }
        }
        /**图片入库**/
        for (int m = 0; m < mDatasImage.size(); m++){
            // Each found image is inserted as a row with name, path, modification time,
            // privateDir, creation time and duration.
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("name",mDatasImage.get(m).name);
            mContentValues.put("path",mDatasImage.get(m).path);
            mContentValues.put("lastModifyTime",mDatasImage.get(m).timestamp);
            mContentValues.put("privateDir",mDatasImage.get(m).privateDir);
            mContentValues.put("createTime",System.currentTimeMillis());
            mContentValues.put("duration",mDatasImage.get(m).duration);
            LocalDatabase.getInstance(this, Constants.databaseName).insertData(mContentValues,"wechatpic");
        }

        mDatasImage.clear();
        // The displayed list is the whole table read back, not just this pass, so images stored by
        // earlier scans appear too.
        mDatasImage = LocalDatabase.getInstance(this, Constants.databaseName).queryAllWechatImages();
        Collections.sort(mDatasImage);
        List<AudioDataItem> list = new ArrayList<>();
        // lastDay starts as "0" so the first item always triggers a day change; the list is still empty
        // at that point, so no group is added.
        String lastDay = "0";
        String curDay = "0";
        // Walks the sorted items and cuts a new group each time the day string changes, so one
        // group holds a run of consecutive same-day items.
        for (int i = 0; i < mDatasImage.size(); i++) {
            curDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            if (!curDay.equals(lastDay)) {
                List<AudioDataItem> list2 = new ArrayList<>();
                for (int n = 0; n < list.size(); n++) {
                    list2.add(list.get(n));
                }
                // The finished group carries the previous day's string lastDay as its title; copies are
                // made because list is cleared and reused.
                FatherData mData = new FatherData();
                mData.setTitle(lastDay);
                mData.setList(list2);
                mData.setSize(list2.size());
                mData.timestamp = TimeFormat.getStringToDate(lastDay);
                // The first day change happens while list is still empty, so no empty group is
                // added.
                if (list2.size() > 0) {
                    mDatas.add(mData);
                }
                list.clear();
                lastDay = curDay;
            }
            list.add(mDatasImage.get(i));
            // At the final item the pending group is flushed. Its timestamp comes from that item
            // rather than from parsing the day string.
            if (i == mDatasImage.size() - 1) {
                List<AudioDataItem> list1 = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    list1.add(list.get(j));
                }
                FatherData mData = new FatherData();
                mData.setTitle(lastDay);
                mData.setList(list1);
                mData.setSize(list1.size());
                mData.timestamp = mDatasImage.get(i).timestamp;
                if (list1.size() > 0 ) {
                    mDatas.add(mData);
                }

            }
        }
        // Groups are ordered by FatherData's own comparison before the trailing entry is added.
        Collections.sort(mDatas);
        // An extra group with a blank title and no items is appended after sorting, so it always
        // stays last; only the full scan adds it.
        List<AudioDataItem> list2 = new ArrayList<>();
        FatherData mData = new FatherData();
        mData.setTitle("  ");
        mData.setList(list2);
        mData.setSize(list2.size());
        mData.timestamp = TimeFormat.getStringToDate(curDay);
        mDatas.add(mData);
    }

    /**快速扫描微信的文件夹**/
    private void FastScanImageData(){
        // Fast scan: the same folder walk and database round trip as ScanImageData, but files are
        // gathered through getImageFilesFilterCount.
        mDatas = new ArrayList<>();
        mDatasImage = new ArrayList<>();
        List<String> wechatList = FolderParsing.getWechatFolder();

        for (int i = 0 ; i < wechatList.size();i++){
            List<String> wechatList1 = FolderParsing.getWechatFolder(wechatList.get(i));
            for (int j = 0;j<wechatList1.size();j++){
                FolderParsing.getImageFilesFilterCount(wechatList.get(i)+"/"+wechatList1.get(j)+"/"+"image2/" ,mDatasImage,1000);
            }
        }
        /**图片入库**/
        for (int m = 0; m < mDatasImage.size(); m++){
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("name",mDatasImage.get(m).name);
            mContentValues.put("path",mDatasImage.get(m).path);
            mContentValues.put("lastModifyTime",mDatasImage.get(m).timestamp);
            mContentValues.put("privateDir",mDatasImage.get(m).privateDir);
            mContentValues.put("createTime",System.currentTimeMillis());
            mContentValues.put("duration",mDatasImage.get(m).duration);
            LocalDatabase.getInstance(this, Constants.databaseName).insertData(mContentValues,"wechatpic");
        }

        mDatasImage.clear();
        // As in the full scan, every stored row is read back, so the grid shows everything the
        // table holds.
        mDatasImage = LocalDatabase.getInstance(this, Constants.databaseName).queryAllWechatImages();
        Collections.sort(mDatasImage);
        List<AudioDataItem> list = new ArrayList<>();
        String lastDay = "0";
        String curDay = "";
        for (int i = 0; i < mDatasImage.size(); i++) {
            curDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            if (!curDay.equals(lastDay)) {
                List<AudioDataItem> list2 = new ArrayList<>();
                for (int n = 0; n < list.size(); n++) {
                    list2.add(list.get(n));
                }
                FatherData mData = new FatherData();
                mData.setTitle(lastDay);
                mData.setList(list2);
                mData.setSize(list2.size());
                mData.timestamp = TimeFormat.getStringToDate(lastDay);
                if (list2.size() > 0) {
                    mDatas.add(mData);
                }
                list.clear();
                lastDay = curDay;
            }
            list.add(mDatasImage.get(i));
            if (i == mDatasImage.size() - 1) {
                List<AudioDataItem> list1 = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    list1.add(list.get(j));
                }
                FatherData mData = new FatherData();
                mData.setTitle(lastDay);
                mData.setList(list1);
                mData.setSize(list1.size());
                mData.timestamp = mDatasImage.get(i).timestamp;
                if (list1.size() > 0 ) {
                    mDatas.add(mData);
                }

            }
        }
        // Unlike ScanImageData, no trailing empty group is appended here.
        Collections.sort(mDatas);
    }
    /**根据时间的过滤来实现**/
    private void FilterImageData(){
        // mDatas is cleared in place, so the adapter bound to it sees the new groups after
        // notifyDataSetChanged.
        mDatas.clear();
        Collections.sort(mDatasImage);
        List<AudioDataItem> list = new ArrayList<>();
        String lastDay = "0";
        String curDay = "";
        for (int i = 0; i < mDatasImage.size(); i++) {
            curDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);

            // An item passes when its timestamp is within the window and, when an account is
            // chosen and accounts exist, its privateDir equals that account's name.
            if (mDatasImage.get(i).timestamp <=  endTime && mDatasImage.get(i).timestamp >= startTime && (accountFlag <0 || accountlist.size() <=0 || mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag))) ) {

                // lastDay moves only on passing items, so items that fail the filter never split a
                // day group.
                if (!curDay.equals(lastDay)) {
                    List<AudioDataItem> list2 = new ArrayList<>();
                    for (int n = 0; n < list.size(); n++) {
                        list2.add(list.get(n));
                    }
                    FatherData mData = new FatherData();
                    mData.setTitle(lastDay);
                    mData.setList(list2);
                    mData.setSize(list2.size());
                    mData.timestamp = TimeFormat.getStringToDate(lastDay);
                    if (list2.size() > 0) {
                        mDatas.add(mData);
                    }
                    list.clear();
                    lastDay = curDay;
                }
                list.add(mDatasImage.get(i));
            }
            // 最后一项时把剩余的分组加入，即使最后一项未通过过滤
            if (i == mDatasImage.size() - 1) {
                // The pending group's timestamp is taken from the last item in mDatasImage,
                // whether or not that item passed the filter.
                List<AudioDataItem> list1 = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    list1.add(list.get(j));
                }
                FatherData mData = new FatherData();
                mData.setTitle(lastDay);
                mData.setList(list1);
                mData.setSize(list1.size());
                mData.timestamp = mDatasImage.get(i).timestamp;
                if (list1.size() > 0 ) {
                    mDatas.add(mData);
                }

            }
        }
        // Groups are ordered by FatherData's comparison, just as after a scan.
        Collections.sort(mDatas);
    }

    /**
     * Receives progress events on the main thread. Only type 2 updates the dialog, showing the
     * count as its instant message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    public void onMessageEvent(MessageUIEvent event) {
        if (event.type == 2){
            if(progressDialog!= null) {
                progressDialog.setInstantMsg(event.count + "");

            }
        }
    }
    /**
     * Builds the scan progress dialog once; onCreate and the rescan button only call show on it.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");

        // Cancel only dismisses the dialog. The scan thread keeps running and still posts message
        // 1 when it finishes.
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        progressDialog.create();

    }

    /**
     * Asks for the zip name, then copies the chosen files into a temporary folder and zips that
     * folder on a worker thread.
     */
    public void showUserNameDialog(String userName, List<AudioDataItem> pathList) {
        final InputDialog customDialog = new InputDialog(ActivityPic.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(userName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();
                // The check is case-insensitive and only needs ".zip" somewhere in the name. A
                // failing name sends a toast and returns before dismiss, so the dialog stays open
                // for another try.
                if (!mFilename.toLowerCase().contains(".zip")) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("msg", "请确认输入的是.zip结尾的文件名");
                    message.setData(data);
                    message.what = 4;
                    handler.sendMessage(message);
                    return;
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The folder name is the lowercased file name with ".zip" removed. For
                            // example, "Pics.ZIP" gives the folder "pics", while the zip itself
                            // keeps the name "Pics.ZIP".
                            File tempFile = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename.toLowerCase().replace(".zip","") );

                            if(tempFile.exists()){
                                // An existing folder has its direct children deleted, then is
                                // deleted and recreated, so files from an earlier zip with the
                                // same name are not included.
                                File[] oldFiles = tempFile.listFiles();
                                if (oldFiles != null) {
                                    for (File oldFile : oldFiles) {
                                        oldFile.delete();
                                    }
                                }
                                tempFile.delete();
                                tempFile.mkdirs();
                            }else{
                                tempFile.mkdirs();
                            }
                            for(int i = 0 ; i < pathList.size(); i++){
                                // Each file keeps its own name inside the folder, so two selected
                                // files with the same name leave one copy.
                                FileTools.copyFile(pathList.get(i).path,tempFile.getAbsolutePath()+"/"+pathList.get(i).name);
                            }
                            try {
                                // A failure sends message 4 with a toast and stops before the
                                // share message is sent.
                                FileTools.ZipFolder(tempFile.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                            } catch (Exception e) {
                                Message message = new Message();
                                Bundle data = new Bundle();
                                data.putString("msg", "压缩文件失败");
                                message.setData(data);
                                message.what = 4;
                                handler.sendMessage(message);
                                return;
                            }

                            // On success the zip's full path goes to message 8, which opens the
                            // share chooser.
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                            message.setData(data);
                            message.what = 8;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
                // Dismissed right after the worker starts; the worker reports back only through
                // the handler.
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

    private void shareToWx(String url) {

        //通过FileProvider获取文件的Uri
        Uri imageUri = FileProvider.getUriForFile(ActivityPic.this, "com.buusuu.audio.fileprovider", new File(url));
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        //需要携带的数据
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        //设置格式,*/*表示所有格式
        share_intent.setType("*/*");
        startActivity(Intent.createChooser(share_intent, "分享到"));
    }


    /**分享图片**/
    public int sharePic(String filePath) {
        // Returns -1 when the file does not exist. Otherwise it returns 0, including when no app
        // can handle the share.
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {

            return -1;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // From Android 7.0 on, the file goes out as a FileProvider content Uri with a read grant;
        // earlier versions send a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断版本大于等于7.0
            Uri uri = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", imageFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时读取授权
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }
        shareIntent.setType("image/*");

        Intent it = Intent.createChooser(shareIntent, "图片分享");
        // The chooser starts only if some activity resolves the underlying send intent.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(it);
        }

        return 0;
    }

    /**分享视频**/
    public int shareVideo(String filePath) {
        File videoFile = new File(filePath);
        if (!videoFile.exists()) {

            return -1;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断版本大于等于7.0
            Uri uri = FileProvider.getUriForFile(this, "com.buusuu.audio.fileprovider", videoFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时读取授权
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
        }
        shareIntent.setType("video/*");

        Intent intent = Intent.createChooser(shareIntent, "视频分享");
        if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(intent);
        }

        return 0;
    }

    /**
     * Shows the image in a dialog that closes on an outside touch and shares the image on a long
     * press.
     */
    void showImageDilag(final String path) {
        dialog = new Dialog(this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        ImageView imageView = dialog.findViewById(R.id.image);
        // The whole file is decoded at full size into one bitmap.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        dialog.show();

        dialog.setCanceledOnTouchOutside(true); // 点击Dialog外部区域时关闭
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog window is shifted 40 pixels down from its default position.
        lp.x = 0; // 新位置X坐标
        lp.y = 40; // 新位置Y坐标
        dialog.onWindowAttributesChanged(lp);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sharePic(path);
                // Returning false means the long click is not reported as consumed.
                return false;
            }
        });
    }

    /**
     * 扫描微信所有的媒体文件
     *
     * @param context
     * @param extension 文件后缀列表
     * @param wechatContains 路径中需要包含的字符串
     * @return 扫描到的文件列表
     */
    public List<AudioDataItem> getSpecificTypeOfFile(Context context, String[] extension,String wechatContains)
    {
        // Queries MediaStore's external files table for paths that end in any of the given
        // extensions, newest first.
        List<AudioDataItem> list = new ArrayList<>();
        Uri mImageUri = MediaStore.Files.getContentUri("external");
        //筛选列：文件路径、不含后缀的文件名和修改时间
        String[] projection = new String[] { MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
                ,MediaStore.Files.FileColumns.DATE_MODIFIED};
        //构造筛选语句
        String selection = "";
        // One LIKE clause is added per extension, joined with OR. For example, {".jpg", ".png"}
        // gives "_data LIKE ? OR _data LIKE ?" with the arguments "%.jpg" and "%.png".
        String[] selectionArgs = new String[extension.length];
        for (int i = 0; i < extension.length; i++)
        {
            if (i != 0)
            {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extension[i];
        }
        //按时间递增顺序对结果进行排序;待会从后往前移动游标就可实现时间递减
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
        //获取内容解析器对象
        ContentResolver resolver = context.getContentResolver();
        //获取游标
        Cursor cursor = resolver.query(mImageUri, projection, selection, selectionArgs, sortOrder);
        if (cursor == null)
        {
            //扫描出现异常直接返回空列表
            return list;
        }
        //游标从最后开始往前递减，以此实现时间递减顺序（最近访问的文件，优先显示）
        if (cursor.moveToLast())
        {
            do
            {
                AudioDataItem item = new AudioDataItem();
                //输出文件的完整路径
                String path = cursor.getString(0);
                int index = path.lastIndexOf(File.separator);
                if (index == -1)
                {
                    // Inside a do-while, continue jumps to the moveToPrevious condition, so a path
                    // with no separator is skipped and the loop goes on to the next row.
                    continue;
                }
                // MediaStore stores DATE_MODIFIED in seconds, so the value is multiplied by 1000
                // to get the milliseconds used elsewhere.
                item.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED))*1000L;
                item.name = path.substring(index + 1, path.length());
                item.path = path;
                if (path.contains("image2") && path.contains("micromsg/")){
                    // privateDir is the 32 characters that follow "micromsg/", and is only set for
                    // paths containing both "image2" and "micromsg/".
                    item.privateDir = path.substring(path.indexOf("micromsg/")+9,path.indexOf("micromsg/")+9 +32);
                }
                // The path is lowercased before the match, so a wechatContains value with any
                // uppercase letter matches nothing.
                if(path.toLowerCase().contains(wechatContains))
                list.add(item);
            }
            while (cursor.moveToPrevious()); //从后往前递减
        }
        // The cursor is closed on every path that reaches this point, after the whole list has
        // been filled.
        cursor.close();
        return list;
    }

}
