/*
 * Drives the interactive drama screen under Robolectric against the test server, one scenario per
 * test: a branch choice and resuming it, the series map, a failed load and its retry, a guest's
 * choice that leads to login, buying a locked chapter with coins, and more options than there are
 * slots. Each test first calls open, which stores the controller and decor view that every view
 * helper reads. Playback is moved on with runFor and watched with await on view state. Requests
 * are checked through the server's record for each path, read with last or compared against counts
 * taken before an action.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.dialog.LoginCheckDialogFragment;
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
import org.robolectric.shadows.ShadowActivity;

import app.core.AppConfig;

/** 互动剧 301: chapter 1 (free) question 3011 (20 s, options → 3012 / 3013, 15 s each, then 3021), chapter 2 (50 coins). */
@RunWith(RobolectricTestRunner.class)
public class InteractionVideoActivityTest {

    /**
     * The six option slots in screen order; choose and options index into this array, so a
     * question with a seventh option has no slot to show it in.
     */
    private static final int[] OPTIONS = {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4, R.id.option_5, R.id.option_6};
    /**
     * Set by each open call and replaced by the next one, so after a reopen the helpers act on the
     * new screen.
     */
    private ActivityController<InteractionVideoActivity> controller;
    private View root;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** Opens the drama with the intent the history list sends, for a user of this phone (null: a guest). */
    private void open(String phone) {
        // A null phone leaves AppConfig.token as it stands rather than clearing it.
        if (phone != null) AppConfig.token = server.tokenFor(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionVideoActivity.class).putExtra("videoId", 301);
        // setup runs create, start and resume, so the screen has already begun loading when open
        // returns.
        controller = Robolectric.buildActivity(InteractionVideoActivity.class, intent).setup();
        root = controller.get().getWindow().getDecorView();
    }

    private boolean shown(int id) {
        // isShown is false when the view or any ancestor is hidden; an id missing from the layout
        // would throw a NullPointerException here.
        return root.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the clip of this length (mm:ss) plays and is past its start. */
    private void plays(String length) {
        // The time label ends with the clip's total, so "/ 00:20" matches the question clip and "/
        // 00:15" a branch; the option mask must also be hidden, so a frame that still shows the
        // choices does not count.
        await("a clip of " + length, () -> text(R.id.tv_video_time).endsWith("/ " + length) && !shown(R.id.option_mask));
    }

    private List<String> options() {
        List<String> out = new ArrayList<>();
        // Reads the label from the first child of each visible slot and skips hidden slots, so the
        // list is as long as the options on screen and is empty while a clip plays.
        for (int id : OPTIONS) if (shown(id)) out.add(((TextView) ((ViewGroup) root.findViewById(id)).getChildAt(0)).getText().toString());
        return out;
    }

    /**
     * Clicks the slot's first child rather than the slot itself, the same child that options reads
     * the label from.
     */
    private void choose(int index) {
        ((ViewGroup) root.findViewById(OPTIONS[index])).getChildAt(0).performClick();
    }

    private static String last(String path) {
        // There must be at least one request recorded on the path; with none, get(-1) throws
        // IndexOutOfBoundsException.
        List<String> all = server.received(path);
        return all.get(all.size() - 1);
    }

    private static TextView find(View v, String text) {
        // A depth-first search in child order that returns the first TextView whose whole text
        // equals the given one, or null when none does, which lets the map test poll on it.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aChoicePlaysItsBranchAndTheDramaReopensWhereItWasLeft() {
        open("13800009201");
        // Question 3011 is the 20-s clip, so this waits for the first question to start.
        plays("00:20");
        assertEquals("تەقدىر تاللىشى", text(R.id.tv_video_name));
        assertEquals("1-باب ئۇچرىشىش", text(R.id.tv_current_serise));
        // Playing the full 20 s reaches the end of the question clip, where the options appear.
        runFor(Duration.ofSeconds(20));
        await("the options", () -> shown(R.id.option_1));
        assertEquals(List.of("كۈنلۈك سۇنۇش", "بۇرۇلۇپ كېتىش"), options());
        assertTrue(shown(R.id.tv_guide));
        // Index 1 is the second option, which leads to branch 3013; the light-feature report below
        // checks for that id.
        choose(1);
        plays("00:15");
        assertTrue(options().isEmpty());
        assertFalse(shown(R.id.tv_guide));
        assertTrue(last("/qakqakapi/gameInteractVideo/reportLightFeature").contains("3013"));
        // leaving 12 s into the 15-s branch keeps it 10 s short of the end
        runFor(Duration.ofSeconds(12));
        // The count is taken before the pause, so the await waits for a report sent by this pause
        // and not an earlier one.
        int reports = server.received("/qakqakapi/adMatch/reportUserBasicInfo").size();
        controller.pause();
        await("the report", () -> server.received("/qakqakapi/adMatch/reportUserBasicInfo").size() > reports);
        String report = last("/qakqakapi/adMatch/reportUserBasicInfo");
        // The saved end is 15 − 10 = 5 s into branch 3013, the same 00:05 that the reopened clip
        // starts from.
        assertTrue(report, report.contains("\"videoId\":301") && report.contains("\"id\":3013") && report.contains("\"end\":5"));
        // The first screen is torn down before open replaces controller and root with a second
        // screen.
        controller.stop().destroy();
        // the history opens the drama again at that branch, from there
        open("13800009201");
        plays("00:15");
        assertTrue(text(R.id.tv_video_time).startsWith("00:05"));
    }

    @Test
    public void theSeriesMapPlaysAPickedNode() {
        open("13800009202");
        plays("00:20");
        runFor(Duration.ofSeconds(20));
        await("the options", () -> shown(R.id.option_1));
        // Index 0 leads to branch 3012, which makes it the watched node on the map.
        choose(0);
        plays("00:15");
        root.findViewById(R.id.tv_series_map).performClick();
        InteractionVideoActivity activity = controller.get();
        // The map is opened for a result, so its intent is taken from the shadow and used to build
        // the map screen here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        InteractionVideoSeriseActivity map = Robolectric.buildActivity(InteractionVideoSeriseActivity.class, request.intent).setup().get();
        View mapRoot = map.getWindow().getDecorView();
        // The chapter titles come from the server, so the locked chapter 2 title is awaited before
        // any node is looked up.
        await("the chapters", () -> find(mapRoot, "2-باب قايتا كۆرۈشۈش 🔒") != null);
        assertNotNull(find(mapRoot, "1-باب ئۇچرىشىش"));
        // chapter 1: 1-1 (3011), 2-1 (3012, watched) and 2-2 (3013, never reached: not pickable)
        find(mapRoot, "2-2").performClick();
        // Tapping a node that was never reached leaves the map open; a pickable node closes it, as
        // the next click shows.
        assertFalse(map.isFinishing());
        find(mapRoot, "1-1").performClick();
        assertTrue(map.isFinishing());
        // Hands the map's result back to the drama screen by hand, the way the system would on
        // return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        plays("00:20");
        // Picking 1-1 plays question 3011 again, the 20-s clip, which is fetched by its question
        // id.
        assertTrue(last("/qakqakapi/gameInteractVideo/getQuestionInfo").contains("gameInteractQuestionId=3011"));
    }

    @Test
    public void aFailedLoadOffersRetry() {
        String path = "/qakqakapi/gameInteractVideo/getUserFeatureList";
        // The failure is on only around the first open and is turned off in finally, so a failed
        // assertion still leaves the server working for later tests and for the retry below.
        server.fail(path, true);
        try {
            open("13800009203");
            await("the retry button", () -> shown(R.id.tv_retry));
            assertEquals(controller.get().getString(R.string.lv_request_failed), text(R.id.tv_state));
        } finally {
            server.fail(path, false);
        }
        // The retry runs against the restored server, so this time the load succeeds and the first
        // clip plays.
        root.findViewById(R.id.tv_retry).performClick();
        plays("00:20");
        assertFalse(shown(R.id.tv_retry));
    }

    @Test
    public void aGuestsChoiceAsksForLoginThenTheDramaReloads() {
        open(null);
        plays("00:20");
        runFor(Duration.ofSeconds(20));
        await("the options", () -> shown(R.id.option_1));
        // Both counts are taken before the choice: the question count must not grow while the
        // guest is sent to log in, and the load count must grow once the login reloads the drama.
        int asked = server.received("/qakqakapi/gameInteractVideo/getQuestionInfo").size();
        int loads = server.received("/qakqakapi/gameInteractVideo/getUserFeatureList").size();
        choose(0);
        // A guest's choice opens the login screen instead of sending the choice.
        OneKeyLoginActivity login = TestSupport.started(OneKeyLoginActivity.class);
        runFor(Duration.ofMillis(100));
        assertEquals(asked, server.received("/qakqakapi/gameInteractVideo/getQuestionInfo").size());
        // WeChat login: the dialog asks for it, and the test plays WeChat's reply
        LoginCheckDialogFragment dialog = (LoginCheckDialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("LoginCheckDialogFragment");
        dialog.getBinding().btnConfirm.performClick();
        runFor(Duration.ofMillis(100));
        login.sendBroadcast(new Intent("WXChangeReceiver").setPackage(login.getPackageName())
                .putExtra("isSuccess", true).putExtra("code", "lv-wechat-9204"));
        // The token becomes non-empty once WeChat's code has been exchanged for a login.
        await("the login", () -> !AppConfig.token.isEmpty());
        // The reload must also clear the options, so the drama starts again at the question rather
        // than stopping at the choice.
        await("the reload", () -> server.received("/qakqakapi/gameInteractVideo/getUserFeatureList").size() > loads
                && !shown(R.id.option_1));
        assertFalse(shown(R.id.tv_guide));
        plays("00:20");
        runFor(Duration.ofSeconds(20));
        await("the options", () -> shown(R.id.option_1));
        // Closing the options instead of choosing one finishes the screen.
        root.findViewById(R.id.iv_option_close).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLockedChapterIsBoughtWithCoins() {
        open("13800009205");
        // This comes after open because open gives AppConfig.token its value; 20 coins are fewer
        // than chapter 2's price of 50.
        server.setCoins(AppConfig.token, 20);
        plays("00:20");
        runFor(Duration.ofSeconds(20));
        await("the options", () -> shown(R.id.option_1));
        choose(0);
        plays("00:15");
        // 16 s runs past the end of the 15-s branch 3012, which leads on to chapter 2.
        runFor(Duration.ofSeconds(16));
        // 3012 leads on to chapter 2, which is locked: too few coins send the user to recharge
        await("the pay layer", () -> shown(R.id.pay_layout) && text(R.id.tv_pay_balance).contains("20"));
        assertEquals(controller.get().getString(R.string.lv_recharge), text(R.id.tv_pay_buy));
        // With too few coins the buy button acts as a recharge button and opens the web page.
        root.findViewById(R.id.tv_pay_buy).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // After the balance is raised to 100, a pause and resume lets the screen show it, and the
        // await then expects the 50-coin price on the button.
        server.setCoins(AppConfig.token, 100);
        controller.pause().resume();
        await("the price", () -> text(R.id.tv_pay_buy).contains("50"));
        // Buying unlocks chapter 2, whose 20-s clip then plays in place of the pay layer.
        root.findViewById(R.id.tv_pay_buy).performClick();
        plays("00:20");
        assertFalse(shown(R.id.pay_layout));
        assertEquals("2-باب قايتا كۆرۈشۈش", text(R.id.tv_current_serise));
    }

    @Test
    public void sevenOptionsFillTheSixSlots() {
        // Reaches into the server's live data for chapter 1's first question, so the next request
        // sees the edit.
        JsonObject question = server.data().getAsJsonArray("interactive").get(0).getAsJsonObject().getAsJsonArray("chapters")
                .get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        JsonArray saved = question.getAsJsonArray("options");
        JsonArray seven = new JsonArray();
        // Seven options, u1 to u7, all leading to 3012: one more than there are slots.
        for (int i = 1; i <= 7; i++) seven.add(JsonParser.parseString("{to: 3012, label: 'o" + i + "', uyghurLabel: 'u" + i + "'}"));
        question.add("options", seven);
        try {
            open("13800009206");
            plays("00:20");
            runFor(Duration.ofSeconds(20));
            await("the options", () -> shown(R.id.option_1));
        } finally {
            // The original options go back in finally, so later tests see the question as it was
            // even when this test fails early.
            question.add("options", saved);
        }
        // The seventh option is dropped, and the slots show uyghurLabel, not label.
        assertEquals(List.of("u1", "u2", "u3", "u4", "u5", "u6"), options());
        assertFalse(shown(R.id.tv_retry));
        // The sixth slot still works and leads to 3012, the 15-s branch.
        choose(5);
        plays("00:15");
    }
}
