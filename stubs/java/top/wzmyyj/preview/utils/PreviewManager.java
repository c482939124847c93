/* Stand-in for the wzmyyj image-preview library (top.wzmyyj.preview, not served): holds the image loader. */
package top.wzmyyj.preview.utils;

import top.wzmyyj.preview.loader.PreviewImageLoader;

public class PreviewManager {
    private static final PreviewManager instance = new PreviewManager();
    private PreviewImageLoader imageLoader;

    public static PreviewManager getInstance() {
        return instance;
    }

    public void init(PreviewImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** The loader given to init, used by the preview activity. */
    public PreviewImageLoader getImageLoader() {
        return imageLoader;
    }
}
