package app.core;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import util.VideoTimeRecorder;

/**
 * The app's analytics events. Nothing leaves the device: events go to the log, and only after
 * init, which runs once the user has agreed to the privacy terms.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private static boolean started;

    public static void init(Context context) {
        started = true;
    }

    private static void event(String name, Object... params) {
        if (started) Log.i(TAG, name + " " + Arrays.toString(params));
    }

    /**
     * firstStart is true when the app reports its first start.
     */
    public static void trackAppStart(boolean firstStart) {
        event("app_start", firstStart);
    }

    /**
     * A page or tab shown; the first two values are the source and type, often empty.
     */
    public static void trackPage(String source, String type, String pageName) {
        event("page_show", source, type, pageName);
    }

    /**
     * A tap that opens a book, drama or video, with where it was tapped.
     */
    public static void trackReadClick(String source, String name, String type) {
        event("read_click", source, name, type);
    }

    public static void trackReadTime(String name, String type, int seconds) {
        // Video time (not 小说/听书) also counts for the watch-video task.
        if (!"小说".equals(type) && !"听书".equals(type)) new VideoTimeRecorder().addWatchSeconds(seconds);
        event("read_time", name, type, seconds);
    }

    public static void trackAppExposure(String type, String name, String page) {
        event("app_exposure", type, name, page);
    }

    public static void trackCinemaExposure(String name) {
        event("cinema_exposure", name);
    }

    public static void trackAdExposure(String adName) {
        event("ad_exposure", adName);
    }

    public static void trackAdClick(String type, String pageName, String pageId, String pageSource) {
        event("ad_click", type, pageName, pageId, pageSource);
    }

    /**
     * A pay or unlock panel shown, with its stage, the video and the count the caller keeps.
     */
    public static void reportShow(String type, String stage, String videoName, int count) {
        event("pay_show", type, stage, videoName, count);
    }

    public static void reportClick(String type, String stage, String videoName, int count) {
        event("pay_click", type, stage, videoName, count);
    }

    public static void trackPayFailRetention(String type, String productId, String source, int position) {
        event("pay_fail_retention", type, productId, source, position);
    }

    public static void trackDramaClick(String option, String path, int chapterNum, String seriesName) {
        event("drama_click", option, path, chapterNum, seriesName);
    }

    public static void trackDramaExposure(String option, String path, int chapterNum, String seriesName) {
        event("drama_exposure", option, path, chapterNum, seriesName);
    }

    public static void trackPlayEndDrama(String path, int chapterNum, int position, int duration, String seriesName) {
        event("drama_play_end", path, chapterNum, position, duration, seriesName);
    }
}
