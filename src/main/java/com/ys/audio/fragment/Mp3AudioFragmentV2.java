/*
 * Shows the MP3 files of one folder as a day-grouped expandable list, and lets the user play,
 * rename, favourite, share, delete and merge them. PareingWechatDataThread scans
 * Constants.AUDIO_PATH and writes each file into LocalDatabase, then posts FLAG_DATAFRESHED. The
 * main-thread handler then rebuilds datas from the database and refreshes the list. Row actions
 * reach the handler as messages whose arg1 and arg2 are a group index and a child index into
 * datas, so those indices are only valid until datas is next rebuilt. One MediaPlayer is shared
 * for playback, with playGroupIndex and playChildIndex marking the playing row, or -1 for none.
 */
package com.ys.audio.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.adapter.Mp3LinearRecyclerAdapter;
import com.ys.audio.fragment.adapter.Mp3PandableListViewAdapter;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileNameCheck;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.BottomSheetDialogFragment;
import com.ys.audio.view.BottomSheetDialogFragmentFF;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the two footer buttons; list rows reach the fragment
 * through handler messages instead.
 */
public class Mp3AudioFragmentV2 extends Fragment implements View.OnClickListener{
    private String TAG = "MyFragment";

    View rootView;
    /**
     * Flat list filled by loadData, with a header item inserted before the first file of each new
     * day; loadData then walks it to insert the non-header items into the database.
     */
    private List<AudioDataItem> mData = new ArrayList<AudioDataItem>();
    /**
     * FLAG_DATAFRESHED (0) and FLAG_TOAST (4) are the only flags here that the handler switches
     * on. Its other cases are numeric literals in the same what space, so a new message code must
     * differ from all of them.
     */
    private final int FLAG_DATAFRESHED = 0X00;
    private final int FLAG_PLAYAUDIO = 0X01;
    private final int FLAG_SHARE = 0X02;
    private final int FLAG_SHOWREGISTERDIALOG = 0X03;
    private final int FLAG_TOAST = 0X04;
    /**
     * Rename target: handler case 7 stores the group and child before opening the dialog, and case
     * 8 reads them again after the rename thread finishes.
     */
    private int groupIndex = 0;
    private int childIndex = 0;

    Button combine_wechat_audio;
    Button delete_wechat_audio;
    RelativeLayout footer_menu;

    Mp3PandableListViewAdapter adapter;
    Mp3LinearRecyclerAdapter nAdapter;
    RefreshLayout refreshLayout;

    /**
     * Set true once the view exists; lazyLoad needs it together with mIsVisible and mIsFirstLoad
     * before it scans.
     */
    boolean mIsPrepare = false;

    //标记当前Fragment是否对用户可见
    boolean mIsVisible = false;

    boolean mIsFirstLoad = true;

    ExpandableListView myExpandableListView;
    RecyclerView mRecycleView;

    /**
     * Built once in initConvertProcessDialog; showFileNameDialog shows it when a merge starts, and
     * FLAG_DATAFRESHED handling dismisses it.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;

    /**
     * Read after the dialog has closed by the rename thread, by handler case 8 and by the merge
     * thread, so it holds the most recently confirmed name.
     */
    String mFilename;      //重命名或合成时输入的文件名

    /**
     * Created in onCreateView and released and nulled in onDestroyView; callers stop and reset it
     * before giving it a new data source.
     */
    MediaPlayer mMediaPlayer;

    int playIndex = -1;
    private TextView shareBtn;
    /**
     * Together with playChildIndex, marks the row that is playing; -1 in both means nothing plays,
     * and case 5 compares an incoming pair against them to decide between stop and play.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;

    /**
     * Passed to LeakPermissionDiag.checkPermission when sharing lacks the needed right.
     */
    ViewPager mViewPager;

    /**
     * 按日期分组的数据集合
     */
    private ArrayList<FatherData> datas = new ArrayList<>();

    /**
     * Raised by PareingWechatDataThread for the length of its run so that setUserVisibleHint does
     * not start a second scan on top of it.
     */
    boolean running = false;

    /**
     * Keeps the pager only for the permission prompt in the share path.
     */
    public Mp3AudioFragmentV2(ViewPager viewPager){
        mViewPager = viewPager;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; onDestroyView detaches it from its old
        // parent so it can be returned again here.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_v2_mp3, container, false);
        }
        // Order matters: setData(1) posts message 1, which runs only after this method returns, by
        // which time setAdapter has created the adapter that case 1 notifies.
        mIsPrepare = true;
        initView();
        initConvertProcessDialog();
        setData(1);
        setAdapter();

        // A fresh player is made for each view creation. On completion, every isPlaying flag and
        // both play indices are cleared, so no row stays marked as playing.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                for (int i = 0; i < datas.size(); i++){
                    for (int j = 0; j < datas.get(i).getList().size(); j++){
                        datas.get(i).getList().get(j).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }

    private void initView(){

        // Wires the footer buttons to this fragment's onClick and sets up the list and the
        // pull-to-refresh layout.
        combine_wechat_audio = (Button) rootView.findViewById(R.id.combine_wechat_audio);
        delete_wechat_audio = (Button) rootView.findViewById( R.id.delete_wechat_audio);
        footer_menu = (RelativeLayout)rootView.findViewById(R.id.footer_menu);

        myExpandableListView = (ExpandableListView)rootView.findViewById(R.id.expandablelist);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);

        combine_wechat_audio.setOnClickListener(this);
        delete_wechat_audio.setOnClickListener(this);

        //取消展开列表中的group指示器。
        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves group clicks to ExpandableListView's own expand and collapse.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });

        // Returning false means long presses are not consumed here.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
                return false;
            }
        });

        //上拉下拉设置
        refreshLayout.setEnableLoadMore(false);

        //设置加载事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Load-more is disabled above, so this fires only if it is enabled again. It posts
            // message 1, which repaints from the current datas without rescanning, and
            // finishRefresh(2000) ends a refresh after a 2000 ms delay.
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

                refreshlayout.finishRefresh(2000);
            }
        });

        //设置刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新数据;
                PareingWechatDataThread pareingWechatDataThread = new PareingWechatDataThread();
                // Pull-to-refresh starts a full folder scan; the thread's FLAG_DATAFRESHED message
                // is what stops the refresh animation.
                pareingWechatDataThread.start();
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {

        // The first call builds the adapter around datas and the handler; later calls hand the
        // rebuilt list to flashData instead.
        if(adapter == null){
            adapter = new Mp3PandableListViewAdapter(getContext(),datas,handler);
            myExpandableListView.setAdapter(adapter);
        }else{
            adapter.flashData(datas);
        }

        // A white background is used when there is at least one group, otherwise the empty-list
        // image.
        if(datas.size()>0){
            myExpandableListView.setBackgroundResource(R.color.white);
        }else{
            myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
        }
    }

    /**
     * Rebuilds datas from the database: it drops rows whose file is gone, sorts, and cuts the
     * sorted list into day groups, then posts message 1. It is synchronized on the fragment, the
     * same lock the handler and CombineFilesMp3 take around datas.
     */
    private synchronized void setData(int type) {

        datas.clear();

        // A row whose file no longer exists is deleted from the database by name and removed from
        // the list; i-- keeps the index on the item that shifted into the freed slot.
        List<AudioDataItem> list = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
        for(int i=0;i<list.size();i++){
            File file = new File(list.get(i).path);
            if(!file.exists()){
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(list.get(i).name);
                list.remove(list.get(i));
                i--;
            }
        }

        // Grouping below depends on items of the same day being adjacent after this sort, which
        // uses AudioDataItem's own ordering.
        Collections.sort(list);
        List<AudioDataItem> list1 = new ArrayList<>();
        // lastday starts as "0", so the first item opens a group; the empty list1 flushed at that
        // moment is dropped by the size check. Example, days A, A, B: i=0 flushes nothing; i=2
        // flushes [a1, a2] titled A; the last index flushes [b1] titled B, giving two groups.
        String lastday = "0";
        for (int i = 0; i < list.size(); i++) {
            String dayString = TimeFormat.getDayString(list.get(i).timestamp);

            if(!lastday.equals(dayString)){

                // list1 is cleared and reused for the next day, so each group gets its own copy in
                // list2.
                List<AudioDataItem> list2 = new ArrayList<>();
                long timestamp = 0;
                for(int j = 0; j<list1.size();j++){
                    list2.add(list1.get(j));
                    timestamp  = list2.get(j).timestamp;
                }

                FatherData data = new FatherData();
                data.setTitle(lastday);
                data.setList(list2);
                data.setSize(list2.size());
                // A group closed by a day change takes its timestamp from parsing the day title,
                // while the final group at the end of the list takes the last item's timestamp.
                data.timestamp =TimeFormat.getStringToDate(lastday);
                if(list2.size() != 0){
                    datas.add(data);
                }

                list1.clear();
                lastday = dayString;
            }
            list1.add(list.get(i));

            // The last item has no following day change to close its group, so its group is
            // flushed here.
            if(i == list.size()-1){

                List<AudioDataItem> list2 = new ArrayList<>();
                long timestamp = 0;
                for(int j = 0; j<list1.size();j++){
                    list2.add(list1.get(j));
                    timestamp  = list2.get(j).timestamp;

                }

                FatherData data = new FatherData();
                data.setTitle(lastday);
                data.setList(list2);
                data.setSize(list2.size());
                data.timestamp = list.get(i).timestamp;
                if(list2.size() != 0){
                    datas.add(data);
                }
            }
        }

        // Groups are ordered by FatherData's own ordering, so group 0 is whichever sorts first.
        Collections.sort(datas);

        // Message 1 repaints the background and notifies the adapter on the main thread, even when
        // setData was called from elsewhere.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void setData() {

        if(datas==null){
            datas = new ArrayList<>();
        }

        List<AudioDataItem> list = LocalDatabase.getInstance(getActivity(), Constants.databaseName).queryAllMp3();
        for(int i=0;i<list.size();i++){
            File file = new File(list.get(i).path);
            if(!file.exists()){
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteMp3(list.get(i).name);
                list.remove(list.get(i));
                i--;
            }
        }

        Collections.sort(list);
        List<AudioDataItem> list1 = new ArrayList<>();
        String lastday = "0";
        for (int i = 0; i < list.size(); i++) {
            String dayString = TimeFormat.getDayString(list.get(i).timestamp);

            if(!lastday.equals(dayString)){
                FatherData data = new FatherData();
                data.setTitle(dayString);
                data.setList(list1);
                data.timestamp = TimeFormat.getStringToDate(lastday);
                datas.add(data);
                list1.clear();
                lastday = dayString;
            }
            list1.add(list.get(i));

            if(i == list.size()-1){
                List<AudioDataItem> list2 = new ArrayList<>();
                long timestamp = 0;
                for(int j = 0; j<list1.size();j++){
                    list2.add(list1.get(j));
                    timestamp  = list2.get(j).timestamp;
                }

                FatherData data = new FatherData();
                data.setTitle(lastday);
                data.setList(list2);
                data.setSize(list2.size());
                data.timestamp = list.get(i).timestamp;
                if(list2.size() != 0){
                    datas.add(data);
                }
            }
        }

        Collections.sort(datas);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("xxx", "onDestroyView: ");
        // The player is released here and nulled, which the null checks in setUserVisibleHint and
        // onPause rely on.
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Detaching the kept rootView lets the next onCreateView return it into a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The MP3 file count of the folder is stored on every visibility change, whether or not
        // the tab becomes visible.
        SharedPreferencesHelper.getInstance().putData("mp3count",FolderParsing.getMp3FilesCount(Constants.AUDIO_PATH));

        Log.d("xxx", "setUserVisibleHint: ");
        // Becoming visible starts a scan unless one is running; becoming hidden stops playback and
        // clears every isPlaying flag and both play indices, as completion does.
        if(isVisibleToUser){
            if(!running){
                PareingWechatDataThread pareingWechatDataThread = new PareingWechatDataThread();
                pareingWechatDataThread.start();

                if(nAdapter != null){
                    nAdapter.notifyDataSetChanged();
                }
            }
        }else{
            if(mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                for (int i = 0; i < datas.size(); i++){
                    for (int j = 0; j < datas.get(i).getList().size(); j++){
                        datas.get(i).getList().get(j).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
            }

            if(adapter !=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts a scan only when all three flags allow it, then clears mIsFirstLoad so every later
     * call returns early.
     */
    private void lazyLoad(){
        if(!mIsPrepare || !mIsVisible || !mIsFirstLoad) {
            return;
        }else{
            PareingWechatDataThread pareingWechatDataThread = new PareingWechatDataThread();
            pareingWechatDataThread.start();
            mIsFirstLoad = false;
        }
    }

    /*
     * 加载音频数据
     * */
    private void loadData(){
        // Runs on the scan thread: it lists the MP3 files of the folder, sorts them, and builds
        // mData with a header item before the first file of each new day.
        mData.clear();
        List<AudioDataItem> list = new ArrayList<AudioDataItem>();
        FolderParsing.getMp3Files(Constants.AUDIO_PATH,list);
        Collections.sort(list);
        String lastday = "";
        for (int i = 0; i < list.size(); i++) {
            String dayString = TimeFormat.getDayString(list.get(i).timestamp);
            if(!lastday.equals(dayString)){
                //先填充标题数据
                AudioDataItem audioDataItem = new AudioDataItem();
                // A header carries the day title and the timestamp of the first file of that day,
                // and is skipped when rows are inserted below.
                audioDataItem.title = dayString;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = list.get(i).timestamp;
                mData.add(audioDataItem);
                lastday = dayString;
            }
            mData.add(list.get(i));
        }
        // Each file gets a database row with its name, path, last-modified time, private-dir flag
        // and the insertion time as createTime.
        for(int i = 0; i < mData.size();i++){
            if(!mData.get(i).isHeader){
                final ContentValues values = new ContentValues();
                values.put("name",mData.get(i).name);
                values.put("path",mData.get(i).path);
                values.put("lastModifyTime",mData.get(i).timestamp);
                values.put("privateDir",mData.get(i).privateDir);
                values.put("createTime",System.currentTimeMillis());

                //获取音频文件的信息
                MediaPlayer mediaPlayer = new MediaPlayer();
                // Duration is read by preparing a throwaway MediaPlayer. If prepare fails, the row
                // is still inserted without a duration, and finally releases the player in both
                // cases.
                try {
                    mediaPlayer.setDataSource(values.getAsString("path"));
                    mediaPlayer.prepare();
                    values.put("duration",mediaPlayer.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    mediaPlayer.release();
                }

                LocalDatabase.getInstance(getActivity(),Constants.databaseName).insertMp3(values);

            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment;
     * messages posted from the scan, rename and merge threads are handled there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            final String path;
            final String name;
            // Row actions carry arg1 as the group index and arg2 as the child index into datas.
            switch (msg.what){
                // Updates the renamed item in memory to the new name and the folder path, so the
                // list shows the rename without a rescan.
                case 8://重命名完成，更新列表项
                    datas.get(groupIndex).getList().get(childIndex).name = mFilename;
                    datas.get(groupIndex).getList().get(childIndex).path = Constants.AUDIO_PATH +"/"+mFilename;
                    adapter.notifyDataSetChanged();
                    break;
                case FLAG_DATAFRESHED://重新加载数据，刷新列表页
                    // End of a scan or merge: it closes the progress dialog, stops both refresh
                    // animations and rebuilds datas from the database.
                    if(convertProcessDialog !=null){
                        convertProcessDialog.dismiss();
                    }
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    // setData also clears datas and posts message 1 itself, so another notify
                    // follows this one.
                    synchronized (Mp3AudioFragmentV2.this) {
                        datas.clear();
                        setData(1);
                    }
                    if(adapter !=null){
                        adapter.notifyDataSetChanged();
                    }
                    // Here the list counts as non-empty only if the first group has items.
                    if(datas.size()>0&&datas.get(0).getList().size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }

                    // Opens the first group after every reload.
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }

                    // The break leaves only the inner loop. The footer is shown if any item is
                    // selected, and it is not hidden here when none is.
                    for (int i = 0; i<datas.size();i++){
                        for (int j = 0; j<datas.get(i).getList().size(); j++){
                            if(datas.get(i).getList().get(j).isSelected){
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

                    break;
                // Repaints without reloading and opens the first group.
                case 2://刷新列表页
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0&&datas.get(0).getList().size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }

                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 5://播放或停止音频
                    // Stops playback if the same row is tapped again; otherwise stops the current
                    // one, clears all flags and starts the tapped row.
                    final int arg1 = msg.arg1;
                    final int arg2 = msg.arg2;
                    /*
                    * arg1为分组索引，arg2为孩子索引*/
                    if(arg1 == playGroupIndex && arg2 == playChildIndex){
                        //相同的item再次被点击，停止该音频的播放
                        mMediaPlayer.stop();
                        // Stop then reset brings the player back to the idle state in which a new
                        // data source may be set.
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++){
                            for (int j = 0; j < datas.get(i).getList().size(); j++){
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        playGroupIndex= -1;
                        playChildIndex= -1;
                    }else{

                        // Every isPlaying flag is cleared first so that at most one row is marked
                        // as playing.
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();

                        for (int i = 0; i < datas.size(); i++){
                            for (int j = 0; j < datas.get(i).getList().size(); j++){
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }

                        //播放这段音频
                        if(datas.get(arg1).getList().get(arg2).name.toLowerCase().contains("amr")){
                            datas.get(arg1).getList().get(arg2).isPlaying = true;

                            // A name containing "amr" in any case is not played directly.
                            // Silk2mp3.convert gets the source path, an .mp3 path and a same-name
                            // path under AUDIO_PLAY_TEMP_PATH, and the file at that same-name temp
                            // path is deleted afterwards. Example: a.amr is played from
                            // AUDIO_PLAY_TEMP_PATH/a.mp3.
                            Silk2mp3.convert(datas.get(arg1).getList().get(arg2).path,Constants.AUDIO_PLAY_TEMP_PATH + "/"+datas.get(arg1).getList().get(arg2).name.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/"+datas.get(arg1).getList().get(arg2).name);
                            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/"+datas.get(arg1).getList().get(arg2).name);
                            file.delete();
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                // The player needs the stop and reset above before setDataSource,
                                // because it may still hold a source.
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/"+datas.get(arg1).getList().get(arg2).name.replace(".amr",".mp3"));
                                mMediaPlayer.prepare();//准备播放
                                mMediaPlayer.start();
                                datas.get(arg1).getList().get(arg2).isPlaying = true;
                                playGroupIndex = arg1;
                                playChildIndex = arg2;
                            } catch (IOException e) {
                                // On a failed prepare, both indices return to -1 and the row is
                                // unmarked, so the next tap on it tries to play again.
                                playGroupIndex= -1;
                                playChildIndex= -1;
                                datas.get(arg1).getList().get(arg2).isPlaying = false;
                                e.printStackTrace();
                            }

                        }else{
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                // Other files are opened by AUDIO_PATH plus the item's name, not
                                // by the item's stored path.
                                mMediaPlayer.setDataSource(Constants.AUDIO_PATH+"/"+datas.get(arg1).getList().get(arg2).name);
                                mMediaPlayer.prepare();//准备播放
                                mMediaPlayer.start();
                                datas.get(arg1).getList().get(arg2).isPlaying = true;
                                playGroupIndex = arg1;
                                playChildIndex = arg2;
                            } catch (IOException e) {
                                playGroupIndex= -1;
                                playChildIndex= -1;
                                datas.get(arg1).getList().get(arg2).isPlaying = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    // Collapsing and expanding the group makes the list redraw its children with
                    // the new isPlaying flags.
                    adapter.flashData(datas);
                    //先将数据关闭，界面刷新上来后再进行展开动作
                    myExpandableListView.collapseGroup(arg1);
                    myExpandableListView.expandGroup(arg1);
                    break;

                // Repaints the background from the current datas and notifies the adapter.
                case 1://刷新列表背景和数据
                    if(datas.size()>0&&datas.get(0).getList().size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 3://收藏
                    final int tag1 = msg.arg1;
                    final int child1 = msg.arg2;
                    adapter.flashData(datas);
                    ContentValues values = new ContentValues();
                    // Writes the item's current favorite value to the database, keyed by its name;
                    // a value of 1 is reported as favourited and any other value as removed.
                    LocalDatabase.getInstance(getActivity(), Constants.databaseName).updateFavoriteMp3(datas.get(msg.arg1).getList().get(msg.arg2).name, datas.get(msg.arg1).getList().get(msg.arg2).favorite);
                    if(datas.get(msg.arg1).getList().get(msg.arg2).favorite == 1){
                        Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FLAG_TOAST:
                    // getData returns an empty Bundle when none was set, so a FLAG_TOAST message
                    // without text only repaints the background.
                    Bundle bundle = msg.getData();
                    String toast = bundle.getString("toast", "");
                    if(toast.length()>0){
                        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
                    }

                    if(datas.size()>0&&datas.get(0).getList().size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Stores the row for case 8, then opens the rename dialog with the item's current
                // name and path.
                case 7://弹出重命名对话框
                    groupIndex = msg.arg1;
                    childIndex = msg.arg2;
                    showUserNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).name,datas.get(msg.arg1).getList().get(msg.arg2).path);
                    break;
                case 4100://分享
                    path = datas.get(msg.arg1).getList().get(msg.arg2).path;
                    name = datas.get(msg.arg1).getList().get(msg.arg2).name;
                    // Sharing needs the right checked by LeakPermissionDiag; without it, the
                    // permission prompt is opened instead.
                    if (LeakPermissionDiag.checkRight()){
                        File file = new File(path);
                        // Sizes are in bytes, with 10 MiB = 10,485,760 and 30 MiB = 31,457,280.
                        // Above 10 MiB and below 30 MiB, and also above 30 MiB, a tip is shown
                        // first, and confirming the tip shares anyway. All other sizes are shared
                        // at once.
                        if (file.length() > 10 * 1024 * 1024 && file.length() < 30 * 1024 * 1024) {//大于10M并且小于30M的文件，
                            showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", path, name);
                        } else if (file.length() > 30 * 1024 * 1024) {
                            showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。",path, name);
                        } else {
                            shareToWx(path, name);
                        }
                    }else{
                        LeakPermissionDiag.checkPermission(getContext(), mViewPager);
                    }
                    break;
                // Collects every selected item, deletes its file if present and its row in the mp3
                // table by name, then rebuilds the groups.
                case 2457://删除
                    List<AudioDataItem> selectedAudioFiles = new ArrayList<>();
                    for (int i = 0; i<datas.size();i++){
                        for (int j = 0; j<datas.get(i).getList().size(); j++){
                            if(datas.get(i).getList().get(j).isSelected){
                                selectedAudioFiles.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    for(int i = 0; i< selectedAudioFiles.size();i++){
                        File f = new File(selectedAudioFiles.get(i).path);
                        if(f.exists()){
                            f.delete();
                        }
                        LocalDatabase.getInstance(getActivity(), Constants.databaseName).deleteDataByName(selectedAudioFiles.get(i).name,"mp3");
                    }

                    // The list is rebuilt before the footer check, so the check only sees items
                    // still present after the delete.
                    setData(1);
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i<datas.size();i++){
                        for (int j = 0; j<datas.get(i).getList().size(); j++){
                            if(datas.get(i).getList().get(j).isSelected){
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;
                // Opens the bottom-sheet player for the tapped item.
                case 2563://弹出播放器
                    showPlayer(datas.get(msg.arg1).getList().get(msg.arg2));
                    break;
                // Shows the footer when at least one item is selected; as in case 0, the break
                // leaves only the inner loop.
                case 2817://有选中项时显示底部菜单
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            //右侧添加删除菜单
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            //-1为右侧菜单，1为左侧菜单
            if (direction == -1) {
                Toast.makeText(getContext(), "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            } else if (direction == 1) {
                Toast.makeText(getContext(), "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The delete warning opens only when something is selected; the delete itself happens
            // later in handler case 2457.
            case R.id.delete_wechat_audio://批量删除
                List<AudioDataItem> selectedAudioFiles = new ArrayList<>();
                for (int i = 0; i<datas.size();i++){
                    for (int j = 0; j<datas.get(i).getList().size(); j++){
                        if(datas.get(i).getList().get(j).isSelected){
                            selectedAudioFiles.add(datas.get(i).getList().get(j));
                        }
                    }
                }

               if(selectedAudioFiles.size()>0){
                    PopDeleteWarnInfo();
                }
                break;
            // The merge name dialog opens whatever the selection count; CombineFilesMp3 works on
            // whatever is selected when it runs.
            case R.id.combine_wechat_audio://合成微信语音
                showFileNameDialog();

                break;
        }
    }

    /*
    * 删除提示框
    * */
    private void PopDeleteWarnInfo() {

        // Confirming posts the delete message instead of deleting here, so the work runs in the
        // handler after the dialog is dismissed.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("语音删除后不可恢复，是否确认删除？");
        builder.setTitle("删除警告");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message msg = new Message();
                msg.what = 2457;
                handler.sendMessage(msg);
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

    /*
    * 同步微信支付请求
    * */
    private void synchronizedWechatPayRequests(){
        String androidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String payingurl = Constants.BASE_REQUEST_URL + Constants.WECHATPAY_API+"?device_id="+androidID+"&app_code="+"WXYY"+"&app_version="+ AppUtils.getVersionName(getContext());
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(payingurl)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    JSONObject root=new JSONObject(response.body().string());
                    JSONObject payData = root.getJSONObject("Data");

                    String order_no = payData.getString("order_no");
                    SharedPreferencesHelper.getInstance().putData("order_no",order_no);

                    String appId = payData.getString("appId");
                    String partnerId = payData.getString("mchId");
                    String prepayId = payData.getString("prepay_id");
                    String nonceStr = payData.getString("nonceStr");
                    String timeStamp = payData.getString("timeStamp");
                    String packageValue = payData.getString("package");
                    String paySign = payData.getString("paySign");

                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(getContext(), Constants.APPID, true);
                    boolean registResult = mWxApi.registerApp(com.ys.audio.tools.Constants.APPID);
                    if(!registResult){
                        Log.d("xxx", "微信注册失败");
                        Message msg = new Message();
                        msg.what =  FLAG_TOAST;
                        handler.sendMessage(msg);
                    }
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId= prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr= nonceStr;
                    request.timeStamp= timeStamp;

                    request.sign= paySign;
                    mWxApi.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and clears every flag and both indices; the adapter is
        // not notified here.
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < datas.size(); i++){
                for (int j = 0; j < datas.get(i).getList().size(); j++){
                    datas.get(i).getList().get(j).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
        }
    }


    /**
     * Renames a file from a dialog. An unchanged name does nothing, and the dialog stays open. A
     * new name without a case-insensitive .mp3 ending gets one appended.
     */
    public  void  showUserNameDialog(final String filename , final String path)
    {
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText)customDialog.getEditText();
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mFilename = editText.getText().toString();
                if (mFilename.equals(filename)){
                    //文件名未改变，不做处理
                }else{
                    // Examples: "clip" becomes "clip.mp3", and "clip.MP3" is kept as typed.
                    if(!mFilename.toLowerCase().endsWith(".mp3")){
                        mFilename = mFilename + ".mp3";
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The rename runs off the main thread. The database row, matched by
                            // the old name, is updated only when the rename succeeds.
                            File file = new File(path);
                            // The target is always placed in AUDIO_PATH, whatever folder the
                            // source path is in.
                            File target = new File(Constants.AUDIO_PATH+"/" +mFilename);
                            // An existing target skips the rename, and the thread returns without
                            // any message, so the list is left as it was.
                            boolean rename = !target.exists() && file.renameTo(target);
                            if(!rename){
                                return;
                            }
                            ContentValues values = new ContentValues();
                            values.put("name",mFilename);
                            values.put("path",Constants.AUDIO_PATH + "/" + mFilename);
                            // The row is matched by the old name given to the dialog and gets the
                            // new name and path.
                            LocalDatabase.getInstance(getActivity(),Constants.databaseName).updateDB("mp3","name=?",filename,values);
                            Message message = new Message();
                            message.what = 8;
                            handler.sendMessage(message);
                        }
                    }).start();
                    // The dialog closes as soon as the thread starts, before the rename has
                    // finished.
                    customDialog.dismiss();
                }
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改文件名");
        customDialog.show();
    }

    /**
     * 分享到微信
     * @param path 文件完整路径
     * @param fileName 文件名
     */
    private void shareToWx(final String path, final String fileName){
        // Converts "amr" names the same way playback does, then sends an ACTION_SEND chooser for
        // the resulting file.
        String sharePath = path;
        if (fileName.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName);
            File tempAmrFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName);
            tempAmrFile.delete();
            sharePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3");

        }
        File file = new File(sharePath);

        //处理以file://形式Uri分享文件的限制
        WxShareUtils.checkFileUriExposure();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * 分享提示
     *
     * @param tips 提示内容
     * @param spath 文件完整路径
     * @param sname 文件名
     */
    void showTips(String tips, final String spath,final String sname) {
        // Only a confirm goes on to shareToWx with the same path and name.
        RegisterAttionDialog dialog = new RegisterAttionDialog(getContext(), R.style.dialog, tips,
                new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            shareToWx(spath, sname);
                        }
                    }

                });
        dialog.setPositiveButton("确定");

        dialog.setTitle("提示").show();

    }

    /*
     * 弹出对话框填写合成后的文件名；
     * 文件名已存在时提示用户，否则开始合成
     * */
    public  void  showFileNameDialog()
    {
        // Asks for the merged file name, prefilled with the current milliseconds followed by
        // "_combine.mp3".
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText)customDialog.getEditText();
        editText.setText(System.currentTimeMillis()+"_"+"combine"+".mp3" );
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                mFilename = editText.getText().toString();
                // The typed name is filtered by FileNameCheck first, and then gets .mp3 appended
                // when it lacks that ending in any case.
                mFilename = FileNameCheck.filterFileName(mFilename);
                if(!mFilename.toLowerCase().endsWith(".mp3")){
                    mFilename = mFilename + ".mp3";
                }

                File file = new File(Constants.AUDIO_PATH+"/" + mFilename);
                Log.d("xxxx",  "请不要用已经存在的文件名"+mFilename);
                // An existing name is refused with a toast through the handler, and the dialog
                // stays open for another name.
                if (file.exists()){
                    Message msg = new Message();
                    msg.what =  FLAG_TOAST;
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "请不要用已经存在的文件名");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Log.d("xxxx",  "请不要用已经存在的文件名");
                }else{

                    // The progress dialog is shown before the worker starts; FLAG_DATAFRESHED,
                    // posted on both success and failure, dismisses it.
                    if(convertProcessDialog != null){
                        convertProcessDialog.show();
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFilesMp3(mFilename);
                        }
                    }).start();

                    customDialog.dismiss();
                }
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入合成后的文件名");
        customDialog.show();
    }

    /*
    * 合并文件
    * */
    void CombineFilesMp3( String fileName){
        // Runs on a worker thread: it merges the selected items in sorted order into one file in
        // AUDIO_PATH, records it in the database and posts FLAG_DATAFRESHED.
        String outFile = Constants.AUDIO_PATH + "/"+fileName;

        List<AudioDataItem> selectedAudioFiles = new ArrayList<>();
        // Reading the selection under the fragment lock keeps it from interleaving with setData
        // rebuilding datas.
        synchronized (this) {
            for (int i = 0; i<datas.size();i++){
                for (int j = 0; j<datas.get(i).getList().size(); j++){
                    if(datas.get(i).getList().get(j).isSelected){
                        selectedAudioFiles.add(datas.get(i).getList().get(j));
                    }
                }
            }
        }

        // Merge order is the AudioDataItem sort order, not the order in which the items were
        // selected.
        Collections.sort(selectedAudioFiles);
        for (int i = 0; i < selectedAudioFiles.size(); i++) {
            Log.d("xxx", "" + selectedAudioFiles.get(i).timestamp);
        }

        // Each step merges the running result with the next item into a new temp file named by the
        // current milliseconds and the step index. That file becomes the input of the next step.
        String previousFile = "";
        // Example with a, b, c: step 1 merges a and b into temp t1, and a stays because i is 1;
        // step 2 merges t1 and c into t2 and deletes t1. The selected source files are never
        // deleted.
        for (int i = 0; i < selectedAudioFiles.size(); i++) {
            if(i == 0){
                previousFile = selectedAudioFiles.get(i).path;
                continue;
            }else{

                try {
                    long millis = System.currentTimeMillis();
                    // Each step's output sits in AUDIO_PLAY_TEMP_PATH, named by the milliseconds
                    // and the step index.
                    AudioTools.heBingMp3(previousFile, selectedAudioFiles.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + millis + "_" + i + "_combine.mp3");
                    if(i > 1){
                        File file = new File(previousFile);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    previousFile = Constants.AUDIO_PLAY_TEMP_PATH + "/" + millis + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    // On a failed step, a failure toast and FLAG_DATAFRESHED are posted, which
                    // closes the progress dialog and reloads the list.
                    e.printStackTrace();
                    Message failMsg = new Message();
                    failMsg.what = FLAG_TOAST;
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "语音合成失败");
                    failMsg.setData(bundle);
                    handler.sendMessage(failMsg);
                    Message doneMsg = new Message();
                    doneMsg.what = FLAG_DATAFRESHED;
                    handler.sendMessage(doneMsg);
                    return;
                }
            }
        }

        File file = new File(previousFile);
        // The final temp file is copied to the chosen name in AUDIO_PATH.
        if(fileName != ""){//复制合成结果到目标文件
            FolderParsing.copyFile(file.getAbsolutePath(),outFile);
        }
        // With a single selected item, previousFile is that item's own path, so it is copied but
        // not deleted.
        if(selectedAudioFiles.size() > 1){
            file.delete();
        }
        // The row describes the copied output: its name, path, modified time, size and the
        // insertion time.
        final File outFileF = new File(outFile);
        final ContentValues values = new ContentValues();
        values.put("name",outFileF.getName());
        values.put("path",outFileF.getAbsolutePath());
        values.put("lastModifyTime",outFileF.lastModified());
        values.put("createTime",System.currentTimeMillis());
        values.put("size",outFileF.length());
        //      获取音频文件的信息
        MediaPlayer mediaPlayer2 = new MediaPlayer();
        // Duration is read the same way as in loadData; a failure leaves it out, and finally
        // releases the player.
        try {
            mediaPlayer2.setDataSource(outFileF.getAbsolutePath());
            mediaPlayer2.prepare();
            values.put("duration",mediaPlayer2.getDuration());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer2.release();
        }
        // File.lastModified returns 0 for a missing file, so a row is added only when the output
        // exists.
        if(outFileF.lastModified() > 100){
            LocalDatabase.getInstance(getActivity(),Constants.databaseName).insertMp3(values);
        }

        // This refresh closes the progress dialog and reloads the list so the new file appears.
        Message msg =  new Message();
        msg.what = FLAG_DATAFRESHED;
        handler.sendMessage(msg);
    }

    /**
     * Shows BottomSheetDialogFragmentFF under the child fragment manager, tagged with
     * BottomSheetDialogFragment's simple class name.
     */
    void showPlayer( AudioDataItem audioDataItem){

        BottomSheetDialogFragmentFF bottomSheetDialogFragment = new BottomSheetDialogFragmentFF();
        bottomSheetDialogFragment.setData(audioDataItem);
        bottomSheetDialogFragment.show(getChildFragmentManager(),BottomSheetDialogFragment.class.getSimpleName());
    }

    /**
     * Builds the merge progress dialog once; show and dismiss later reuse this builder.
     */
    private void initConvertProcessDialog(){
        convertProcessDialog = new CustomDialogProgressV2.Builder(getContext());
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");

        // The negative button only dismisses the dialog and does not cancel the merge thread.
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The positive button is given an empty handler.
        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        convertProcessDialog.create();
    }

    /**
     * One background scan: it raises running, waits 50 ms, runs loadData, lowers running, and then
     * posts FLAG_DATAFRESHED so the main thread reloads from the database.
     */
    public class PareingWechatDataThread extends Thread{

        @Override
        public void run() {
            super.run();
            running = true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            loadData();
            // running is cleared before the refresh message is posted, so a scan can start again
            // while the previous reload is still queued.
            running = false;

            Message msg =  new Message();
            msg.what = FLAG_DATAFRESHED;
            handler.sendMessage(msg);
        }
    }
}
