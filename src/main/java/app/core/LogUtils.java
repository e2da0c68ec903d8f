package app.core;

import android.util.Log;

/**
 * Error logging for the network and pay code.
 */
public class LogUtils {

    private static final String TAG = "qaynek";

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
