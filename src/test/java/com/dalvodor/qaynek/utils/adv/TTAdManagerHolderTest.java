/*
 * Drives TTAdManagerHolder's interstitials and RewardAdHelper's reward videos over a MainActivity
 * built fresh for each test. Every AdvEvent on the EventBus is logged into heard as "type state",
 * and the callbacks add their own markers, so assertions only check which entries arrived. Ad ids
 * starting with "fail" make the AdStandIn load fail; other ids load after a short delay and show
 * an amber placeholder with a close control. tearDown lets late replies land before the screens go
 * away.
 */
package com.dalvodor.qaynek.utils.adv;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.awaitStarted;
import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder.AdvState;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder.AdvType;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.AdExposureReporter;
import app.core.AdStateTracker;
import app.core.AppConfig;
import bus.EventBus;
import event.AdvEvent;
import util.PreferenceHelper;
import util.RewardAdHelper;

/** The interstitial in DialogAdvActivity and the reward video, over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TTAdManagerHolderTest {
    /**
     * JUnit makes a new test instance for each test, so this log starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The first-launch flag is set false before the main screen is built.
        PreferenceHelper.getInstance().putBoolean(AppConfig.firstLaunchKey, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logs each ad event as its type and state, for example "ADV_TYPE_HOME ADV_SHOW".
        EventBus.getDefault().toObservable(AdvEvent.class).subscribe(e -> heard.add(e.type + " " + e.state));
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /**
     * Depth-first search for the first TextView whose text starts with the prefix; the loop's
     * instanceof check lets leaf views fall straight through to null.
     */
    private static View withText(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), prefix);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Logs each interstitial callback by name, next to the bus events.
     */
    private final TTAdManagerHolder.GromoreAdvCallBack interstitial = new TTAdManagerHolder.GromoreAdvCallBack() {
        @Override
        public void onShow(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd ad) {
            heard.add("onShow");
        }

        @Override
        public void error() {
            heard.add("error");
        }

        @Override
        public void close() {
            heard.add("close");
        }
    };

    @Test
    public void interstitialShowsInDialogAdvActivityUntilItsCloseButton() {
        TTAdManagerHolder.getInterstitialFullAd(main, "standin-home", false, AdvType.ADV_TYPE_HOME, false, interstitial);
        // The ad is shown in DialogAdvActivity, which is built from the intent the request
        // started.
        DialogAdvActivity host = Robolectric.buildActivity(DialogAdvActivity.class, awaitStarted(DialogAdvActivity.class))
                .setup().get();
        await("the ad shown", () -> heard.contains("ADV_TYPE_HOME ADV_SHOW"));
        View screen = host.getWindow().getDecorView();
        assertTrue(texts(screen).get(0).startsWith("广告 Ad"));
        // This one show is counted for the ad id.
        assertEquals(1, new AdExposureReporter().getShowCount("standin-home"));

        // a tap on the ad (its landing page) brings the floating close button over the ad screen
        ((View) withText(screen, "广告 Ad").getParent()).performClick();
        runFor(Duration.ofMillis(2100));
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        // Waits 2.1 s, then takes the view most recently added through the window manager as the
        // floating close button.
        View button = windows.getViews().get(windows.getViews().size() - 1);
        assertFalse(button instanceof ViewGroup);
        button.performClick();
        await("the ad closed", () -> heard.contains("ADV_TYPE_HOME ADV_CLOSE"));
        // Closing finishes only the ad screen, removes the floating button and clears the current
        // ad.
        assertTrue(host.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(windows.getViews().contains(button));
        assertNull(AppConfig.currentAd);
    }

    @Test
    public void failedOrUnwantedInterstitialsShowNothing() {
        // An id starting with "fail" makes the load fail, so both the error event and the callback
        // fire.
        TTAdManagerHolder.getInterstitialFullAd(main, "fail-home", false, AdvType.ADV_TYPE_HOME, false, interstitial);
        await("the error", () -> heard.contains("ADV_TYPE_HOME ADV_ERROR"));
        assertTrue(heard.contains("error"));
        // nothing cached (a restored ad screen): it closes at once
        assertTrue(Robolectric.buildActivity(DialogAdvActivity.class, new android.content.Intent()
                .putExtra("advType", "adv_type_home")).setup().get().isFinishing());

        // an ad for the pay screen is shown only while the user still waits for it
        TTAdManagerHolder.getInterstitialFullAd(main, "standin-pay", false, AdvType.ADV_TYPE_PAY, false, interstitial);
        await("the pay ad", () -> heard.contains("onShow"));
        runFor(Duration.ofMillis(200));
        // The pay ad loaded and called onShow, yet no screen was started, because no one is
        // waiting for it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Marks the ad state as showing, so the next pay ad does open DialogAdvActivity; dismiss
        // below clears that state again.
        AdStateTracker.getInstance().show(main, true);
        TTAdManagerHolder.getInterstitialFullAd(main, "standin-pay", false, AdvType.ADV_TYPE_PAY, false, interstitial);
        awaitStarted(DialogAdvActivity.class);
        AdStateTracker.getInstance().dismiss();
    }

    @Test
    public void rewardVideosRewardOnceWatched() {
        String reports = "/qakqakapi/adMatch/reportUserBasicInfo";
        // Count before the loop, so the report check below looks only for new requests.
        int reported = server.received(reports).size();
        for (String platform : new String[]{"groMore", "tencent"}) {
            // Gson's fromJson reads leniently, which accepts the unquoted names and single quotes.
            AdInfoBean config = new Gson().fromJson("{platformList:[{platform:'" + platform + "',androidAdId:'standin-reward'}]}",
                    AdInfoBean.class);
            new RewardAdHelper(main, config, false).loadAd(new RewardAdHelper.Callback() {
                @Override
                public void showAdv() {
                    heard.add(platform + " shown");
                }

                @Override
                public void error() {
                    heard.add(platform + " error");
                }

                @Override
                public void close() {
                    heard.add(platform + " close");
                }

                @Override
                public void finish() {
                    heard.add(platform + " finish");
                }
            });
            await("the " + platform + " reward ad", () -> heard.contains(platform + " shown"));
            // A reward video does not set the ad-state tracker as showing.
            assertFalse(AdStateTracker.getInstance().isShowing());
            // Six seconds exceeds the 5 s video, so the reward is earned before closing.
            runFor(Duration.ofSeconds(6));
            ViewGroup content = main.findViewById(android.R.id.content);
            // The last child of the content view is the ad placeholder; the "关闭" prefix matches
            // its close control.
            withText(content.getChildAt(content.getChildCount() - 1), "关闭").performClick();
            await("the " + platform + " reward", () -> heard.contains(platform + " finish"));
        }
        // Neither platform reported close; a watched video ends in finish instead.
        assertFalse(heard.contains("groMore close") || heard.contains("tencent close"));
        // Rewarded views send at least one new user-info report to the server.
        await("the reward report", () -> server.received(reports).size() > reported);
    }
}
