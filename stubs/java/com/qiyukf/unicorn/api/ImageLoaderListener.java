/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served): image load result. */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable cause);
}
