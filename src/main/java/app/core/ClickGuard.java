package app.core;

import android.os.SystemClock;

/**
 * One guard for the whole app against double taps.
 */
public class ClickGuard {

    private static final long INTERVAL = 500;

    private static long lastClick = -INTERVAL;

    /**
     * True for a tap less than 500 ms after the last accepted one; the caller drops it. A dropped
     * tap does not extend the window.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) return true;
        lastClick = now;
        return false;
    }
}
