package s4;

/**
 * Display options for ImageLoader2.
 */
public class ImageOptions {

    public enum ScaleMode {
        CENTER_CROP
    }
}
