package common;

import android.app.Activity;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Helpers for activities around ads.
 */
public class ActivityHelper {

    /**
     * Finishes the activity unless it is already finishing.
     */
    public static void removeActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    /**
     * An ad takes the screen or has just gone: the host's soft keyboard is closed so that it does
     * not stay over the ad or come back after it.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) KeyboardUtils.hideSoftInput(activity);
    }
}
