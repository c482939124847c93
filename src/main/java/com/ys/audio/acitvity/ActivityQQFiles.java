/*
 * Lists the files found in the QQ folders given by FolderParsing, grouped by day in an expandable
 * list. onCreate sets the title from the intent, creates the adapter over the shared datas list,
 * then fills that list in setData. setData posts message 3 so the handler refreshes the adapter
 * and opens the first group. The same handler is given to the adapter, and by message code it
 * clears the list, refreshes it, shows a toast, shares a file or switches the empty-list
 * background. checkLogin, the swipe-menu members and shareFile are helpers around this list.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.FilesExPandableListViewAdapter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityQQFiles extends Activity implements View.OnClickListener {
    ImageView ivback;
    ExpandableListView myExpandableListView;
    FilesExPandableListViewAdapter adapter;
    RefreshLayout refreshLayout;
    /**
     * Flat list of every scanned file. setData fills it, drops thumbnails and sorts it before
     * grouping.
     */
    List<AudioDataItem> dataList=new ArrayList<>();

    /**
     * Day groups shown by the adapter. The adapter is built over this same list, so changes here
     * appear after notifyDataSetChanged.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();

    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        setContentView(R.layout.activity_qqfiles_layout);
        ivback=findViewById(R.id.back);
        ivback.setOnClickListener(this);
        // The title extra replaces the header text only when it is non-empty.
        Bundle bundle=getIntent().getExtras();
        String title=bundle.getString("title","");
        if(title.length()>0){
            ((TextView)findViewById(R.id.title_setting)).setText(title);
        }
        // The order matters: the views must exist before the adapter is set on them, and the
        // adapter must exist before setData's message is handled, since the handler calls
        // notifyDataSetChanged on it.
        initView();
        setAdapter();
        setData();
    }
    /**
     * Creates the adapter on the first call. Later calls pass the current datas to flashData.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new FilesExPandableListViewAdapter(this,datas,handler);
            myExpandableListView.setAdapter(adapter);
        }else {
            adapter.flashData(datas);
        }
    }
    private void setData() {
        if(datas==null){
            datas=new ArrayList<>();
        }
        // Scans every QQ folder into dataList without filtering.
        List<String> folderList= FolderParsing.getQQFolderList();
        for (int i=0;i<folderList.size();i++){
            Log.d("xxx",folderList.get(i));
            FolderParsing.getAllFilesNoFilter(folderList.get(i),dataList);
        }
        // Items whose name contains "[Thumb]" are collected first and removed afterwards, so
        // dataList is not changed while it is being indexed.
        List<AudioDataItem> list=new ArrayList<>();
        for (int i=0;i<dataList.size();i++){
            if (dataList.get(i).name.contains("[Thumb]")){
                list.add(dataList.get(i));
            }
        }
        for (int i=0;i<list.size();i++){
            dataList.remove(list.get(i));
        }
        // Sorted by AudioDataItem's natural ordering, so items of the same day sit together before
        // grouping.
        Collections.sort(dataList);//排序
        ArrayList<AudioDataItem> itemChindList=new ArrayList<>();
        // Groups consecutive items by day string. timeDes starts as "0", so the first item always
        // opens a group; the group flushed at that point is empty and skipped. For days A, A, B:
        // item 0 sets timeDes to A, and item 1 joins it. Item 2 flushes a copy of items 0 and 1
        // titled A, clears the list and starts B; because it is last, it also adds group B holding
        // item 2.
        String timeDes="0";
        for (int i=0;i<dataList.size();i++){
            String timeTemp=(TimeFormat.getDayString(dataList.get(i).timestamp));
            if(!timeDes.equals(timeTemp)){
                // A copy is needed because itemChindList is cleared and reused for the next day.
                ArrayList<AudioDataItem> itemChindListtemp=new ArrayList<>();
                for (int i1=0;i1<itemChindList.size();i1++) {
                    itemChindListtemp.add(itemChindList.get(i1));
                }
                //添加到标志分组
                FatherData fatherData = new FatherData();
                fatherData.setTitle(timeDes);
                fatherData.setList(itemChindListtemp);
                if(itemChindListtemp.size()>0){
                    fatherData.timestamp=TimeFormat.getStringToDate(timeDes);
                    datas.add(fatherData);
                }
                itemChindList.clear();
                timeDes=timeTemp;
            }
            itemChindList.add(dataList.get(i));//添加到分组
            // The last item closes the open group. That group keeps the live list, since nothing
            // clears it afterwards. An empty dataList produces no groups at all.
            if(i==dataList.size()-1){
                FatherData fatherData = new FatherData();
                fatherData.setTitle(timeTemp);
                fatherData.setList(itemChindList);
                fatherData.timestamp=TimeFormat.getStringToDate(timeTemp);
                datas.add(fatherData);
            }
        }
        // Groups are sorted by FatherData's natural ordering, then message 3 refreshes the view.
        Collections.sort(datas);//排序
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }
    private void initView() {
        myExpandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Hides the default group indicator. Group clicks return false, so the list expands and
        // collapses them itself; long clicks are likewise not consumed.
        myExpandableListView.setGroupIndicator(null);
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        // Load-more is off. A pull to refresh only ends the animation after 2000 ms, without
        // rescanning the folders.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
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
     * Created on the main thread, so every case runs there. Code 3 comes from setData; the other
     * codes arrive through the handler passed to the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1 and 2 empty all groups and refresh, leaving a blank list.
                case 2:
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 1:
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // Code 8 refreshes, then, if LeakPermissionDiag.checkPermission passes, shares the
                // file named by the "path" and "name" values in the message data.
                case 8:
                    adapter.notifyDataSetChanged();
                    if (LeakPermissionDiag.checkPermission(ActivityQQFiles.this)) {
                        String url = msg.getData().getString("path","");
                        String name = msg.getData().getString("name","");
                        Log.d("xxx",url+"    "+name);
                        if (!url.isEmpty() && !name.isEmpty()) {
                            shareFile(url);
                        }
                    }
                    break;
                // Code 4 refreshes and shows the "toast" text when it is non-empty. Any exception
                // from showing the toast is swallowed.
                case 4:
                    adapter.notifyDataSetChanged();
                    String toastInfo = msg.getData().getString("toast","");
                    try {
                        if(toastInfo.length()>0){
                            Toast.makeText(ActivityQQFiles.this,toastInfo,Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                    }
                    break;
                // Code 257 shows a white background when any group exists, and the empty-list
                // image otherwise.
                case 257:{
                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    RegisterAttionDialog commomDialog;
    /**
     * Returns true only when both isLogin and isVip are true in preferences, each defaulting to
     * false. Otherwise it shows a prompt dialog with a close button and returns false; the
     * dialog's listener does nothing.
     */
    public boolean checkLogin(Context context){
        Boolean loginFlag= (Boolean) SharedPreferencesHelper.getInstance()
                .getData("isLogin",false);
        Boolean isVip= (Boolean) SharedPreferencesHelper.getInstance()
                .getData("isVip",false);
        if (!loginFlag||!isVip){
            commomDialog = new RegisterAttionDialog(this, R.style.dialog,
                    "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {

                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        }
        return true;

    }
    /**
     * Adds one delete item to the right side of each row, dp_70 wide and as tall as the row.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem addItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(addItem);
        }
    };

    /**
     * RecyclerView的侧滑菜单item点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the swiped menu, then reads its direction and positions.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int position=menuBridge.getPosition();
        }
    };

    public int shareFile(String file){
        File sFile =new File(file);
         if (sFile.exists()) {
             WxShareUtils.checkFileUriExposure();
             Intent intent = new Intent(Intent.ACTION_SEND);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(sFile));
             intent.setType("*/*");
             startActivity(Intent.createChooser(intent, "分享"));
             return 0;
         }else {
             return -1;
         }
    }

}
