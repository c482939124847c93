/*
 * Stand-in for the wzmyyj image-preview library (top.wzmyyj.preview, not served). The builder
 * starts the given activity (the app's ImageLookActivity) with these extras:
 *   EXTRA_IMAGES       ArrayList<String>  the image urls/paths, in order (getStringArrayListExtra)
 *   EXTRA_INDEX        int                the index to open at (default 0)
 *   EXTRA_SINGLE_FLING boolean            whether a single fling closes the preview
 *   EXTRA_TYPE         String             IndicatorType name: "Dot" or "Number"
 * The activity loads images with PreviewManager.getInstance().getImageLoader().
 */
package top.wzmyyj.preview.base;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import top.wzmyyj.preview.enitity.ThumbImageInfo;

public class PreviewConfig {
    public static final String EXTRA_IMAGES = "preview_images";
    public static final String EXTRA_INDEX = "preview_index";
    public static final String EXTRA_SINGLE_FLING = "preview_single_fling";
    public static final String EXTRA_TYPE = "preview_type";

    public enum IndicatorType {
        Dot, Number
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent = new Intent();

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder from(Activity activity) {
            return new Builder(activity);
        }

        public Builder to(Class<?> cls) {
            intent.setClass(activity, cls);
            return this;
        }

        public Builder setData(ArrayList<ThumbImageInfo> data) {
            ArrayList<String> urls = new ArrayList<>();
            for (ThumbImageInfo info : data) {
                urls.add(info.getUrl());
            }
            intent.putStringArrayListExtra(EXTRA_IMAGES, urls);
            return this;
        }

        public Builder setCurrentIndex(int index) {
            intent.putExtra(EXTRA_INDEX, index);
            return this;
        }

        public Builder setSingleFling(boolean singleFling) {
            intent.putExtra(EXTRA_SINGLE_FLING, singleFling);
            return this;
        }

        public Builder setType(IndicatorType type) {
            intent.putExtra(EXTRA_TYPE, type.name());
            return this;
        }

        public void start() {
            activity.startActivity(intent);
        }
    }
}
