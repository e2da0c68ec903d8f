/*
 * Drives the main screen under Robolectric against the test server in TestSupport. It covers tab
 * switching, the double-back exit, the restart after a restored process, the update dialog, login
 * and the 401 logout, share unlocks, bus events, the notification prompt and pending task starts.
 * Each test starts from TestSupport.reset and gets its screen through main(), which marks the
 * launch as not the first so the screen opens on the home tab. Server effects are checked by
 * comparing the request bodies received for a path against a count taken before the action, so
 * requests made earlier don't count.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.awaitStarted;
import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.bean.TaskType;
import com.dalvodor.qaynek.ui.adapter.TaskAdapter;
import com.dalvodor.qaynek.ui.fragment.HomeFragment;
import com.dalvodor.qaynek.ui.fragment.HomeHistoryFragment;
import com.dalvodor.qaynek.ui.fragment.HomeVideoFragment;
import com.dalvodor.qaynek.ui.fragment.PersonlFragment;
import com.dalvodor.qaynek.ui.fragment.TaskFragment;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;
import app.core.UserSession;
import bus.EventBus;
import event.LoginSuccessEvent;
import p6.ReloadEvent;
import p6.ShareEvent;
import p6.SignEvent;
import util.PreferenceHelper;

/** The main screen after the start: its tabs, back, restore, update check and what it hears on the bus. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Request paths whose received bodies the tests count; each is looked up through
     * server.received.
     */
    private static final String UPDATE = "/qakqakapi/version/checkUpgrade", USER = "/qakqakapi/user/getUser",
            SHARE_STATUS = "/qakqakapi/billingRule/getShareUnlockStatus", SHARE = "/qakqakapi/billingRule/shareUnlock",
            TASK_DONE = "/qakqakapi/userTask/completeTask";

    /**
     * Set by main(); the tests drive pause, resume, destroy and state saving through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The main screen as the splash leaves it on a later launch: on the home tab. */
    private MainActivity main() {
        // Setting this flag to false before the start is what lands the screen on the home tab
        // rather than the first-launch path.
        PreferenceHelper.getInstance().putBoolean(AppConfig.firstLaunchKey, false);
        controller = TestSupport.startMain();
        return controller.get();
    }

    /**
     * Stores a server-issued token for the phone and posts the login event the screen listens for;
     * the event's payload is null, so only the post itself is exercised.
     */
    private static void logIn(String phone) {
        UserSession.holder.getInstance().setToken(server.tokenFor(phone));
        EventBus.getDefault().post(new LoginSuccessEvent(null));
    }

    private static int icon(ImageView v) {
        // Compares icons by the resource id the drawable was inflated from, which Robolectric's
        // shadow records.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * A fragment found by tag but no longer added counts as not shown, so a dismissed dialog reads
     * as null.
     */
    private static Fragment shown(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    @Test
    public void tabsShowTheirPagesAndHistoryAsksForLoginFirst() {
        MainActivity main = main();
        for (ImageView icon : new ImageView[]{main.firstTabIcon, main.secondTabIcon, main.thirdTabIcon,
                main.fourthTabIcon, main.fifthTabIcon}) {
            assertEquals(View.VISIBLE, icon.getVisibility());
        }
        HomeFragment home = main.homeFragment;
        assertEquals(R.drawable.tab_home_selected, icon(main.firstTabIcon));
        main.fourthTabIcon.performClick();
        assertTrue(main.currentFragment instanceof HomeVideoFragment);
        assertEquals(R.drawable.tab_video_selected, icon(main.fourthTabIcon));
        main.fifthTabIcon.performClick();
        assertTrue(main.currentFragment instanceof TaskFragment);
        assertEquals(R.drawable.tab_task_selected, icon(main.fifthTabIcon));
        main.secondTabIcon.performClick();
        assertTrue(main.currentFragment instanceof PersonlFragment);
        assertEquals(R.drawable.tab_personal_selected, icon(main.secondTabIcon));
        assertEquals(R.drawable.tab_home_normal, icon(main.firstTabIcon));
        // The hidden flags are read only after a 200 ms run, so the hides from the tab switches
        // have had time to take effect.
        runFor(Duration.ofMillis(200));
        assertTrue(home.isHidden() && main.videoFragment.isHidden() && main.taskFragment.isHidden());
        assertFalse(main.currentFragment.isHidden());

        // The history tab needs a login: logged out, the click opens LoginActivity and the current
        // page stays the personal one.
        main.thirdTabIcon.performClick();
        awaitStarted(LoginActivity.class);
        assertTrue(main.currentFragment instanceof PersonlFragment);
        UserSession.holder.getInstance().setToken(server.tokenFor("13800006001"));
        // With a token present, the resume completes the deferred switch to history, which the
        // next two asserts confirm.
        controller.pause().resume();
        assertTrue(main.currentFragment instanceof HomeHistoryFragment);
        assertEquals(R.drawable.tab_history_selected, icon(main.thirdTabIcon));

        main.firstTabIcon.performClick();
        runFor(Duration.ofMillis(200));
        assertTrue(main.currentFragment == home && !home.isHidden());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = main();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so this back counts as a new first press and the
        // screen keeps running.
        runFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // The second back quits the process; this manager turns that exit into a SecurityException
        // so the test survives it, and its empty checkPermission allows every other check,
        // including the one that lets the finally block remove it.
        SecurityManager trap = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(trap);
        try {
            main.onBackPressed();
            fail("the second back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without the trap even when the assert fails.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void restoredProcessRestartsAtTheSplash() {
        main();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // A new activity built from saved state stands for a restored process; it must relaunch
        // the splash in a new task and finish itself.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        Intent splash = awaitStarted(SplashActivity.class);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(restored.isFinishing());
    }

    @Test
    public void anUpdateShowsTheUpdateDialogAndNoneShowsNothing() {
        // The baseline lets the await below see the check made by this test's start.
        int checks = server.received(UPDATE).size();
        MainActivity plain = main();
        await("the update check", () -> server.received(UPDATE).size() > checks);
        // The extra 500 ms gives a late dialog time to appear before its absence is asserted.
        runFor(Duration.ofMillis(500));
        assertNull(shown(plain, "UpdateVersionDialog"));
        assertFalse(AppConfig.hasNewVersion);

        // versionStatus 2 makes the server report an update; the finally block puts 1 back because
        // the server data is static and shared with later tests.
        server.data().getAsJsonObject("update").addProperty("versionStatus", 2);
        try {
            MainActivity main = main();
            await("the update dialog", () -> shown(main, "UpdateVersionDialog") != null);
            View dialog = shown(main, "UpdateVersionDialog").getView();
            // The dialog must show the server's upgrade text, read from the same data object the
            // server answers with.
            assertTrue(texts(dialog).contains(server.data().getAsJsonObject("update").get("upgradeDesc").getAsString()));
            assertTrue(AppConfig.hasNewVersion);
        } finally {
            server.data().getAsJsonObject("update").addProperty("versionStatus", 1);
        }
    }

    @Test
    public void aLoginRefreshesTheScreenAndA401LogsOut() {
        MainActivity main = main();
        main.fifthTabIcon.performClick();
        await("the task tab", () -> main.taskFragment.getView() != null);
        // Both counts are taken before the login so the await sees the requests the login itself
        // causes.
        int users = server.received(USER).size(), statuses = server.received(SHARE_STATUS).size();
        logIn("13800006002");
        await("the user and the share status", () -> server.received(USER).size() > users
                && server.received(SHARE_STATUS).size() > statuses);
        // A user id of 0 means no user is saved yet, so this waits for the user reply to be
        // stored.
        await("the saved user", () -> UserSession.holder.getInstance().getUserId() != 0);
        assertEquals(View.GONE, main.taskFragment.binding.taskLoginBtn.getVisibility());

        // the token is no longer known to the server: the next request that needs it logs out
        UserSession.holder.getInstance().setToken("expired-token");
        main.thirdTabIcon.performClick();
        String expired = main.getString(R.string.tips_login_state_expired);
        // Both the cleared token and the expired-login toast must be seen, since either alone
        // would not prove the 401 path ran.
        await("the logout", () -> AppConfig.token.isEmpty() && ShadowToast.showedToast(expired));
        awaitStarted(LoginActivity.class);
        assertEquals(View.VISIBLE, main.taskFragment.binding.taskLoginBtn.getVisibility());
        // The stored token is wiped too, not only the one in memory.
        assertEquals("", PreferenceHelper.getInstance().getString("user_token"));
    }

    @Test
    public void aSharedLinkUnlocksOnceLoggedIn() {
        // The path is queued before the screen starts and while logged out; the next 500 ms must
        // send no unlock.
        AppConfig.pendingSharePath = "/pages/share?id=101";
        int shares = server.received(SHARE).size();
        main();
        runFor(Duration.ofMillis(500));
        assertEquals(shares, server.received(SHARE).size());

        logIn("13800006003");
        await("the share unlock", () -> server.received(SHARE).size() > shares);
        // The id in the path's query, 101, is what the unlock request body carries.
        assertTrue(server.received(SHARE).get(shares).contains("\"unlockId\":101"));
        // one share a day: a later share link is not sent
        EventBus.getDefault().post(new ShareEvent("/pages/share?id=102"));
        runFor(Duration.ofMillis(500));
        assertEquals(shares + 1, server.received(SHARE).size());
    }

    /** WeChat opens a shared card of the app: the request it hands the entry activity carries the card's path. */
    private static void openSharedCard(String path) {
        // WeChat delivers the card as a serialized request; messageExt carries the path and
        // toBundle writes it into the extras the entry activity reads.
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = path;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        LoginActivityTest.sendFromWeChat(bundle);
    }

    @Test
    public void aSharedCardFromWeChatIsSubmittedAtOnceOrAfterAPhoneLogin() {
        // logged in, the main screen running: the card's path is submitted, once
        UserSession.holder.getInstance().setToken(server.tokenFor("13800006004"));
        // The count is taken after main(), so only the card's submission is counted.
        main();
        int shares = server.received(SHARE).size();
        openSharedCard("/pages/share?id=101");
        await("the share unlock", () -> server.received(SHARE).size() > shares);
        // Another 500 ms with the count still at one more shows the path was submitted once.
        runFor(Duration.ofMillis(500));
        assertEquals(shares + 1, server.received(SHARE).size());
        assertTrue(server.received(SHARE).get(shares).contains("\"unlockId\":101"));

        // logged out and the app not running: the card brings the app up, and the path waits for a login
        controller.pause().stop().destroy();
        UserSession.holder.getInstance().logout();
        openSharedCard("/pages/share?id=102");
        // With the app gone, the card starts the splash; main() then stands for the screen the
        // splash would open.
        awaitStarted(SplashActivity.class);
        main();
        runFor(Duration.ofMillis(500));
        assertEquals(shares + 1, server.received(SHARE).size());
        // A phone login through the login screen sends the waiting path, id 102.
        LoginActivityTest.logInByPhone(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800006005");
        await("the share unlock after the login", () -> server.received(SHARE).size() > shares + 1);
        assertTrue(server.received(SHARE).get(shares + 1).contains("\"unlockId\":102"));
    }

    @Test
    public void signAndReloadEventsReturnToHome() {
        MainActivity main = main();
        main.secondTabIcon.performClick();
        // From the personal tab, a SignEvent switches back to home and shows the sign dialog.
        EventBus.getDefault().post(new SignEvent());
        await("the sign-in prompt", () -> shown(main, "SignDialogFragment") != null);
        assertTrue(main.currentFragment instanceof HomeFragment);

        ((DialogFragment) shown(main, "SignDialogFragment")).dismissAllowingStateLoss();
        main.fourthTabIcon.performClick();
        // A ReloadEvent from the video tab must fetch the home pages again and return to home; the
        // baseline makes the refetch countable.
        int pages = server.received("/qakqakapi/home/getHomeSubfieldPage").size();
        EventBus.getDefault().post(new ReloadEvent());
        await("the home pages again", () -> server.received("/qakqakapi/home/getHomeSubfieldPage").size() > pages);
        assertTrue(main.currentFragment instanceof HomeFragment);
    }

    @Test
    public void notificationPromptOnTheSecondHomeVisitWhileNotificationsAreOff() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notifications reported off is what triggers the prompt on the first start; the stored
        // prompt count goes to 1.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = main();
        await("the notification prompt", () -> shown(main, "NotificationDialogFragment") != null);
        assertEquals(1, PreferenceHelper.getInstance().getInt(AppConfig.KEY_NOTIFY_PROMPT_COUNT, 0));
        ((DialogFragment) shown(main, "NotificationDialogFragment")).dismissAllowingStateLoss();
        runFor(Duration.ofMillis(200));

        // With notifications on again, two more resumes must show no prompt.
        shadowOf(nm).setNotificationsEnabled(true);
        controller.pause().resume();
        controller.pause().resume();
        runFor(Duration.ofMillis(200));
        assertNull(shown(main, "NotificationDialogFragment"));
    }

    @Test
    public void aPendingTaskStartsOnTheTaskTabOnly() {
        MainActivity main = main();
        // On the home tab a pending start only shows the tip toast and clears the flag, so it does
        // not fire again on the next resume.
        AppConfig.pendingTaskStart = true;
        controller.pause().resume();
        assertEquals(main.getString(R.string.start_task_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.pendingTaskStart);

        // the share task chosen on the task tab, the share sent (ShareDialog sets the flag), back to the app
        logIn("13800006004");
        main.fifthTabIcon.performClick();
        await("the task tab", () -> main.taskFragment.getView() != null);
        RecyclerView list = main.taskFragment.binding.taskRecycler;
        await("the tasks", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // After the login the sign dialog may pop up; it is dismissed if present so it does not
        // cover the list.
        runFor(Duration.ofSeconds(1));
        Fragment sign = shown(main, "SignDialogFragment");
        if (sign != null) ((DialogFragment) sign).dismissAllowingStateLoss();
        TaskAdapter adapter = (TaskAdapter) list.getAdapter();
        int share = 0;
        while (adapter.getData().get(share).getTaskType() != TaskType.SHARE_TASK) share++;
        // The item is scrolled into place and laid out so findViewHolderForAdapterPosition returns
        // a bound holder, which it does not for positions off screen.
        list.scrollToPosition(share);
        runFor(Duration.ofMillis(200));
        String key = adapter.getData().get(share).getTaskKey();
        list.findViewHolderForAdapterPosition(share).itemView.findViewById(R.id.task_btn).performClick();
        int done = server.received(TASK_DONE).size();
        // The flag is set again, as the share step would set it, and the resume on the task tab
        // must then claim the chosen task.
        AppConfig.pendingTaskStart = true;
        controller.pause().resume();
        // Only requests after the baseline count, and one of them must name this task's key.
        await("the share task's claim", () -> server.received(TASK_DONE).stream().skip(done)
                .anyMatch(body -> body.contains("\"taskKey\":\"" + key + "\"")));
    }
}
