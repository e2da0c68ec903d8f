/*
 * Exercises the main screen's history tab and the separate history screen against the test server.
 * Each test logs in by storing a server token in UserSession, and it creates history through
 * RemoteRepository calls before any screen opens. It then starts the main screen, waits for the
 * list with rows, and taps through with tap. Server failures turned on by a test are turned off in
 * a finally block, and novel flags a test changes are reset the same way, because the server data
 * is shared by later tests.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.bean.HistoryRecordBean;
import com.dalvodor.qaynek.model.bean.queryBean.SaveHistoryQuery;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.ui.activity.BookListenActivity;
import com.dalvodor.qaynek.ui.activity.BookReadActivity;
import com.dalvodor.qaynek.ui.activity.HistoryActivityNew;
import com.dalvodor.qaynek.ui.activity.InteractionVideoActivity;
import com.dalvodor.qaynek.ui.activity.LoginActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.dalvodor.qaynek.ui.adapter.BookHistoryListAdapter;
import com.google.gson.JsonObject;

import java.util.List;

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

/** The history tab and the history screen: what the server recorded, taps, login, empty and error states. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Titles of the seeded short drama, interactive drama and two novels in the server's data; the
     * assertions find rows by them.
     */
    private static final String DRAMA = "يۇرتقا قايتىش", INTERACTIVE = "تەقدىر تاللىشى",
            NOVEL = "يايلاق ناخشىسى", NOVEL2 = "قۇملۇقتىكى چىراغ";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void historyTabNeedsLoginThenListsWhatWasWatchedAndOpensIt() {
        String token = login("13800001211");
        // what the players report: an episode of the short drama 101, then a scene of the interactive drama 301
        RemoteRepository.getInstance().getPlayUrl(10101).blockingFirst();
        RemoteRepository.getInstance().getInteractionVideoInfo(3011).blockingFirst();
        // Logging out leaves the recorded history on the server, but the history tab then asks for
        // a login first.
        UserSession.holder.getInstance().logout();

        ActivityController<MainActivity> controller = TestSupport.startMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.historyTabLayout).performClick();
        TestSupport.awaitStarted(LoginActivity.class);
        // The tap opened the login screen instead of switching to the history tab.
        assertFalse(main.currentFragment instanceof HomeHistoryFragment);

        UserSession.holder.getInstance().setToken(token);     // the login, then back to the main screen
        // The pause and resume play the return from the login screen; after them the history tab
        // is the current fragment.
        controller.pause().resume();
        RecyclerView list = rows(main, 2);
        assertTrue(main.currentFragment instanceof HomeHistoryFragment);
        List<String> shown = texts(list);
        // The interactive scene, reported last, is listed before the drama; the second condition
        // keeps a missing interactive title, whose index of -1 is below any other, from passing.
        assertTrue(shown.toString(), shown.indexOf(INTERACTIVE) < shown.indexOf(DRAMA) && shown.indexOf(INTERACTIVE) >= 0);

        // Row 1 is the drama, so it opens the short-drama player for series 101; row 0 opens the
        // interactive player for 301.
        tap(list, 1);
        assertEquals(101, TestSupport.awaitStarted(VideoActivity.class).getIntExtra("videoId", 0));
        tap(list, 0);
        assertEquals(301, TestSupport.awaitStarted(InteractionVideoActivity.class).getIntExtra("videoId", 0));
    }

    @Test
    public void historyScreenShowsTheErrorThenRetriesToTheEmptyList() {
        login("13800001212");
        RemoteRepository.getInstance().getPlayUrl(10101).blockingFirst();
        MainActivity main = TestSupport.startMain().get();
        main.findViewById(R.id.personalTabLayout).performClick();
        TestSupport.runFor(java.time.Duration.ofMillis(100));
        main.findViewById(R.id.rlHistory).performClick();
        // The intent the tap started is turned into a running HistoryActivityNew, since
        // Robolectric only records started activities.
        ActivityController<HistoryActivityNew> controller = Robolectric.buildActivity(HistoryActivityNew.class,
                TestSupport.awaitStarted(HistoryActivityNew.class)).setup();
        HistoryActivityNew screen = controller.get();
        // The screen's title string is present, and its list holds the one drama this account
        // watched.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.tt_jljl)));
        assertEquals(DRAMA, texts(rows(screen, 1)).get(0));

        // another account, with nothing watched, while the server fails
        login("13800001213");
        String path = "/qakqakapi/user/history";
        // Requests already made to the history path are counted so that the wait below only counts
        // new ones.
        int asked = server.received(path).size();
        server.fail(path, true);
        try {
            controller.pause().resume();       // the screen and its page both reload
            // Two new requests are expected, one from the screen and one from its page; the error
            // view alone could already show after the first.
            await("the error view", () -> server.received(path).size() == asked + 2
                    && screen.findViewById(R.id.history_error).getVisibility() == View.VISIBLE);
            TestSupport.settle();              // the second failure lands before the retry
        } finally {
            // Turning failure off in finally keeps it from reaching later tests when the wait
            // times out.
            server.fail(path, false);
        }
        // The retry runs with the server working again and an account with no history, so the
        // empty view replaces the error view and the adapter holds no rows.
        screen.findViewById(R.id.retry_button).performClick();
        await("the empty view", () -> screen.findViewById(R.id.history_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.history_error).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.history_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void novelHistoryOpensTheReaderOrTheListenerOrSaysTheBookIsGone() {
        // With book style set, the history list shows novels.
        AppConfig.isBookStyle = true;
        login("13800001214");
        // The second novel in the shared data; its text and voice flags are changed below and
        // reset in the outer finally.
        JsonObject novel2 = server.data().getAsJsonArray("novels").get(1).getAsJsonObject();
        try {
            // Novel 401 is saved first and novel 402 second, so 402 is listed at the top.
            RemoteRepository.getInstance().saveHistory(new SaveHistoryQuery(40101, 401, 0)).blockingFirst();
            novel2.addProperty("textStatus", 0);
            novel2.addProperty("voiceStatus", 1);             // a book only to listen to
            RemoteRepository.getInstance().saveHistory(new SaveHistoryQuery(40201, 402, 0)).blockingFirst();
            MainActivity main = TestSupport.startMain().get();
            HistoryActivityNew.start(main);
            ActivityController<HistoryActivityNew> controller = Robolectric.buildActivity(HistoryActivityNew.class,
                TestSupport.awaitStarted(HistoryActivityNew.class)).setup();
            RecyclerView list = rows(controller.get(), 2);
            assertEquals(List.of(NOVEL2, NOVEL), List.of(texts(list).get(0), texts(list).get(2)));
            // Row 1 is novel 401, still readable as text, so it opens the reader with its book id;
            // row 0, novel 402 with voice only, opens the listening screen.
            tap(list, 1);
            assertEquals(401, TestSupport.awaitStarted(BookReadActivity.class).getIntExtra("book_id", 0));
            tap(list, 0);
            TestSupport.awaitStarted(BookListenActivity.class);

            novel2.addProperty("voiceStatus", 0);             // neither text nor voice any more
            RemoteRepository.getInstance().saveHistory(new SaveHistoryQuery(40201, 402, 0)).blockingFirst();
            controller.pause().resume();
            // The wait checks the first adapter record's voice flag, so the tap below acts on the
            // reloaded data and not on the old row.
            await("the reload", () -> ((HistoryRecordBean.Record) ((BookHistoryListAdapter) list.getAdapter()).getData().get(0))
                    .getVoiceStatus() == 0);
            tap(list, 0);
            // A book with neither text nor voice only shows the not-exist toast and starts no
            // screen.
            assertEquals(controller.get().getString(R.string.book_not_exist), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            String path = "/qakqakapi/novel/getHistoryList";       // the novel page's error and retry
            View error = controller.get().findViewById(R.id.history_error);
            server.fail(path, true);
            try {
                // The pause and resume reload the novel page, which now fails and shows the error
                // view looked up before.
                controller.pause().resume();
                await("the error view", () -> error.getVisibility() == View.VISIBLE);
            } finally {
                server.fail(path, false);
            }
            controller.get().findViewById(R.id.retry_button).performClick();
            // The retry hides the error view again, and the list returns with NOVEL2 first.
            await("the list again", () -> error.getVisibility() == View.GONE);
            assertEquals(NOVEL2, texts(rows(controller.get(), 2)).get(0));
        } finally {
            // Restores the second novel's flags for the tests that follow, even when an assertion
            // failed.
            novel2.addProperty("textStatus", 1);
            novel2.addProperty("voiceStatus", 0);
        }
    }

    private static String login(String phone) {
        // Uses the token the test server issues for this phone as the session token, and returns
        // it so a test can log the same account back in.
        String token = server.tokenFor(phone);
        UserSession.holder.getInstance().setToken(token);
        return token;
    }

    /** The history list once it shows this many rows. */
    private static RecyclerView rows(Activity screen, int count) {
        RecyclerView[] list = new RecyclerView[1];
        // Waiting for the child count as well as the adapter count means every row is laid out, so
        // findViewHolderForAdapterPosition in tap finds a holder for each position.
        await(count + " history rows", () -> {
            list[0] = screen.findViewById(R.id.history_recycler);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count
                    && list[0].getChildCount() == count;
        });
        return list[0];
    }

    private static void tap(RecyclerView list, int position) {
        // Clicks the row's own item view, then runs the looper briefly so that a screen it starts
        // is recorded before the caller checks.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.runFor(java.time.Duration.ofMillis(100));
    }
}
