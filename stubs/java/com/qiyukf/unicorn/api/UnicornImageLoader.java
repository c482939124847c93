/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served): its image loader hook. */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    /** Returns the image if it can be had without waiting, else null. */
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
