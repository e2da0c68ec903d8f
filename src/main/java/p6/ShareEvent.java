package p6;

/** A share link was opened; the main screen submits its path for the share unlock. */
public class ShareEvent {

    private final String sharePath;

    public ShareEvent(String sharePath) {
        this.sharePath = sharePath;
    }

    public String getSharePath() {
        return sharePath;
    }
}
