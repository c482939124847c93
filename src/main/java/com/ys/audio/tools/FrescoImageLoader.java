/*
 * Adapts the Fresco image pipeline to the UnicornImageLoader interface so the calling SDK gets
 * plain Bitmaps. loadImageSync answers only from the bitmap memory cache and returns null on a
 * miss. loadImage runs a full decode, copies the result on an AsyncTask thread and reports to the
 * listener on the UI thread. Both paths return an RGB_565 copy rather than the pipeline's own
 * bitmap, so the caller keeps a bitmap that stays valid after the pipeline's references are
 * closed.
 */
package com.ys.audio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class FrescoImageLoader implements UnicornImageLoader {

    /**
     * Passed as the caller context to every pipeline fetch and held for the loader's whole life.
     */
    private Context context;

    public FrescoImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // Only a memory-cache hit is served; a miss returns null at once, so this method never
        // waits on disk or network.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        boolean cached = imagePipeline.isInBitmapMemoryCache(Uri.parse(uri));
        if (cached) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
            // Resizing is requested only when both sizes are positive; a 0 or negative width or
            // height keeps the decoded size.
            if (width > 0 && height > 0) {
                requestBuilder.setResizeOptions(new ResizeOptions(width, height));
            }

            ImageRequest imageRequest = requestBuilder.build();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, context);
            Bitmap bitmap = null;
            // The result can be null, for example when the entry left the cache after the check;
            // then null is returned.
            CloseableReference<CloseableImage> result = dataSource.getResult();
            try {
                if (result != null) {
                    CloseableImage image = result.get();
                    if (image != null && image instanceof CloseableBitmap) {
                        Bitmap source = ((CloseableBitmap) image).getUnderlyingBitmap();
                        if (source != null && !source.isRecycled()) {
                            // RGB_565 drops alpha and stores 2 bytes per pixel, so a 100x100 image
                            // copies to 20,000 bytes instead of 40,000 in ARGB_8888; the copy is
                            // immutable.
                            bitmap = source.copy(Bitmap.Config.RGB_565, false);
                        }
                    }
                }
            } finally {
                // The data source and the result reference are closed even if the copy throws,
                // which ends this method's hold on the cached bitmap; that is why only the copy is
                // returned.
                dataSource.close();
                CloseableReference.closeSafely(result);
            }
            return bitmap;
        }

        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        ImageRequest imageRequest = requestBuilder.build();
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // Callbacks run through the UI-thread immediate executor, so onNewResultImpl and
        // onFailureImpl execute on the main thread and may call the listener directly.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (listener != null) {
                    // The bitmap passed in is only valid during this callback, so a clone of the
                    // result reference keeps it alive until the task has copied it on a background
                    // thread; a recycled source reports failure with a null cause.
                    final CloseableReference<CloseableImage> reference = dataSource.getResult();
                    new AsyncTask<Bitmap, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Bitmap... params) {
                            // params[0] is the bitmap handed to onNewResultImpl, kept valid by the
                            // reference closed in the finally block below.
                            Bitmap source = params[0];
                            Bitmap bitmap = null;
                            try {
                                if (source != null && !source.isRecycled()) {
                                    bitmap = source.copy(Bitmap.Config.RGB_565, false);
                                }
                            } finally {
                                CloseableReference.closeSafely(reference);
                            }

                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            if (bitmap != null) {
                                listener.onLoadComplete(bitmap);
                            } else {
                                listener.onLoadFailed(null);
                            }
                        }
                    }.execute(bitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    // Passes on the pipeline's own failure cause, whereas a failed copy reports
                    // null.
                    listener.onLoadFailed(dataSource.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
