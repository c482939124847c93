/*
 * Shows the folder where audio is kept and the folder read for export, and offers two actions. One
 * opens AudioInfoActivity. The other opens a file picker started on the audio folder through a
 * FileProvider content URI.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ys.audio.AudioInfoActivity;
import com.ys.audio.R;
import com.ys.audio.tools.Constants;

import java.io.File;

public class AudioInfoV2Activity extends Activity{
    TextView wechat_path;
    TextView cur_audioinfo;
    RelativeLayout wechat_export_layout;
    RelativeLayout back;
    RelativeLayout curr_audio_layout;

    TextView tv_showitems;
    TextView tv_searchtime;
    TextView tv_mp3count;
    TextView tv_auido_timerange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取windows的view 并设置flag
            View decorView = getWindow().getDecorView();
            //设置flag表示，我要改变windows的显示模式
            int option = decorView.getSystemUiVisibility();
            //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 此flag就是我们期望的文字颜色变深的 。
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_audioinfov2_layout);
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
        wechat_export_layout = findViewById(R.id.wechat_export_layout);
        wechat_path =  findViewById(R.id.wechat_path);
        cur_audioinfo =  findViewById(R.id.cur_audioinfo);
        curr_audio_layout = findViewById(R.id.curr_audio_layout);
        // Displays a fixed subfolder of the external storage root, built from the current storage
        // directory each time the screen opens.
        wechat_path.setText(Environment.getExternalStorageDirectory().toString()+"/tencent/");
        // Shows the audio folder, the same path used for the picker below.
        cur_audioinfo.setText(Constants.AUDIO_PATH);
        curr_audio_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AudioInfoV2Activity.this, AudioInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        wechat_export_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mkdirs also creates missing parent folders, so the FileProvider below always
                // gets an existing directory.
                File file=new File(Constants.AUDIO_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // getUriForFile throws IllegalArgumentException when the folder is not under a
                // path configured for that provider authority. The click handler does not catch
                // this.
                Uri fileUri = FileProvider.getUriForFile(
                        AudioInfoV2Activity.this,
                        "com.buusuu.audio.fileprovider",
                        file);
                intent.setDataAndType(fileUri, "*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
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
