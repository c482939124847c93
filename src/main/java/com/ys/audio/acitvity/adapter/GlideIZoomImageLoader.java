/*
 * Adapts Glide to the preview library's PreviewImageLoader interface. Images load as bitmaps with
 * center-crop and high priority, and Glide's start, ready and failure callbacks are forwarded to
 * the library's target. onStop and clearMemory pass straight through to Glide.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import top.wzmyyj.preview.loader.ImageLoadSimpleTarget;
import top.wzmyyj.preview.loader.PreviewImageLoader;

/**
 * 图片加载类
 */


public class GlideIZoomImageLoader implements PreviewImageLoader {

    /**
     * One options instance shared by every request this loader makes.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .priority(Priority.HIGH);

    @Override
    public void displayImage(final ImageView iv, String imageUrl, final ImageLoadSimpleTarget<Bitmap> simpleTarget) {
        // The bitmap goes to a SimpleTarget rather than into iv, so the preview library's target
        // decides how to show it.
        Glide.with(iv).asBitmap().load(imageUrl).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                simpleTarget.onResourceReady(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The super call runs first, then the library target is told.
                super.onLoadStarted(placeholder);
                simpleTarget.onLoadStarted();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                simpleTarget.onLoadFailed(errorDrawable);
            }
        });

    }

    @Override
    public void onStop(ImageView imageView) {
        Glide.with(imageView).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }

}
