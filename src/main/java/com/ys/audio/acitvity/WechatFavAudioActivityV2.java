/*
 * Shows favorited voice clips from a local database in a draggable list, and lets the user filter
 * them by date range and account, play, share, forward, delete and merge them. onCreate builds the
 * dialogs, views and adapter. A background thread then scans folders, queries the database and
 * posts the result to the main-thread handler, which replaces the rows the adapter shows. The
 * handler's numbered messages carry the reloads, playback toggles, shares, selection changes and
 * deletes, and the datas list is shared by the adapter and the handler. Merging either hands the
 * selected rows to ActivityWorkSpace or, in CombineFiles, converts each clip to mp3 in a temp
 * folder and joins them pairwise on a worker thread.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.ys.audio.JUtils;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.WechatFavDragAndSwipeAdapter;
import com.ys.audio.acitvity.drag_helper.OnStartDragListener;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileNameCheck;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DateTimePicker;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back, filter, refresh, select-all, merge and delete controls,
 * and onClick picks the action by view id.
 */
public class WechatFavAudioActivityV2 extends Activity implements View.OnClickListener, OnStartDragListener {
    String TAG = "UserAudioActivityV2";
    ImageView ivback;
    TextView selectall_tv, title_setting;
    RelativeLayout filter_layout;
    Button delete_all, combine_audio;
    SmoothCheckBox audio_select_all;
    RecyclerView myExpandableListView;
    MediaPlayer mMediaPlayer;
    /**
     * Output file name chosen in showFileNameDialog. The CombineFiles thread reads it, and message
     * 2818 passes it to ActivityWorkSpace; it stays null until that dialog has been confirmed
     * once.
     */
    String mFilename;
    /**
     * Display name typed in the forward dialog, posted together with the clip's path and original
     * name.
     */
    String showmFilename;
    String userFlag;
    String userName;
    WechatFavDragAndSwipeAdapter adapter;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected RecyclerView.LayoutManager mLayoutManager;
    List<AudioDataItem> dataList = new ArrayList<>();
    RelativeLayout selectall_layout, refresh_layout, footer_menu;
    /**
     * Index into datas of the clip now playing, or -1 when nothing plays. Message 5 compares it
     * with the tapped row to choose between stop and play.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    int tabIndex = 0;
    /**
     * Toggled by message 2 to decide whether the next select-all tap marks every row or clears
     * every row.
     */
    boolean selectAllFlag = false;
    /**
     * Rows bound to the adapter. Reloads clear and refill this same list object rather than
     * assigning a new one, so the adapter, which was handed this list in setAdapter, keeps drawing
     * current data.
     */
    private List<AudioDataItem> datas = new ArrayList<>();
    /**
     * Account filter. 0 keeps every row whose file exists, and a value k above 0 keeps rows whose
     * path contains accountlist entry k-1.
     */
    int accountOrderType = 0;
    PopupView dropDownButton3;
    /**
     * Account identifiers of length 7 or more, in database order; entry j pairs with dropdown
     * label j+1.
     */
    List<String> accountlist;
    /**
     * Scan dialog, shown before each folder scan and dismissed by message 257.
     */
    CustomDialogProgressV2.Builder progressDialog;
    /**
     * Dialog shown while CombineFiles runs on its worker thread.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;

    /**
     * Dropdown labels. Position 0 is a fixed header entry, so account labels start at position 1.
     */
    private List<CharSequence> names = new ArrayList<>();
    /**
     * Date window in ms passed to the favorite query, set in onCreate and replaced by the date
     * picker.
     */
    long filterStartTime;
    long filterEndTime;
    RegisterAttionDialog commomDialog;
    ItemTouchHelper mItemTouchHelper;

    /**
     * Drag starts through the adapter's draggable module, which setAdapter enables for long press,
     * so this callback does nothing.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the light status bar flag so status bar icons are drawn dark over a light
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = this.getWindow().getDecorView();
            int option = decor.getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_audiofavv2_layout);
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        ivback= findViewById(R.id.back);
        ivback.setOnClickListener(this);

        // The default window is the last 1080 days: 1080 × 24 × 60 × 60 × 1000 = 93,312,000,000 ms
        // before now. The long suffixes keep the product out of int arithmetic, which would
        // overflow past about 2.1 billion.
        filterStartTime = System.currentTimeMillis() - 1080L * 24L * 60L * 60L * 1000L;
        filterEndTime = System.currentTimeMillis();

        // getExtras() returns null when the intent carries no extras. The resulting exception is
        // caught, and the layout's own title stays.
        try {
            String title = getIntent().getExtras().getString("title", "");

            if(title.length() > 0){
                ((TextView)findViewById(R.id.title_setting)).setText(title);
            }
        }catch (Exception err){

        }

        // Order matters here. Both dialogs must exist before progressDialog.show(), initView must
        // bind the RecyclerView before setAdapter uses it, and initSomeData needs the dropdown
        // that initView finds.
        initConvertProcessDialog();
        initProgressDialog();
        initView();
        setAdapter();
        progressDialog.show();
        // The scan touches the file system and database, so it runs off the main thread and
        // reports back only through message 257.
        new Thread(new Runnable() {
            public void run() {
                setDataInit();
            }
        }).start();


        mMediaPlayer = new MediaPlayer();
        // When a clip ends on its own, the playing flags and indices are cleared, so the next tap
        // on that row starts playback again rather than being treated as a stop.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playGroupIndex = -1;
                playChildIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).isPlaying = false;
                }
                adapter.notifyDataSetChanged();


            }
        });



        // Fills the account dropdown now; message 257 fills it again after the scan ends.
        initSomeData();

    }

    /**
     * The cancel button only closes the dialog. The scan thread keeps running, and its message 257
     * still replaces the list.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgressV2.Builder(this);
        progressDialog.setInstantMsg("正在刷新语音，请稍等");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描");
        progressDialog.setMessage("0");
        progressDialog.setGif(R.drawable.scan);
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                arg0.dismiss();
            }
        });

        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        progressDialog.create();
    }

    /**
     * Rebuilds the dropdown labels and accountlist from the accounts stored with favorites.
     * Entries shorter than 7 characters are skipped, but labels are numbered from the raw index.
     * For accounts ["abc", "abcdefg"], accountlist is ["abcdefg"] and names is [header, "微信2"].
     * Picking position 1 then reaches accountlist entry 0 through accountOrderType-1.
     */
    private void initSomeData() {
        names.clear();
        List<String> allAccounts = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavAudioAccount();
        accountlist = new ArrayList<>();
        names.add("账号切换");
        for(int i = 0; i < allAccounts.size(); i++){
            if(allAccounts.get(i).length() >= 7) {
                accountlist.add(allAccounts.get(i));
                names.add("微信"+(i+1));
            }
        }

        // Runs after every scan, so the popup's items are cleared and replaced each time rather
        // than added to.
        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);


    }

    /**
     * Creates the adapter once, over the shared datas list, and also gives it the handler. Later
     * calls only redraw, since the adapter already holds the same list.
     */
    private void setAdapter() {
        if (adapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            myExpandableListView.setLayoutManager(manager);
            myExpandableListView.setNestedScrollingEnabled(false);

            adapter = new WechatFavDragAndSwipeAdapter(datas, handler, this);
            // Long press starts a drag, and swiping is allowed toward both the start and end
            // edges.
            adapter.getDraggableModule().setDragEnabled(true);
            adapter.getDraggableModule().setDragOnLongPressEnabled(true);
            adapter.getDraggableModule().setOnItemDragListener(listener);
            //设置滑动方向
            adapter.getDraggableModule().getItemTouchHelperCallback()
                    .setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);

            myExpandableListView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * The drag callbacks only log the move positions.
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            Log.d(TAG, "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag end");
        }
    };

    /**
     * Runs on the main thread from messages 1, 9 and 2457 and appends to datas, so each of those
     * callers clears datas first. With an account chosen, rows are matched by a substring of their
     * path and their files are not checked. With no account, only rows whose file still exists are
     * kept. The result is sorted by AudioDataItem's natural ordering.
     */
    private void setData() {
        if (datas == null) datas = new ArrayList<>();

        List<AudioDataItem> dataAll = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavAudioByTime(filterStartTime , filterEndTime);
        for(int k = 0; k < dataAll.size(); k++)
        {
            if(accountOrderType > 0)
            {
                if (dataAll.get(k).path.contains(accountlist.get(accountOrderType-1)))
                    datas.add(dataAll.get(k));
            }else{
                if(new File(dataAll.get(k).path).exists())
                    datas.add(dataAll.get(k));
            }
        }

        Collections.sort(datas);

    }


    /**
     * Runs on a worker thread, so it builds its own list and leaves every change to datas to the
     * handler.
     */
    private void setDataInit() {
        if (datas == null) datas = new ArrayList<>();
        JUtils.isHigh11();

        ArrayList<String> userFavFolder = new ArrayList<>();
        // Collects subfolder names under every user folder. It then calls folderFavMethod for
        // every pairing of a user folder with every collected name, so a name found under one user
        // is also tried under the others. For two users with one subfolder each, that makes four
        // paths of the form user/sub/favorite/.
        List<String> userFolder = FolderParsing.getWechatFolderList();


            List<String> recvFolder = new ArrayList<>();
            for(int k = 0; k < userFolder.size(); k++){
                List<String> tmpFolder = FolderParsing.getWechatFolder(userFolder.get(k)+"/");
                for(int j = 0; j < tmpFolder.size(); j++){
                    recvFolder.add(tmpFolder.get(j));
                }
            }

        for (int i = 0; i < recvFolder.size(); i++) {
            for(int k = 0; k < userFolder.size(); k++){
                FolderParsing.folderFavMethod(userFolder.get(k) + "/" + recvFolder.get(i) +"/favorite/", userFavFolder);
            }

        }
        // The rows are collected into a new list that message 257 swaps in on the main thread, so
        // a repeated refresh replaces rows instead of appending them.
        if (datas == null) datas = new ArrayList<>();
        List<AudioDataItem> scanned = new ArrayList<>();

        // Same filter as setData, applied to the new list instead of datas.
        List<AudioDataItem> dataAll = LocalDatabase.getInstance(this, Constants.databaseName).queryAllFavAudioByTime(filterStartTime , filterEndTime);
        for(int k = 0; k < dataAll.size(); k++)
        {
            if(accountOrderType > 0)
            {
                if (dataAll.get(k).path.contains(accountlist.get(accountOrderType-1)))
                    scanned.add(dataAll.get(k));
            }else{
                if(new File(dataAll.get(k).path).exists())
                    scanned.add(dataAll.get(k));
            }
        }
        Collections.sort(scanned);
            // Message 257 finishes the scan on the main thread. It swaps in the scanned rows,
            // reloads the account names, dismisses the progress dialog, and redraws the list.
            Message mg = new Message();
            mg.what = 257;
            mg.obj = scanned;
            handler.sendMessage(mg);
    }

    /**
     * Binds the views and click listeners. It must run before setAdapter and initSomeData, which
     * use the views found here.
     */
    private void initView() {
        selectall_tv = findViewById(R.id.selectall_tv);
          selectall_layout =findViewById(R.id.selectall_layout);
          refresh_layout = findViewById(R.id.refresh_layout);
          dropDownButton3 = findViewById(R.id.drop_down_button3);
          footer_menu = findViewById(R.id.footer_menu);
          combine_audio = findViewById(R.id.combine_wechat_audio);
          delete_all = findViewById(R.id.delete_wechat_audio);
          myExpandableListView = findViewById(R.id.expandablelist);
          filter_layout = findViewById(R.id.filter_layout);
          title_setting = findViewById(R.id.title_setting);

        filter_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);

        refresh_layout.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);

        // The chosen position becomes accountOrderType, and message 9 reloads the list with that
        // filter on the main thread.
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int position, int index, CharSequence itemString) {

                Log.d("xxx",  position + " - > "+ index + " : " +  itemString);
                accountOrderType = index;
                Message msg = new Message();
                msg.what = 9;
                handler.sendMessage(msg);
            }

        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.combine_wechat_audio:
                Message msg = new Message();
                msg.what = 2818;
                handler.sendMessage(msg);
                break;

            // Asks for confirmation only when at least one row is selected; the deletion itself
            // runs in message 2457.
            case R.id.delete_wechat_audio:
                List<AudioDataItem> selectDataList = new ArrayList<>();

                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected) {

                        selectDataList.add(datas.get(i));
                    }
                }

                if (selectDataList.size() > 0) {

                    PopDeleteWarnInfo();
                }

                break;


            case R.id.filter_layout:
                show_date_view();
                break;


            // Manual refresh repeats the scan from onCreate. The dialog is shown here, and message
            // 257 dismisses it.
            case R.id.refresh_layout:

                progressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        setDataInit();
                    }
                }).start();

                break;
            // Select-all is toggled in message 2, which also updates the footer and button labels.
            case R.id.selectall_layout:
                       Message msg1 = new Message();
                        msg1.what = 2;
                        handler.sendMessage(msg1);
                break;

        }
    }

    @Override
    protected void onPause() {
        // Stops and resets the player and clears every playing flag, so no row still shows as
        // playing after a pause. reset returns the player to its idle state, so message 5 can
        // later give it a new source.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).isPlaying = false;
            }
            playGroupIndex = -1;
            playChildIndex = -1;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * Shares one clip through the system chooser, converting amr or silk clips to mp3 first. A
     * name counts as amr or silk when it contains either word anywhere, in any case.
     */
    private void shareToWx(String spath, String sname) {


        //"xxx.amr" -> "xxx.mp3"
        if (sname.toLowerCase().contains("amr") || sname.toLowerCase().contains("silk")) {

                // Conversion writes into AUDIO_PLAY_TEMP_PATH, and the third path is a temp file
                // named after the clip that is deleted afterwards. For sname "a.silk", the output
                // is temp/a.mp3, temp/a.silk is deleted, and spath becomes temp/a.mp3.
                if(FileTypeUtils.getFileType(spath) == "silk") {
                    Silk2mp3.convert(spath,
                            Constants.AUDIO_PLAY_TEMP_PATH+"/"+sname.replace(".amr", ".mp3").replace(".silk", ".mp3"),
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname);

                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname).delete();

                    spath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname.replace(".amr", ".mp3").replace(".silk", ".mp3");

                }else {
                    AmrConverter.convertAmr2Mp3(spath,
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname.replace(".amr", ".mp3"),
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname);
                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname).delete();

                    spath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + sname.replace(".amr", ".mp3").replace(".silk", ".mp3");
                }

        }

        File data = new File(spath);

        WxShareUtils.checkFileUriExposure();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(data));
        shareIntent.setType("*/*");//此处可发送多种文件
        startActivity(Intent.createChooser(shareIntent, "分享"));

    }


    /**
     * 用intent发消息调用系统默认分享
     */

    public int shareToApp(String path, String filename) {
        //Intent 分享文件

        if (filename.toLowerCase().contains("amr")) {

            // Names containing amr are converted to mp3 in the temp folder, and path then points
            // at the converted copy.
            Silk2mp3.convert(path,
                    Constants.AUDIO_PLAY_TEMP_PATH+"/"+filename.replace(".amr", ".mp3"),
                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename);


            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename).delete();

            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename.replace(".amr", ".mp3");
        }

        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        // Returns -1 when the file to share is missing. Otherwise it returns -2, whether or not
        // the chooser was started.
        File f = new File(path);
        if (!f.exists())
            return -1;

        Intent intent = new Intent(Intent.ACTION_SEND);

        // On Android 7.0 and later, the file goes out as a FileProvider content Uri under the
        // package name plus .fileprovider, with read permission granted to the receiver. Earlier
        // versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果是7.0及以上版本使用这个方法
            imageUris.add(
                    FileProvider.getUriForFile(
                            this,
                            getPackageName() + ".fileprovider",
                            f));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUris.add(Uri.fromFile(f));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }

        intent.setType("*/*");//此处可发送多种文件
        // The stream extra is an ArrayList, which is what ACTION_SEND_MULTIPLE expects, so the
        // action is switched before resolveActivity and the chooser see the intent.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent chooserIntent = Intent.createChooser(intent, "分享");
        //判断有没有能处理发送的应用
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserIntent);
        }

        return -2;

    }


    /**
     * Returns true only when both the login and VIP flags are stored as true. Otherwise it shows a
     * notice dialog, keeps it in commomDialog, and returns false.
     */
    public boolean checkLogin(Context ctx) {
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && isVip)
            return true;



        commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        });
        commomDialog.setPositiveButton("关闭");
        commomDialog.setTitle("提示").show();

        return false;
    }

    /**
     * If overlay permission is already granted, records floatShow as true and returns. Otherwise
     * it asks the user and, on confirm, opens the permission screen; floatShow is not written in
     * that branch.
     */
    public void checkPermisssion() {
        FloatPermission float1 = new FloatPermission();
        if(float1.isHavePermission(getApplicationContext()))
        {

            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("授权")
                .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        float1.gotoPermission(getApplicationContext());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();


    }


    /**
     * Lets the user edit a display name for the clip, prefilled with its current name. It then
     * posts a MessageSoundPool with action 3 carrying the original name, the path and the edited
     * name, for an EventBus subscriber to act on.
     */
    public void showFileRedirectNameDialog(String path, String name){

        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = ((EditText) customDialog.getEditText());
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editText.getText().toString();

                MessageSoundPool msg = new MessageSoundPool();
                msg.action = 3;
                msg.name = name;
                msg.path = path;
                msg.showname = showmFilename;
                EventBus.getDefault().post(msg);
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
     * The share goes ahead only when the user confirms. The dialog is a local object, so the
     * commomDialog field is left unchanged.
     */
    void showTips(String msg, String spath, String sname){
        RegisterAttionDialog commomDialog = new RegisterAttionDialog(this, R.style.dialog, msg, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {

                    shareToWx(spath, sname);
                }
            }
        });
        commomDialog.setPositiveButton("确定");
        commomDialog.setTitle("提示").show();
    }

    //选择时间框
    public void show_date_view() {
        // The chosen range is copied into the filter fields before it is checked. Message 1 is
        // sent and the dialog closed only when start is before end. Otherwise the dialog stays
        // open, and the stored range waits for the next reload.
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp+ " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if(builder.startTimestamp < builder.endTimestamp){
                    Message msg1 = new Message();
                    msg1.what = 1;
                    handler.sendMessage(msg1);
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
     * Confirming posts message 2457, which deletes the selected files and their database rows.
     * onClick calls this only when something is selected.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(WechatFavAudioActivityV2.this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");

        builder.setTitle("温馨提示");

        builder.setPositiveButton("确定删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Message msg = new Message();
                        msg.what = 2457;
                        handler.sendMessage(msg);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks for the merge output name, which defaults to the current time in ms plus _combine.mp3.
     * The name is filtered, and .mp3 is appended unless it already ends that way in any case. A
     * name already present in AUDIO_PATH is refused with a toast while the dialog stays open.
     * Otherwise the merge starts on a worker thread and the dialog closes.
     */
    public void showFileNameDialog() {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = ((EditText) customDialog.getEditText());
        editText.setText(System.currentTimeMillis() + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                //修正名称结尾不是.mp3的问题
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename += ".mp3";
                }

                File outputFile = new File(Constants.AUDIO_PATH + "/" + mFilename);

                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                if (outputFile.exists()) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle data = new Bundle();
                    data.putString("toast", "请不要用已经存在的文件名");
                    msg.setData(data);
                    handler.sendMessage(msg);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {


                    if (convertProcessDialog != null)
                        convertProcessDialog.show();

                    new Thread(new Runnable() {
                        public void run() {
                            CombineFiles(mFilename);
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


    /**
     * Runs on a worker thread and reports only through handler messages; on success it posts
     * events and closes the activity. It collects selected rows whose files exist and converts
     * each to an mp3 in the temp folder. It then folds them together pairwise, copies the result
     * to AUDIO_PATH, and records it in the mp3 table with its measured duration.
     */
    private void CombineFiles(String fileName) {
        String outputName;

        // A name without .mp3 gets it appended, so "talk" gives the output path
        // AUDIO_PATH/talk.mp3.
        if (fileName != "") {
            if (!fileName.toLowerCase().endsWith(".mp3")) {
                outputName = fileName + ".mp3";
            } else {
                outputName = fileName;
            }
        }else{
            outputName = System.currentTimeMillis() + ".mp3";
        }
        String heBingOutPath = Constants.AUDIO_PATH + "/" + outputName;

        List<AudioDataItem> allData = adapter.getData();
        List<AudioDataItem> hebingData = new ArrayList<>();
        List<String> tempMp3Paths = new ArrayList<>();


        // Selected rows whose files are gone are dropped from the audiofav table instead of being
        // merged.
        int selectNum = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (allData.get(i).isSelected) {
                if(new File(allData.get(i).path).exists()) {
                    hebingData.add(allData.get(i));
                    selectNum++;

                }else{
                    LocalDatabase.getInstance(this, Constants.databaseName).deleteDataByName(allData.get(i).name, "audiofav");
                }
            }
        }

        // Fewer than two usable clips ends the merge with a toast. Otherwise a toast reports how
        // many clips were picked.
        if(selectNum < 2)
        {
            Message msg4 = new Message();
            Bundle data4 = new Bundle();
            data4.putString("toast", "合并至少需要选择两条语音");
            msg4.setData(data4);
            msg4.what = 4;
            handler.sendMessage(msg4);
            return;
        }else{
            Message msg4 = new Message();
            Bundle data4 = new Bundle();
            data4.putString("toast", "选择了"+selectNum+"音频合并");
            msg4.setData(data4);
            msg4.what = 4;
            handler.sendMessage(msg4);
        }


        tempMp3Paths.clear();
        Message startMessage = new Message();
        startMessage.what = 276;
        handler.sendMessage(startMessage);

        //复制到指定目录，并执行转换等
        for (int i = 0; i < hebingData.size(); i++) {
            if (hebingData.get(i).isSelected && hebingData.get(i).name != null) {

                // Each clip's temp name replaces .amr or .silk with .mp3, so a.silk becomes
                // temp/a.mp3. Paths are recorded in list order, which sets the join order below.
                String tempMp3Name = hebingData.get(i).name.replace(".amr", ".mp3").replace(".silk", ".mp3");

                tempMp3Paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempMp3Name);

                // The converter is chosen by detected file type rather than by name, and paths
                // ending in .mp3 are copied as they are. After a silk or amr conversion, any mp3
                // table row with the clip's name is removed.
                if(FileTypeUtils.getFileType(hebingData.get(i).path) == "silk") {
                    Silk2mp3.convert(hebingData.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH+"/"+tempMp3Name,
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + hebingData.get(i).name);
                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + hebingData.get(i).name).delete();
                    LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(hebingData.get(i).name);
                }else if(FileTypeUtils.getFileType(hebingData.get(i).path) == "amr"){
                    AmrConverter.convertAmr2Mp3(hebingData.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH+"/"+tempMp3Name,
                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + hebingData.get(i).name);
                    LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(hebingData.get(i).name);


                }else if(hebingData.get(i).path.endsWith(".mp3")){
                    FolderParsing.copyFile(hebingData.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH+"/"+tempMp3Name);
                }else{
                    Log.d("xxx", "非正常格式");
                }

            }
        }




        // Folds the temp files from left to right. For paths [a, b, c], step 1 joins a and b into
        // t1_1_combine.mp3 and deletes a and b. Step 2 joins that file with c into
        // t2_2_combine.mp3 and deletes the step 1 file and c. lastHeInputPath ends at the last
        // step's output.
        String lastHeInputPath = "";

        //执行合并过程
        for (int i = 0; i < tempMp3Paths.size(); i++) {
            if(i == 0)
            {
                lastHeInputPath = tempMp3Paths.get(i);
            }else {
                try {
                    // A timestamp and the step index name each intermediate file, so successive steps
                    // write to new paths.
                    long tmps = System.currentTimeMillis();
                    AudioTools.heBingMp3(lastHeInputPath, tempMp3Paths.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/"+tmps+"_"+i+"_combine.mp3");
                    new File(lastHeInputPath).delete();
                    new File(tempMp3Paths.get(i)).delete();
                    lastHeInputPath = Constants.AUDIO_PLAY_TEMP_PATH + "/"+tmps+"_"+i+"_combine.mp3";

                } catch (IOException e) {
                    e.printStackTrace();
                    Message msgFail = new Message();
                    Bundle dataFail = new Bundle();
                    dataFail.putString("toast", "所选文件合并失败");
                    msgFail.setData(dataFail);
                    msgFail.what = 4;
                    handler.sendMessage(msgFail);
                    return;
                }
            }
        }

        //复制到指定目录
        File lastHeFile = new File(lastHeInputPath);
        // Copies the final temp file into AUDIO_PATH under the chosen output name.
        if (outputName != "") {
            FolderParsing.copyFile(lastHeFile.getAbsolutePath(), heBingOutPath);
        }

        File fHeBingFile = new File(heBingOutPath);
        // An output under 10 bytes counts as failure and is deleted. This includes a file that was
        // never written, whose length reads as 0.
        if(fHeBingFile.length() < 10) {

            Message msg2 = new Message();
            Bundle data = new Bundle();
            data.putString("toast", "所选文件合并失败");
            msg2.setData(data);
            msg2.what = 4;
            handler.sendMessage(msg2);

            fHeBingFile.delete();

            return;
        }

        //文件出来了，加入到数据库
        ContentValues values = new ContentValues();
        // The row records the name, absolute path, modify time, creation time (now) and size in
        // bytes.
        values.put("name", fHeBingFile.getName());
        values.put("path", fHeBingFile.getAbsolutePath());
        values.put("lastModifyTime", fHeBingFile.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", fHeBingFile.length());

        //计算时长
        MediaPlayer tmpMedia = new MediaPlayer();
        // The duration in ms is read by preparing a throwaway MediaPlayer on the output. If that
        // fails, the row is stored without a duration, and the player is released either way.
        try {
            tmpMedia.setDataSource(fHeBingFile.getAbsolutePath());
            tmpMedia.prepare();
            int dura = tmpMedia.getDuration();
            values.put("duration", dura);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            tmpMedia.release();
        }



        // File.lastModified returns 0 for a missing file or on error, so this skips inserting a
        // row for a file that cannot be read.
        if (fHeBingFile.lastModified() > 100)
            LocalDatabase.getInstance(this, Constants.databaseName).insertMp3(values);

        //判断是否有的文件已经删除了
        List<AudioDataItem> list1 = LocalDatabase.getInstance(this, Constants.databaseName).queryAllMp3();
        // Prunes mp3 table rows whose files no longer exist.
        for (int i = 0; i < list1.size(); i++) {
            File tmpfile = new File(list1.get(i).path);
            if (!tmpfile.exists()) {
                LocalDatabase.getInstance(this, Constants.databaseName).deleteMp3(list1.get(i).name);
            }

        }



        Message msg2 = new Message();
        msg2.what = 0x9999;
        handler.sendMessage(msg2);


        // Posts a MessageSoundPool with action 8738 before this screen closes.
        MessageSoundPool msgS = new MessageSoundPool();
        msgS.action = 8738;
        EventBus.getDefault().post(msgS);

        finish();


    }


    /**
     * Same cancel behaviour as the scan dialog: dismissing it does not stop the merge thread.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                arg0.dismiss();
            }
        });

        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        convertProcessDialog.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and nulls it, so onPause's null check skips it afterwards. The
        // EventBus unregistration matches the registration in onCreate.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Type 0 starts the same background scan as refresh, without
     * showing the progress dialog, and message 257 applies the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        if(event.type == 0){
            //收集数据，加入数据库里
            new Thread(new Runnable() {
                public void run() {
                    setDataInit();
                }
            }).start();
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper and
     * every case here runs on the UI thread. Worker threads therefore post their results here
     * rather than touching views or datas.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Reload after a date-range change. With more than five rows, the list scrolls to
                // its last item.
                case 1:
                    //刷新列表
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 5)
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    break;

                case 257:
                    // A message without a list leaves datas as it was, but the dropdown, dialog,
                    // background and redraw steps still run.
                    if (msg.obj instanceof List) {
                        datas.clear();
                        datas.addAll((List<AudioDataItem>) msg.obj);
                    }
                    initSomeData();

                    if (progressDialog != null) progressDialog.dismiss();
                    // An empty result swaps the list background to the empty-list image.
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }

                    adapter.notifyDataSetChanged();
                    if (datas.size() > 5)
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);


                    break;

                case 3:
                    adapter.notifyDataSetChanged();
                    break;

                // Message 4 shows the toast text passed in the bundle.
                case 4:
                    // Empty text skips the toast, but the list is still redrawn, so the status
                    // messages from CombineFiles also refresh the rows.
                    String content = msg.getData().getString("toast", "");
                    try {
                        if (content.length() > 0)
                            Toast.makeText(WechatFavAudioActivityV2.this, content, Toast.LENGTH_SHORT).show();
                    } catch (Exception err) {

                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 5:
                    //播放语音
                    String playName = msg.getData().getString("name");
                    String playPath = msg.getData().getString("path");
                    int playIndex = -1;
                    for (int i = 0; i < datas.size(); i++) {
                        if (playPath.equals(datas.get(i).path))
                            playIndex = i;
                    }

                    // A missing file is removed from the favorite table by path and from the list,
                    // and a toast reports it as deleted.
                    if (!new File(playPath).exists()) {
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this, Constants.databaseName).deleteFavData(playPath);
                        if (playIndex >= 0)
                            datas.remove(datas.get(playIndex));
                        try {
                            Toast.makeText(WechatFavAudioActivityV2.this, "语音已经被删除", Toast.LENGTH_LONG).show();
                        } catch (Exception err) {

                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.d("xxx", playName + "  " + playIndex);
                        if (playIndex != -1) {
                            // Tapping the row that is already playing stops it.
                            if (playIndex == playGroupIndex) {
                                //再次点击正在播放的语音则停止
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).isPlaying = false;
                                }
                                playGroupIndex = -1;
                                playChildIndex = -1;
                            } else {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).isPlaying = false;
                                }
                                Log.d("xxx", "is here");
                                datas.get(playIndex).isPlaying = true;
                                // Clips whose name contains silk are converted to a temp mp3,
                                // named with .silk replaced by .mp3, and played from there. Other
                                // clips play straight from their path. A failed prepare leaves
                                // both indices at -1.
                                if (playName.toLowerCase().contains("silk")) {
                                    Log.d("xxx", "is silk");
                                    Silk2mp3.convert(playPath,
                                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName.replace(".silk", ".mp3"),
                                            Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName);
                                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName).delete();
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        Log.d("xxx", "is amr" + Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName.replace(".silk", ".mp3"));
                                        mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName.replace(".silk", ".mp3"));
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        playGroupIndex = playIndex;
                                    } catch (IOException e) {
                                        playGroupIndex = -1;
                                        playChildIndex = -1;
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        mMediaPlayer.setDataSource(playPath);
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        playGroupIndex = playIndex;
                                    } catch (IOException e) {
                                        playGroupIndex = -1;
                                        playChildIndex = -1;
                                        e.printStackTrace();
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 8:
                    //分享
                    adapter.notifyDataSetChanged();
                    // Sharing needs LeakPermissionDiag.checkRight to pass; otherwise only a toast
                    // is shown.
                    if (LeakPermissionDiag.checkRight()) {
                        String sharePath = msg.getData().getString("path", "");
                        String shareName = msg.getData().getString("name", "");
                        if (!sharePath.isEmpty() && !shareName.isEmpty()) {
                            File shareFile = new File(sharePath);
                            // 10485760 is 10 × 1024 × 1024 bytes and 31457280 is 30 × 1024 × 1024
                            // bytes. Files strictly between them get a tip about sharing through
                            // favorites, larger ones get a tip about other apps, and the rest are
                            // shared directly. In both tip cases, confirming still calls
                            // shareToWx. A file of exactly 31457280 bytes matches neither strict
                            // test and is shared directly.
                            if (shareFile.length() > 10485760L && shareFile.length() < 31457280L) {
                                showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", sharePath, shareName);
                            } else if (shareFile.length() > 31457280L) {
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", sharePath, shareName);
                            } else {
                                shareToWx(sharePath, shareName);
                            }
                        }
                    } else {
                        try {
                            Toast.makeText(WechatFavAudioActivityV2.this, "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception err) {

                        }
                    }
                    break;

                case 9:
                    // Reload after an account switch. It works like message 1 but also sets the
                    // empty-list background.
                    datas.clear();
                    setData();

                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (datas.size() > 5)
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);


                    break;

                case 770:
                    //原声转发
                    if (LeakPermissionDiag.checkPermission(WechatFavAudioActivityV2.this, null)) {
                        checkPermisssion();
                        String redirectName = msg.getData().getString("name");
                        String redirectPath = msg.getData().getString("path");
                        if (!new File(redirectPath).exists()) {
                            // A missing file has its favorite mark set to 0. This goes through
                            // updateFavorite when the name contains amr and through
                            // updateFavoriteMp3 otherwise.
                            if (redirectName.contains("amr")) {
                                LocalDatabase.getInstance(WechatFavAudioActivityV2.this, Constants.databaseName).updateFavorite(redirectName, 0);
                            } else {
                                LocalDatabase.getInstance(WechatFavAudioActivityV2.this, Constants.databaseName).updateFavoriteMp3(redirectName, 0);
                            }
                            try {
                                Toast.makeText(WechatFavAudioActivityV2.this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            } catch (Exception err) {

                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showFileRedirectNameDialog(redirectPath, redirectName);
                        }
                    }
                    break;

                case 2:
                    // Selecting marks every row, shows the count on the merge button, and reveals
                    // the footer. Clearing unmarks every row and resets the labels but leaves the
                    // footer's visibility as it was.
                    if (!selectAllFlag) {


                        int sum = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelected = true;
                            sum++;
                        }
                        selectAllFlag = true;


                        combine_audio.setText("合成语音" + "(" + sum + ")");
                        footer_menu.setVisibility(View.VISIBLE);

                        //全选
                        selectall_tv.setText("取消全选");

                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelected = false;
                        }
                        selectAllFlag = false;

                        selectall_tv.setText("全 选");
                        combine_audio.setText("合成语音");
                    }
                    adapter.notifyDataSetChanged();


                    break;

                case 2818:
                    //需要检查是否选择了两个语音以上
                    if (!LeakPermissionDiag.checkPermission(WechatFavAudioActivityV2.this)) return;

                    int selectedCount = 0;
                    for (int j = 0; j < datas.size(); j++) {
                        if (datas.get(j).isSelected)
                            selectedCount += 1;
                    }

                    if (selectedCount < 2) {
                        try {
                            Toast.makeText(WechatFavAudioActivityV2.this, "合并至少需要选择两条语音", Toast.LENGTH_SHORT).show();
                        } catch (Exception err) {

                        }
                        return;
                    }
                    List<AudioDataItem> toMerge = new ArrayList<>();

                    // Only selected rows whose files exist are passed on. Missing ones are deleted
                    // by name through deleteWrokWechatAudio.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {

                            //检查文件是否存在
                            if (new File(datas.get(i).path).exists()) {
                                toMerge.add(datas.get(i));
                            }else{

                                LocalDatabase.getInstance(WechatFavAudioActivityV2.this, Constants.databaseName).deleteWrokWechatAudio(datas.get(i).name);
                            }
                        }
                    }


                    Intent intent = new Intent();
                    intent.setClass(WechatFavAudioActivityV2.this, ActivityWorkSpace.class);
                    intent.putExtra("filename", mFilename);

                    // toMerge is an ArrayList, which implements Serializable, so the cast holds
                    // for the list itself.
                    intent.putExtra("lstBean", (Serializable) toMerge);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    break;

                case 2457:

                    // Deletes each selected file if present, along with its audiofav row by name,
                    // then reloads from the database.
                    List<AudioDataItem> selectDataList = new ArrayList<>();

                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {

                            selectDataList.add(datas.get(i));
                        }
                    }


                    for (int i = 0; i < selectDataList.size(); i++) {
                        File file = new File(selectDataList.get(i).path);

                        if (file.exists())
                            file.delete();
                        //顺便把数据库也删除了
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this, Constants.databaseName).deleteDataByName(selectDataList.get(i).name, "audiofav");

                    }
                    datas.clear();

                    setData();

                    adapter.notifyDataSetChanged();


                    adapter.notifyDataSetChanged();
                    // The footer is hidden, then shown again if any reloaded row is still
                    // selected. The merge label then shows the remaining count, or no count.
                    footer_menu.setVisibility(View.GONE);


                    //同步状态
                    int remainingSelected = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            remainingSelected += 1;
                        }

                    }

                    if (remainingSelected == 0) {
                        combine_audio.setText("合成语音");
                    } else {
                        combine_audio.setText("合成语音" + "(" + remainingSelected + ")");
                    }


                    break;

                // Shows the footer when any row is selected and puts the selected count on the
                // merge button. This case only ever makes the footer visible, never hides it.
                case 2817://联动状态
                    int selectedNow = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            selectedNow += 1;

                        }

                    }

                    if (selectedNow == 0) {
                        combine_audio.setText("合成语音");
                    } else {
                        combine_audio.setText("合成语音" + "(" + selectedNow + ")");
                    }
                    break;

            }
        }
    };
}
