/*
 * Tests the main screen's home tab against the test server and holds helpers the other home page
 * tests import. home builds a main screen and waits for its home fragment, page selects a pager
 * page, views and tap find and click text as a finger would, and opened reads the last activity
 * the app started. Tests that change shared server data, such as homePages or the home
 * interstitial config, or that switch on failures, put it back in finally blocks. A test logs in
 * by setting a server token in UserSession before the main screen starts.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.awaitStarted;
import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.player.VideoController;
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.SettingActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AdExposureReporter;
import app.core.AppConfig;
import app.core.UserSession;
import r6.PlayState;
import util.PreferenceHelper;

/** The home tab: its pages, the continue-watching banner, the home interstitial and the ad-count dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The main screen as the splash starts it; its home tab once it shows. */
    static HomeFragment home(ActivityController<MainActivity> main) {
        // Waits until the current fragment is the home fragment and has its view, since callers
        // read its binding right after.
        await("the home tab", () -> main.get().currentFragment instanceof HomeFragment
                && main.get().currentFragment.getView() != null);
        return (HomeFragment) main.get().currentFragment;
    }

    static HomeFragment home() {
        // Builds, creates and resumes a new MainActivity on each call, so a second call is a
        // second launch.
        return home(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Selects the home page at this index and returns it once it is resumed. */
    static <T extends Fragment> T page(HomeFragment home, int index, Class<T> type) {
        // The pager's adapter must already have this page before it is selected; setCurrentItem
        // without smooth scrolling switches at once.
        await("the home pages", () -> home.binding.viewPager.getAdapter() != null
                && home.binding.viewPager.getAdapter().getItemCount() > index);
        home.binding.viewPager.setCurrentItem(index, false);
        await("page " + index, () -> {
            // The page is looked up as the child fragment tagged f plus the index, and it is
            // returned only once it is resumed.
            Fragment f = home.getChildFragmentManager().findFragmentByTag("f" + index);
            return f != null && f.isResumed();
        });
        return type.cast(home.getChildFragmentManager().findFragmentByTag("f" + index));
    }

    /** The shown text views under root with this text, in layout order. */
    static List<View> views(View root, String text) {
        List<View> out = new ArrayList<>();
        // Walks the tree depth first, so matches come in layout order; a view that is not visible
        // is skipped with all its children, and the list is empty when nothing matches.
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), text));
        }
        return out;
    }

    /** Taps the first shown text under root with this text, as a finger would: the view or the row that takes clicks. */
    static void tap(View root, String text) {
        // get(0) needs at least one shown match.
        tap(views(root, text).get(0));
    }

    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The activity the app opened last (those before it are dropped), which must be of this type. */
    static Intent opened(Class<?> type) {
        Intent last = null;
        // Drains every started intent and keeps the last, so earlier screens in the queue are gone
        // for later checks; at least one activity must have been started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        assertEquals(type.getName(), last.getComponent().getClassName());
        return last;
    }

    /** ... and that carries this id. */
    static Intent opened(Class<?> type, int id) {
        Intent intent = opened(type);
        // Passes when any extra equals the id as an Integer; an id stored as a long or a string
        // would not match.
        assertTrue(intent.getExtras().keySet().stream().anyMatch(k -> Integer.valueOf(id).equals(intent.getExtras().get(k))));
        return intent;
    }

    static void logIn(String phone) {
        // Sets the token the server gives this phone, so the next main screen starts logged in.
        UserSession.holder.getInstance().setToken(server.tokenFor(phone));
    }

    @Test
    public void pagesShowTheirTitlesAndTheDefaultPageAndAnEmptyOrFailedListOffersRetry() {
        String list = "/qakqakapi/home/getHomeSubfieldPage";
        JsonArray pages = server.data().getAsJsonArray("homePages");
        // With no home pages the tab shows the error view and never gets a pager adapter.
        server.data().add("homePages", new JsonArray());
        try {
            HomeFragment home = home();
            await("the error view", () -> home.binding.netError.getRoot().getVisibility() == View.VISIBLE);
            assertNull(home.binding.viewPager.getAdapter());

            JsonArray second = pages.deepCopy();       // the second page is the default one now
            second.get(0).getAsJsonObject().addProperty("defaultStatus", 0);
            second.get(1).getAsJsonObject().addProperty("defaultStatus", 1);
            server.data().add("homePages", second);
            home.binding.netError.retryButton.performClick();
            await("the pages", () -> home.binding.viewPager.getAdapter() != null);
            assertEquals(View.GONE, home.binding.netError.getRoot().getVisibility());
            // Four pages with their titles; the selected item is 1 because the second page is now
            // marked as the default.
            assertEquals(4, home.binding.viewPager.getAdapter().getItemCount());
            assertEquals(List.of("تەۋسىيە", "قىسقا فىلىم", "رومان", "كىنو"), texts(home.binding.magicIndicator));
            assertEquals(1, home.binding.viewPager.getCurrentItem());
            assertTrue(page(home, 1, Fragment.class) instanceof HomePageFragment);

            // Tapping the third title in the indicator moves the pager to page 2.
            tap(home.binding.magicIndicator, "رومان");
            runFor(Duration.ofMillis(500));
            assertEquals(2, home.binding.viewPager.getCurrentItem());

            server.fail(list, true);                   // a failed request offers retry too
            // Chinese mode changes the titles that the new home tab shows after its retry.
            AppConfig.isChinese = true;
            HomeFragment failed = home();
            await("the error view", () -> failed.binding.netError.getRoot().getVisibility() == View.VISIBLE);
            server.fail(list, false);
            failed.binding.netError.retryButton.performClick();
            await("the pages", () -> failed.binding.viewPager.getAdapter() != null);
            assertEquals(List.of("推荐", "短剧", "小说", "影视"), texts(failed.binding.magicIndicator));
        } finally {
            // Failure is switched off and the original pages restored here too, in case a wait
            // times out.
            server.fail(list, false);
            server.data().add("homePages", pages);
        }
    }

    @Test
    public void continueWatchingOpensTheSeriesAtItsEpisodeAndCanBeClosedAndLogoutHidesIt() {
        logIn("13800000701");
        RemoteRepository.getInstance().getPlayUrl(10202).blockingFirst();     // episode 2 of 葡萄熟了 watched
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = home(main);
        await("the banner", () -> home.binding.historyGroup.getVisibility() == View.VISIBLE);
        assertEquals(List.of("ئۈزۈم پىشتى", "看到第2集", "继续观看", "关闭"), texts(home.binding.historyGroup));

        String playUrl = "/qakqakapi/playlet/getPlayUrl";
        // Only the playUrl requests made after the banner tap are looked at, and the first of them
        // asks for episode subset 10202.
        int asked = server.received(playUrl).size();
        home.binding.historyContainer.performClick();
        // The banner tap opens the player for series 102; the intent is built into a running
        // VideoActivity so that it requests the episode.
        Robolectric.buildActivity(VideoActivity.class, opened(VideoActivity.class, 102)).setup();
        await("the episode", () -> server.received(playUrl).size() > asked);
        assertEquals("subsetId=10202", server.received(playUrl).get(asked));

        // another series watched in the player screen: back on the home tab the banner shows it
        VideoActivity.start(main.get(), 101);
        ActivityController<VideoActivity> other = Robolectric.buildActivity(VideoActivity.class, opened(VideoActivity.class, 101)).setup();
        VideoController player = other.get().findViewById(R.id.video_controller);
        await("the other series", () -> player.getPlayState() == PlayState.PLAYING);
        // Five seconds of playback pass before the player goes through pause, stop and destroy.
        runFor(Duration.ofSeconds(5));
        other.pause().stop().destroy();
        // Switching to the personal tab and back to the companion tab returns to the home tab,
        // whose banner then shows the series just played.
        main.get().findViewById(R.id.personalTabLayout).performClick();
        main.get().findViewById(R.id.companionTabLayout).performClick();
        await("the banner of the other series", () -> texts(home.binding.historyGroup).contains("يۇرتقا قايتىش"));
        assertEquals("看到第1集", texts(home.binding.historyGroup).get(1));

        // The settings screen's loginButton, pressed while logged in, logs out, and the banner
        // then hides.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.loginButton).performClick();
        await("the logout", () -> home.binding.historyGroup.getVisibility() == View.GONE);

        logIn("13800000701");                        // back on the home tab, the new login's history shows
        main.get().findViewById(R.id.personalTabLayout).performClick();
        main.get().findViewById(R.id.companionTabLayout).performClick();
        await("the banner again", () -> home.binding.historyGroup.getVisibility() == View.VISIBLE);
        // Closing hides the banner at once, with no wait.
        home.binding.closeHistory.performClick();
        assertEquals(View.GONE, home.binding.historyGroup.getVisibility());
    }

    @Test
    public void theHomeInterstitialShowsFromTheSecondLaunchThenTheAdCountDialog() {
        logIn("13800000702");
        String adInfo = "/qakqakapi/conf/getFaConfigAdInfo";
        int asked = server.received(adInfo).size();
        // The first launch runs for two seconds and is torn down; the second launch, made by home,
        // then starts the interstitial screen.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        home(first);
        runFor(Duration.ofSeconds(2));
        first.pause().stop().destroy();

        home();
        Intent ad = awaitStarted(DialogAdvActivity.class);
        // Counting from before the first launch, the home interstitial config was asked for
        // exactly once, by the second launch.
        assertEquals(1, server.received(adInfo).subList(asked, server.received(adInfo).size()).stream()
                .filter(q -> q.contains("app_home_table_plaque_ad_config")).count());   // the first launch asked for none
        DialogAdvActivity shown = Robolectric.buildActivity(DialogAdvActivity.class, ad).setup().get();
        // Six seconds pass before the ad screen's close text is tapped.
        runFor(Duration.ofSeconds(6));
        tap(shown.getWindow().getDecorView(), "关闭 ×");
        await("the ad-count dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The message gives the daily count with none used yet for this fresh account.
        assertEquals("每天可免费看广告解锁 20 次，今天已看 0 次",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Each day a platform gives at most its requestNum interstitials: the first groMore platform still under it is asked. */
    @Test
    public void theInterstitialComesFromTheFirstGroMorePlatformUnderItsDailyNumber() {
        JsonObject ads = server.data().getAsJsonObject("ads");
        JsonObject homeAd = ads.getAsJsonObject("app_home_table_plaque_ad_config");
        // Platform a allows one ad a day, b is not a groMore platform, and c allows one ad a day.
        ads.add("app_home_table_plaque_ad_config", JsonParser.parseString("{\"platformList\":["
                + "{\"platform\":\"groMore\",\"androidAdId\":\"home-a\",\"requestNum\":1},"
                + "{\"platform\":\"gdt\",\"androidAdId\":\"home-b\"},"
                + "{\"platform\":\"groMore\",\"androidAdId\":\"home-c\",\"requestNum\":1}]}").getAsJsonObject());
        try {
            PreferenceHelper.getInstance().putBoolean(AppConfig.homeGuideKey, false);
            AdExposureReporter shown = new AdExposureReporter();
            shown.reportInterstitialExposure("home-a");            // a's one ad of today was shown
            home();
            Robolectric.buildActivity(DialogAdvActivity.class, awaitStarted(DialogAdvActivity.class)).setup();
            // c's count reaching one shows that the home interstitial passed over a, already at
            // its number, and b, which is not groMore; a stays at its single report and b at zero.
            await("c's ad", () -> shown.getShowCount("home-c") == 1);
            assertEquals(List.of(1, 0), List.of(shown.getShowCount("home-a"), shown.getShowCount("home-b")));
        } finally {
            ads.add("app_home_table_plaque_ad_config", homeAd);
        }
    }

    /** Without an interstitial platform the count dialog comes at once, but only to a logged-in user without VIP. */
    @Test
    public void theAdCountDialogIsOnlyForALoggedInUserWithoutVip() {
        JsonObject ads = server.data().getAsJsonObject("ads");
        JsonObject homeAd = ads.getAsJsonObject("app_home_table_plaque_ad_config");
        // An empty config leaves the home tab with no interstitial platform.
        ads.add("app_home_table_plaque_ad_config", new JsonObject());
        String count = "/qakqakapi/groupUserRule/getGroupUserInfo", history = "/qakqakapi/user/getHomeHistory";
        try {
            PreferenceHelper.getInstance().putBoolean(AppConfig.homeGuideKey, false);
            // Request counts from before the three launches; the asserts at the end compare
            // against them.
            int counts = server.received(count).size(), histories = server.received(history).size();
            // A guest launch first, torn down after two seconds.
            ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
            home(guest);
            runFor(Duration.ofSeconds(2));
            guest.pause().stop().destroy();

            // Second launch: a user the server gave VIP, with user info refreshed, who must get no
            // dialog.
            logIn("13800000703");
            server.giveVip(AppConfig.token, 30);
            RemoteRepository.getInstance().getUserInfo().blockingFirst();
            ActivityController<MainActivity> vip = Robolectric.buildActivity(MainActivity.class).setup();
            home(vip);
            await("the history", () -> server.received(history).size() > histories);
            runFor(Duration.ofSeconds(2));
            vip.pause().stop().destroy();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Third launch: a logged-in user without VIP gets the dialog.
            logIn("13800000704");
            RemoteRepository.getInstance().getUserInfo().blockingFirst();
            home();
            await("the ad-count dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            await("the history", () -> server.received(history).size() >= histories + 2);
            // Only the VIP and the plain user ask for the home history, and only the plain user
            // asks for the ad count.
            assertEquals(histories + 2, server.received(history).size());      // the guest asks for none
            assertEquals(counts + 1, server.received(count).size());           // nor do the guest and the VIP
        } finally {
            ads.add("app_home_table_plaque_ad_config", homeAd);
        }
    }
}
