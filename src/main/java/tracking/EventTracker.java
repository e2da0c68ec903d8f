package tracking;

import android.util.Log;

import java.util.Map;

/**
 * Numbered events (100005 ad error, 100006 listening, 100010 VPN blacklisting). Nothing leaves the
 * device: events go to the log, and only after init, which runs once the user has agreed to the
 * privacy terms.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private boolean started;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void init() {
        started = true;
    }

    public void trackEvent(int eventId, Map<String, ?> params) {
        if (started) Log.i("EventTracker", eventId + " " + params);
    }
}
