package app.core;

import android.app.Activity;
import android.view.WindowManager;

/** Hides or shows the status bar over a screen. */
public class FullScreenUtils {

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
