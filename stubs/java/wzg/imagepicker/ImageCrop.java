/* Stand-in for the wzg image picker (wzg.imagepicker, not served): crop option keys, see ImagePick. */
package wzg.imagepicker;

public class ImageCrop {
    public static class K2 {
        public static final ImagePick.Key<Integer> WIDTH = new ImagePick.Key<>();
        public static final ImagePick.Key<Integer> HEIGHT = new ImagePick.Key<>();
        public static final ImagePick.Key<String> DIR = new ImagePick.Key<>();
    }
}
