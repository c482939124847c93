package com.ys.audio.acitvity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.PathShowAdapter;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FolderParsing;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders the app works with: first the ones it writes (exports, text-to-speech files,
 * playback temp files), then the WeChat and QQ voice folders it reads. The read folders come from
 * a folder scan, so they are added on a worker thread.
 */
public class ActivityPathSub extends Activity {

    List<String> paths = new ArrayList<>();
    PathShowAdapter adapter;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_sub);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        paths.add(Constants.AUDIO_PATH);
        paths.add(Constants.TTS_PATH);
        paths.add(Constants.AUDIO_PLAY_TEMP_PATH);
        RecyclerView path_list = findViewById(R.id.path_list);
        path_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PathShowAdapter(paths, this, handler);
        path_list.setAdapter(adapter);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> readFolders = new ArrayList<>();
                readFolders.addAll(FolderParsing.getWechatFolderList());
                readFolders.addAll(FolderParsing.getQQAudioMainFolder());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        paths.addAll(readFolders);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
