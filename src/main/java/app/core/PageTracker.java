package app.core;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * Time spent on a page: started when the page resumes, logged when it is destroyed.
 */
public class PageTracker {

    private static String page;
    private static long resumedAt;

    public static void onResume(Activity activity) {
        page = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onDestroy() {
        if (page == null) return;
        Log.i("PageTracker", page + " " + (SystemClock.elapsedRealtime() - resumedAt) / 1000 + "s");
        page = null;
    }
}
