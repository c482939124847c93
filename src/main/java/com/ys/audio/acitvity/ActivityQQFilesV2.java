/*
 * Collects the files found in the folders that FolderParsing.getQQFolderList returns, drops any
 * whose name contains "[Thumb]", sorts them, and groups runs of items that share a day string into
 * FatherData groups for an expandable list. setAdapter hands the datas list to the adapter before
 * setData fills it. setData then sends message 3, so the list refreshes and opens its first group
 * when the handler runs. The adapter also receives the handler, whose message codes refresh the
 * list, show a toast, set the empty-list background or share a file through a system chooser.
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
import com.ys.audio.acitvity.adapter.FilesExPandableListViewAdapterV2;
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

public class ActivityQQFilesV2 extends Activity implements View.OnClickListener {
    ImageView ivback;
    RefreshLayout refreshLayout;
    ExpandableListView myExpandableListView;
    FilesExPandableListViewAdapterV2 adapter;
    RegisterAttionDialog commomDialog;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Flat pool of every file found. getAllFilesNoFilter appends each folder's files here, and
     * setData then filters and sorts the pool before splitting it into day groups.
     */
    List<AudioDataItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ORs the light-status-bar flag into the decor view's current flags, so flags that are
        // already set are kept.
        if(Build.VERSION.SDK_INT>=21){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }

        setContentView(R.layout.activity_qqfiles_layout);
        ivback = (ImageView) findViewById(R.id.back);
        ivback.setOnClickListener(this);
        // An empty "title" extra leaves the layout's own title in place.
        String title = this.getIntent().getExtras().getString("title", "");
        if (title.length() > 0) {
            ((TextView) findViewById(R.id.title_setting)).setText(title);
        }
        // initView must run first because setAdapter attaches to myExpandableListView. setAdapter
        // must come before setData because the message sent at the end of setData calls
        // adapter.notifyDataSetChanged.
        initView();
        setAdapter();
        setData();
    }

    private void setAdapter() {
        // The first call builds the adapter over datas and the handler; later calls pass the
        // current datas to flashData instead of building a new adapter.
        if (adapter == null) {
            adapter = new FilesExPandableListViewAdapterV2(ActivityQQFilesV2.this, datas,handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Day groups shown by the list. The field initializer creates this list at construction, so it
     * exists before onCreate calls setAdapter.
     */
    private ArrayList<FatherData> datas = new ArrayList<FatherData>();

    private void setData() {
        if (datas == null) {
            datas = new ArrayList<FatherData>();
        }
       List<String> qqFolderList = FolderParsing.getQQFolderList();
        for (int i=0;i<qqFolderList.size();i++){
            Log.d("xxx" , qqFolderList.get(i));
            FolderParsing.getAllFilesNoFilter(qqFolderList.get(i),dataList);
        }

        // Matches are gathered first and removed in a second pass, so the index loop never walks a
        // list that is shrinking under it.
        List<AudioDataItem> delList = new ArrayList<>();
        for(int i=0;i<dataList.size();i++){
            if(dataList.get(i).name.contains("[Thumb]")){
                delList.add(dataList.get(i));
            }
        }

        for(int i=0;i<delList.size();i++){
            dataList.remove(delList.get(i));
        }
        
        // The loop below starts a new group each time the day string differs from the previous
        // item's. Items of one day therefore share a group only when this sort leaves them next to
        // each other.
        Collections.sort(dataList);
        List<AudioDataItem> listsub = new ArrayList<AudioDataItem>();
        // datestr holds the day of the group being built. Starting it at "0" normally makes the
        // first item count as a change, and the empty group that change produces is dropped by the
        // size check below.
        String datestr = "0"; // 记录
        String strSplit = "0";

        // Example with day strings A, A, B. At i=0, A differs from "0", the empty group is skipped
        // and datestr becomes A. At i=1 the item joins listsub. At i=2, B differs, so group A with
        // two items is added, listsub is cleared and then takes item 2. Since i is the last index,
        // group B with one item is added.
        for (int i = 0; i < dataList.size(); i++) {
            strSplit = TimeFormat.getDayString(dataList.get(i).timestamp);
            if (!datestr.equals(strSplit)) {
                // listsub is copied because it is cleared right after and reused for the next day;
                // storing listsub itself would empty the saved group.
                List<AudioDataItem> newvalue = new ArrayList<AudioDataItem>();
                for (int j = 0; j < listsub.size(); j++) {
                    newvalue.add(listsub.get(j));
                }
                // 按日期分组存储
                FatherData fatherData = new FatherData();
                fatherData.setTitle(datestr);
                fatherData.setList(newvalue);
                // 保存时间戳 是日期
                fatherData.timestamp = TimeFormat.getStringToDate(datestr);
                if(newvalue.size()>0){
                    datas.add(fatherData);
                }

                listsub.clear();

                datestr = strSplit;
            }
            listsub.add(dataList.get(i));
            // 处理最后一组
            if (i == (dataList.size() - 1)) {
                // No later day change would close the last group, so it is closed here. It takes
                // listsub itself, which is not cleared afterwards. An empty dataList never enters
                // the loop and leaves datas with no groups.
                FatherData fatherData = new FatherData();
                fatherData.setTitle(strSplit);
                fatherData.setList(listsub);
                // 保存时间戳 是日期
                fatherData.timestamp = TimeFormat.getStringToDate(strSplit);
                datas.add(fatherData);
            }

        }
        // Once every group exists, the groups are re-sorted by FatherData's own ordering.
        Collections.sort(datas);
        // The refresh goes through the handler as message 3 instead of a direct call, so it runs
        // after onCreate returns, on the handler's thread.
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Built during construction, so it belongs to the thread that created the activity. Cases 1 to
     * 8 call adapter and rely on setAdapter having run first.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                }
                break;
                case 2: {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                }
                break;
                // Sent by setData: refreshes the list and expands the first group when there is
                // one.
                case 3: {
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                }
                break;
                case 4: {
                    adapter.notifyDataSetChanged();
                    // The toast text comes from the message Bundle under "toast"; an empty string
                    // shows nothing.
                    String toast = msg.getData().getString("toast", "");

                    try {
                        if(toast.length() > 0){
                            Toast.makeText(ActivityQQFilesV2.this, toast, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){}
                }
                break;
                case 8:{
                    adapter.notifyDataSetChanged();

                    // Sharing happens only when checkPermission passes and both the "path" and
                    // "name" extras are non-empty. name is only logged; path is what shareFile
                    // opens.
                    if (LeakPermissionDiag.checkPermission(ActivityQQFilesV2.this)) {//检查权限
                        String path = msg.getData().getString("path","");
                        String name = msg.getData().getString("name","");
                        Log.d("xxx",path + "    " + name);
                        if(!"".equals(path) && !"".equals(name)){
                            shareFile(path);
                        }
                    }
                }
                break;
                // Switches the list background between white and the empty-list image, depending
                // on whether any day group exists.
                case 0x101: {
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        myExpandableListView = (ExpandableListView) this
                .findViewById(R.id.expandablelist);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.refreshLayout);
        /*
         * * 取消分组指示器 *
         */
        myExpandableListView.setGroupIndicator(null);
        /** 监听组点击 */
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group itself.
                return false;
            }
        });
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        // Load-more is off. Pull-to-refresh only ends the refresh animation after 2000 ms and does
        // not rescan the folders.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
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

    // 判断是否登录
    public boolean checkLogin(Context context) {
        // Both stored flags must be true to pass. If either is false or absent (defaulting to
        // false), a notice dialog is shown and the method returns false.
        boolean b = (Boolean) SharedPreferencesHelper.getInstance().getData(
                "isLogin", false);
        boolean isVip = (Boolean) SharedPreferencesHelper.getInstance()
                .getData("isVip", false);
        if (b && isVip) {
            return true;
        } else {
            commomDialog = new RegisterAttionDialog(this, R.style.dialog,
                    "请先登陆或者续费VIP后再进行操作。",
                    new RegisterAttionDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                        }
                    });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
        }
        return false;
    }


    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };

    public int shareFile(String filepath) {

            File file = new File(filepath);
            if (!file.exists()){
                return -1;
            }
            WxShareUtils.checkFileUriExposure();//允许以file Uri分享

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            sendIntent.setType("*/*");
            startActivity(Intent.createChooser(sendIntent, "分享"));

        return 0;
    }

}
