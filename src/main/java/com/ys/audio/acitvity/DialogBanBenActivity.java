/*
 * Shows an update prompt with a remote banner image loaded by Glide, plus cancel and update
 * buttons. The intent decides whether cancelling is allowed and which link the update button
 * opens.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.tools.Constants;
import com.ys.audio.view.RoundedImageView;

import java.util.Calendar;

public class DialogBanBenActivity extends Activity implements View.OnClickListener{

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_banben);
        initView();
    }

    private void initView() {
        RoundedImageView roundedImageView = (RoundedImageView) findViewById(R.id.dialog_bj);
        Glide.with(this)
                .load(Constants.BASE_REQUEST_URL + "/Content/img/appupdate.png")
                .into(roundedImageView);

        TextView cancel = (TextView) findViewById(R.id.dialog_bj_no);
        cancel.setOnClickListener(this);

        TextView goo = (TextView) findViewById(R.id.dialog_bj_yes);
        goo.setOnClickListener(this);

        Intent intent = getIntent();
        // When "isb" is true, the cancel button is hidden. The screen can then only be left by
        // following the link or by the back key, which finishes the activity by default.
        boolean isb = intent.getBooleanExtra("isb", false);
        url = intent.getStringExtra("url");
        if (isb) {
            cancel.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_bj_no://取消更新

                // Cancelling stores the current time in milliseconds under "videoTime" in the
                // "wjhouse" preferences. commit writes it before the screen closes.
                SharedPreferences sp = getSharedPreferences("wjhouse", Context.MODE_PRIVATE);

                Calendar calendar = Calendar.getInstance();
                long time = calendar.getTimeInMillis();
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("videoTime", time);
                editor.commit();
                finish();
                break;
            case R.id.dialog_bj_yes://更新

                // Compares against the literal text "null", which is what the caller passes when
                // no link exists. Any other value is parsed and opened with ACTION_VIEW, and this
                // screen stays open afterwards.
                if (url.equals("null")) {
                    Toast.makeText(this, "链接为null,请联系开发人员", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                break;
        }
    }
}
