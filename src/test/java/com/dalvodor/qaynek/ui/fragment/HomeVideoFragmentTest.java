/*
 * Drives the video feed tab of MainActivity under Robolectric and checks guides and autoplay,
 * paging from a stored page index, an interstitial ad every fifth video, and the offline error
 * page. openFeed() must run first in each test. It builds MainActivity, waits until the start-up
 * loads are back and the home tab is settled, taps the video tab, and then stores the feed
 * fragment and its ViewPager2 in fields. The other helpers use those fields: they count loaded
 * videos, fetch a laid-out page's VideoController, and wait for a given page to play. Tests that
 * edit the server's series data or failure flags put them back in finally blocks.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.player.VideoController;
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig;
import r6.PlayState;
import util.PreferenceHelper;

/** The 放映厅 feed, MainActivity's video tab, against the stand-in's feed (one item per free episode, 11 in all). */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoFragmentTest {

    /**
     * Used both to read the activities started through the shadow application and to reach the
     * connectivity service.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * main, feed and pager stay null until openFeed() runs, so every test calls it before using
     * them.
     */
    private ActivityController<MainActivity> main;
    private HomeVideoFragment feed;
    private ViewPager2 pager;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    private void openFeed() {
        // The count before launch lets the wait below look for two new start-up reports, not just
        // a total.
        int startups = server.received("/qakqakapi/adMatch/reportUserInfo").size();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // the user taps the tab once the home tab is up for good: both start-up loads (at the start and
        // after the update check) are back, or the later one would hide the feed again
        await("the home tab", () -> server.received("/qakqakapi/adMatch/reportUserInfo").size() >= startups + 2
                && !main.get().pendingHomeTab && main.get().currentFragment instanceof HomeFragment);
        // Clicking the task tab layout opens the video feed, which is why the next wait looks for
        // videoFragment.
        main.get().findViewById(R.id.taskTabLayout).performClick();
        await("the feed", () -> main.get().videoFragment != null && main.get().videoFragment.getView() != null);
        feed = main.get().videoFragment;
        pager = feed.getView().findViewById(R.id.view_pager);
    }

    /** Pages with a video (the adapter's load-more footer left out). */
    private int videos() {
        // getData() counts only the data items, so the load-more footer is left out. A null
        // adapter means no list has loaded yet, which counts as 0.
        return pager.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) pager.getAdapter()).getData().size();
    }

    private VideoController controllerAt(int position) {
        // A ViewPager2's only child is its internal RecyclerView. findViewByPosition returns null
        // for a page that is not laid out, so controllerAt gives null for pages off screen.
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(position);
        return page == null ? null : page.findViewById(R.id.home_video_controller);
    }

    private void awaitPlaying(int position) {
        // All three conditions must hold at once. The index alone can change before the page's
        // controller exists or starts playing.
        await("page " + position + " playing", () -> feed.getCurrentIndex() == position && controllerAt(position) != null
                && controllerAt(position).getPlayState() == PlayState.PLAYING);
    }

    private void skipGuides() {
        // Storing false for both guide keys keeps the guides from showing, so playback starts at
        // once.
        PreferenceHelper.getInstance().putBoolean(AppConfig.TOP_GUIDE_KEY, false);
        PreferenceHelper.getInstance().putBoolean(AppConfig.BOTTOM_GUIDE_KEY, false);
    }

    private static void swipe(View v, float fromY, float toY) {
        // All three events share the down time t and are spaced 10 ms apart. The move lands
        // halfway, so the swipe reads as a drag from fromY to toY down the view's centre line.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
    }

    static View find(View root, String text) {
        // Hidden subtrees are skipped, so text on a view that is not visible is never matched. The
        // search is depth-first and returns the first TextView whose text contains the string.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void guidesThenAutoplayAndPlayOpensTheSeries() {
        openFeed();
        View guide = feed.getView().findViewById(R.id.guide_iv);
        // The guide is checked only after the first page exists; before that, playback is not yet
        // in question.
        await("the first page", () -> controllerAt(0) != null);
        assertEquals(View.VISIBLE, guide.getVisibility());
        runFor(Duration.ofSeconds(1));
        // A full second with the guide up must not start playback on page 0.
        assertNotEquals("the guide holds playback", PlayState.PLAYING, controllerAt(0).getPlayState());
        assertTrue(texts(feed.getView()).contains("更新至第8集"));

        // An upward swipe, from 600 to 100, dismisses the first guide and lets page 0 play.
        swipe(guide, 600, 100);
        assertEquals(View.GONE, guide.getVisibility());
        awaitPlaying(0);
        // false switches pages without smooth scrolling, so the change is immediate.
        pager.setCurrentItem(1, false);
        awaitPlaying(1);
        assertTrue(texts(controllerAt(1)).contains("2-قىسىم"));
        // Three seconds of playback give the currentTime extra checked below: 3 s with 0.6 s of
        // tolerance.
        runFor(Duration.ofSeconds(3));

        feed.getView().findViewById(R.id.play_btn).performClick();
        Intent open = shadowOf(application).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        // Page 1 is the second free episode of series 101, so the extras are videoId 101 and num 1
        // (0-based).
        assertEquals(101, open.getIntExtra("videoId", 0));
        assertEquals("0-based episode", 1, open.getIntExtra("num", -1));
        assertEquals(3f, open.getFloatExtra("currentTime", 0f), 0.6f);

        // the second guide comes on the next return, once
        main.pause().stop().restart().resume();
        await("the swipe-down guide", () -> guide.getVisibility() == View.VISIBLE);
        // The second guide is dismissed by a downward swipe, the opposite of the first.
        swipe(guide, 100, 600);
        awaitPlaying(1);
        // A second return must not bring the guide back: it shows only once.
        main.pause().resume();
        runFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, guide.getVisibility());

        // leaving the app lets go of the player
        VideoController playing = controllerAt(1);
        main.pause().stop().destroy();
        // After destroy, the controller that was playing reports a duration of 0, so its player
        // has been let go.
        assertEquals(0f, playing.getMPlayer().getDuration(), 0f);
    }

    @Test
    public void pagingResumesAtTheStoredPageLoadsMoreAndRefreshReplaces() {
        // Keeps each series object's original "free" value so the finally block can put it back.
        Map<JsonObject, JsonElement> free = new HashMap<>();
        try {
            // every episode free: 34 feed items, two pages of 20
            for (JsonElement e : server.data().getAsJsonArray("series")) {
                free.put(e.getAsJsonObject(), e.getAsJsonObject().get("free"));
                // With "free" set to the episode count, every episode becomes a feed item: 34 in
                // all, served in pages of 20.
                e.getAsJsonObject().add("free", e.getAsJsonObject().get("episodes"));
            }
            skipGuides();
            // The stored page index decides which page the feed loads first.
            PreferenceHelper.getInstance().putInt(AppConfig.PAGE_INDEX_KEY, 2);
            openFeed();
            awaitPlaying(0);
            // Page 2 holds what is left after the first 20 items: 34 − 20 = 14.
            assertEquals("the stored page 2", 14, videos());
            // Loading a page stores the index of the next page, so after page 2 it holds 3.
            assertEquals(3, PreferenceHelper.getInstance().getInt(AppConfig.PAGE_INDEX_KEY, 0));

            // past the last page the feed starts again at page 1
            pager.setCurrentItem(12, false);
            await("more videos", () -> videos() == 34);
            assertEquals(2, PreferenceHelper.getInstance().getInt(AppConfig.PAGE_INDEX_KEY, 0));

            pager.setCurrentItem(0, false);
            awaitPlaying(0);
            // The refresh replaces the list with the page at the stored index, page 2 again, so
            // the count goes back to 14.
            feed.binding.refreshLayout.autoRefresh();
            await("the refreshed page", () -> !feed.getRefreshing() && videos() == 14);
            awaitPlaying(0);

            // a refresh that finds nothing keeps the list, and the next page is added to it
            String path = "/qakqakapi/screen/getList";
            int asked = server.received(path).size();
            // The refresh layout must be idle before autoRefresh can start another refresh.
            await("the refresh to end", () -> feed.binding.refreshLayout.getState() == RefreshState.None);
            // free = 0 on every series leaves no feed items, so the refresh gets an empty reply.
            free.keySet().forEach(s -> s.addProperty("free", 0));
            assertTrue(feed.binding.refreshLayout.autoRefresh());
            // Waits for both the request and the end of the refresh, so the list is checked only
            // after the empty reply has been handled.
            await("the empty reply", () -> server.received(path).size() > asked
                    && feed.binding.refreshLayout.getState() == RefreshState.None);
            free.keySet().forEach(s -> s.add("free", s.get("episodes")));
            // The free episodes come back and the pager moves near the end. The count of 34 shows
            // that the 14 items were kept through the empty refresh and page 1 was added to them.
            pager.setCurrentItem(12, false);
            await("page 1 added", () -> videos() == 34);
        } finally {
            // Puts back the saved values even when an assertion fails, so other tests see the
            // original series.
            for (Map.Entry<JsonObject, JsonElement> e : free.entrySet()) e.getKey().add("free", e.getValue());
        }
    }

    @Test
    public void anInterstitialEveryFifthVideo() {
        skipGuides();
        openFeed();
        awaitPlaying(0);
        // Positions 4 and 9 are the fifth and tenth videos; every other position must not start an
        // ad.
        for (int i = 1; i < 10; i++) {
            pager.setCurrentItem(i, false);
            awaitPlaying(i);
            // Gives the feed time to start the ad activity after playback begins.
            runFor(Duration.ofMillis(500));
            Intent ad = shadowOf(application).getNextStartedActivity();
            if (i != 4 && i != 9) {
                assertNull("no ad at video " + (i + 1), ad);
                continue;
            }
            assertEquals(DialogAdvActivity.class.getName(), ad.getComponent().getClassName());
            assertEquals("adv_type_home_video", ad.getStringExtra("advType"));
            // Pausing main mirrors what Android does when another activity comes on top, so the
            // feed can pause its player.
            main.pause();
            DialogAdvActivity shown = Robolectric.buildActivity(DialogAdvActivity.class, ad).setup().get();
            // The close control appears asynchronously, so the test waits for it before checking
            // playback or clicking it.
            await("the ad's close control", () -> find(shown.getWindow().getDecorView(), "关闭 ×") != null);
            assertNotEquals(PlayState.PLAYING, controllerAt(i).getPlayState());
            find(shown.getWindow().getDecorView(), "关闭 ×").performClick();
            // Closing finishes the ad activity. Resuming main must then let the same page play
            // again.
            assertTrue(shown.isFinishing());
            main.resume();
            awaitPlaying(i);
        }
    }

    private void setOnline(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports offline; on adds a connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The shadow does not notify anyone by itself, so the connectivity broadcast is sent to
        // let the app's receivers react.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void offlineShowsTheErrorAndRetryReloads() {
        skipGuides();
        String list = "/qakqakapi/screen/getList";
        View error;
        try {
            // With the list request failing, the first load ends on the error page.
            server.fail(list, true);
            openFeed();
            error = feed.getView().findViewById(R.id.network_error_layout);
            await("the error page", () -> error.getVisibility() == View.VISIBLE);
            setOnline(false);
            runFor(Duration.ofSeconds(2));
            error.findViewById(R.id.retry_btn).performClick();
            // Retrying while offline shows the no-network toast and loads nothing.
            assertEquals("网络未连接，请检查网络后重试", ShadowToast.getTextOfLatestToast());
            assertEquals(0, videos());
        } finally {
            // The failure flag is cleared even when an assertion fails; later requests in this
            // test need it off.
            server.fail(list, false);
        }
        setOnline(true);
        // Coming back online hides the error page and starts page 0 without a retry click.
        await("the error page gone", () -> error.getVisibility() == View.GONE);
        awaitPlaying(0);

        // losing the network while playing pauses and shows the error; getting it back plays on
        setOnline(false);
        await("the error page", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(PlayState.PAUSE, controllerAt(0).getPlayState());
        setOnline(true);
        await("the error page gone", () -> error.getVisibility() == View.GONE);
        awaitPlaying(0);
    }
}
