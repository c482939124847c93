/*
 * Shows the MP3 recordings recorded in the local database as a sticky-header grouped list, grouped
 * by day, by duration band or by pinyin initial, with a bottom menu to select all, combine,
 * forward the original audio, share and delete. Each rebuild first drops rows whose file is gone,
 * then refills dataList, which is the same list instance the adapter holds. Changes to the list
 * reach the screen through the Handler's message codes, which the adapter, the sort popup, worker
 * threads, pull-to-refresh and EventBus events all post. initView must run before any rebuild,
 * because the builders read menuList and the empty-state image.
 */
package com.ys.audio.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.example.zhouwei.library.CustomPopWindow;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ys.audio.BaseApplication;
import com.ys.audio.JUtils;
import com.ys.audio.R;
import com.ys.audio.acitvity.ActivityPlayer;
import com.ys.audio.acitvity.ActivityWorkSpace;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.PopListItem;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.adapter.Mp3NoFooterAdapter;
import com.ys.audio.fragment.adapter.PopWinListAdpater;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.PinYin;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DpUtil;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A Fragment page that owns the grouped list and its bottom action menu; it also handles clicks
 * for the menu and the sort button.
 */
public class Mp3AudioFragmentV3 extends Fragment implements View.OnClickListener{
    private String TAG = "MyFragment";
    View rootView;
    RelativeLayout menu_selectall, menu_combine, menu_yuansheng, menu_zhuanfa, menu_delete;
    ImageView icon5;
    TextView menu_selectall_tv;
    RecyclerView mRecycleView;
    SmartRefreshLayout refreshLayout;
    private ImageView fragment_bj_no;
    ImageView order_menu;
    StickyHeaderLayout stickyLayout;
    Mp3NoFooterAdapter adapter;
    List<PopListItem> menuList;
    private List<AudioDataItem> mData = new ArrayList<>();
    private int groupIndex = 0;
    /**
     * The group list handed to the adapter by reference; rebuilds clear and refill this same
     * instance instead of replacing it, so the adapter keeps seeing current data.
     */
    ArrayList<FatherData> dataList = new ArrayList<>();
    CustomPopWindow mListPopWindow;
    MediaPlayer mMediaPlayer;
    int playIndex = -1;
    /**
     * True when every child item is selected; recomputed by message 2 and flipped by the
     * select-all button, and it decides which icon and label that button shows.
     */
    boolean isSelectAll = false;
    /**
     * Selected items captured when the combine button is pressed; CombineFilesMp3 later reads it
     * again on a worker thread.
     */
    List<AudioDataItem> listForCombine = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; worker
     * threads post here so that view work runs on that thread. The what codes are 1 refresh the
     * adapter, 2 recompute select-all, 4 reload after combining, 5 show progress, 6 apply a sort
     * choice, 7 refresh with the current grouping, and 8 rename.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both notifications are sent: the grouped adapter's own data-changed call and the
                // standard RecyclerView one.
                case 1:
                    Log.d("xxx", "notifyDataChanged");
                    adapter.notifyDataChanged();
                    adapter.notifyDataSetChanged();
                    break;
                // Any unselected child makes the flag false. If there are no items at all, the
                // flag stays true, so the button shows its cancel state.
                case 2:
                    isSelectAll = true;
                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            if (!dataList.get(i).getList().get(j).isSelected) {
                                isSelectAll = false;
                            }
                        }
                    }
                    // The icon and label name the action the next press will take, so a fully
                    // selected list offers to clear the selection.
                    if (isSelectAll) {
                        icon5.setImageResource(R.mipmap.space_selall_none);
                        menu_selectall_tv.setText("取消全选");
                    } else {
                        icon5.setImageResource(R.mipmap.space_selall_yes);
                        menu_selectall_tv.setText("全选");
                    }
                    break;
                // Posted by CombineFilesMp3 on both success and failure. It always reloads in time
                // grouping, whatever orderType is, and then closes the progress dialog that
                // message 5 opened.
                case 4:
                    //重新刷新界面
                    setData(1);
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                case 5:
                    convertProcessDialog.show();
                    break;
                // Posted by the popup adapter: arg1 is the chosen grouping (0 time, 1 duration, 2
                // name) and arg2 the sub-order. The builders read their direction from the
                // menuList entries, not from suborderType.
                case 6:
                    orderType = msg.arg1;
                    suborderType = msg.arg2;
                    if (mListPopWindow != null) {
                        mListPopWindow.dissmiss();
                    }
                    if (orderType == 0) {
                        setData(1);
                    } else if (orderType == 1) {
                        setDataSize();
                    } else if (orderType == 2) {
                        setDataName();
                    }
                    break;
                // Used for pull-to-refresh, becoming visible, a finished rename and workspace
                // events. The refresh indicator is stopped first, then the list is rebuilt with
                // the current grouping.
                case 7:
                    refreshLayout.finishRefresh();
                    if (orderType == 0) {
                        setData(1);
                    } else if (orderType == 1) {
                        setDataSize();
                    } else if (orderType == 2) {
                        setDataName();
                    }
                    break;
                // arg1 and arg2 are the group and child indexes into dataList, so they must refer
                // to the list as it is when the message is handled.
                case 8:
                    AudioDataItem bean = dataList.get(msg.arg1).getList().get(msg.arg2);
                    showUserNameDialog(bean.name, bean.path);
                    break;

            }
        }
    };

    /**
     * The active grouping: 0 by day, 1 by duration band, 2 by name initial. Each value equals both
     * the menuList index and the entry's type.
     */
    int orderType = 0;
    int suborderType = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_v3_mp3, container, false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        setData(1);
        return rootView;
    }
    /**
     * Binds the views and menu clicks, and wires the adapter to dataList and handler. It also
     * builds menuList, which every data builder indexes by grouping type.
     */
    private void initView() {
        // The progress dialog is built first, so it exists before a message 5 can ask for it.
        initConvertProcessDialog();
        menu_selectall = rootView.findViewById(R.id.menu_selectall);
        menu_combine = rootView.findViewById(R.id.menu_combine);
        menu_yuansheng = rootView.findViewById(R.id.menu_yuansheng);
        menu_zhuanfa = rootView.findViewById(R.id.menu_zhuanfa);
        menu_delete = rootView.findViewById(R.id.menu_delete);
        icon5 = rootView.findViewById(R.id.icon5);
        menu_selectall_tv = rootView.findViewById(R.id.menu_selectall_tv);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        order_menu = rootView.findViewById(R.id.order_menu);
        mRecycleView = rootView.findViewById(R.id.recyclerview);
        stickyLayout = rootView.findViewById(R.id.sticky_layout);
        order_menu.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_combine.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        fragment_bj_no = rootView.findViewById(R.id.fragment_bj_no);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the shared dataList and the handler, through which it posts messages
        // such as 2 (selection changed) and 8 (rename).
        adapter = new Mp3NoFooterAdapter(getContext(), dataList, handler);
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                Log.e("xxx", adapter.toString() + "  " + holder.toString());
            }
        });
        // A tap on an item opens the player for that item's path, looked up by group and child
        // index.
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                AudioDataItem bean = dataList.get(groupPosition).getList().get(childPosition);
                showPlayer(bean.path);
            }
        });
        mRecycleView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        // Refresh goes through message 7 instead of reloading directly, so the indicator is
        // finished and the current grouping is used.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Message message = new Message();
                message.what = 7;
                handler.sendMessage(message);
            }
        });
        // One entry per grouping, with type equal to the orderType value; isChoose marks the
        // active one. Each entry's orderType field holds the sort direction its builder reads,
        // which starts as suborderType.
        menuList = new ArrayList<>();
        menuList.add(new PopListItem("按时间",0));
        menuList.add(new PopListItem("按大小",1));
        menuList.add(new PopListItem("按名称",2));
        for (int i = 0 ; i < menuList.size(); i++) {
            if (menuList.get(i).type == orderType) {
                menuList.get(i).isChoose = true;
            } else {
                menuList.get(i).isChoose = false;
            }
            menuList.get(i).orderType = suborderType;
        }

    }
    /**
     * Builds day groups: it loads every MP3 row, prunes the missing files, splits the rows into
     * runs of the same day string, sorts each run, and orders the groups by timestamp. The
     * direction comes from menuList.get(0).orderType.
     */
    private void setData(int type){
        dataList.clear();
        List<AudioDataItem> list = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
        // A row whose file no longer exists is deleted from the database by name and removed from
        // the list. i is then stepped back so that the element which moved into slot i is still
        // checked; with A, B missing, C, removing B at i=1 brings C to index 1, and the loop
        // checks it next.
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i).path);
            if (!file.exists()) {
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(list.get(i).name);
                list.remove(list.get(i));
                i--;
            }
        }
        if (menuList.get(0).orderType == 0) {
            Collections.sort(dataList);
        } else  {
            Collections.reverse(dataList);
        }
        // The "0" sentinel makes the first item count as a day change. The empty group this
        // flushes is dropped by the size check. Only adjacent rows are grouped, so the order of
        // the query result decides whether one day becomes one group.
        String beforeTime = "0";
        String nowTime;
        List<AudioDataItem> tempList = new ArrayList<>();
        // Trace with days D1, D1, D2: i=0 flushes nothing, so tempList becomes [a]. At i=1 it is
        // [a,b]. At i=2 the day changes, so group D1 [a,b] is emitted and tempList becomes [c].
        // Since c is the last item, group D2 [c] is emitted at once.
        for (int i = 0; i < list.size(); i++) {
            nowTime = TimeFormat.getDayString(list.get(i).timestamp);
            if (!beforeTime.equals(nowTime)) {
                List<AudioDataItem> sortList = new ArrayList<>();
                for (int j = 0 ; j < tempList.size(); j++) {
                    sortList.add(tempList.get(j));
                    long timestamp = sortList.get(j).timestamp;
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(beforeTime);
                // With direction 0 the run is reversed from query order; otherwise it is sorted by
                // AudioDataItem's natural ordering.
                if (menuList.get(0).orderType == 0) {
                    Collections.reverse(sortList);
                } else {
                    Collections.sort(sortList);
                }
                fatherData.setList(sortList);
                fatherData.setSize(sortList.size());
                // Groups closed by a day change take their timestamp from the day title string,
                // while the final group (below) takes the last item's raw timestamp; the group
                // sort uses these values.
                fatherData.timestamp = TimeFormat.getStringToDate(beforeTime);
                if (sortList.size() != 0) {
                    dataList.add(fatherData);
                }
                tempList.clear();
                beforeTime = nowTime;
            }
            tempList.add(list.get(i));
            // The last item has no later day change to close its run, so the run is flushed here
            // right after the item is added.
            if (i == list.size() - 1) {
                List<AudioDataItem> sortList = new ArrayList<>();
                for (int j = 0 ; j < tempList.size(); j++) {
                    sortList.add(tempList.get(j));
                    long timestamp = sortList.get(j).timestamp;
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(beforeTime);
                if (menuList.get(0).orderType == 0) {
                    Collections.reverse(sortList);
                } else {
                    Collections.sort(sortList);
                }
                fatherData.setList(sortList);
                fatherData.setSize(sortList.size());
                fatherData.timestamp = list.get(i).timestamp;
                if (sortList.size() != 0) {
                    dataList.add(fatherData);
                }
            }
        }
        // Groups are sorted by timestamp, ascending when the direction is 1 and descending (newest
        // day first) otherwise. The comparators only test the sign of the long difference, so it
        // is never cast to int.
        if (menuList.get(0).orderType == 1) {
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData fatherData, FatherData t1) {
                    if (fatherData.timestamp - t1.timestamp > 0) {
                        return 1;
                    } else {
                        if (fatherData.timestamp - t1.timestamp < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        } else {
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData fatherData, FatherData t1) {
                    if (fatherData.timestamp - t1.timestamp < 0) {
                        return 1;
                    } else {
                        if (fatherData.timestamp - t1.timestamp > 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }

        // The empty-state image is shown exactly when no group has items.
        if (dataList != null && dataList.size() != 0) {
            fragment_bj_no.setVisibility(View.GONE);
        } else {
            fragment_bj_no.setVisibility(View.VISIBLE);
        }
        Log.d("xxx", dataList.size() + " 00--00");
        // The adapter refresh is queued on the handler, so it runs after the current message or
        // lifecycle call returns.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }
    /**
     * Groups by duration. The bounds are 0, 5, 10 … 95 minutes in milliseconds (20 values, i times
     * 300000). Groups 1..19 cover (bound i-1, bound i] and are titled by bound i in minutes, and
     * one more group takes everything above 95 minutes. Empty bands are removed at the end.
     */
    private void setDataSize() {
        dataList.clear();
        List<Long> timeList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            timeList.add(i * 5 * 60 * 1000L);
        }
        List<AudioDataItem> list = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
        // The same pruning as in setData: missing files lose their database row, and the index
        // steps back after each removal.
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i).path);
            if (!file.exists()) {
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(list.get(i).name);
                list.remove(list.get(i));
                i--;
            }
        }
        // Band i holds durations above bound i-1 up to and including bound i. The first band also
        // holds a duration of 0.
        for (int i = 1 ; i < timeList.size(); i++) {
            // Example: a 420000 ms (7 minute) item fails the band ending at 300000 and falls in
            // the band ending at 600000, titled 10 minutes. An item of exactly 300000 ms goes to
            // the 5 minute band.
            FatherData fatherData = new FatherData();
            fatherData.setTitle((timeList.get(i) / (60 * 1000)) + "分钟");
            fatherData.timestamp = timeList.get(i);
            Log.d("xxx", fatherData.timestamp + "");
            List<AudioDataItem> tempList = new ArrayList<>();
            for (int j = 0 ; j < list.size(); j++) {
                if (list.get(j).duration <= timeList.get(i) && (list.get(j).duration > timeList.get(i - 1) || (i == 1 && list.get(j).duration == 0))) {
                    tempList.add(list.get(j));
                }
            }
            // The items in each band are sorted by duration, ascending when
            // menuList.get(1).orderType is 0 and descending otherwise.
            if (menuList.get(1).orderType == 0) {
                Collections.sort(tempList, new Comparator<AudioDataItem>() {
                    @Override
                    public int compare(AudioDataItem o1, AudioDataItem o2) {
                        if (o1.duration - o2.duration > 0) {
                            return 1;
                        } else {
                            if (o1.duration - o2.duration < 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });
            } else {
                Collections.sort(tempList, new Comparator<AudioDataItem>() {
                    @Override
                    public int compare(AudioDataItem o1, AudioDataItem o2) {
                        if (o1.duration - o2.duration < 0) {
                            return 1;
                        } else {
                            if (o1.duration - o2.duration > 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });
            }
            fatherData.setList(tempList);
            dataList.add(fatherData);
        }
        // The overflow band gets a timestamp of 95 minutes plus 1000 ms, so it sorts after the 95
        // minute band. Its title reuses the last bound.
        FatherData fatherData = new FatherData();
        fatherData.setTitle("大于" + (timeList.get(timeList.size() - 1) / (60*1000)) + "分钟");
        fatherData.timestamp = timeList.get(timeList.size() - 1) + 1000L;
        List<AudioDataItem> tempList = new ArrayList<>();
        for (int j = 0 ; j < list.size(); j++) {
            if (list.get(j).duration > timeList.get(timeList.size() - 1)) {
                tempList.add(list.get(j));
            }
        }
        if (menuList.get(1).orderType == 0) {
            Collections.sort(tempList, new Comparator<AudioDataItem>() {
                @Override
                public int compare(AudioDataItem o1, AudioDataItem o2) {
                    if (o1.duration - o2.duration > 0) {
                        return 1;
                    } else {
                        if (o1.duration - o2.duration < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        } else {
            Collections.sort(tempList, new Comparator<AudioDataItem>() {
                @Override
                public int compare(AudioDataItem o1, AudioDataItem o2) {
                    if (o1.duration - o2.duration < 0) {
                        return 1;
                    } else {
                        if (o1.duration - o2.duration > 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }
        fatherData.setList(tempList);
        dataList.add(fatherData);
        // Every band is built first and the empty ones are removed afterwards, so only bands
        // holding items reach the adapter.
        List<FatherData> removeList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getList().size() == 0) {
                removeList.add(dataList.get(i));
            }
        }
        dataList.removeAll(removeList);
        // The same flag orders the bands by their bound timestamp, so band order and item order
        // flip together.
        if (menuList.get(1).orderType == 0) {
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData fatherData, FatherData t1) {
                    Log.d("xxx", 0 + " " + fatherData.timestamp + " -- " + t1.timestamp);
                    if (fatherData.timestamp - t1.timestamp > 0) {
                        return 1;
                    } else {
                        if (fatherData.timestamp - t1.timestamp < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        } else {
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData fatherData, FatherData t1) {
                    Log.d("xxx", 1 + " " + fatherData.timestamp + " -- " + t1.timestamp);
                    if (fatherData.timestamp - t1.timestamp > 0) {
                        return -1;
                    } else {
                        if (fatherData.timestamp - t1.timestamp < 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }
        if (dataList != null && dataList.size() != 0) {
            fragment_bj_no.setVisibility(View.GONE);
        } else {
            fragment_bj_no.setVisibility(View.VISIBLE);
        }
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Groups by the first character that PinYin.getFirstLetterAllBig returns for each name. Groups
     * keep the order in which their initial first appears, and items keep query order within each
     * group. An item whose conversion throws is logged and left out of every group.
     */
    private void setDataName() {
        dataList.clear();
        List<AudioDataItem> list = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i).path);
            if (!file.exists()) {
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(list.get(i).name);
                list.remove(list.get(i));
                i--;
            }
        }
        // The distinct initials are collected first; each group then scans the whole list again
        // and converts every name again to gather its members.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            try {
                String firstLetterAllBig = PinYin.getFirstLetterAllBig(list.get(i).name);
                if (!names.contains(firstLetterAllBig.substring(0,1))) {
                    names.add(firstLetterAllBig.substring(0,1));
                }
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
        }
        for (int i = 0; i < names.size(); i++) {
            Log.d("xxx", names.get(i));
        }
        for (int i = 0; i < names.size(); i++) {
            FatherData fatherData = new FatherData();
            fatherData.setTitle(names.get(i));
            List<AudioDataItem> nameList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                try {
                    String firstLetterAllBig = PinYin.getFirstLetterAllBig(list.get(j).name);
                    Log.d("xxx", i + "   " + firstLetterAllBig.toCharArray()[0] + " " + names.get(i));
                    if (firstLetterAllBig.substring(0,1).equals(names.get(i))) {
                        nameList.add(list.get(j));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
            }
            fatherData.setList(nameList);
            dataList.add(fatherData);
        }
        // Groups that end up with no items are removed before display.
        List<FatherData> removeList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getList().size() == 0) {
                removeList.add(dataList.get(i));
            }
        }
        dataList.removeAll(removeList);
        if (dataList != null && dataList.size() != 0) {
            fragment_bj_no.setVisibility(View.GONE);
        } else {
            fragment_bj_no.setVisibility(View.VISIBLE);
        }
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * The inflated rootView is kept here, so the next onCreateView reuses it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("xxx", "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On every call, visible or not, the MP3 file count of the audio folder is stored in
     * preferences under "mp3count". Becoming visible also posts message 7, which rebuilds the
     * list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SharedPreferencesHelper.getInstance().putData("mp3count", FolderParsing.getMp3FilesCount(Constants.AUDIO_PATH));
        if (isVisibleToUser) {
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_menu:
                showPopListView(view);
                break;
            // Combining needs the permission from LeakPermissionDiag and at least two selected
            // items. The work itself is done by ActivityWorkSpace, which gets the selection, the
            // last name entered in mFilename (null if no dialog has set it) and isFromMp3=true.
            case R.id.menu_combine:
                if (!LeakPermissionDiag.checkPermission(getContext())) {
                    return;
                }
                listForCombine.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected ) {
                            listForCombine.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                if (listForCombine.size() < 2) {
                    Toast.makeText(getContext(), "请至少选择2条语音再合并", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), ActivityWorkSpace.class);
                intent.putExtra("filename", mFilename);
                // The cast holds because listForCombine is an ArrayList. Putting the list in the
                // intent also needs every AudioDataItem to be serializable.
                intent.putExtra("lstBean",(Serializable) listForCombine);
                intent.putExtra("isFromMp3",true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Items are counted here only to reject an empty selection; the confirm handler of the
            // dialog collects the selection again.
            case R.id.menu_delete:
                List<AudioDataItem> listForDelete = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected) {
                            listForDelete.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                if (listForDelete.size() == 0) {
                    Toast.makeText(getContext(), "请至少选择1条语音", Toast.LENGTH_SHORT).show();
                    return;
                }
                PopDeleteWarnInfo();
                break;
            // The group flags and all item flags are set to the new state. isSelectAll is assigned
            // inside the loop, so with no groups the flag and the button label stay as they were.
            case R.id.menu_selectall:
                if (isSelectAll) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setIsSelect(false);
                        isSelectAll = false;
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            dataList.get(i).getList().get(j).isSelected = false;
                        }
                    }
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setIsSelect(true);
                        isSelectAll = true;
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            dataList.get(i).getList().get(j).isSelected = true;
                        }
                    }
                }
                if (isSelectAll) {
                    icon5.setImageResource(R.mipmap.space_selall_none);
                    menu_selectall_tv.setText("取消全选");
                } else {
                    icon5.setImageResource(R.mipmap.space_selall_yes);
                    menu_selectall_tv.setText("全选");
                }
                adapter.notifyDataSetChanged();
                break;
            // Forwarding the original needs exactly one selected item (size at most 1 and not 0).
            // Zero or several items show the single-item warning instead.
            case R.id.menu_yuansheng:
                List<AudioDataItem> listForYuansheng = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected) {
                            listForYuansheng.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                if (listForYuansheng.size() <= 1 && listForYuansheng.size() != 0) {
                    if (!LeakPermissionDiag.checkPermission(getContext())) {
                        return;
                    }
                    // The overlay permission is also required; without it a dialog sends the user
                    // to grant it, and the button has to be pressed again.
                    if (!checkPermisssion()) {
                        return;
                    }
                    // A selected item whose file has gone stops here without opening the name
                    // dialog.
                    File file = new File(listForYuansheng.get(0).path);
                    if (!file.exists()) {
                        Message message = new Message();
                        message.what = 770;
                        handler.sendMessage(message);
                        return;
                    }
                    showYuanshengFileNameDialog(listForYuansheng, listForYuansheng.get(0).name);
                } else {
                    PopZhuaFaWarnInfo();
                }
                break;
            // Sharing also needs exactly one selected item. The name chosen in the dialog becomes
            // the file name the share shows.
            case R.id.menu_zhuanfa:
                if (!LeakPermissionDiag.checkPermission(getContext())) {
                    return;
                }
                List<AudioDataItem> listForZhuanfa = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected) {
                            listForZhuanfa.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                if (listForZhuanfa.size() <= 1 && listForZhuanfa.size() != 0) {
                    showFileNameDialog(listForZhuanfa.get(0).name, listForZhuanfa.get(0).path);
                } else {
                    PopZhuaFaWarnInfo();
                }
                break;
        }
    }

    /**
     * Confirming stores the typed name in mFilename and starts a worker thread. The thread posts 5
     * to show progress and then runs CombineFilesMp3, which posts 4 to close the dialog and
     * reload. The input dialog is dismissed without waiting.
     */
    public void showCombineFileNameDialog(String filename, boolean isFromMp3) {
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                        CombineFilesMp3(mFilename);
                    }
                }).start();
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
    /**
     * Confirming posts one MessageSoundPool event with action 3 per item. The display name is the
     * typed name with ".mp3" removed, plus the item index: "hello.mp3" with one item gives
     * "hello0". The events are posted on the click thread.
     */
    public void showYuanshengFileNameDialog(List<AudioDataItem> listForYuansheng, String filename) {
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();
                for (int i = 0; i < listForYuansheng.size(); i++) {
                    MessageSoundPool messageSoundPool = new MessageSoundPool();
                    messageSoundPool.action = 3;
                    messageSoundPool.name = listForYuansheng.get(i).name;
                    messageSoundPool.path = listForYuansheng.get(i).path;
                    messageSoundPool.showname = mFilename.replace(".mp3","") + i;
                    EventBus.getDefault().post(messageSoundPool);
                }
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Runs on a worker thread. It merges the selected items from listForCombine, sorted by their
     * natural ordering, into one file under AUDIO_PATH and inserts a database row with its size
     * and duration. It always finishes by posting message 4.
     */
    void CombineFilesMp3(String filename) {
        String newFileName = Constants.AUDIO_PATH + "/" + filename;
        List<AudioDataItem> list = new ArrayList<>();
        for (int i = 0; i < listForCombine.size(); i++) {
            if (listForCombine.get(i).isSelected) {
                list.add(listForCombine.get(i));
            }
        }
        // The merge is chained: with A, B, C, step 1 writes A+B to temp T1 and keeps the source A,
        // and step 2 writes T1+C to T2 and deletes T1. pathTemp ends as T2.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            Log.d("xxx", list.get(i).timestamp + "");
        }
        String pathTemp = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                pathTemp = list.get(i).path;
            } else {
                try {
                    // Each intermediate output is named by the current millisecond and the step
                    // index.
                    long currentTimeMillis = System.currentTimeMillis();
                    // This file name is built a second time below for pathTemp, so both must use
                    // the same currentTimeMillis and i.
                    AudioTools.heBingMp3(pathTemp, list.get(i).path,Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTimeMillis + "_" + i + "_combine.mp3");
                    // Intermediate outputs are deleted from the third item on. When i is 1 the
                    // previous path is a source file, and it is kept.
                    if (i > 1) {
                        File lastFile = new File(pathTemp);
                        if (lastFile.exists()) {
                            lastFile.delete();
                        }
                    }
                    pathTemp = Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTimeMillis + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the intermediate file from the last step is removed (not when it
                    // is the first source), and message 4 still reloads the list and closes the
                    // progress dialog.
                    if (i > 1) {
                        new File(pathTemp).delete();
                    }
                    Message failMessage = new Message();
                    failMessage.what = 4;
                    handler.sendMessage(failMessage);
                    return;
                }
            }
        }
        File file = new File(pathTemp);
        // An empty name keeps the temporary file name for the copy in AUDIO_PATH.
        if (filename.isEmpty()) {
            newFileName = Constants.AUDIO_PATH + "/" + file.getName();
        }
        FolderParsing.copyFile(file.getAbsolutePath(), newFileName);
        // The merged temp file is deleted after copying only when there was a merge; with a single
        // item pathTemp is the source file itself.
        if (list.size() > 1) {
            file.delete();
        }
        File newFile = new File(newFileName);
        ContentValues values = new ContentValues();
        values.put("name", newFile.getName());
        values.put("path", newFile.getAbsolutePath());
        values.put("lastModifyTime", newFile.lastModified());
        values.put("size", newFile.length());
        values.put("createTime", System.currentTimeMillis());
        // The duration comes from preparing a MediaPlayer on the new file. If preparing throws
        // IOException the row is stored without a duration, and the player is released either way.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(newFile.getAbsolutePath());
            player.prepare();
            int duration = player.getDuration();
            values.put("duration", duration);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        // File.lastModified returns 0 for a file that doesn't exist, so no row is inserted when
        // the copy produced nothing.
        if (newFile.lastModified() > 100) {
            LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertMp3(values);
        }
        Message message1 = new Message();
        message1.what = 4;
        handler.sendMessage(message1);
    }

    /**
     * Returns true only when FloatPermission reports the overlay permission; it then also stores
     * floatShow=true. Otherwise it shows a dialog whose positive button opens the permission
     * settings, and returns false at once.
     */
    public boolean checkPermisssion() {
        FloatPermission floatPermission = new FloatPermission();
        if (!floatPermission.isHavePermission(getContext())) {
            new AlertDialog.Builder(getContext())
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getContext());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return false;
        }
        SharedPreferencesHelper.getInstance().putData("floatShow", true);
        return true;
    }
    /**
     * The field is prefilled so it ends in .mp3: "rec.amr" becomes "rec.mp3", "rec" becomes
     * "rec.mp3", and a name already ending in .mp3 only has any ".amr" removed. Confirming appends
     * .mp3 again if the user removed it, then shares.
     */
    public void showFileNameDialog(String filename, String path) {
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        long timeStamp = System.currentTimeMillis();
        editText.setText(filename.endsWith(".mp3") ? filename.replace(".amr","") : filename.replace(".amr", "") + ".mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();
                if (!mFilename.endsWith(".mp3")) {
                    mFilename += ".mp3";
                }
                shareToWx(path,mFilename);
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入分享显示的文件名");
        customDialog.show();
    }
    private void shareToWx(String path, String filename) {
        // A path that doesn't end in "mp3" (case-insensitive) and passes the type check is
        // converted by Silk2mp3 into the temp folder under the chosen name. The intermediate PCM
        // file is the name plus "pcm", for example "rec.mp3pcm", and is deleted afterwards. The
        // share then uses the converted file.
        if (!path.toLowerCase().endsWith("mp3") && FileTypeUtils.getFileType(path) != "amr") {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename + "pcm");
            File pcmFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename + "pcm");
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename.replace(".amr", ".mp3");
        }
        File file = new File(path);
        WxShareUtils.checkFileUriExposure();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (JUtils.isHigh11()) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, JUtils.getFileProvider(BaseApplication.getContext(),file));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        // The wildcard MIME type lets the system chooser offer every app that accepts a send
        // intent.
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }
    /**
     * 实时转发提示
     */
    private void PopZhuaFaWarnInfo() {
        // Shown when the selection count is zero or more than one; both buttons only close the
        // dialog.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("转发功能不支持多条语音同时转发，请选择一条语音后转发");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
     * 删除提示框
     */
    private void PopDeleteWarnInfo() {
        // On confirm, every selected item found again in dataList by name has its file deleted,
        // its row removed from the "audio" table and its list entry removed. A group left empty is
        // removed from dataList. The empty-state image is then updated and message 1 refreshes the
        // adapter.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<AudioDataItem> listForDelete = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected) {
                            listForDelete.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                // An exception inside the deletion loops ends the deletion, but the view update
                // after the try still runs.
                try {
                    for (int i = 0; i < listForDelete.size(); i++) {
                        if (dataList == null || dataList.size() == 0) {
                            break;
                        }
                        for (int j = 0; j < dataList.size(); j++) {
                            if (dataList.get(j).getList().size() == 0) {
                                continue;
                            }
                            if (dataList.get(j).getList().size() == 0) {
                                break;
                            }
                            for (int k = 0; k < dataList.get(j).getList().size(); k++) {
                                if (dataList.get(j).getList().get(k).name == listForDelete.get(i).name) {
                                    File file = new File(listForDelete.get(i).path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(listForDelete.get(i).name, "audio");
                                    dataList.get(j).getList().remove(listForDelete.get(i));
                                    if (dataList.get(j).getList().size() == 0) {
                                        dataList.remove(dataList.get(j));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataList != null && dataList.size() != 0) {
                    fragment_bj_no.setVisibility(View.GONE);
                } else {
                    fragment_bj_no.setVisibility(View.VISIBLE);
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                dialog.dismiss();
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //创建进度条弹出框
    CustomDialogProgressV2.Builder convertProcessDialog;
    /**
     * Builds the combine progress dialog, which message 5 shows and message 4 dismisses. The
     * negative button closes it, and the positive button does nothing.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(getContext());
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        convertProcessDialog.create();//创建dialog
    }
    /**
     * The sort popup is 280 by 190 dp, centered with a 20 px vertical offset, and dims the
     * background. It is kept in mListPopWindow so that message 6 can close it.
     */
    private void showPopListView(View view) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_list,null);
        handleListView(contentView);
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView).size((int)DpUtil.dp2px(getContext(),280),(int)DpUtil.dp2px(getContext(),190))
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create().showAtLocation(view, Gravity.CENTER, 0, 20);
    }

    /**
     * isChoose is set again from orderType on each open, so the popup highlights the grouping that
     * message 6 set last. The popup adapter gets the handler so that a tap can post message 6.
     */
    private void handleListView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        for (int i = 0 ; i < menuList.size(); i++) {
            if (menuList.get(i).type == orderType) {
                menuList.get(i).isChoose = true;
            } else {
                menuList.get(i).isChoose = false;
            }
        }
        PopWinListAdpater popWinListAdpater = new PopWinListAdpater(menuList, handler);
        recyclerView.setAdapter(popWinListAdpater);
        popWinListAdpater.notifyDataSetChanged();
    }

    /**
     * The name most recently typed in any of the dialogs; the combine intent, the rename thread
     * and the share path all read it.
     */
    String mFilename;
    /**
     * Renames a file in place. If the name is unchanged the click returns and the dialog stays
     * open. Otherwise ".mp3" is appended when missing (case-insensitive). A worker thread moves
     * the file into AUDIO_PATH, updates the mp3 row keyed by the old name, and posts message 7.
     */
    public void showUserNameDialog(String filename, String path){
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = editText.getText().toString();
                if (mFilename.equals(filename)) {
                    return;
                }
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File src = new File(path);
                        // The row is updated only when the file moved; a name already in use is
                        // not overwritten.
                        File target = new File(Constants.AUDIO_PATH + "/" + mFilename);
                        if (target.exists() || !src.renameTo(target)) {
                            return;
                        }
                        ContentValues values = new ContentValues();
                        values.put("name", mFilename);
                        values.put("path", Constants.AUDIO_PATH +"/" + mFilename);
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateDB("mp3", "name=?", filename,values);
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                    }
                }).start();
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改文件名");
        customDialog.show();
    }
    /**
     * Opens ActivityPlayer for the given path in a new task.
     */
    void showPlayer(String path) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ActivityPlayer.class);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * EventBus delivers this on the main thread. Only type 0 triggers a refresh through message 7.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent msg) {
        if (msg.type == 0) {
            Log.d("xxx", "onMessageEvent WorkspaceRefreshEvent");
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    }
}
