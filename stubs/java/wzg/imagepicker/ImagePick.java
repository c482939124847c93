/*
 * Stand-in for the wzg image picker (wzg.imagepicker, not served). start() opens the system picker
 * for one image (ACTION_GET_CONTENT image/*; SHOW_CAMERA/SHOW_VIDEO are not offered). Reading
 * K1.ITEMS from the result Intent center-crops the picked image to ImageCrop.K2.WIDTH x HEIGHT,
 * saves it as a JPEG in ImageCrop.K2.DIR and returns that file's path as the only item.
 */
package wzg.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePick {
    /** Options of the last start(), read back when the result is read. */
    private static Map<Key<?>, Object> lastOptions = new HashMap<>();
    private static Context context;

    private final Activity activity;
    private final Map<Key<?>, Object> options = new HashMap<>();

    private ImagePick(Activity activity) {
        this.activity = activity;
    }

    public static ImagePick with(Activity activity) {
        return new ImagePick(activity);
    }

    public <T> ImagePick set(Key<T> key, T value) {
        options.put(key, value);
        return this;
    }

    public void start(int requestCode) {
        lastOptions = options;
        context = activity.getApplicationContext();
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    public static class Key<T> {
        Key() {
        }

        @SuppressWarnings("unchecked")
        T option(T def) {
            return lastOptions.containsKey(this) ? (T) lastOptions.get(this) : def;
        }
    }

    public static class K1 {
        public static final Key<Boolean> SHOW_CAMERA = new Key<>();
        public static final Key<Boolean> SHOW_IMAGE = new Key<>();
        public static final Key<Boolean> SHOW_VIDEO = new Key<>();
        public static final Items ITEMS = new Items();
    }

    public static class Items extends Key<List<String>> {
        /** The saved image paths of a picker result, or def if the Intent carries no image. */
        public List<String> get(Intent data, List<String> def) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                return def;
            }
            List<String> paths = new ArrayList<>();
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap source = BitmapFactory.decodeStream(in);
                Bitmap cropped = ThumbnailUtils.extractThumbnail(source,
                        ImageCrop.K2.WIDTH.option(source.getWidth()), ImageCrop.K2.HEIGHT.option(source.getHeight()));
                File file = new File(ImageCrop.K2.DIR.option(context.getCacheDir().getPath()), "crop_" + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                paths.add(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paths;
        }
    }
}
