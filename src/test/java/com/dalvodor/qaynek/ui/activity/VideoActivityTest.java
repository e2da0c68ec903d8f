/*
 * Robolectric tests of VideoActivity that play a series, unlock locked episodes through ads,
 * coins, VIP or coin meals, and cover restricted mode. Helpers open the page through
 * VideoActivity.start, wait on the VideoController's play state and episode number, and click
 * views with a pause after each click. Logged-in users come from tokens the test server gives out
 * for a phone number. Server data and coin balances are changed between steps, and comeBack
 * replays the lifecycle so that the page reloads its buy info after a trip to another screen.
 * Episode arguments to open and choose are 0-based, while awaitPlaying takes the 1-based serial
 * number.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.player.VideoController;
import com.google.gson.JsonObject;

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

import java.time.Duration;
import java.util.List;

import app.core.AppConfig;
import r6.PlayState;
import r6.ScreenOrientation;

/**
 * 短剧播放页 against the stand-in's series: 101 (8 episodes, 2 free, 30 coins each), 102 (5, 3 free),
 * 103 (6, 1 free); episodes last 30 s. Each test opens the page through VideoActivity.start.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Controller, activity and player view of the page opened most recently; every open replaces
     * all three.
     */
    private ActivityController<VideoActivity> ctl;
    private VideoActivity act;
    private VideoController vc;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** Logs this phone's user in as the app's login leaves it (token and saved user info). */
    private static String login(String phone) {
        // Setting the token alone is not enough: fetching the user info blocks until the app has
        // saved it, as a real login would.
        AppConfig.token = server.tokenFor(phone);
        RemoteRepository.getInstance().getUserInfo().blockingFirst();
        return AppConfig.token;
    }

    /** Opens the series at a 0-based episode and second (num -1: where the user stopped). */
    private void open(int id, int num, float seconds) {
        // With a negative num the two-argument start is used, so the page picks the episode and
        // second itself.
        if (num < 0) VideoActivity.start(RuntimeEnvironment.getApplication(), id);
        else VideoActivity.start(RuntimeEnvironment.getApplication(), id, num, seconds, false);
        // awaitStarted returns the intent that start sent, and the activity is built from it so
        // that it receives the same extras.
        ctl = Robolectric.buildActivity(VideoActivity.class, awaitStarted(VideoActivity.class)).setup();
        act = ctl.get();
        vc = act.findViewById(R.id.video_controller);
    }

    /** Leaves for another screen (a pay page, the login) and comes back. */
    private void comeBack() {
        // Replays the lifecycle of going away and returning, which is when the page refreshes its
        // pay state.
        ctl.pause().stop().restart().resume();
    }

    private void awaitPlaying(int episode) {
        // Playing is not enough: the pay layer must be hidden and the loaded index must be this
        // episode; the episode label is then checked as well.
        await("episode " + episode + " playing", () -> vc.getPlayState() == PlayState.PLAYING && !shown(R.id.vc_pay)
                && vc.getMVideoIndexInfo() != null && vc.getMVideoIndexInfo().getSerialNumber() == episode);
        assertEquals(episode + "-قىسىم", text(R.id.vc_episode));
    }

    private boolean shown(int id) {
        View v = act.findViewById(id);
        return v != null && v.isShown();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The pay layer over a locked episode, once its buy info shows this on a button. */
    private void awaitPayLayer(int id, String button) {
        // Waits until the pay layer shows and the given view's text equals the expected label, so
        // that the assertion runs after the buy info has loaded.
        await("the pay layer with " + button, () -> shown(R.id.vc_pay) && text(id).equals(button));
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        runFor(Duration.ofMillis(600));     // past the click guard
    }

    /** Picks an episode (0-based) in the 选集 panel. */
    private void choose(int index) {
        // Opens the episode panel, waits for the row's view holder to be bound, clicks it, and
        // checks that the panel closed.
        click(R.id.video_episodes);
        assertTrue(shown(R.id.episode_panel));
        RecyclerView list = act.findViewById(R.id.rv_episodes);
        await("the episode list", () -> list.findViewHolderForAdapterPosition(index) != null);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        assertFalse(shown(R.id.episode_panel));
    }

    private static TextView find(View root, String text) {
        // A view that is not shown hides its whole subtree, and matching needs the exact text,
        // unlike a prefix match.
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Sits through the stand-in's reward ad and closes it. */
    private void watchAd() {
        // A one-slot array lets the await lambda hand the found close button back out.
        TextView[] close = new TextView[1];
        await("the ad", () -> (close[0] = find(act.getWindow().getDecorView(), "关闭 ×")) != null);
        // Six seconds of ad time pass before the close button is clicked.
        runFor(Duration.ofSeconds(6));
        close[0].performClick();
        runFor(Duration.ofMillis(600));
    }

    /** A view of the dialog fragment shown under this tag. */
    private View dialog(String tag, int id) {
        View[] v = new View[1];
        // Passes only when the fragment under this tag has a dialog that is showing and that holds
        // the view; the array carries that view out of the lambda.
        await(tag, () -> {
            DialogFragment f = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
            Dialog d = f == null ? null : f.getDialog();
            return d != null && d.isShowing() && (v[0] = d.findViewById(id)) != null;
        });
        return v[0];
    }

    private static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at x, halfway down the view, count as a tap; the 400 ms
        // afterwards let it take effect.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        runFor(Duration.ofMillis(400));
    }

    private String lastOrder() {
        // Body of the latest create-order request, or "" when none has been made, so a test can
        // show that no new order was sent.
        List<String> all = server.received("/qakqakapi/mealOrder/createOrder");
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    @Test
    public void playsAtTheEpisodeAndSecondWithListSeekFullScreenAndEvents() {
        // Index 1 at 10 s: serial number 2 plays from between 10 000 and 15 000 ms.
        open(102, 1, 10f);
        awaitPlaying(2);
        await("progress", () -> vc.getCurrent() > 0);
        assertTrue("at " + vc.getCurrent(), vc.getCurrent() >= 10000 && vc.getCurrent() < 15000);
        assertEquals("ئۈزۈم پىشتى", text(R.id.vc_name));

        // a tap pauses (the pause mark shows), another plays on
        touch(vc, vc.getWidth() / 2f);
        // A tap in the middle pauses playback and shows the pause mark; a second tap plays on.
        assertEquals(PlayState.PAUSE, vc.getPlayState());
        assertTrue(shown(R.id.vc_pause));
        touch(vc, vc.getWidth() / 2f);
        assertEquals(PlayState.PLAYING, vc.getPlayState());

        // the 选集 panel: the first episode from its start; a seek near its end, then the next follows
        choose(0);
        awaitPlaying(1);
        await("from its start", () -> vc.getCurrent() < 5000);
        SeekBar bar = act.findViewById(R.id.vc_seek);
        vc.showController();
        runFor(Duration.ofMillis(100));
        // A touch at 90% of the seek bar's track (padding excluded); with 30 s episodes that is 27
        // s, and the test expects 26 s or later, after which four more seconds reach the end and
        // episode 2 follows.
        touch(bar, bar.getPaddingLeft() + 0.9f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        runFor(Duration.ofSeconds(1));
        assertTrue("seeked to " + vc.getCurrent(), vc.getCurrent() >= 26000);
        runFor(Duration.ofSeconds(4));
        awaitPlaying(2);

        // full screen, back to portrait, back leaves
        click(R.id.vc_full_screen);
        // Full screen requests sensor landscape; the first back press only returns to portrait and
        // leaves the page open.
        assertEquals(ScreenOrientation.LANDSCAPE, vc.getMOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        assertTrue(shown(R.id.vc_full_bar));
        act.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertFalse(act.isFinishing());

        // the event dialog opens the recharge page
        click(R.id.vc_event);
        Dialog events = ShadowDialog.getLatestDialog();
        assertTrue(events.isShowing());
        events.findViewById(R.id.event_recharge).performClick();
        // The event dialog's recharge button opens WebViewActivity on a URL ending in
        // /h5/recharge; the dialog stays open until its close button is clicked.
        assertTrue(awaitStarted(WebViewActivity.class).getStringExtra("url").endsWith("/h5/recharge"));
        events.findViewById(R.id.event_close).performClick();
        assertFalse(events.isShowing());
        // In portrait, back finishes the page.
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void reopenedItGoesOnWhereItStoppedAndAFailedEpisodeRetries() {
        login("13800008201");
        open(102, 1, 0f);
        awaitPlaying(2);
        // Twelve seconds of play, then destroying the page sends the watch-time report that the
        // await counts.
        runFor(Duration.ofSeconds(12));
        String report = "/qakqakapi/adMatch/reportUserBasicInfo";
        int reports = server.received(report).size();
        ctl.pause().stop().destroy();
        await("the watch time", () -> server.received(report).size() > reports);

        // Reopened without an episode: it resumes on episode 2 between 12 and 20 s, after the 12 s
        // already watched.
        open(102, -1, 0f);
        await("playing", () -> vc.getPlayState() == PlayState.PLAYING && vc.getCurrent() > 0);
        assertEquals(2, vc.getMVideoIndexInfo().getSerialNumber());
        assertTrue("at " + vc.getCurrent(), vc.getCurrent() >= 12000 && vc.getCurrent() < 20000);

        String url = "/qakqakapi/playlet/getPlayUrl";
        try {
            // The play-URL path fails only while episode 3 is chosen; the retry click after the
            // finally block succeeds.
            server.fail(url, true);
            choose(2);
            await("the retry layer", () -> shown(R.id.vc_error));
        } finally {
            server.fail(url, false);
        }
        click(R.id.vc_retry);
        awaitPlaying(3);
    }

    @Test
    public void lockedEpisodesUnlockByAdsAsTheStagesCountThem() {
        // a guest is sent to log in
        open(101, 2, 0f);
        // A guest at index 2 sees the one-ad offer, but clicking it toasts the must-login text and
        // opens LoginActivity.
        awaitPayLayer(R.id.pay_ad, "看1个广告解锁1集");
        click(R.id.pay_ad);
        assertEquals(act.getString(R.string.must_login_to_use), ShadowToast.getTextOfLatestToast());
        awaitStarted(LoginActivity.class);

        // After logging in and coming back, the same episode unlocks after one ad.
        login("13800008202");
        comeBack();
        choose(2);
        awaitPayLayer(R.id.pay_ad, "看1个广告解锁1集");
        click(R.id.pay_ad);
        watchAd();
        awaitPlaying(3);

        choose(3);
        // Index 3 is the two-ads stage: after one ad the button asks for one more and the pay
        // layer stays; after the second, episodes 4 and 5 play and 5 needs no further unlock.
        awaitPayLayer(R.id.pay_ad, "看2个广告解锁2集");
        click(R.id.pay_ad);
        watchAd();
        assertEquals("再看1个广告即可解锁", text(R.id.pay_ad));
        assertTrue(shown(R.id.vc_pay));
        click(R.id.pay_ad);
        watchAd();
        awaitPlaying(4);
        choose(4);
        awaitPlaying(5);

        // stage 3: the retain dialog counts three ads down
        choose(5);
        // Index 5 is the three-ads stage unlocking episodes 6 and 7; the retain dialog's text
        // counts the ads still to watch.
        awaitPayLayer(R.id.pay_ad, "看3个广告解锁2集");
        click(R.id.pay_ad);
        TextView content = (TextView) dialog("RewardAdvDialog", R.id.dialog_content);
        assertTrue(content.getText().toString().contains("3 ئېلان كۆرۈپ 2 قىسىم"));
        // left runs 2, 1, 0: each continue click plays one ad, and the text is checked only while
        // ads remain.
        for (int left = 2; left >= 0; left--) {
            dialog("RewardAdvDialog", R.id.btn_continue).performClick();
            watchAd();
            if (left > 0) assertTrue(content.getText().toString().contains("يەنە " + left + " ئېلان"));
        }
        awaitPlaying(6);
        choose(6);
        awaitPlaying(7);
    }

    @Test
    public void coinsBuyTheNextEpisodesOrTheWholeSeries() {
        String token = login("13800008203");
        open(101, 2, 0f);
        // five episodes at 80%: 5 x 30 x 0.8
        awaitPayLayer(R.id.pay_coin, "120金币解锁5集");
        // The whole series shows as 180: series 101 has six locked episodes at 30 coins each (6 x
        // 30).
        assertEquals("180金币解锁全集", text(R.id.pay_all));
        assertEquals("金币余额：100", text(R.id.pay_score));
        // With 100 coins against 120, the buy only toasts the not-enough-coins text and the pay
        // layer stays.
        click(R.id.pay_coin);
        await("the toast", () -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.vc_pay));

        // 130 coins buy episodes 3 to 7 for 120, leaving 10; episode 8 then costs 24 (1 x 30 x
        // 0.8).
        server.setCoins(token, 130);
        click(R.id.pay_coin);
        awaitPlaying(3);
        choose(6);
        awaitPlaying(7);
        choose(7);
        awaitPayLayer(R.id.pay_coin, "24金币解锁1集");
        assertEquals("金币余额：10", text(R.id.pay_score));

        // the whole of another series
        server.setCoins(token, 200);
        ctl.pause().stop().destroy();
        open(103, 1, 0f);
        // Series 103 has five locked episodes at 30 coins each, so the whole series costs 150,
        // which the 200 coins cover.
        awaitPayLayer(R.id.pay_all, "150金币解锁全集");
        click(R.id.pay_all);
        awaitPlaying(2);
        choose(5);
        awaitPlaying(6);

        // opened at a later locked episode: the batch starts there, and what it shows is what is taken
        ctl.pause().stop().destroy();
        // A new user with 100 coins opens index 6: the batch covers the last two episodes, 2 x 30
        // x 0.8 = 48, leaving 52.
        login("13800008213");
        open(101, 6, 0f);
        awaitPayLayer(R.id.pay_coin, "48金币解锁2集");
        click(R.id.pay_coin);
        awaitPlaying(7);
        choose(7);
        awaitPlaying(8);
        choose(2);
        // Back at index 2, episodes 3 to 6 are still locked: 4 x 30 x 0.8 = 96.
        awaitPayLayer(R.id.pay_coin, "96金币解锁4集");
        assertEquals("金币余额：52", text(R.id.pay_score));
    }

    @Test
    public void unpaidOrdersUnlockNothingAndOfferRetentionPaidOnesTakeEffect() {
        login("13800008204");
        open(102, 3, 0f);
        // The first VIP button creates a vip_month order and opens WebViewActivity on /pay/
        // followed by that order's id.
        awaitPayLayer(R.id.pay_vip_first, "30.00元 ئايلىق ئەزالىق");
        click(R.id.pay_vip_first);
        assertTrue(awaitStarted(WebViewActivity.class).getStringExtra("url").endsWith("/pay/" + server.lastOrderId()));
        assertTrue(lastOrder().contains("vip_month"));
        comeBack();

        // back from the pay page unpaid: the notice, then the pay-failure retention offer
        dialog("PayErrorDialog", R.id.tip_confirm).performClick();
        View buy = dialog("VipRetentionDialog", R.id.tv_buy);
        assertTrue(((TextView) buy).getText().toString().contains("19.9"));
        buy.performClick();
        assertEquals("请先安装微信后再支付", ShadowToast.getTextOfLatestToast());
        dialog("VipRetentionDialog", R.id.iv_close).performClick();
        assertTrue(shown(R.id.vc_pay));

        // a paid coin meal: the coins are there when the pay page closes
        assertEquals("10元充值1000金币", text(R.id.pay_meal));
        click(R.id.pay_meal);
        awaitStarted(WebViewActivity.class);
        // The server marks the order paid before comeBack, so the refresh on return shows the new
        // balance.
        server.markOrderPaid(server.lastOrderId());
        comeBack();
        awaitPayLayer(R.id.pay_score, "金币余额：1200");

        // a paid VIP order
        click(R.id.pay_vip_first);
        awaitStarted(WebViewActivity.class);
        server.markOrderPaid(server.lastOrderId());
        comeBack();
        awaitPlaying(4);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredVipIsPromptedOnceAndAnAlipayOnlyProductOffersTheWeChatOne() {
        String token = login("13800008205");
        // A VIP that ended today; fetching the user info again lets the app see it before the page
        // opens.
        server.giveVip(token, 0);           // ended today
        RemoteRepository.getInstance().getUserInfo().blockingFirst();
        // The second product is the yearly one; it sells through Alipay only until the finally
        // block restores "wechat".
        JsonObject year = server.data().getAsJsonArray("products").get(1).getAsJsonObject();
        try {
            year.addProperty("payChannel", "alipay");
            open(102, 3, 0f);
            awaitPayLayer(R.id.pay_vip_second, "198.00元 يىللىق ئەزالىق");
            dialog("VipExpireDialog", R.id.tv_action).performClick();
            runFor(Duration.ofMillis(600));
            assertNull(act.getSupportFragmentManager().findFragmentByTag("VipExpireDialog"));

            // the year product sells through Alipay only, which is not here: the month one is offered
            String orders = lastOrder();
            // Clicking the yearly product opens the tip dialog that offers the monthly one, and no
            // order is created, since lastOrder is unchanged.
            click(R.id.pay_vip_second);
            TextView buy = (TextView) dialog("PayTipDialog", R.id.tv_buy);
            assertTrue(buy.getText().toString().contains("30 يۈەنگە ئايلىق ئەزالىق"));
            assertEquals(orders, lastOrder());
            dialog("PayTipDialog", R.id.iv_close).performClick();
            runFor(Duration.ofMillis(600));
            assertNull(act.getSupportFragmentManager().findFragmentByTag("PayTipDialog"));
        } finally {
            year.addProperty("payChannel", "wechat");
        }
        // once per layer: new buy info does not prompt again
        server.setCoins(token, 55);
        // Reloading the buy info with a new balance must not bring the expiry prompt back.
        vc.getPayLayout().loadBuyInfo();
        awaitPayLayer(R.id.pay_score, "金币余额：55");
        assertNull(act.getSupportFragmentManager().findFragmentByTag("VipExpireDialog"));
    }

    @Test
    public void restrictedModeAsksToLogInThenBuysTheChapterWithCoins() {
        // Restricted mode shows its own layer instead of the pay layer, and a guest's button leads
        // to the login.
        AppConfig.restrictedMode = true;
        open(101, 2, 0f);
        await("the restricted layer", () -> shown(R.id.black_buy_one) && text(R.id.black_buy_one).equals("登录立即解锁一章"));
        assertFalse(shown(R.id.vc_pay));
        click(R.id.black_buy_one);
        awaitStarted(LoginActivity.class);

        String token = login("13800008206");
        server.setCoins(token, 40);
        comeBack();
        // Once logged in with 40 coins, one chapter costs 30.
        await("the coins", () -> text(R.id.black_score).equals("40") && text(R.id.black_buy_two).equals("30币购买一章"));
        click(R.id.black_buy_two);
        awaitPlaying(3);

        // ten coins left, fewer than the chapter's 30: nothing is asked of the server until there are enough
        choose(3);
        await("the coins", () -> shown(R.id.black_buy_two) && text(R.id.black_score).equals("10"));
        TestSupport.settle();       // the layer's own fetch of the coins lands before they change
        int asked = server.received("/qakqakapi/resources/buySubset").size();
        click(R.id.black_buy_two);
        assertTrue(shown(R.id.black_buy_two));
        server.setCoins(token, 30);
        comeBack();
        await("the coins", () -> text(R.id.black_score).equals("30"));
        click(R.id.black_buy_two);
        awaitPlaying(4);
        assertEquals(asked + 1, server.received("/qakqakapi/resources/buySubset").size());
    }
}
