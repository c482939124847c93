/* Stand-in for the wzmyyj image-preview library (top.wzmyyj.preview, not served): one image entry. */
package top.wzmyyj.preview.enitity;

public class ThumbImageInfo {
    private final String url;

    public ThumbImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
