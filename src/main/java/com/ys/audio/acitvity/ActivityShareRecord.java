/*
 * Shows the user's share records, fetched from the server, in a RecyclerView, with select-all and
 * deletion of the selected records. Network callbacks never change dataBeanList directly; they
 * post to the handler, which replaces the list on the main thread and refreshes the view. The
 * handler is also given to the adapter, and its codes recount the selection, reload the list, or
 * delete the selected records after the confirm dialog. EventBus registration lasts from onCreate
 * to onDestroy, so a settings event can trigger a reload.
 */
package com.ys.audio.acitvity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.ShareRecordAdapter;
import com.ys.audio.bean.ShareRecordResp;
import com.ys.audio.bean.eventbusmsg.EventBottomSetting;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.SmoothCheckBoxV3;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.NetworkTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityShareRecord  extends AppCompatActivity implements View.OnClickListener  {
    ImageView back;
    RecyclerView recordrecyleview;
    Button delete;
    TextView checkall_tv;
    SmoothCheckBoxV3 checkbox;
    RelativeLayout selectall_layout;

    /**
     * Records the adapter shows. Each item's isSelected flag is the selection state that the
     * select-all toggle, the count in message 0x02 and the delete in 0x04 all read.
     */
    List<ShareRecordResp.DataBean> dataBeanList = new ArrayList<>();
    ShareRecordAdapter mShareRecordAdapter;

    /**
     * Set by the last select-all click or recount. onClick reads it to decide whether to select or
     * clear every record.
     */
    boolean isSelectAll = false;
    private ImageView share_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharerecord);
        getSupportActionBar().hide();
        // Lays the content out behind a transparent status bar. The next block reads these flags
        // back and ORs in the light-status-bar flag, so it must run second or its flag would be
        // overwritten.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if(Build.VERSION.SDK_INT>=21){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
        // The check prevents a second registration; onDestroy unregisters behind the same check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


        // Any exception here, such as an intent with no extras, is ignored and the layout's title
        // stays.
        try {
            String title = this.getIntent().getExtras().getString("title", "");
            if (title.length() > 0) {
                ((TextView) findViewById(R.id.title_setting)).setText(title);
            }
        }catch (Exception e){}

        initView();

        // The list stays empty until this request's reply reaches the handler.
        getShareList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        recordrecyleview = (RecyclerView) findViewById(R.id.recordrecyleview);

        delete = (Button) findViewById(R.id.delete);
        checkall_tv = (TextView) findViewById(R.id.checkall_tv);
        checkbox = (SmoothCheckBoxV3) findViewById(R.id.checkbox);
        selectall_layout = (RelativeLayout)findViewById(R.id.selectall_layout);
        share_no = (ImageView)findViewById(R.id.share_no);
        delete.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        back.setOnClickListener(this);
        // The adapter is built over dataBeanList and the handler, so it shows the list's changes
        // after each notifyDataSetChanged.
        mShareRecordAdapter = new ShareRecordAdapter(dataBeanList, this,handler);

        //设置布局管理器
        recordrecyleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // dataBeanList is still empty here, so the empty-state image shows until the first load
        // succeeds.
        if (dataBeanList.size() == 0) {
            share_no.setVisibility( View.VISIBLE);
        }else {
            share_no.setVisibility( View.GONE);
        }
        //为mRecyclerView设置适配器
        recordrecyleview.setAdapter(mShareRecordAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Follows a successful load: sets the empty-state image by list size and refreshes
                // the adapter.
                case 0x01: {
                    if (dataBeanList != null) {
                        if (dataBeanList.size() == 0) {
                            share_no.setVisibility( View.VISIBLE);
                        }else {
                            share_no.setVisibility( View.GONE);
                        }
                    }else {
                        share_no.setVisibility( View.VISIBLE);
                    }

                    mShareRecordAdapter.notifyDataSetChanged();
                }
                break;
                case 0x02: {
                    //计算选中数目 和改变全选按钮 和改变删除按钮
                    int num = 0;
                    // Example: with 3 records and 2 selected, num is 2, so the toggle shows 全选
                    // unchecked and the delete button reads 删除（2）. With all 3 selected it shows
                    // 取消全选 checked. An empty list also counts as all selected, since 0 equals 0.
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).isSelected) {
                            num++;
                        }
                    }
                    if (num == dataBeanList.size()){
                        checkall_tv.setText("取消全选");
                        isSelectAll = true;
                        checkbox.setChecked(true);
                    }else {
                        checkall_tv.setText("全选");
                        isSelectAll = false;
                        checkbox.setChecked(false);
                    }
                    delete.setText("删除（" + num + "）");

                    mShareRecordAdapter.notifyDataSetChanged();
                }
                break;
                case 0x03:{
                    getShareList();
                }
                break;
                case 0x04:{
                    // Each selected record gets its own delete request by id and leaves the local
                    // list at once, without waiting for the server's reply. Records are gathered
                    // first, so the index loop does not skip items as the list shrinks.
                    List<ShareRecordResp.DataBean> delList = new ArrayList<>();
                    for (int i=0;i<dataBeanList.size();i++){
                        if (dataBeanList.get(i).isSelected){
                            deleteShareRecord(dataBeanList.get(i).getId() + "");
                            delList.add(dataBeanList.get(i));
                        }
                    }

                    for (int i=0;i<delList.size();i++){
                        dataBeanList.remove(delList.get(i));
                    }

                    if (dataBeanList != null) {
                        if (dataBeanList.size() == 0) {
                            share_no.setVisibility( View.VISIBLE);
                        }else {
                            share_no.setVisibility( View.GONE);
                        }
                    }else {
                        share_no.setVisibility( View.VISIBLE);
                    }

                    mShareRecordAdapter.notifyDataSetChanged();
                    // After a delete the label shows no count.
                    delete.setText("删除");
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                finish();
            }
            break;
            case R.id.checkbox:
            case R.id.selectall_layout:{
                // The toggle follows isSelectAll rather than recounting, and writes the count
                // label directly: 0 when clearing, the list size when selecting all.
                if (isSelectAll){
                    for (int i=0;i<dataBeanList.size();i++){
                        dataBeanList.get(i).isSelected = false;
                    }
                    checkbox.setChecked(false);
                    isSelectAll = false;
                    checkall_tv.setText("全选");
                    delete.setText("删除（0）");
                }else {
                    for (int i=0;i<dataBeanList.size();i++){
                        dataBeanList.get(i).isSelected = true;
                    }
                    isSelectAll = true;
                    checkbox.setChecked(true);
                    checkall_tv.setText("取消全选");
                    delete.setText("删除（" + dataBeanList.size() + "）");
                }

                mShareRecordAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.delete:{
                // Deletion starts only from the dialog's confirm button, which sends 0x04.
                PopDeleteWarnInfo();
            }
            break;
        }
    }

    void getShareList() {
        HashMap<String, String> hashMap = new HashMap<>();

        NetworkTools.synchronizeGetRequest(Constants.GetShareVoiceList, this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, not the main thread. The list and
                // the UI are changed only through the handler.
                String res = response.body().string();
                Log.d("xxx", res);
                //处理返回来的结果
                ShareRecordResp shareRecordResp = null;
                try {
                    shareRecordResp = new Gson().fromJson(res, ShareRecordResp.class);
                } catch (JsonParseException e) {
                    Log.d("xxx", e.toString());
                }
                // Only status 200 replaces the list. A failed request, a reply that does not
                // parse or any other status leaves the current records as they are.
                if (shareRecordResp != null && shareRecordResp.getStatus() == 200) {
                    final List<ShareRecordResp.DataBean> data = shareRecordResp.getData();
                    // post and sendMessage enter the same queue in order, so the list is replaced
                    // before 0x01 refreshes the adapter and the empty-state image.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataBeanList.clear();
                            dataBeanList.addAll(data);
                        }
                    });
                    Message msg = new Message();
                    msg.what = 0x01;
                    handler.sendMessage(msg);
                }
            }
        }, hashMap);
    }

    void deleteShareRecord(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The record id is appended to the DelVoiceShareRecord path. The reply is only logged and
        // a failure is ignored, so neither changes the list on screen.
        NetworkTools.synchronizedPostRequests(Constants.DelVoiceShareRecord + id, this, new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("xxx",res);


            }
        }, hashMap);
    }


    //删除提示
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(
                this);
        customBuilder.setMessage("记录删除后，分享将失效，确认删除么？");
        customBuilder.setTitle("删除警告");
        customBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // The dialog closes once the message is queued; the deletion itself runs
                        // later on the handler.
                        Message msg = new Message();
                        msg.what = 0x04;
                        handler.sendMessage(msg);

                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    /**
     * Delivered on the main thread. Only type 0x0201 reloads the list; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBottomSetting eventBottomSetting) {

        if (eventBottomSetting.type == 0x0201) {
            getShareList();
        }

    }


}
