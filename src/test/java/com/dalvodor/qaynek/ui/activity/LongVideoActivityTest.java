/*
 * Exercises the long video screen under Robolectric against the test server: pre-roll ads and
 * their configuration, the tap controller, landscape and play speed, the trial and coin purchase
 * of a locked episode, and seeking to the end. open stores the controller and decor view that
 * every helper reads, so each test calls it first, and calls it again when it needs a fresh
 * screen. Time is moved on by runFor and state is polled by await. Positions are read from the
 * mm:ss label and compared as strings, which orders them by time because the label is zero-padded
 * to a fixed width.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.ui.dialog.VideoSpeedDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;

/** 长视频: pre-roll ads, playback, the controller, the speed dialog, episodes, trial and buy layer, play end. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoActivityTest {

    /**
     * Replaced by each open, so after a reopen the helpers act on the newest screen.
     */
    private ActivityController<LongVideoActivity> controller;
    private View root;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** Opens the screen with the intent the home rows send, for a user of this phone (null: a guest). */
    private void open(String phone, int videoId) {
        // A null phone leaves AppConfig.token as it is; the last test later sets the token itself
        // to switch user on a screen that is already open.
        if (phone != null) AppConfig.token = server.tokenFor(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongVideoActivity.class).putExtra("videoId", videoId);
        controller = Robolectric.buildActivity(LongVideoActivity.class, intent).setup();
        root = controller.get().getWindow().getDecorView();
    }

    private boolean shown(int id) {
        return root.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The played position as the portrait bar shows it, in seconds. */
    private int seconds() {
        // Splits the mm:ss label, so "03:20" gives 3 × 60 + 20 = 200; a label without a colon
        // would make this throw.
        String[] t = text(R.id.tv_current).split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /** What the server last received on this path. */
    private static String last(String path) {
        List<String> all = server.received(path);
        // There must be at least one request recorded on the path, or get(-1) throws.
        return all.get(all.size() - 1);
    }

    private void adsEnd() {
        await("the ads", () -> shown(R.id.tencent_ad_container));
        // 11 s is one more than the 10-s countdown of the default two 5-s ads, so both have ended
        // by then.
        runFor(Duration.ofSeconds(11));
        // Playback counts only once the ad view is gone and the label has reached 00:01.
        await("playback", () -> !shown(R.id.adv_video_controller) && text(R.id.tv_current).compareTo("00:01") >= 0);
    }

    /** Picks an episode through the page's 选集 button; returns the chooser's label of it. */
    private String chooseEpisode(int index) {
        root.findViewById(R.id.tv_long_video_episodes).performClick();
        // Takes the latest dialog, so no other dialog may open between the click and this line.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Returns the adapter's text for the row, which carries the lock mark for a locked
        // episode.
        String label = String.valueOf(list.getAdapter().getItem(index));
        // Clicks the row by position with no view, which runs the list's item listener.
        list.performItemClick(null, index, index);
        return label;
    }

    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends a real down and up at the view's centre, 50 ms apart, so the view's own touch
        // handling decides what the touch means, not performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // The 400 ms let the tap be recognised and its effect show before the caller checks.
        runFor(Duration.ofMillis(400));
    }

    /** Drags the portrait seek bar's thumb to this fraction of the bar. */
    private void drag(float fraction) {
        SeekBar bar = root.findViewById(R.id.seek_bar);
        // Maps the fraction onto the track between the paddings: on a 1000-px bar with 20 px each
        // side, 0.5 lands at 20 + 0.5 × 960 = 500.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // 600 ms let the seek settle before the position is read.
        runFor(Duration.ofMillis(600));
    }

    private void rotate(String orientation) {
        // A requested orientation does not turn the screen by itself here, so the test changes the
        // qualifiers and delivers the new configuration, as the system does after turning.
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    @Test
    public void preRollAdsWithMuteThenTheEpisodePlays() {
        open("13800009101", 201);
        await("the title", () -> text(R.id.tv_long_video_name).equals("تەڭرىتاغ ئېتىكىدە"));
        // two ads of 5 s under one countdown
        await("the first ad", () -> shown(R.id.tencent_ad_container) && text(R.id.tv_ad_countdown).equals("10s"));
        // Mute is set during the first ad and must still be selected during the second, which the
        // check after 6 s confirms.
        root.findViewById(R.id.tv_mute).performClick();
        assertTrue(root.findViewById(R.id.tv_mute).isSelected());
        // After 6 s the first 5-s ad is over, but the ad view still shows with at most 5 s left:
        // the second ad is playing.
        runFor(Duration.ofSeconds(6));
        assertTrue(shown(R.id.adv_video_controller));
        assertTrue(text(R.id.tv_ad_countdown).compareTo("5s") <= 0);
        assertTrue(root.findViewById(R.id.tv_mute).isSelected());
        adsEnd();
        // The play URL is requested for subset 20101, the first episode of video 201.
        assertTrue(last("/qakqakapi/playlet/getPlayUrl").contains("subsetId=20101"));
        int at = seconds();
        runFor(Duration.ofSeconds(3));
        // Three seconds of play move the label by 3, allowing one second for where inside a second
        // each reading falls.
        assertEquals(at + 3, seconds(), 1);
        assertEquals("20:00", text(R.id.tv_total_time));
        assertFalse(shown(R.id.layout_vip));
    }

    @Test
    public void adFullScreenBackAndClose() throws Exception {
        open("13800009102", 202);
        await("the ad", () -> shown(R.id.tencent_ad_container));
        root.findViewById(R.id.ll_enter_full_portrait).performClick();
        // Full screen during the ad asks for landscape and makes the player container fill its
        // parent.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.findViewById(R.id.player_container).getLayoutParams().height);
        // The request only takes effect once the configuration changes, which rotate delivers.
        rotate("+land");
        // back in landscape leaves full screen, not the page
        root.findViewById(R.id.ic_back_landscape).performClick();
        rotate("+port");
        runFor(Duration.ofMillis(300));
        // Back asked for portrait; after the rotation, 300 ms let the portrait page return.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        assertTrue(shown(R.id.layout_video_info));
        assertFalse(controller.get().isFinishing());
        // closing the ad: a member who is not VIP is offered VIP
        root.findViewById(R.id.rl_close).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The ad stays on screen, so for a non-VIP user close opens the VIP page instead of
        // skipping the ad.
        assertTrue(shown(R.id.tencent_ad_container));
        // a VIP member skips the ads, and the film plays whole
        server.giveVip(AppConfig.token, 30);
        // Fetches the user info blocking, so the VIP status given on the server has been loaded
        // before close is tapped again.
        RemoteRepository.getInstance().getUserInfo().blockingFirst();
        root.findViewById(R.id.rl_close).performClick();
        await("the film", () -> !shown(R.id.adv_video_controller) && text(R.id.tv_current).compareTo("00:01") >= 0);
        assertFalse(shown(R.id.layout_vip));
        // Played whole, video 202 shows a total of 90:00.
        assertEquals("90:00", text(R.id.tv_total_time));
    }

    @Test
    public void preRollConfigRules() {
        // The ad config lives in the server's live data; it is swapped for each case and put back
        // in finally, so later tests see the original even when a case fails.
        JsonObject ads = server.data().getAsJsonObject("ads");
        JsonObject saved = ads.getAsJsonObject("pre_sticker_ad_config");
        try {
            // the request takes the first platform entry's id; the countdown is capped at adDuration
            ads.add("pre_sticker_ad_config", JsonParser.parseString("{adNum: 2, adDuration: 7, platformList: ["
                    + "{platform: 'tencent', androidAdId: 'standin-first'}, {platform: 'tencent', androidAdId: 'fail-last'}]}"));
            open("13800009103", 201);
            // The countdown reads 7s, the adDuration cap, even though two ads are asked for.
            await("the ad", () -> shown(R.id.tencent_ad_container) && text(R.id.tv_ad_countdown).equals("7s"));
            runFor(Duration.ofSeconds(6));
            assertTrue(shown(R.id.adv_video_controller));
            // The ad is still up at 6 s, and it must be gone by 7.5 s, so the ads are cut at the
            // 7-s cap.
            runFor(Duration.ofMillis(1500));
            await("the ads cut at 7 s", () -> !shown(R.id.adv_video_controller));
            // every id "0": no ad is asked for, the episode plays at once
            ads.add("pre_sticker_ad_config", JsonParser.parseString("{adNum: 2, platformList: [{platform: 'tencent', androidAdId: '0'}]}"));
            // Opening again builds a new screen that reads the changed config.
            open("13800009103", 201);
            // A label greater than "00:00" means playback has moved past its start.
            await("playback without ads", () -> !shown(R.id.adv_video_controller) && text(R.id.tv_current).compareTo("00:00") > 0);
            // an image ad has no video to end it: it is skipped and the episode plays
            ads.add("pre_sticker_ad_config", JsonParser.parseString("{adNum: 1, adDuration: 30, platformList: [{platform: 'tencent', androidAdId: 'image-1'}]}"));
            open("13800009103", 201);
            await("playback after an image ad", () -> !shown(R.id.adv_video_controller) && text(R.id.tv_current).compareTo("00:00") > 0);
        } finally {
            ads.add("pre_sticker_ad_config", saved);
        }
    }

    @Test
    public void controllerLandscapeAndPlaySpeed() {
        open("13800009104", 201);
        adsEnd();
        LongVideoActivity activity = controller.get();
        View video = root.findViewById(R.id.long_video_controller);
        // a tap pauses and shows the controller, which hides itself 3 s later
        tap(video);
        assertTrue(shown(R.id.iv_pause));
        assertTrue(shown(R.id.controller_layout_vertical));
        assertTrue(shown(R.id.tv_full_screen));
        // The position is noted while paused and must be unchanged 4 s later, after the controller
        // has hidden itself.
        int paused = seconds();
        runFor(Duration.ofSeconds(4));
        assertEquals(paused, seconds());
        assertFalse(shown(R.id.controller_layout_vertical));
        // A second tap resumes playback, so the pause icon goes away.
        tap(video);
        assertFalse(shown(R.id.iv_pause));
        // full screen: the landscape bar, and the player fills the screen once the system has turned
        root.findViewById(R.id.iv_portrait_back).performClick();
        // The back icon on the portrait bar enters full screen by asking for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        rotate("+land");
        assertTrue(shown(R.id.full));
        assertFalse(shown(R.id.layout_video_info));
        assertEquals("\u202a\u0642\u0649\u0633\u0649\u0645\u2014\u202a1", text(R.id.tv_current_serise));
        // the speed dialog: a strip of five speeds with its close button in landscape
        root.findViewById(R.id.tv_play_rate).performClick();
        runFor(Duration.ofMillis(100));
        VideoSpeedDialog dialog = (VideoSpeedDialog) activity.getSupportFragmentManager().findFragmentByTag("VideoSpeedDialog");
        RecyclerView speeds = dialog.getBinding().recyclerView;
        // The list fills after the dialog shows, so the five speed items are awaited.
        await("the speeds", () -> speeds.getChildCount() == 5);
        assertTrue(dialog.getBinding().ivClose.isShown());
        for (int i = 0; i < 5; i++) {
            View item = speeds.getChildAt(i);
            // Clicks the item whose texts include 1.5x, wherever it sits in the strip.
            if (texts(item).contains("1.5x")) item.performClick();
        }
        runFor(Duration.ofMillis(100));
        // Picking a speed dismisses the dialog.
        assertFalse(dialog.isAdded());
        assertEquals("1.5x", text(R.id.tv_play_rate));
        int before = seconds();
        runFor(Duration.ofSeconds(4));
        // At 1.5x, 4 s of clock play 6 s of video: before + 6, within one second.
        assertEquals(before + 6, seconds(), 1);
        // back turns to portrait and stays on the page
        activity.onBackPressed();
        // Back in landscape asks for portrait and leaves the page open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate("+port");
        assertFalse(activity.isFinishing());
        assertTrue(shown(R.id.layout_video_info));
        assertFalse(shown(R.id.full));
    }

    @Test
    public void lockedEpisodeTrialThenBuyWithCoins() {
        open("13800009105", 201);
        adsEnd();
        // Index 1 is the second episode, whose chooser label carries the lock mark.
        assertEquals("第2集 🔒", chooseEpisode(1));
        // A locked episode starts as a trial, with the VIP prompt showing.
        await("the trial", () -> shown(R.id.layout_vip) && text(R.id.tv_current).compareTo("00:01") >= 0);
        assertTrue(text(R.id.tv_current_serise).endsWith("2"));
        // the VIP prompt opens the VIP page
        root.findViewById(R.id.tv_buy_vip).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the trial stops at 5 minutes with the buy layer
        runFor(Duration.ofSeconds(300));
        await("the buy layer", () -> shown(R.id.layout_video_buy));
        // 300 s is the trial's end, within one second.
        assertEquals(300, seconds(), 1);
        assertFalse(shown(R.id.layout_vip));
        await("the balance", () -> text(R.id.tv_pay_balance).contains("100"));
        // The buy layer shows the 100-coin balance and the 60-coin price.
        assertTrue(text(R.id.tv_pay_buy).contains("60"));
        runFor(Duration.ofSeconds(3));
        // Three more seconds leave the position at 300, so playback is held while the buy layer is
        // up.
        assertEquals(300, seconds(), 1);
        root.findViewById(R.id.tv_pay_buy).performClick();
        // Buying resumes playback past the trial's end, and the trial prompt does not return.
        await("the bought episode", () -> !shown(R.id.layout_video_buy) && seconds() > 300);
        assertFalse(shown(R.id.layout_vip));
        // The buy request names subset 20102, the second episode.
        assertTrue(last("/qakqakapi/resources/buySubset").contains("subsetId=20102"));
        runFor(Duration.ofSeconds(3));
        assertFalse(shown(R.id.layout_video_buy));
    }

    @Test
    public void seekInTheTrialStopsAtItsEndAndTheLastEpisodeEnds() {
        open(null, 201);
        adsEnd();
        // A guest gets the same trial on episode 2.
        chooseEpisode(1);
        await("the trial", () -> shown(R.id.layout_vip) && text(R.id.tv_current).compareTo("00:01") >= 0);
        // a guest is asked to log in for VIP
        root.findViewById(R.id.tv_buy_vip).performClick();
        assertEquals(controller.get().getString(R.string.must_login_to_use), ShadowToast.getTextOfLatestToast());
        // Half of the bar is beyond the 5-minute trial end, so the buy layer shows and the
        // reported end is 300, not the time dragged to.
        drag(0.5f);
        await("the buy layer", () -> shown(R.id.layout_video_buy));
        assertTrue(last("/qakqakapi/adMatch/reportUserBasicInfo").contains("\"end\":300"));
        // buying asks a guest to log in
        int bought = server.received("/qakqakapi/resources/buySubset").size();
        root.findViewById(R.id.tv_pay_buy).performClick();
        TestSupport.started(OneKeyLoginActivity.class);
        assertEquals(bought, server.received("/qakqakapi/resources/buySubset").size());
        // a VIP member plays the last episode whole; its end shows the play-end layer
        AppConfig.token = server.tokenFor("13800009106");
        server.giveVip(AppConfig.token, 30);
        // Index 3 is the fourth row, the episode this test treats as the last.
        chooseEpisode(3);
        await("the last episode", () -> !shown(R.id.layout_video_buy) && !shown(R.id.layout_vip)    // not the trial's 05:00
                && text(R.id.tv_current).compareTo("00:01") >= 0 && text(R.id.tv_current).compareTo("05:00") < 0);
        // The first tap pauses and shows the controller, and the second resumes with the
        // controller still up, so the seek bar can be dragged.
        tap(root.findViewById(R.id.long_video_controller));
        tap(root.findViewById(R.id.long_video_controller));
        // If the bar spans 20:00, 0.995 of it is about 1194 s, past the 1180 checked next and a
        // few seconds from the end.
        drag(0.995f);
        assertTrue(seconds() > 1180);
        // Eight seconds play out the rest of the episode, after which the play-end layer is
        // awaited.
        runFor(Duration.ofSeconds(8));
        await("the end", () -> shown(R.id.play_end_layout));
    }
}
