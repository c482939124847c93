/*
 * Background job that fills in a stored audio item's duration and MD5 hash, and does nothing when
 * the item's file does not exist. A file whose detected type is silk gets its duration from the
 * native library; any other file is prepared in a MediaPlayer and its length is taken in whole
 * seconds. Both values go to LocalDatabase under the item's name, and a text match picks the
 * favourite or the plain audio record.
 */
package com.ys.audio.job;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;

import com.ys.audio.BaseApplication;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.MD5;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;

public class TransVoiceThread extends Thread {
    private AudioDataItem voice;
    private TextView view;
    public TransVoiceThread(AudioDataItem voice,TextView view) {
        this.voice = voice;
        this.view=view;
    }

    @Override
    public void run() {
        File fileone = new File(voice.path);
        String name = voice.name;

        if (fileone.exists()) {
            String type = FileTypeUtils.getFileType(voice.path);
            if (type == "silk") {
                int duration = Silk2mp3.getSilkDuration(voice.path);
                
                // A name containing silk selects the favourite record, and any other name selects
                // the plain one.
                if (name.contains("silk")) {
                    LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateFavAudioDuration(name, duration);
                } else {
                    LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateAudioDuration(name, duration);
                }
            } else {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(voice.path);
                    mp.prepare();
                    // getDuration is in milliseconds and integer division truncates, so 95500
                    // becomes 95.
                    int duration = mp.getDuration() / 1000;
                    // No name test is made here, so the same duration is written to both the plain
                    // and the favourite record.
                    LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateAudioDuration(name, duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateFavAudioDuration(name, duration);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("DurationThread error", voice.path);
                }
                // The catch does not return, so the player is also released after an IOException.
                mp.release();
            }
            String md5 = MD5.getFileMD5(voice.path);
            // The table here is chosen by the path's .silk text, not by the detected type or by
            // the name test above.
            if(voice.path.contains(".silk")){
                LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateMd5("audiofav", name,md5);
            }else{
                LocalDatabase.getInstance(BaseApplication.getContext(), Constants.databaseName).updateMd5("audio", name,md5);
              
                }

        }
    }
}
