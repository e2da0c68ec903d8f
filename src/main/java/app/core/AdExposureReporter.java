package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvodor.qaynek.App;

import utils.TimeUtils;

/**
 * Today's ad exposures, counted per code id in the preferences: an ad placement keeps to its
 * platform's daily requestNum, and the prompts that must not follow an ad ask whether one was shown.
 */
public class AdExposureReporter {

    /** Ads a user may see a day (the server's daily ad limit). */
    public static final int DAILY_LIMIT = 20;
    private static final String TOTAL = "all";

    private final SharedPreferences prefs = App.getContext().getSharedPreferences("ad_exposure", Context.MODE_PRIVATE);
    private final String day = TimeUtils.format(TimeUtils.currentTimeMillis(), "yyyyMMdd");

    public void reportInterstitialExposure(String codeId) {
        count(codeId);
    }

    public void reportRewardExposure(String codeId) {
        count(codeId);
    }

    public void reportGromoreRewardExposure(String codeId) {
        count(codeId);
    }

    /** A Tencent ad's exposure. */
    public void reportExposure(String posId) {
        count(posId);
    }

    /** How often the ad of this code id was shown today. */
    public int getShowCount(String codeId) {
        return prefs.getInt(day + ":" + codeId, 0);
    }

    public boolean isLimitReached() {
        return getShowCount(TOTAL) >= DAILY_LIMIT;
    }

    /** An ad was shown today. */
    public boolean isAdExposed() {
        return getShowCount(TOTAL) > 0;
    }

    /** Reports today's exposures when the login changes. */
    public void report() {
        Analytics.trackAdExposure("today " + getShowCount(TOTAL));
    }

    private void count(String codeId) {
        if (!prefs.contains(day + ":" + TOTAL)) prefs.edit().clear().apply();
        prefs.edit().putInt(day + ":" + codeId, getShowCount(codeId) + 1)
                .putInt(day + ":" + TOTAL, getShowCount(TOTAL) + 1).apply();
    }
}
