package util;

import app.core.AppConfig;
import utils.TimeUtils;

/**
 * Today's video watch time in seconds (the day by the server's clock), kept in the preferences:
 * the watch-video task's tiers unlock on it.
 */
public class VideoTimeRecorder {

    private static final String KEY_DAY = "video_watch_day";
    private static final String KEY_SECONDS = "video_watch_seconds";

    public int getWatchSeconds() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        return today().equals(prefs.getString(KEY_DAY)) ? prefs.getInt(KEY_SECONDS, 0) : 0;
    }

    public void addWatchSeconds(int seconds) {
        int total = getWatchSeconds() + seconds;
        PreferenceHelper.getInstance().putString(KEY_DAY, today());
        PreferenceHelper.getInstance().putInt(KEY_SECONDS, total);
    }

    private static String today() {
        return TimeUtils.format(TimeUtils.currentTimeMillis() + AppConfig.timeOffset, "yyyy-MM-dd");
    }
}
