/*
 * Shows the device model, the secure Android id and the app version, laid out in rows whose ids
 * are shared with the audio info layout. Tapping the id copies it to the clipboard, and tapping
 * the version row asks Bugly's Beta for an upgrade check.
 */
package com.ys.audio.acitvity;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.beta.Beta;
import com.ys.audio.R;
import com.ys.audio.tools.AppUtils;

public class DeviceInfoV2Activity extends AppCompatActivity{
    TextView wechat_path;
    TextView cur_audioinfo;
    RelativeLayout wechat_export_layout;
    RelativeLayout back;
    RelativeLayout curr_audio_layout;
    TextView app_ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action bar that the AppCompat theme supplies, so only the layout's own back
        // row shows.
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must come after the block above. It reads back the layout-fullscreen and stable flags
        // and adds the light status bar flag to them. In the reverse order, the earlier
        // setSystemUiVisibility call would wipe out the light flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取windows的view 并设置flag
            View decorView = getWindow().getDecorView();
            //设置flag表示，我要改变windows的显示模式
            int option = decorView.getSystemUiVisibility();
            //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 此flag就是我们期望的文字颜色变深的 。
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_deviceinfov2_layout);
        back =  findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }


    private void initView(){
        TextView tv_title = findViewById(R.id.normal_question);
        tv_title.setText("版本信息");
        wechat_export_layout = findViewById(R.id.wechat_export_layout);
        wechat_path =  findViewById(R.id.wechat_path);
        cur_audioinfo =  findViewById(R.id.cur_audioinfo);
        curr_audio_layout = findViewById(R.id.curr_audio_layout);
        app_ver = findViewById(R.id.app_ver);
        // Joining with an empty string turns a null value into the text "null". A missing Android
        // id therefore shows as "null" rather than crashing setText.
        wechat_path.setText(""+android.os.Build.MODEL);
        cur_audioinfo.setText(""+Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        app_ver.setText(""+ AppUtils.getVersionName(getApplicationContext()));
        curr_audio_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts an upgrade check through Bugly's Beta each time the version row is
                // tapped.
                Beta.checkUpgrade(true,false);
            }
        });
        cur_audioinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the id row currently shows, including "null" when no id was
                // available.
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm .setText(cur_audioinfo.getText());
                // Any exception from showing the toast is caught and ignored, and the copy has
                // already been done by then.
                try {
                    Toast.makeText(DeviceInfoV2Activity.this, "复制成功", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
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

}
