package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * The app's own activity helpers (utilcodex's ActivityUtils keeps the activity list).
 */
public class ActivityUtils {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * A screen reports itself when it resumes.
     */
    public static void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /**
     * A page hosted in the activity was hidden, so it no longer counts as the current screen.
     */
    public static void onPageHidden(FragmentActivity activity) {
        if (activity != null && current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    /**
     * Takes the current screen again from the context when the task runs.
     */
    public static void refresh(Context context) {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(context);
        if (activity != null) setCurrentActivity(activity);
    }

    /**
     * The activity on top of the stack, else the last one that reported itself.
     */
    public static Activity getTopActivity() {
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        return top != null ? top : current.get();
    }

    /**
     * Pins the font scale to 1.0 again after a configuration change, as the screens do in
     * attachBaseContext, so the system font size cannot change text size.
     */
    public static void applyDisplayConfig(Activity activity) {
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
