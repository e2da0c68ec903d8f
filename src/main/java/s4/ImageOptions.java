package s4;

/**
 * Display options for ImageLoader.
 */
public class ImageOptions {

    public enum ScaleMode {
        CENTER_CROP
    }
}
