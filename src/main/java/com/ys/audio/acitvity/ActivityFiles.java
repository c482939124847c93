/*
 * Collects files from the folders listed by FolderParsing, groups them into one expandable section
 * per day, and shows them in an ExpandableListView inside a pull-to-refresh layout. onCreate first
 * wires the views. setAdapter then gives the shared datas list and the handler to
 * FilesExPandableListViewAdapter. setData fills that same list and posts message 3, so the list
 * redraws and opens its first group. The handler, which the adapter also receives, turns message
 * codes into list updates: code 4 redraws and may show a toast, and code 8 leads to shareFile
 * copying a file to a temp folder and opening a send chooser.
 */
package com.ys.audio.acitvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.FilesExPandableListViewAdapter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTools;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityFiles extends Activity implements View.OnClickListener {

    ImageView ivback;

    RegisterAttionDialog commomDialog;

    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;

    ExpandableListView myExpandableListView;

    FilesExPandableListViewAdapter adapter;

    RefreshLayout refreshLayout;

    /**
     * Flat list of every file item gathered by setData; it is sorted and then split into the day
     * groups held by datas.
     */
    List<AudioDataItem> dataList = new ArrayList<>();

    /**
     * Day groups shown by the list. The adapter is built on this same instance, so setData and the
     * handler change it in place and then notify, rather than replacing it.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * the main thread; every case below therefore runs where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NotifyDataSetChanged")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1 and 2 both empty the groups and redraw the list.
                case 1: {
                    // 自己的界面更新
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                }
                case 2: {
                    // 数据清空
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                }
                case 3: {
                    // 新数据添加
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                }
                // Redraws the list and, when the message bundle holds a non-empty "toast" string,
                // shows it briefly; a missing key falls back to an empty string, so no toast
                // appears.
                case 4:
                    adapter.notifyDataSetChanged();
                    try {
                        String strTest = msg.getData().getString("toast", "");
                        if (strTest.length() > 0) {
                            Toast.makeText(ActivityFiles.this, strTest,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 8://分享文件
                    adapter.notifyDataSetChanged();

                    // Sharing goes ahead only when LeakPermissionDiag.checkPermission returns
                    // true. Both "path" and "name" must be non-empty, but only path is passed on,
                    // and the shared copy keeps the file name taken from path.
                    boolean checkPmm = LeakPermissionDiag.checkPermission(ActivityFiles.this);
                    if (checkPmm == true) {
                        String path = msg.getData().getString("path", "");
                        String filename = msg.getData().getString("name", "");
                        Log.d("xxx", path + "    " + filename);
                        if (!path.isEmpty() && !filename.isEmpty()) {
                            shareFile(path);
                        }
                    }

                    break;
                // Picks the list background by whether any day group exists: white when there is
                // content, the nolist_bg image when datas is empty.
                case 257:
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // ORs the light-status-bar flag into the decor view's existing flags so those flags are
        // kept while status bar icons draw dark.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

            int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            systemUiVisibility |= flags;

            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_layout);

        ivback = (ImageView) findViewById(R.id.back);
        ivback.setOnClickListener(this);

        // The starting Intent must carry an extras bundle, because getExtras is dereferenced
        // directly; "title" itself is optional, and an empty value leaves the layout's own title.
        String strTitle = getIntent().getExtras().getString("title", "");
        if (strTitle.length() > 0) {
            TextView tvTitle = (TextView) findViewById(R.id.title_setting);
            tvTitle.setText(strTitle);
        }

        // Order matters: initView looks up the list that setAdapter attaches to, and the adapter
        // must exist before setData posts message 3, whose handling calls it.
        initView();

        setAdapter();

        setData();

    }

    /**
     * Builds the adapter on the first call; a later call hands datas to its flashData instead of
     * creating a second adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new FilesExPandableListViewAdapter(ActivityFiles.this, datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Walks the sorted items once and closes a group each time the day string from
     * TimeFormat.getDayString changes. For example, with days A, A, B: at i=0 the day differs from
     * the starting "0", the empty run is dropped, and sTime becomes A; i=1 joins the run; at i=2
     * the run [0,1] is copied, reversed to [1,0], and added as group A. Item 2 then forms group B
     * through the last-item branch.
     */
    private void setData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }

        // dataList is not cleared here, so items gathered by an earlier call would stay in it
        // alongside the new ones.
        List<String> folderList = FolderParsing.getWechatDownloadFolderList();
        for (int i = 0; i < folderList.size(); i++) {
            Log.d("xxx", folderList.get(i));
            FolderParsing.getAllFilesNoFilter(folderList.get(i), dataList);
        }

        Collections.sort(dataList);
        ArrayList<AudioDataItem> sourceList = new ArrayList<>();
        // Starting day string. When the first item's day differs from it, the run it closes is
        // empty and the size check below skips it.
        String sTime = "0";
        for (int i = 0; i < dataList.size(); i++) {
            String time = TimeFormat.getDayString(dataList.get(i).timestamp);
            if (!sTime.equals(time)) {

                // The run is copied because sourceList is cleared and reused for the next day,
                // while the group must keep its own items.
                ArrayList<AudioDataItem> tempList = new ArrayList<>();
                for (int j = 0; j < sourceList.size(); j++) {
                    tempList.add(sourceList.get(j));
                }
                // Reversed so each group lists its items in the opposite order to the sorted
                // dataList.
                Collections.reverse(tempList);
                FatherData father = new FatherData();
                father.setTitle(sTime);
                father.setList(tempList);
                // Parsed back from the day title, so every group carries one timestamp for its
                // whole day.
                father.timestamp = TimeFormat.getStringToDate(sTime);
                if (tempList.size() > 0) {
                    datas.add(father);
                }
                sourceList.clear();
                sTime = time;
            }
            sourceList.add(dataList.get(i));

            // The last run is never closed by a day change, so it is added here, reversed and
            // sharing sourceList itself. An empty dataList adds no group at all.
            if (i == dataList.size() - 1) {
                FatherData father = new FatherData();
                father.setTitle(time);
                Collections.reverse(sourceList);
                father.setList(sourceList);
                father.timestamp = TimeFormat.getStringToDate(time);
                datas.add(father);
            }
        }

        // Orders the groups by FatherData's own comparison; items inside each group keep the
        // reversed order set above.
        Collections.sort(datas);

        // Posted rather than handled directly, so the redraw and expandGroup(0) run on a later
        // pass of the main loop, after onCreate has returned.
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    private void initView() {

        myExpandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves group taps to the list's default expand and collapse behaviour.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int arg2, long arg3) {
                return false;
            }
        });
        // Returning false lets a long press fall through without being consumed.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                return false;
            }
        });

        // Load-more is switched off, and pull-to-refresh only ends its animation after 2000 ms
        // without reloading any data.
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
        // Only the back icon registers this listener; tapping it closes the activity.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when both the "isLogin" and "isVip" preferences are true, and a missing
     * key counts as false. Otherwise it shows a notice dialog whose close callback does nothing,
     * and returns false so the caller can stop. Stored values must be Boolean for the casts to
     * succeed.
     */
    public boolean checkLogin(Context context) {
        boolean isLogin = (Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);

        if (isLogin && isVip) {
            return true;
        }
        commomDialog = new RegisterAttionDialog(ActivityFiles.this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        });
        commomDialog.setPositiveButton("关闭");
        commomDialog.setTitle("提示").show();

        return false;
    }

    /**
     * Returns -1 when pathName does not exist, otherwise 0 after the chooser is started. The file
     * is copied under its own name into Constants.AUDIO_PLAY_TEMP_PATH, and any earlier copy with
     * that name is deleted first; the copy, not the original, is what gets shared.
     */
    public int shareFile(String pathName) {
        File file = new File(pathName);
        if (!file.exists()) {
            return -1;
        }

        File shareFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + file.getName());
        if (shareFile.exists()) {
            shareFile.delete();
        }
        FileTools.copyFile(pathName, Constants.AUDIO_PLAY_TEMP_PATH + "/" + file.getName());

        // Called before the Intent is built, because Uri.fromFile below gives a file-scheme
        // address for the copied file.
        WxShareUtils.checkFileUriExposure();
        Intent weChatIntent = new Intent(Intent.ACTION_SEND);
        weChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        weChatIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        // A wildcard type lets any app that accepts a stream appear in the chooser.
        weChatIntent.setType("*/*");
        startActivity(Intent.createChooser(weChatIntent, "分享"));

        return 0;
    }

    /**
     * Builds one right-side delete item per row, R.dimen.dp_70 pixels wide and as tall as the row;
     * the left menu stays empty.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            int dp70 = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(dp70)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Closes the open menu first, then shows a toast with the row's adapter position and the
     * tapped item's index, choosing the text by which side the menu opened from.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();

            try {
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    Toast.makeText(ActivityFiles.this, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                    Toast.makeText(ActivityFiles.this, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

            }
        }
    };
}
