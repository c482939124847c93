/* Stand-in for the wzmyyj image-preview library (top.wzmyyj.preview, not served): load progress callbacks. */
package top.wzmyyj.preview.loader;

import android.graphics.drawable.Drawable;

public interface ImageLoadSimpleTarget<T> {
    void onResourceReady(T resource);

    void onLoadStarted();

    void onLoadFailed(Drawable errorDrawable);
}
