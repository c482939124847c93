/*
 * Builds the settings screen: it opens the audio, device, feedback, path and agreement screens,
 * clears cached files, logs out and switches the floating window on or off. Clicks on the rows all
 * go through one onClick switch on the view id. The float switch works in two steps. Its listener
 * queues a message on mHandler, and the handler either calls checkPermisssion or posts a
 * MessageSoundPool over EventBus. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy, so posting and receiving only happen while the activity exists.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenggit.floatwindow.permission.FloatPermission;
import com.ys.audio.FeedbackActivity;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.CleanUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSettingActivity extends Activity implements View.OnClickListener{

    RelativeLayout audio_layout_setting;
    RelativeLayout clearcache_layout_setting,device_layout_setting;
    TextView cache_status;
    /**
     * Holds the last cache size text shown in cache_status. If recomputing it throws, the earlier
     * value stays and is shown again.
     */
    String memsize = "";
    RelativeLayout back;
    RelativeLayout feedback_layout;
    RelativeLayout useragreement_layout;
    TextView tv_appversion;
    Switch float_switch;
    RelativeLayout path_layout;
    RelativeLayout logout_layout,pravicy_layout;
    Button logout;
    TextView user_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the current system UI flags and ORs in the light status bar flag, so flags already
        // set on the decor view are kept rather than replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取windows的view 并设置flag
            View decorView = getWindow().getDecorView();
            //设置flag表示，我要改变windows的显示模式
            int option = decorView.getSystemUiVisibility();
            //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 此flag就是我们期望的文字颜色变深的 。
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_appsetting_layout);
        back =  findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // EventBus throws when the same subscriber is registered twice, so registration is guarded
        // by isRegistered.
        if(!EventBus.getDefault().isRegistered(AppSettingActivity.this)){
            EventBus.getDefault().register(AppSettingActivity.this);
        }
        // Must run before the next statement, because user_setting is only assigned inside
        // initView.
        initView();
        // Shows the stored zt_id after the fixed prefix. When no zt_id is stored, the default
        // prompt text follows the prefix instead.
        user_setting.setText("KYY"+(String) SharedPreferencesHelper
                .getInstance()
                .getData(
                        "zt_id",
                        "请退出重新登录"
                )
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(AppSettingActivity.this)){
            EventBus.getDefault().unregister(AppSettingActivity.this);
        }
    }

    private void initView(){
        user_setting = findViewById(R.id.user_setting);
        path_layout = findViewById(R.id.path_layout);
        float_switch = findViewById(R.id.float_switch);
        logout_layout = findViewById(R.id.logout_layout);
        pravicy_layout = findViewById(R.id.pravicy_layout);
        logout =  findViewById(R.id.logout);
        feedback_layout = findViewById(R.id.feedback_layout);
        useragreement_layout = findViewById(R.id.useragreement_layout);
        tv_appversion = findViewById(R.id.hardwareinfo_setting);
        cache_status =  findViewById(R.id.cache_status);
        device_layout_setting =  findViewById(R.id.device_layout_setting);
        clearcache_layout_setting =  findViewById(R.id.clearcache_layout_setting);
        audio_layout_setting =  findViewById(R.id.audio_layout_setting);
        tv_appversion.setText(AppUtils.getVersionName(getApplicationContext()));
        audio_layout_setting.setOnClickListener(this);
        clearcache_layout_setting.setOnClickListener(this);
        device_layout_setting.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        useragreement_layout.setOnClickListener(this);
        logout.setOnClickListener(this);
        pravicy_layout.setOnClickListener(this);
        logout_layout.setOnClickListener(this);
        path_layout.setOnClickListener(this);
        // The switch is set from the stored floatShow flag before its listener is attached, so
        // restoring the state sends no message to mHandler.
        boolean isfcs = (boolean) SharedPreferencesHelper.getInstance().getData("floatShow",false);
        if(isfcs){
            float_switch.setChecked(true);
        }else{
            float_switch.setChecked(false);
        }
        // Checking sends message 257 and unchecking sends 258. The real work then happens in
        // mHandler, on a later pass of the main thread's message queue.
        float_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("xxx",""+b);
                Message message = new Message();
                if(b){
                    message.what = 257;
                }else{
                    message.what = 258;
                }

                mHandler.sendMessage(message);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_layout_setting:
                Intent intent = new Intent();
                intent.setClass(AppSettingActivity.this,AudioInfoV2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Clears the app caches through CleanUtils, then empties the audio play temp folder,
            // then shows the recomputed cache size. cache_status is only filled here, never when
            // the screen opens.
            case R.id.clearcache_layout_setting:
                CleanUtils.clearAllCache(getApplicationContext());
                File file_clear = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/");
                // listFiles returns null when the path is not a readable directory, and then no
                // deletion is tried.
                File[] deletefiles = file_clear.listFiles();
                if(deletefiles != null){
                    for(int i = 0;i< deletefiles.length;i++){
                        if(deletefiles[i].exists()){
                            // Only direct children are removed. File.delete fails on a
                            // subdirectory that still holds files, so such folders stay.
                            deletefiles[i].delete();
                        }
                    }
                }
                try {
                    memsize = CleanUtils.getTotalCacheSize(getApplicationContext());
                }catch (Exception e){
                    e.printStackTrace();
                }
                cache_status.setText(memsize);
                break;
            case R.id.device_layout_setting:
                Intent intent_device = new Intent();
                intent_device.setClass(AppSettingActivity.this,DeviceInfoV2Activity.class);
                intent_device.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_device);
                break;
            case R.id.feedback_layout:
                Intent intent_feedback = new Intent();
                intent_feedback.setClass(AppSettingActivity.this, FeedbackActivity.class);
                intent_feedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_feedback);
                break;
            case R.id.useragreement_layout:
                Intent intent_useragreement=new Intent();
                intent_useragreement.setClass(AppSettingActivity.this, WebviewActivity.class);
                intent_useragreement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_useragreement.putExtra("title","用户协议");
                intent_useragreement.putExtra("url", Constants.BASE_REQUEST_URL+"/html/ag2.html");
                startActivity(intent_useragreement);
                break;
            // The button and the row share one case. It posts an EventMessageStatus with
            // registerStatus 1911 to EventBus subscribers, then closes this screen.
            case R.id.logout:
            case R.id.logout_layout:
                EventMessageStatus eventMessageStatus = new EventMessageStatus();
                eventMessageStatus.registerStatus = 1911;
                EventBus.getDefault().post(eventMessageStatus);
                finish();
                break;
            case R.id.path_layout:
                Intent intent_path = new Intent();
                intent_path.setClass(AppSettingActivity.this,ActivityPathSub.class);
                intent_path.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_path);
                break;
            case R.id.pravicy_layout:
                Intent intent_pravicy=new Intent();
                intent_pravicy.setClass(AppSettingActivity.this, WebviewActivity.class);
                intent_pravicy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_pravicy.putExtra("title","隐私协议");
                intent_pravicy.putExtra("url", Constants.BASE_REQUEST_URL +"/html/yinsi.html");
                startActivity(intent_pravicy);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool event) {
    }

    /**
     * Created when the activity object is built, on the main thread, so its messages are handled
     * there and can touch views. Code 257 runs the permission check, 258 posts the off event, and
     * 3 unchecks the switch.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 257:
                    checkPermisssion();
                    break;
                case 258:
                    // The off event is posted only when the float permission is held. Without it,
                    // unchecking changes nothing beyond the switch itself.
                    FloatPermission floatPermission = new FloatPermission();
                    if(floatPermission.isHavePermission(getApplicationContext())){
                        MessageSoundPool messageSoundPool2 = new MessageSoundPool();
                        messageSoundPool2.action = 258;
                        EventBus.getDefault().post(messageSoundPool2);
                    }
                    break;
                // Unchecking here fires the switch listener again with false, which queues 258.
                // For example, turning the switch on without permission gives 257, then 3, then
                // 258, and that last 258 posts nothing because the permission is still missing.
                case 3:
                    float_switch.setChecked(false);
                    break;

            }
        }
    };

    /**
     * With the float permission, it posts a MessageSoundPool with action 257. Without it, it
     * reverts the switch and asks the user to grant the permission.
     */
    public void checkPermisssion(){

        FloatPermission floatPermission = new FloatPermission();
        if(floatPermission.isHavePermission(getApplicationContext())){
            MessageSoundPool messageSoundPool = new MessageSoundPool();
            messageSoundPool.action = 257;
            EventBus.getDefault().post(messageSoundPool);
        }else{
            // The switch is reverted before the dialog is built. The revert is queued, so it runs
            // after the dialog is shown. onResume does nothing, so after granting the permission
            // the user has to turn the switch on again.
            Message message = new Message();
            message.what = 3;
            mHandler.sendMessage(message);
            new AlertDialog.Builder(AppSettingActivity.this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hands the permission screen to FloatPermission using the application
                            // context. The negative button has no handler of its own, and the
                            // dialog just closes.
                            floatPermission.gotoPermission(getApplicationContext());
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        }
    }
}
