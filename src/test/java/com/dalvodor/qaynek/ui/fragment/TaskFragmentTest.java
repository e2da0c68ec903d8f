/*
 * Runs the task tab of the main screen under Robolectric against the shared test server from
 * TestSupport. Each test logs in by giving the session a token from the server, starts
 * MainActivity and waits until the app has matched the server's clock and listed six task cards.
 * It then taps a card's button and checks the toasts, the coin total and the card texts that
 * follow. Any server clock shift or failure switch is undone in a finally block, so later tests
 * start from normal server state. Helpers find a card by its TaskType in the adapter data, scroll
 * it into view and read its texts.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.bean.TaskBean;
import com.dalvodor.qaynek.model.bean.TaskType;
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.OneKeyLoginActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.dalvodor.qaynek.player.VideoController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalvodor.qaynek.model.bean.TaskInfoBean;
import com.dalvodor.qaynek.ui.adapter.TaskAdapter;
import com.dalvodor.qaynek.ui.dialog.ShareDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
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

import app.core.Analytics;
import app.core.AppConfig;
import app.core.UserSession;
import r6.PlayState;

/** The welfare tab: its cards, each task's action and claim, and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    /**
     * Claim endpoint on the test server; tests make it fail, count the requests it received, or
     * search their contents.
     */
    private static final String CLAIMS = "/qakqakapi/userTask/completeTask";
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, kept as a long for the clock shifts
     * and for openTasks.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Set by each openTasks call; the sign-in test destroys the first screen and opens a second
     * one through this field.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void signInClaimsTheFirstDayThenTheNextDayWithItsCoins() {
        // Each test logs in with its own phone number, so each test has its own account on the
        // server.
        login("13800001221");
        openTasks();
        // A logged-in user is signed in as soon as the tab opens; no tap is needed before the
        // dialog shows the day-1 result.
        await("the day-1 reward", () -> signDialog().contains("签到成功，金币 +10"));
        // 110 is the +10 sign-in reward added to a starting balance of 100.
        assertCoins("110");
        // The first four texts of the day list are day 1, its check mark, then day 2 with its +20
        // reward.
        assertEquals(List.of("1-كۈن", "✓", "2-كۈن", "+20"), texts(main.taskFragment.binding.taskSignRecycler).subList(0, 4));

        // The first main screen is torn down before the clock moves, so the next openTasks builds
        // a new screen that loads the next day.
        controller.pause().stop().destroy();
        // The server now believes a day has passed, so day 2 becomes the one to claim.
        server.advanceClock(DAY);
        try {
            // Waits until the app's time offset is within a minute of the one-day shift.
            openTasks(DAY);
            await("the day-2 reward", () -> signDialog().contains("签到成功，金币 +20"));
            // 130 = 110 + the day-2 reward of 20.
            assertCoins("130");
            assertEquals(List.of("1-كۈن", "✓", "2-كۈن", "✓", "3-كۈن", "+30"),
                    texts(main.taskFragment.binding.taskSignRecycler).subList(0, 6));
        } finally {
            // The clock is set back even if an assertion above failed, so the following tests see
            // the real day.
            server.advanceClock(-DAY);
        }
    }

    @Test
    public void aFailedSignInReopensTheDialogToSignByHand() {
        login("13800001222");
        // Claims fail before the tab opens, so the automatic sign-in fails.
        server.fail(CLAIMS, true);
        try {
            openTasks();
            // The failed sign-in shows the adv_continue string as a toast.
            await("the failure", () -> main.getString(R.string.adv_continue).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Switched off in finally so the failure cannot carry into later tests, even when the
            // await times out.
            server.fail(CLAIMS, false);
        }
        // After the failure, the dialog offers the 10-coin sign-in again with its button.
        assertTrue(signDialog().containsAll(List.of("今日签到可得 10 金币", "立即签到")));
        // This hand-made claim now reaches a working endpoint.
        signDialogView().findViewById(R.id.sign_button).performClick();
        await("the reward", () -> signDialog().contains("签到成功，金币 +10"));
        assertCoins("110");
    }

    @Test
    public void aGuestSeesTheSignDaysAndEveryActionAsksForALogin() {
        // No login here, so the tab opens as a guest.
        openTasks();
        assertEquals(View.VISIBLE, main.taskFragment.binding.taskLoginBtn.getVisibility());
        assertEquals(View.GONE, main.taskFragment.binding.taskCoinGroup.getVisibility());
        // A guest sees all seven days and the sign-in offer, but nothing is claimed for them.
        await("the sign dialog", () -> signDialog().containsAll(List.of("7-كۈن", "今日签到可得 10 金币", "立即签到")));
        main.taskFragment.binding.taskLoginBtn.performClick();
        // The login button starts OneKeyLoginActivity.
        loginScreenThenBack();
        // A task button also asks a guest to log in.
        tap(TaskType.SHARE_TASK);
        loginScreenThenBack();

        // a sign-in task that comes without its days still lists the cards
        main.taskFragment.onTaskInfoLoaded(new Gson().fromJson("{\"signInTask\":{}}", TaskInfoBean.class));
        // The reply still gives one card instead of failing on the missing days.
        assertEquals(1, ((TaskAdapter) main.taskFragment.binding.taskRecycler.getAdapter()).getData().size());
    }

    private static void loginScreenThenBack() {
        // Builds the login activity from the intent that started it, runs it up to resumed and
        // then down to destroyed, so the main screen is in front again.
        Robolectric.buildActivity(OneKeyLoginActivity.class, TestSupport.awaitStarted(OneKeyLoginActivity.class)).setup().pause().stop().destroy();
    }

    @Test
    public void watchTimeUnlocksTheTierReachedAndItsClaimAddsCoins() {
        // Edits the server's task data in place; the finally block below puts back the tier value
        // of 5.
        JsonObject first = server.data().getAsJsonObject("tasks").getAsJsonArray("watchVideoTask").get(0).getAsJsonObject();
        first.addProperty("extendData", "1");                     // a one-minute first tier
        try {
            login("13800001224");
            openTasks();
            assertCoins("110");
            // Card texts in order: title, progress 0/3, reward +10, time still to watch, action
            // button.
            assertEquals(List.of("5 مىنۇت فىلىم كۆرۈش", "0/3", "+10", " يەنە 1 مىنۇت كۆرۈش ", "去完成"), card(TaskType.WATCH_VIDEO_TASK));
            tap(TaskType.WATCH_VIDEO_TASK);
            // With too little watch time, the button sends the user to the home tab.
            assertTrue(main.currentFragment instanceof HomeFragment);

            // 70 s in the player screen: episodes 1 and 2 of 葡萄熟了 (30 s each), then 10 s of episode 3
            VideoActivity.start(main, 102);
            ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                    TestSupport.awaitStarted(VideoActivity.class)).setup();
            VideoController player = video.get().findViewById(R.id.video_controller);
            // Waits for each episode to play, then lets time run: 29 + 29 + 10 = 68 s of playing,
            // about the 70 s the comment above states, which is past the one-minute tier.
            for (int episode = 1; episode <= 3; episode++) {
                // Captures the loop counter in a final local for the lambda.
                int n = episode;
                await("episode " + n, () -> player.getPlayState() == PlayState.PLAYING
                        && player.getMVideoIndexInfo().getSerialNumber() == n);
                TestSupport.runFor(Duration.ofSeconds(n < 3 ? 29 : 10));
            }
            video.pause().stop().destroy();
            // Opening the tab again reloads the card with the new watch time.
            main.findViewById(R.id.storeTabLayout).performClick();
            assertEquals(List.of(" يەنە 9 مىنۇت كۆرۈش ", "领取"), card(TaskType.WATCH_VIDEO_TASK).subList(3, 5));
            tap(TaskType.WATCH_VIDEO_TASK);
            // The claim pays the first tier's 10 coins; 110 + 10 = 120.
            awaitToast(" تەڭگە +10");
            assertCoins("120");
        } finally {
            first.addProperty("extendData", "5");
        }

        Analytics.trackReadTime("草原之歌", "小说", 20 * 60);      // reading is no watching
        Analytics.trackReadTime("归乡", "放映厅", 10 * 60);        // as the video feed reports it
        // Switching to another tab and back makes the card reload.
        main.findViewById(R.id.companionTabLayout).performClick();
        main.findViewById(R.id.storeTabLayout).performClick();
        List<String> card = card(TaskType.WATCH_VIDEO_TASK);       // the last tier reached
        // The card moves to the 10-minute tier at 1/3, which the 10 minutes of feed video reached.
        assertEquals(List.of("10 مىنۇت فىلىم كۆرۈش", "1/3"), card.subList(0, 2));
        assertEquals(List.of(" يەنە 19 مىنۇت كۆرۈش ", "领取"), card.subList(3, 5));
        tap(TaskType.WATCH_VIDEO_TASK);
        awaitToast(" تەڭگە +20");
        // 120 + 20 = 140.
        assertCoins("140");
        assertEquals(List.of("30 مىنۇت فىلىم كۆرۈش", "2/3"), card(TaskType.WATCH_VIDEO_TASK).subList(0, 2));

        // A further 20 minutes, reported under another category, counts as watch time.
        Analytics.trackReadTime("命运的选择", "互动剧", 20 * 60);
        main.findViewById(R.id.companionTabLayout).performClick();
        main.findViewById(R.id.storeTabLayout).performClick();
        tap(TaskType.WATCH_VIDEO_TASK);
        awaitToast(" تەڭگە +50");
        card = card(TaskType.WATCH_VIDEO_TASK);                    // its score is one a tier was shown with
        // Index 2, the reward, is skipped; the completed task shows 3/3 and its done text.
        assertEquals(List.of("5 مىنۇت فىلىم كۆرۈش", "3/3", "已完成"), List.of(card.get(0), card.get(1), card.get(3)));
    }

    @Test
    public void shareNeedsWeChatAndIsClaimedOnReturn() {
        login("13800001225");
        openTasks();
        assertCoins("110");
        tap(TaskType.SHARE_TASK);
        // Sharing to a friend without WeChat installed only shows the share_no_wechat toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_friend).performClick();
        assertEquals(main.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast());

        // Registers a package named com.tencent.mm with the shadow package manager, so the app
        // finds WeChat installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(main.getPackageManager()).installPackage(weChat);
        tap(TaskType.SHARE_TASK);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
        // Sharing to moments starts an activity in the WeChat package.
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        controller.pause().resume();                               // back from WeChat
        // The claim is made when the main screen resumes; 110 + 20 = 130.
        awaitToast(" تەڭگە +20");
        assertCoins("130");
        // The card moves on to its next tier: progress 1/3 and reward +30.
        assertEquals(List.of("ئىككى قېتىم ھەمبەھىرلەش", "1/3", "+30"), card(TaskType.SHARE_TASK).subList(0, 3));
    }

    @Test
    public void readTaskIsClaimedWhenItsAdCloses() {
        login("13800001226");
        openTasks();
        assertCoins("110");                                        // the day's sign-in is claimed first
        // The read task's button opens DialogAdvActivity, which the test must build itself from
        // the started intent.
        tap(TaskType.READ_TASK);
        Activity screen = Robolectric.buildActivity(DialogAdvActivity.class,
                TestSupport.awaitStarted(DialogAdvActivity.class)).setup().get();
        // One second is past the 100 ms load delay of the ad, so the close control can appear.
        TestSupport.runFor(Duration.ofSeconds(1));
        // Closing the ad triggers the claim.
        closeAd(screen);
        awaitToast(" تەڭگە +20");
        assertCoins("130");
        assertEquals(List.of("ئېلان كۆرۈپ رومان ئوقۇش", "1/3", "+30"), card(TaskType.READ_TASK).subList(0, 3));
    }

    @Test
    public void miniVideoIsClaimedOnlyWhenItsRewardWasEarned() {
        login("13800001227");
        openTasks();
        assertCoins("110");
        // The mini-video ad is shown over the main screen itself, not in another activity.
        tap(TaskType.WATCH_MINI_VIDEO_TASK);
        TestSupport.runFor(Duration.ofSeconds(1));
        // Closed after only 1 s of the 5 s video, so no reward was earned.
        closeAd(main);                                              // before the reward
        TestSupport.runFor(Duration.ofSeconds(1));
        // No claim body sent so far names mini_video.
        assertFalse(server.received(CLAIMS).toString().contains("mini_video"));
        tap(TaskType.WATCH_MINI_VIDEO_TASK);
        // Six seconds exceeds the 5 s video length, so this close counts as a completed view.
        TestSupport.runFor(Duration.ofSeconds(6));
        closeAd(main);
        awaitToast(" تەڭگە +30");
        // 110 + 30 = 140.
        assertCoins("140");
        assertEquals(List.of("قىسقا سىن كۆرۈش", "1/3"), card(TaskType.WATCH_MINI_VIDEO_TASK).subList(0, 2));
    }

    @Test
    public void aTimedSlotIsClaimedOnlyInsideItsWindow() {
        // Offset from now to 08:00 today; it is negative when the test runs after 08:00, which
        // moves the server clock back.
        long offset = Duration.between(LocalDateTime.now(), LocalDate.now().atTime(8, 0)).toMillis();
        server.advanceClock(offset);                               // 08:00, inside the breakfast slot
        try {
            login("13800001228");
            // Waits until the app's clock offset matches this shift.
            openTasks(offset);
            assertCoins("110");
            // At 08:00 the breakfast slot that opens at 07:00 is claimable: 0/4 done, +30, and a
            // claim button.
            assertEquals(List.of("ناشتىلىق مۇكاپاتى", "0/4", "+30", "07:00 دە ئېرىشىلەيسىز", "领取"),
                    card(TaskType.PUNCTUALITY_TASK));
            tap(TaskType.PUNCTUALITY_TASK);
            awaitToast(" تەڭگە +30");
            assertCoins("140");
            // After the claim, the card shows the lunch slot at 11:30 with 1/4, and its button is
            // no longer a claim.
            assertEquals(List.of("چۈشلۈك تاماق مۇكاپاتى", "1/4", "+30", "11:30 دە ئېرىشىلەيسىز", "去完成"),
                    card(TaskType.PUNCTUALITY_TASK));
            // Stores the claim count, so the tap below can be shown to add no request.
            int claims = server.received(CLAIMS).size();
            tap(TaskType.PUNCTUALITY_TASK);                        // lunch is not open yet
            TestSupport.runFor(Duration.ofSeconds(1));
            assertEquals(claims, server.received(CLAIMS).size());
        } finally {
            server.advanceClock(-offset);
        }
    }

    private static void login(String phone) {
        // Puts the server's token for this number into the session; it must happen before
        // openTasks so the screen starts logged in.
        UserSession.holder.getInstance().setToken(server.tokenFor(phone));
    }

    private void openTasks() {
        openTasks(0);
    }

    /** Starts the main screen, waits for it to learn the server's clock (this far ahead), opens the welfare tab. */
    private void openTasks(long clock) {
        controller = TestSupport.startMain();
        main = controller.get();
        await("the server's clock", () -> Math.abs(AppConfig.timeOffset - clock) < 60000);
        main.findViewById(R.id.storeTabLayout).performClick();
        // The binding and adapter exist only after the fragment has built its view; six cards
        // means the task list has loaded.
        await("the task cards", () -> main.taskFragment != null && main.taskFragment.binding != null
                && main.taskFragment.binding.taskRecycler.getAdapter() != null
                && ((TaskAdapter) main.taskFragment.binding.taskRecycler.getAdapter()).getData().size() == 6);
    }

    private void assertCoins(String coins) {
        await(coins + " coins", () -> coins.equals(main.taskFragment.binding.taskCoinText.getText().toString()));
    }

    private static void awaitToast(String text) {
        await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The card of this task type, scrolled into view. */
    private View cardView(TaskType type) {
        RecyclerView list = main.taskFragment.binding.taskRecycler;
        List<TaskBean> cards = ((TaskAdapter) list.getAdapter()).getData();
        // Linear search by type; if no card has that type, get throws an
        // IndexOutOfBoundsException.
        int position = 0;
        while (cards.get(position).getTaskType() != type) position++;
        list.scrollToPosition(position);
        // Gives the list 100 ms to lay out, so the scrolled row has a bound view holder; an
        // off-screen row would give null.
        TestSupport.runFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> card(TaskType type) {
        return texts(cardView(type));
    }

    private void tap(TaskType type) {
        // Waits 600 ms before the tap, then 300 ms after it so the click's work can run.
        TestSupport.runFor(Duration.ofMillis(600));                // past the double-tap guard
        cardView(type).findViewById(R.id.task_btn).performClick();
        TestSupport.runFor(Duration.ofMillis(300));
    }

    private View signDialogView() {
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("SignDialogFragment");
        // A dialog that is being removed counts as absent, so waits do not match a closing dialog.
        return dialog == null || dialog.isRemoving() ? null : dialog.getView();
    }

    private List<String> signDialog() {
        View view = signDialogView();
        // An empty list lets contains checks stay false while waiting.
        return view == null ? List.of() : texts(view);
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", next != null);
        return next;
    }

    /** Uses the close control of the ad shown over this screen. */
    private static void closeAd(Activity screen) {
        // A one-element array carries the found view out of the lambda.
        View[] close = new View[1];
        // Searches again on each poll until the ad's close control is in the window.
        await("the ad", () -> (close[0] = find(screen.getWindow().getDecorView(), "关闭 ×")) != null);
        close[0].performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search for an exact text match; contentEquals compares the TextView's
        // CharSequence without converting it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
