/*
 * Builds a discover screen of three four-column icon grids and answers messages and events around
 * them. onCreateView inflates the view once and wires three RecyclerViews to adapters that receive
 * the shared handler. It fills the first two grids from fixed entries and then requests a remote
 * menu. That result, or its failure, arrives as message 289, so the third grid is rebuilt on the
 * handler's thread. Each grid list is cleared and refilled in place and padded with empty id -1000
 * entries up to a multiple of four. EventBus events of action 1 pass two permission checks and a
 * file check before a naming dialog posts an action 3 event back on the bus.
 */
package com.ys.audio.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragmentV3 extends Fragment {
    private String TAG="MyFragment";
    View rootView;
    /**
     * Backing list for the first grid, filled by loadData. Like the other two lists, it stays the
     * same object: it is cleared and refilled, and the matching adapter is notified afterwards.
     */
    private List<BannerInfo> mData=new ArrayList<>();
    private List<BannerInfo> mDataqq=new ArrayList<>();
    private List<BannerInfo> mDataother=new ArrayList<>();

    /**
     * These flags are read only by lazyLoad, whose body runs when all three are true.
     * onDestroyView resets them to their start values, so a recreated view counts as a first load
     * again.
     */
    boolean mIsPrepare=false;
    boolean mIsVisible=false;
    boolean mIsFirstLoad=true;

    RecyclerView mRecycleView;
    RecyclerView mRecycleViewQQ;
    RecyclerView mRecycleViewOther;

    DiscoverDataAdapter nAdapter;
    DiscoverDataQQAdapter nAdapterQQ;
    DiscoverDataOtherAdapter nAdapterOther;

    /**
     * Remote menu entries. The list is replaced on the OkHttp callback thread when a response
     * parses with status 200, then read on the handler's thread when message 289 is handled.
     * Before any such response it stays empty.
     */
    List<SettingMenuBean.DataBean.MenuBean> menuBeanList=new ArrayList<>();

    List<AudioDataItem> audioitemsTest;

    RelativeLayout fist_section_layout;
    RelativeLayout other_layout;
    /**
     * Holds the display name last confirmed in the naming dialog.
     */
    String showmFilename;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // The inflated view is kept across view destruction and reused here. onDestroyView
            // removes it from its old parent, since adding a view that still has a parent throws
            // IllegalStateException.
            if(rootView==null)
            {
                rootView = inflater.inflate(R.layout.fragment_discoveryv2, container, false);
            }

        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // on this fragment, so registration is guarded. onDestroyView undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initView must run before the loaders, because loadData and loadQQData call
        // notifyDataSetChanged on adapters created there.
        initView();
        loadData();
        loadQQData();
        // Only the third grid depends on the network. It is filled when message 289 arrives,
        // whether the request succeeds or fails.
        synchronizeGetMineMenuList();
        return rootView;
    }
    void initView()
    {
        other_layout=(RelativeLayout)rootView.findViewById(R.id.other_layout);

        mRecycleView = (RecyclerView)rootView.findViewById(R.id.recycleview);
        mRecycleViewQQ = (RecyclerView)rootView.findViewById(R.id.recycleview_qq);
        mRecycleViewOther = (RecyclerView)rootView.findViewById(R.id.recycleview_other);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // This second setLayoutManager call replaces the first, so the grid lays out as four
        // vertical columns. The padding to multiples of four in the loaders fills its last row.
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        mRecycleView.addItemDecoration(new SpaceItemDecoration(
                0,
                0));
        nAdapter = new DiscoverDataAdapter(mData, getContext(),handler);
        mRecycleView.setAdapter(nAdapter);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());

        mRecycleViewQQ.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mRecycleViewQQ.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        mRecycleViewQQ.addItemDecoration(new SpaceItemDecoration(
                0,
                0));
        nAdapterQQ = new DiscoverDataQQAdapter(mDataqq, getContext(),handler);
        mRecycleViewQQ.setAdapter(nAdapterQQ);
        mRecycleViewQQ.setItemAnimator(new DefaultItemAnimator());

        mRecycleViewOther.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mRecycleViewOther.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        mRecycleViewOther.addItemDecoration(new SpaceItemDecoration(
                0,
                0));
        nAdapterOther = new DiscoverDataOtherAdapter(mDataother, getContext(),handler);
        mRecycleViewOther.setAdapter(nAdapterOther);
        mRecycleViewOther.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView: ");
        mIsFirstLoad=true;
        mIsPrepare=false;
        mIsVisible=false;
        // Detaching the retained root lets the next onCreateView return it to a new container.
        if(rootView!=null)
        {
            if(rootView.getParent()!=null)
            {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Unregistering here stops MessageSoundPool events from reaching a fragment that has no
        // view.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
            // The flag only mirrors the hint; nothing loads here, and lazyLoad is what reads it.
            if(isVisibleToUser)
            {
                mIsVisible=true;
            }
            else
            {
                mIsVisible=false;
            }
    }

    private void lazyLoad()
    {
        // All three flags must hold. After the first pass mIsFirstLoad stays false until
        // onDestroyView resets it, so the block runs at most once per view.
        if(mIsPrepare&&mIsVisible&&mIsFirstLoad)
        {

            mIsFirstLoad=false;
        }
    }

    /**
     * Rebuilds the first grid from seven fixed entries whose ids, not list positions, identify
     * each tile. In display order the ids are 9, 10, 8, 7, 0, 1 and 2.
     */
    private void loadData()
    {
        mData.clear();
        BannerInfo mBannerInfo1=new BannerInfo();
        mBannerInfo1.setBanner_name("群语音转发");
        mBannerInfo1.setResId(R.mipmap.dis_wechat_group);
        mBannerInfo1.setId(9);
        mData.add(mBannerInfo1);


        BannerInfo mBannerInfo11=new BannerInfo();
        mBannerInfo11.setBanner_name("收藏语音转发");
        mBannerInfo11.setResId(R.mipmap.dis_wechat_fav);
        mBannerInfo11.setId(10);
        mData.add(mBannerInfo11);

        BannerInfo mBannerInfo8=new BannerInfo();
        mBannerInfo8.setBanner_name("企微语音转发");
        mBannerInfo8.setResId(R.mipmap.workwx);
        mBannerInfo8.setId(8);
        mData.add(mBannerInfo8);

        BannerInfo mBannerInfo6=new BannerInfo();
        mBannerInfo6.setBanner_name("小程序转发");
        mBannerInfo6.setResId(R.mipmap.miniprogram);
        mBannerInfo6.setId(7);
        mData.add(mBannerInfo6);


        BannerInfo mBannerInfo3=new BannerInfo();
        mBannerInfo3.setResId(R.mipmap.wechat_pic);
        mBannerInfo3.setId(0);
        mBannerInfo3.setBanner_name("图片整理备份");
        mData.add(mBannerInfo3);

        BannerInfo mBannerInfo4=new BannerInfo();
        mBannerInfo4.setResId(R.mipmap.wechat_video);
        mBannerInfo4.setBanner_name("视频整理备份");
        mBannerInfo4.setId(1);
        mData.add(mBannerInfo4);



        BannerInfo mBannerInfo5=new BannerInfo();
        mBannerInfo5.setBanner_name("文件备份");
        mBannerInfo5.setResId(R.mipmap.wechat_file);
        mBannerInfo5.setId(2);
        mData.add(mBannerInfo5);


        // Pads to a full row of four. With 7 entries, 7 % 4 = 3, so 4 - 3 = 1 blank is added,
        // giving 8. A size already divisible by four adds none.
        int count = mData.size() % 4 == 0 ? 0 : 4 - mData.size() % 4;
        for (int i = 0; i < count; i++) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.setBanner_href("");
            bannerInfo.setBanner_img("");
            bannerInfo.setBanner_name("");
            bannerInfo.setNeedToken(false);
            // Blank fillers carry id -1000 and empty strings, which sets them apart from the real
            // ids above.
            bannerInfo.setId(-1000);
            mData.add(bannerInfo);
        }

        nAdapter.notifyDataSetChanged();


    }

    /**
     * Fills the second grid with four fixed entries, ids 3 to 6.
     */
    private void loadQQData()
    {
        mDataqq.clear();
        BannerInfo mBannerInfo1=new BannerInfo();
        mBannerInfo1.setBanner_name("QQ语音转发");
        mBannerInfo1.setResId(R.mipmap.qq_audio);
        mBannerInfo1.setId(3);
        mDataqq.add(mBannerInfo1);

        BannerInfo mBannerInfo3=new BannerInfo();
        mBannerInfo3.setBanner_name("图片整理备份");
        mBannerInfo3.setResId(R.mipmap.qq_pic);
        mBannerInfo3.setId(4);
        mDataqq.add(mBannerInfo3);

        BannerInfo mBannerInfo4=new BannerInfo();
        mBannerInfo4.setBanner_name("视频整理备份");
        mBannerInfo4.setResId(R.mipmap.qq_video);
        mBannerInfo4.setId(5);
        mDataqq.add(mBannerInfo4);



        BannerInfo mBannerInfo5=new BannerInfo();
        mBannerInfo5.setBanner_name("文件备份");
        mBannerInfo5.setResId(R.mipmap.qq_file);
        mBannerInfo5.setId(6);
        mDataqq.add(mBannerInfo5);

        // Four entries give 4 % 4 = 0, so no filler is added unless more entries are put above.
        int count = mDataqq.size() % 4 == 0 ? 0 : 4 - mDataqq.size() % 4;
        for (int i = 0; i < count; i++) {
            BannerInfo recommendedSceneInfo = new BannerInfo();
            recommendedSceneInfo.setBanner_href("");
            recommendedSceneInfo.setBanner_img("");
            recommendedSceneInfo.setBanner_name("");
            recommendedSceneInfo.setNeedToken(false);
            recommendedSceneInfo.setId(-1000);
            mDataqq.add(recommendedSceneInfo);
        }

        nAdapterQQ.notifyDataSetChanged();

    }


    /**
     * Puts the two local tiles, ids 3000 and 3001, at the head of the third grid. It does not
     * notify the adapter, because its caller, the 289 case, appends remote entries and padding
     * first and notifies once at the end.
     */
    private void loadOther()
    {
        mDataother.clear();
        BannerInfo mBannerInfo1=new BannerInfo();
        mBannerInfo1.setBanner_name("文字转语音");
        mBannerInfo1.setResId(R.mipmap.tts_discovery);
        mBannerInfo1.setNeedToken(false);
        mBannerInfo1.setNewMessage(false);
        mBannerInfo1.setId(3000);
        mDataother.add(mBannerInfo1);

        BannerInfo mBannerInfo2=new BannerInfo();
        mBannerInfo2.setBanner_name("已转换语音");
        mBannerInfo2.setResId(R.mipmap.tts_list);
        mBannerInfo2.setNeedToken(false);
        mBannerInfo2.setNewMessage(false);
        mBannerInfo2.setId(3001);
        mDataother.add(mBannerInfo2);
    }

    private void synchronizeGetMineMenuList()
    {
        String url = Constants.BASE_REQUEST_URL+ Constants.GetFaXianMenuList +"?device_id="+ Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID)+"&app_code=WXYY&app_version="+ AppUtils.getVersionName(getContext());
        // The token is read from shared preferences and sent in the Authorization header after a
        // SHA256 prefix.
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization","SHA256 "+zt_access_token)
                .addHeader("accept","application/json")
                .get()
                .build();
        Call call = client.newCall(request);
        // enqueue runs the request on OkHttp's own threads, so both callbacks below hand off to
        // the handler instead of touching views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("xxxx","onFailure"+e.toString());
                // Failure still sends 289, so the third grid shows its local tiles plus any menu
                // kept from an earlier response.
                handler.sendEmptyMessage(289);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SettingMenuBean settingMenuBean=null;
                // Reading or parsing errors are logged and leave settingMenuBean null, which the
                // check below treats as no update.
                try {
                    String strResult=response.body().string();
                    settingMenuBean=new Gson().fromJson(strResult,SettingMenuBean.class);
                } catch (Exception e) {
                    Log.d("xxxx","onResponse"+e.toString());
                }
                // menuBeanList is replaced only when status is 200 and every level down to the
                // menu list is present. Otherwise the previous list is kept.
                if(settingMenuBean!=null&&settingMenuBean.getStatus()==200&&settingMenuBean.getData()!=null&&settingMenuBean.getData().getMenu()!=null)
                {
                    menuBeanList=settingMenuBean.getData().getMenu();
                }
                // 289 is sent whatever the outcome, so the grid is rebuilt after every response.
                Message message=new Message();
                message.what=289;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment,
     * and every case runs there. Network and scan results reach the views only through it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Scan results from scanFile arrive here as a map of strings and are only logged.
                case ScanFileCountUtil.SCAN_FINISHED:

                    Map<String,String>rmap=(Map)msg.obj;
                    Log.d("xxx",""+rmap);

                    break;
                case 289:

                    // Clearing and then calling loadOther rebuilds the list from scratch, so
                    // repeated 289 messages do not stack duplicate entries.
                    mDataother.clear();
                    loadOther();
                    // loadOther always adds two entries, so this size test is true and the section
                    // is shown each time this case runs.
                    if(menuBeanList.size()>0||mDataother.size()>0)
                    {
                        other_layout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        other_layout.setVisibility(View.GONE);
                    }

                    for(int i=0;i<menuBeanList.size();i++)
                    {
                        BannerInfo bannerInfo=new BannerInfo();
                        bannerInfo.setBanner_href(menuBeanList.get(i).getHref());
                        bannerInfo.setBanner_img(menuBeanList.get(i).getImage());
                        bannerInfo.setBanner_name(menuBeanList.get(i).getTitle() );
                        bannerInfo.setNeedToken(menuBeanList.get(i).isNeed_token());
                        bannerInfo.setNewMessage(menuBeanList.get(i).isNew_message());
                        // Remote ids start at 7: i = 0 gives 0 + 1 + 6 = 7, the next gives 8, and
                        // so on. These ids apply within this grid.
                        bannerInfo.setId(i+1+6);
                        mDataother.add(bannerInfo);
                    }
                    // Example: 2 local entries plus 3 remote ones give 5. Then 5 % 4 = 1, so 3
                    // blanks bring the list to 8.
                    int count = mDataother.size() % 4 == 0 ? 0 : 4 - mDataother.size() % 4;
                    for (int i = 0; i < count; i++) {
                        BannerInfo bannerInfo = new BannerInfo();
                        bannerInfo.setBanner_href("");
                        bannerInfo.setBanner_img("");
                        bannerInfo.setBanner_name("");
                        bannerInfo.setNeedToken(false);
                        bannerInfo.setId(-1000);
                        mDataother.add(bannerInfo);
                    }

                    nAdapterOther.notifyDataSetChanged();
                    break;
                // Refreshes only the first grid.
                case 769:
                    nAdapter.notifyDataSetChanged();
                    break;
                case 513:
                    // Opens the app market page through AppMarketUtils.
                    AppMarketUtils.gotoMarket(getContext());
                    break;
                case 514:
                    // Posts a MainAcitivityMsg of type 1 on EventBus for another subscriber to
                    // handle.
                    MainAcitivityMsg mainAcitivityMsg=new MainAcitivityMsg();
                    mainAcitivityMsg.type=1;
                    EventBus.getDefault().post(mainAcitivityMsg);
                    break;
                case 770:
                    // The toast reads "file does not exist, add failed". onMessageEvent sends this
                    // case for a path that is missing on disk.
                    Toast.makeText(getContext(),"文件不存在，添加失败",Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Runs on the main thread, so it can open dialogs directly. Action 0 is only logged and action
     * 1 carries a path and name. Every other action, including the 3 posted by showFileNameDialog,
     * is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool msg) {
        switch (msg.action)
        {
            case 0:

                Log.d("xxx","Soundpool test success");
                break;
            case 1:

                // There are two gates, in order: the LeakPermissionDiag check, then the overlay
                // permission. If either fails, the event is dropped and must be sent again after
                // the user grants access.
                if(!LeakPermissionDiag.checkPermission(getContext())){return;};

                if(!checkPermisssion())
                {
                    return;
                }

                // The file must exist when the event arrives. A missing file goes through message
                // 770 for the toast instead of the dialog.
                File file=new File(msg.path);
                if(!file.exists())
                {
                    Message message=new Message();
                    message.what=770;
                    handler.sendMessage(message);
                }
                else
                {
                    showFileNameDialog(msg.path,msg.name);
                }

                break;
            default:break;

        }
    }


    /**
     * Returns true at once when overlay permission is held, and records floatShow as true.
     * Otherwise it shows a dialog and returns false right away. The dialog's choice never changes
     * this return, so a grant made in settings only counts on a later call.
     */
    public boolean checkPermisssion()
    {
        final FloatPermission floatPermission=new FloatPermission();
        if(floatPermission.isHavePermission(getContext()))
        {
            SharedPreferencesHelper.getInstance().putData("floatShow",true);
            return true;
        };
        new AlertDialog.Builder(getContext()).setTitle("授权")
                .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                .setPositiveButton("去授权",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Opens the system page for the overlay permission; nothing here rechecks
                        // it on return.
                        floatPermission.gotoPermission(getContext());

                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

        return false;

    }
    /**
     * Shows an input dialog prefilled with name. On confirm it posts a MessageSoundPool with
     * action 3 and then dismisses. The event carries the path, the original name and the entered
     * display name.
     */
    public void showFileNameDialog(String path,String name)
    {
        final String pathv=path;
        final String strname=name;
        final InputDialog customDialog=new InputDialog(getContext(),R.style.custom_dialog);
        final EditText editText=(EditText)customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename=editText.getText().toString();
                // Only an exactly empty string is refused, with a toast, and the dialog stays
                // open; whitespace-only text passes.
                if(showmFilename.equals("")){
                    Toast.makeText(getActivity(),"用户名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageSoundPool msgapp=new MessageSoundPool();
                msgapp.action=3;
                // name keeps the value passed in, while showname carries the edited text, so
                // subscribers receive both.
                msgapp.name=strname;
                msgapp.path=pathv;
                msgapp.showname= showmFilename;
                EventBus.getDefault().post(msgapp);
                customDialog.dismiss();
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
     * Queries the external files table of MediaStore for paths ending in any given extension,
     * newest first. It keeps those whose lowercased path contains key. key itself is not
     * lowercased, so it must be given in lowercase to match.
     */
    public List<AudioDataItem> getSpecificTypeOfFile(Context context, String[] extensions,String key) {
        List<AudioDataItem> fileList =new ArrayList<>();
        Uri mImageUri = MediaStore.Files.getContentUri("external");
        String []proj =new String []{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
        };
        String selection = "";
        // Builds one LIKE clause per extension, joined by OR. For extensions {".amr", ".mp3"} the
        // selection is "_data LIKE ? OR _data LIKE ?" with arguments "%.amr" and "%.mp3", which
        // match paths ending in those suffixes.
        String[] selectionArgs = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++)
        {
            if(i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extensions[i];
        }

        // Sorted by DATE_MODIFIED ascending, which is why the loop below starts from the last row.
        Cursor cursor = context.getContentResolver().query(mImageUri, proj, selection, selectionArgs,MediaStore.Files.FileColumns.DATE_MODIFIED);

        if (cursor == null) {
            Log.d("xxxx","cur is null");
            return fileList;
        }
        try {
        // Walk from the newest entry back to the oldest
        if (cursor.moveToLast())
        {
            do {
                AudioDataItem audioDataItem =new AudioDataItem();
               // Column 0 is DATA because it comes first in proj.
               String fullfileName =cursor.getString(0);
               int index=fullfileName.lastIndexOf(File.separator);
               // A path with no separator has no file name part and is skipped.
               if (index != -1)
               {
                   int dateModcolum =cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                   long mDate =cursor.getLong(dateModcolum);
                   // DATE_MODIFIED is in seconds, and multiplying by 1000 gives milliseconds, so
                   // 1,600,000,000 becomes 1,600,000,000,000.
                   audioDataItem.timestamp=(mDate*1000);
                   audioDataItem.name= fullfileName.substring(index + 1, fullfileName.length());
                   audioDataItem.path=fullfileName;
                   if(fullfileName.contains("image2")&&fullfileName.contains("micromsg/"))
                   {
                       // Takes the 32 characters after "micromsg/"; paths without "micromsg/" are
                       // skipped, and a path that is too short
                       // throws StringIndexOutOfBoundsException.
                       int indexv=fullfileName.indexOf("micromsg/")+"micromsg/".length();
                       audioDataItem.privateDir=fullfileName.substring(indexv,indexv+32);
                   }
                   Log.d("xxx",audioDataItem.privateDir+" "+mDate);
                   if(fullfileName.toLowerCase().contains(key))
                   {
                       fileList.add(audioDataItem);
                   }

               }

            } while (cursor.moveToPrevious());

        }
        } finally {
            // Closing in finally means an exception inside the loop, such as a substring failure,
            // still releases the cursor.
            cursor.close();
        }

        return fileList;
    }

    /**
     * Builds an audio category of mp3 and amr suffixes and hands a fixed directory to
     * ScanFileCountUtil on a new background thread. The result comes back through handler as
     * SCAN_FINISHED.
     */
    private void scanFile() {
        // 存储未挂载时直接返回
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
           String path=Environment.getExternalStorageDirectory().getAbsolutePath()+
                 "/tencent/micromsg/0123456789abcdef0123456789abcdef/voice2/" ;
        Map<String ,Set<String >> CATEGORY_SUFFIX =new HashMap<>(100000);
        Set<String> audioSuffix =new HashSet<>();
        audioSuffix.add("mp3");
        audioSuffix.add("amr");
        CATEGORY_SUFFIX.put("audio",audioSuffix);

        // The scan runs off the calling thread. Because the builder is given handler, results are
        // delivered to the handler's thread rather than returned here.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                new ScanFileCountUtil.Builder(handler)
                        .setFilePath(path)
                        .setCategorySuffix(CATEGORY_SUFFIX)
                        .create().scanCountFile();
            }
        });
    }





    /**
     * Only defers to the framework; the grids are filled in onCreateView, not on each start.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
