/*
 * Detail screen that loads the image URL from the launching intent's img extra into one ImageView
 * with Glide, binding the request to the application context rather than this activity.
 */
package com.ys.audio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;

public class VideoDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videodetail);
        String imgUrl = getIntent().getExtras().getString("img","");
        ImageView img = (ImageView) findViewById(R.id.img_detail);
        Glide.with(getApplicationContext())
                .load(imgUrl)
                .into(img);
    }
}
