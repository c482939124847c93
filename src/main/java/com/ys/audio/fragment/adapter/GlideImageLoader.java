/*
 * Supplies images to a banner view. createImageView builds a RoundAngleImageView with setRound(20,
 * 20), and displayImage loads the given path into it with Glide.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.ys.audio.customcontrol.RoundAngleImageView;

public class GlideImageLoader extends ImageLoader {
    Context mContext;
    public GlideImageLoader(Context context){
        mContext = context;
    }
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Uses the context given at construction, not the one passed in; if that context is null,
        // nothing is loaded.
        if (mContext != null)
        Glide.with(mContext).load(path).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        // Returns null when no context was given at construction.
        RoundAngleImageView imageView = null;
        if (mContext != null) {
            imageView = new RoundAngleImageView(mContext);
            imageView.setRound(20, 20);
        }
        return imageView;
    }
}
