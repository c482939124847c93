/* Stand-in for the wzmyyj image-preview library (top.wzmyyj.preview, not served): the app-supplied image loader. */
package top.wzmyyj.preview.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface PreviewImageLoader {
    void displayImage(ImageView iv, String imageUrl, ImageLoadSimpleTarget<Bitmap> simpleTarget);

    void onStop(ImageView imageView);

    void clearMemory(Context c);
}
