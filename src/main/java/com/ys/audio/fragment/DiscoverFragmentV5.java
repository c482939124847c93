/*
 * Builds a discovery screen of three four-column grids: two fixed grids of three tiles each, and a
 * third grid that joins two local tiles with menu entries fetched from the server. The three
 * backing lists are held by the adapters, so every rebuild clears and refills them in place and
 * then notifies the adapter. One Handler is given to all three adapters and used by the network
 * callback, and its message codes select a grid refresh, a toast, an event post or an app market
 * launch. An EventBus subscriber turns a forwarding request into permission checks, a file
 * existence check and a naming dialog.
 */
package com.ys.audio.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.gson.Gson;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.SpaceItemDecoration;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.bean.SettingMenuBean;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.fragment.adapter.DiscoverDataAdapter;
import com.ys.audio.fragment.adapter.DiscoverDataOtherAdapter;
import com.ys.audio.fragment.adapter.DiscoverDataQQAdapter;
import com.ys.audio.tools.AppMarketUtils;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.ScanFileCountUtil;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragmentV5 extends Fragment {

    private String TAG = "MyFragment";

    List<AudioDataItem>audioitemsTest;

    RecyclerView mRecycleView;
    RecyclerView mRecycleViewQQ;
    RecyclerView mRecycleViewOther;
    DiscoverDataAdapter nAdapter;
    DiscoverDataQQAdapter nAdapterQQ;
    DiscoverDataOtherAdapter nAdapterOther;

    /**
     * Backing lists for the three grids; each adapter receives its list in initView, so the load
     * methods never reassign them, only clear and refill them.
     */
    private List<BannerInfo> mData = new ArrayList<>();
    private List<BannerInfo> mDataqq = new ArrayList<>();
    private List<BannerInfo> mDataother = new ArrayList<>();

    View rootView;
    String showmFilename;

    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;

    RelativeLayout fist_section_layout;
    RelativeLayout other_layout;
    /**
     * Server menu entries for the third grid; it starts empty and is replaced only by a successful
     * response, so a failed request leaves the current list to be merged in.
     */
    List<SettingMenuBean.DataBean.MenuBean>menuBeanList=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; onDestroyView detaches it from its old
        // parent so it can be returned here again without the framework rejecting a view that
        // already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discoveryv5, container, false);
        }

        // Guarded because onCreateView can run again on the same instance; onDestroyView
        // unregisters, so registration follows the view's lifetime.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // initView must run first, because the load methods call notifyDataSetChanged on the
        // adapters it creates. The menu request runs last and fills the third grid asynchronously.
        initView();
        loadData();
        loadQQData();
        synchronizeGetMineMenuList();
        return rootView;
    }

    void initView(){

        fist_section_layout=rootView.findViewById(R.id.fist_section_layout);
        other_layout=rootView.findViewById(R.id.other_layout);
        mRecycleView = rootView.findViewById(R.id.recycleview);
        mRecycleViewQQ = rootView.findViewById(R.id.recycleview_qq);
        mRecycleViewOther=rootView.findViewById(R.id.recycleview_other);

        mRecycleView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        // Four columns per row; the load methods pad each list up to a multiple of four so the
        // last row is always full.
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecycleView.addItemDecoration(new SpaceItemDecoration(0,0));
        nAdapter = new DiscoverDataAdapter(mData, getContext(),handler);
        mRecycleView.setAdapter(nAdapter);//设置Adapter
        mRecycleView.setItemAnimator(new DefaultItemAnimator());//设置动画

        mRecycleViewQQ.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        mRecycleViewQQ.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecycleViewQQ.addItemDecoration(new SpaceItemDecoration(0,0));
        nAdapterQQ = new DiscoverDataQQAdapter(mDataqq, getContext(),handler);
        mRecycleViewQQ.setAdapter(nAdapterQQ);//设置Adapter
        mRecycleViewQQ.setItemAnimator(new DefaultItemAnimator());//设置动画

        mRecycleViewOther.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        mRecycleViewOther.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecycleViewOther.addItemDecoration(new SpaceItemDecoration(0,0));
        nAdapterOther = new DiscoverDataOtherAdapter(mDataother, getContext(),handler);
        mRecycleViewOther.setAdapter(nAdapterOther);//设置Adapter
        mRecycleViewOther.setItemAnimator(new DefaultItemAnimator());//设置动画

        // Tapping the header section opens the in-app web page with the tutorial URL, a title and
        // a token flag of false.
        fist_section_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(),
                        WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url",Constants.URL_NewUserGuide);
                intent.putExtra("title","新手教程");
                intent.putExtra("token",false);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        // Resets the load flags so a recreated view is treated as a first load.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        // Detach the retained root so the next onCreateView can hand it to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
        } else
            mIsVisible = false;
    }

    private void lazyLoad() {
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }

    private void loadData() {
        mData.clear();
        // Fixed tiles of the first grid use ids 0 to 2; filler tiles get id -1000 and empty
        // strings.
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.setResId(R.mipmap.wechat_pic);
        bannerInfo.setId(0);
        bannerInfo.setBanner_name("图片整理备份");
        mData.add(bannerInfo);

        BannerInfo bannerInfo2 = new BannerInfo();
        bannerInfo2.setResId(R.mipmap.wechat_video);
        bannerInfo2.setBanner_name("视频整理备份");
        bannerInfo2.setId(1);
        mData.add(bannerInfo2);

        BannerInfo bannerInfo3 = new BannerInfo();
        bannerInfo3.setBanner_name("文件备份");
        bannerInfo3.setResId(R.mipmap.wechat_file);
        bannerInfo3.setId(2);
        mData.add(bannerInfo3);


        // Pad to a full row of four: with 3 tiles, 3 % 4 = 3, so num = 4 - 3 = 1 and one filler
        // makes 4. A size already divisible by four adds none.
        int num=0;
        if (mData.size()%4!=0){
            num=4-mData.size()%4;
        }
        for (int i=0;i<num;i++){
            BannerInfo bannerInfo5 = new BannerInfo();
            bannerInfo5.setBanner_href("");
            bannerInfo5.setBanner_img("");
            bannerInfo5.setBanner_name("");
            bannerInfo5.setNeedToken(false);
            bannerInfo5.setId(-1000);
            mData.add(bannerInfo5);
        }


        // The adapter holds mData by reference, so a notify is enough to show the refilled list.
        nAdapter.notifyDataSetChanged();
    }

    private void loadQQData() {
        mDataqq.clear();
        // Second grid uses ids 4 to 6; the same padding rule turns its 3 tiles into 4.
        BannerInfo bannerInfo3 = new BannerInfo();
        bannerInfo3.setBanner_name("图片整理备份");
        bannerInfo3.setResId(R.mipmap.qq_pic);
        bannerInfo3.setId(4);
        mDataqq.add(bannerInfo3);


        BannerInfo bannerInfo4 = new BannerInfo();
        bannerInfo4.setBanner_name("视频整理备份");
        bannerInfo4.setResId(R.mipmap.qq_video);
        bannerInfo4.setId(5);
        mDataqq.add(bannerInfo4);


        BannerInfo bannerInfo5 = new BannerInfo();
        bannerInfo5.setBanner_name("文件备份");
        bannerInfo5.setResId(R.mipmap.qq_file);
        bannerInfo5.setId(6);
        mDataqq.add(bannerInfo5);



        int num=0;
        if (mDataqq.size()%4!=0){
            num=4-mDataqq.size()%4;
        }
        for (int i=0;i<num;i++){
            BannerInfo bannerInfo6 = new BannerInfo();
            bannerInfo6.setBanner_href("");
            bannerInfo6.setBanner_img("");
            bannerInfo6.setBanner_name("");
            bannerInfo6.setNeedToken(false);
            bannerInfo6.setId(-1000);
            mDataqq.add(bannerInfo6);
        }

        nAdapterQQ.notifyDataSetChanged();
    }


    /**
     * Adds the two local tiles, ids 3000 and 3001, that open the third grid. There is no notify
     * here; the 289 handler appends menu entries and fillers before notifying.
     */
    private void loadOther() {
        mDataother.clear();
        BannerInfo bannerInfo7 = new BannerInfo();
        bannerInfo7.setBanner_name("文字转语音");
        bannerInfo7.setResId(R.mipmap.tts_discovery);
        bannerInfo7.setNeedToken(false);
        bannerInfo7.setNewMessage(false);
        bannerInfo7.setId(3000);
        mDataother.add(bannerInfo7);


        BannerInfo bannerInfo8 = new BannerInfo();
        bannerInfo8.setBanner_name("已转换语音");
        bannerInfo8.setResId(R.mipmap.tts_list);
        bannerInfo8.setNeedToken(false);
        bannerInfo8.setNewMessage(false);
        bannerInfo8.setId(3001);
        mDataother.add(bannerInfo8);
    }


    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the fragment;
     * the network callback posts here so views are touched on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 289 rebuilds the third grid: local tiles first, then one tile per menu entry,
                // then fillers. It is sent after both a failed and a successful request, so the
                // local tiles appear even without server data.
                case 289:
                    mDataother.clear();
                    loadOther();
                    if (menuBeanList.size()>0||mDataother.size()>0){
                        other_layout.setVisibility(View.VISIBLE);
                    }else {
                        other_layout.setVisibility(View.GONE);
                    }

                    for (int i=0;i<menuBeanList.size();i++){
                        BannerInfo bannerInfo6 = new BannerInfo();
                        bannerInfo6.setBanner_href(menuBeanList.get(i).getHref());
                        bannerInfo6.setBanner_img(menuBeanList.get(i).getImage());
                        bannerInfo6.setBanner_name(menuBeanList.get(i).getTitle());
                        bannerInfo6.setNeedToken(menuBeanList.get(i).isNeed_token());
                        bannerInfo6.setNewMessage(menuBeanList.get(i).isNew_message());
                        // Menu tile ids are offset by 7, so the first entry gets 7 and the second
                        // 8.
                        bannerInfo6.setId(i+7);
                        mDataother.add(bannerInfo6);
                    }

                    // Padding example: 2 local tiles plus 3 menu entries gives 5; 5 % 4 = 1, so
                    // num = 3 and the grid ends with 8 tiles.
                    int num=0;
                    if (mDataother.size()%4!=0){
                        num=4-mDataother.size()%4;
                    }
                    for (int i=0;i<num;i++){
                        BannerInfo bannerInfo6 = new BannerInfo();
                        bannerInfo6.setBanner_href("");
                        bannerInfo6.setBanner_img("");
                        bannerInfo6.setBanner_name("");
                        bannerInfo6.setNeedToken(false);
                        bannerInfo6.setId(-1000);
                        mDataother.add(bannerInfo6);
                    }

                    nAdapterOther.notifyDataSetChanged();
                    break;
                // 769 only rebinds the first grid from its current list.
                case 769:

                    nAdapter.notifyDataSetChanged();
                    break;
                // 770 is posted by the forwarding handler below when the requested file does not
                // exist.
                case 770:
                    Toast.makeText(getContext(),"文件不存在，添加失败",Toast.LENGTH_SHORT).show();
                    break;
                // The scan result arrives as a string-to-string map in msg.obj and is only logged.
                case ScanFileCountUtil.SCAN_FINISHED:
                    Map<String,String> scanCounts= (Map<String, String>) msg.obj;
                    Log.d("xxx",scanCounts+"");
                    break;
                // 514 broadcasts a MainAcitivityMsg of type 1 on EventBus for its subscribers.
                case 514:
                    MainAcitivityMsg msgs = new MainAcitivityMsg();
                    msgs.type=1;
                    EventBus.getDefault().post(msgs);
                    break;
                // 513 opens the app market through AppMarketUtils.
                case 513:

                    AppMarketUtils.gotoMarket(getContext());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Requests the server menu for the third grid. The query carries the device's ANDROID_ID, a
     * fixed app code and the installed version name, and the stored access token goes in the
     * Authorization header after an SHA256 prefix.
     */
    private void synchronizeGetMineMenuList() {
        String url = Constants.BASE_REQUEST_URL + Constants.GetFaXianMenuList+"?device_id="
                +Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID)+"&app_code=WXYY&app_version="+AppUtils.getVersionName(getContext());

        // Access token read from shared preferences, with a default when none has been stored.
        String tokenKey=(String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        new FormBody.Builder().build();  //可以提交参数
        //创建Request
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "SHA256 " + tokenKey)
                .addHeader("accept","application/json")
                .get().build();
        //通过Request创建一个Call对象
        Call call = client.newCall(request);
        //执行Call
        call.enqueue(new Callback() {//放在子线程中执行
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request still triggers the rebuild, using whatever menuBeanList already
                // holds.
                Log.d("xxxx","onFailure"+e.toString());
                handler.sendEmptyMessage(289);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                SettingMenuBean settingMenuBean = null;
                // Malformed JSON makes Gson throw; the exception is caught and logged, leaving
                // settingMenuBean null.
                try {
                    settingMenuBean = new Gson().fromJson(responseBody,SettingMenuBean.class);
                } catch (RuntimeException e) {
                    Log.d("xxxx","onResponse"+e.toString());
                }
                // Only a status of 200 with non-null data and menu replaces menuBeanList; any
                // other outcome keeps the current list.
                if (settingMenuBean!=null&&settingMenuBean.getStatus()==200
                        &&settingMenuBean.getData()!=null&&settingMenuBean.getData().getMenu()!=null){
                    menuBeanList=settingMenuBean.getData().getMenu();
                }
                // Sent whether or not the parse succeeded, so the third grid is rebuilt either
                // way.
                Message message=new Message();
                message.what=289;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Runs on the main thread. Action 1 is a forwarding request that needs both permissions and an
     * existing file before the naming dialog opens; action 0 only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool msg) {
        switch (msg.action) {
            case 1:
                // The && short-circuits, so the overlay check and its dialog run only when the
                // first check passes. If either check fails, the request is dropped and the user
                // has to trigger it again after granting.
                if (LeakPermissionDiag.checkPermission(getContext())&&checkPermisssion()){

                    File file=new File(msg.path);
                    if (!file.exists()){
                        Message message=new Message();
                        message.what=770;
                        handler.sendMessage(message);
                    }else {
                        showFileNameDialog(msg.path,msg.name);
                    }
                }

                break;
            case 0:
                Log.d("xxx", "Soundpool test success");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and stores floatShow=true when the overlay permission is granted. Otherwise it
     * shows a dialog whose positive button opens the permission screen and returns false at once,
     * without waiting for the user's choice.
     */
    public boolean checkPermisssion() {
        final FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {//设置确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getContext());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
            return  false;
        }
    }

    /**
     * Asks for a display name, prefilled with the file's name. Confirming posts a MessageSoundPool
     * with action 3 carrying the original name, the path and the entered name; this fragment's own
     * subscriber ignores action 3.
     */
    public void showFileNameDialog(String path, String name){
        InputDialog customDialog = new InputDialog(getContext(),R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename=editText.getText().toString();
                // An empty name shows a toast and leaves the dialog open for another try.
                if (showmFilename.equals("")){
                    Toast.makeText(getActivity(),"名称不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    MessageSoundPool msg = new MessageSoundPool();
                    msg.action=3;
                    msg.name=name;
                    msg.path=path;
                    msg.showname= showmFilename;
                    EventBus.getDefault().post(msg);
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
        customDialog.show();
    }


    /**
     * 获取【指定分类的，指定后缀名】文件，并根据【更改日期】倒序插入到集合中
     */
    public List<AudioDataItem> getSpecificTypeOfFile(Context context, String[] extensions, String typePath) {
        // Queries MediaStore for files whose path ends with any of the given extensions and whose
        // lowercased path contains typePath, and returns them newest first.
        List<AudioDataItem> fileList = new ArrayList<>();
        Uri externalUri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        // One LIKE clause per extension, joined by OR. For .mp3 and .amr this gives two clauses
        // with arguments %.mp3 and %.amr, matching paths that end with either.
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA + " LIKE ?");
            selectionArgs[i] = "%" + extensions[i];
        }

        // Rows come back sorted by modification date ascending; the loop walks from the last row
        // back, so the list is filled newest first.
        Cursor cur = context.getContentResolver().query(externalUri, projection, selection.toString(), selectionArgs,  MediaStore.Files.FileColumns.DATE_MODIFIED);
        // A null cursor yields an empty list.
        if (cur == null) {
            Log.d("xxxx", "cur is null");
            return fileList;
        }
        if (cur.moveToLast()) {
            do {
                AudioDataItem fileModel = new AudioDataItem();
                String data = cur.getString(0);
                int lastSeparator = data.lastIndexOf(File.separator);
                // Paths without a separator are skipped entirely.
                if (lastSeparator != -1) {
                    long modcurtime = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    // MediaStore keeps the modification time in seconds; multiplying by 1000 gives
                    // milliseconds.
                    fileModel.timestamp = modcurtime * 1000;
                    fileModel.name = data.substring(lastSeparator + 1, data.length());
                    fileModel.path = data;
                    // For paths containing image2, privateDir is the 32 characters that start
                    // right after the 9-character micromsg/ segment, that is, from microIndex + 9.
                    int microIndex = data.toLowerCase().indexOf("micromsg/");
                    if (data.contains("image2") && microIndex != -1){
                        fileModel.privateDir=data.substring(microIndex+9,microIndex+9+32);
                    }
                    Log.d("xxx", fileModel.privateDir+" "+modcurtime);
                    // typePath is compared with the lowercased path, so it matches only when given
                    // in lower case.
                    if (data.toLowerCase().contains(typePath)){
                        fileList.add(fileModel);
                    }
                }
            } while (cur.moveToPrevious());
        }
        // The cursor is closed on every path that opened one.
        cur.close();
        return fileList;
    }

    private void scanFile(){
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tencent/micromsg/7fe2b6e36d3156b5441c5b36c13ae075/voice2/";
        final Map<String, Collection<String>> CATEGORY_SUFFIX = new HashMap<>(10 * 10000);
        Set<String> audioSuffix = new HashSet<>();
        audioSuffix.add("mp3");
        audioSuffix.add("amr");
        CATEGORY_SUFFIX.put("audio", audioSuffix);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                ScanFileCountUtil scanFileCountUtil = new ScanFileCountUtil.Builder(handler)
                        .setFilePath(path)
                        .setCategorySuffix(CATEGORY_SUFFIX)
                        .create();
                scanFileCountUtil.scanCountFile();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onStart() {
        super.onStart();
    }
}
