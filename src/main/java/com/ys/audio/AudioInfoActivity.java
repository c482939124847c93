/*
 * Shows a summary of the local audio store: when the last search ran, the time span from the
 * oldest to the newest stored audio record, and the counts of audio items and MP3 files. The
 * values come from LocalDatabase queries and shared-preference timestamps, all read once in
 * onCreate, so the screen does not refresh while it stays open. The window is drawn edge to edge
 * under a transparent status bar with dark status icons.
 */
package com.ys.audio;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioInfoActivity extends AppCompatActivity {

    TextView tv_VerDesc, tv_VerDetail, tv_searchtime, tv_auido_timerange, tv_showitems, tv_mp3count;
    Button buy;
    RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the now transparent
            // status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            // OR-ing keeps the layout flags set above while adding the light-status-bar flag for
            // dark icons.
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_audioinfo_layout);

        back = findViewById(R.id.back);
        tv_searchtime = findViewById(R.id.tv_searchtime);
        tv_auido_timerange = findViewById(R.id.tv_auido_timerange);
        tv_showitems = findViewById(R.id.tv_showitems);
        tv_mp3count = findViewById(R.id.tv_mp3count);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AudioDataItem newAudio = LocalDatabase.getInstance(this, Constants.databaseName).queryNewestAudio();
        AudioDataItem oldAudio = LocalDatabase.getInstance(this, Constants.databaseName).queryOldestAudio();

        // With no stored refreshtime the default 0 becomes the epoch instant, formatted in the
        // device's local time zone.
        long lastSearchTime = (long) SharedPreferencesHelper.getInstance().getData("refreshtime", 0L);
        Date lastSearchDate = new Date(lastSearchTime);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_searchtime.setText("" + simpleDateFormat.format(lastSearchDate));

        long firstscantime = (long) SharedPreferencesHelper.getInstance().getData("firsttime", 0L);
        Date firstDate = new Date(firstscantime);

        long lastscantime = (long) SharedPreferencesHelper.getInstance().getData("lasttime", 0L);
        Date lastDate = new Date(lastscantime);

        // Both the newest and the oldest record must exist; if either query returns null, an
        // explanatory message replaces the range, which is shown as oldest first, then newest.
        if(newAudio != null && oldAudio != null)
            tv_auido_timerange.setText(simpleDateFormat.format(oldAudio.timestamp) + " - " + simpleDateFormat.format(newAudio.timestamp));
        else
            tv_auido_timerange.setText("当前数据库没用发现语音记录，请先查找语音");

        // Counts are queried fresh each time the screen is created and shown as plain numbers.
        tv_showitems.setText("" + LocalDatabase.getInstance(this, Constants.databaseName).queryAudioCount());
        tv_mp3count.setText("" + LocalDatabase.getInstance(this, Constants.databaseName).queryMp3Count());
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
