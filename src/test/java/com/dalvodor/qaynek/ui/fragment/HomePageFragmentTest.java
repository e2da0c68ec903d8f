/*
 * Drives the home tab's first page under Robolectric against the test server and checks its module
 * rows, what a tapped row opens, template six's grouped list, and pull-to-refresh with its error
 * and empty views. Each test starts from TestSupport.reset and ends with TestSupport.settle.
 * recommend() is the entry point: it waits until the list adapter holds rows and then lets layout
 * finish before any text is read. pull() waits out the refresh layout's idle delay before it
 * starts a refresh. The refresh test edits the server's live data and failure flag, and restores
 * both in a finally block so later tests see the original modules.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.home;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.opened;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.page;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.tap;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.activity.BookDetailNewActivity;
import com.dalvodor.qaynek.ui.activity.InteractionVideoActivity;
import com.dalvodor.qaynek.ui.activity.LongVideoActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AppConfig;

/** A home page: its modules as rows (titles, rows of three, single rows, template six), refresh, empty and error views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomePageFragmentTest {

    /**
     * The module request path; counting the server's received requests for it shows whether a pull
     * really reached the server.
     */
    private static final String MODULES = "/qakqakapi/home/getHomePageInfo";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    private static HomePageFragment recommend() {
        HomePageFragment page = page(home(), 0, HomePageFragment.class);
        // The adapter count turns positive only once the module reply has been bound, so this
        // waits for the network round trip.
        await("the rows", () -> page.listAdapter.getItemCount() > 0);
        // Rows are bound but not yet laid out when the count first turns positive; the extra 100
        // ms lets layout run before texts() walks the views.
        runFor(Duration.ofMillis(100));
        return page;
    }

    @Test
    public void modulesShowAsRowsAndATapOpensWhatARowShows() {
        // The flag picks the Chinese titles, so the expected list below is in Chinese.
        AppConfig.isChinese = true;
        HomePageFragment page = recommend();
        View rows = page.binding.recyclerView;
        // The texts come out in adapter order: a module title followed by its items, module after
        // module. The class's 3000dp height keeps every row on screen, because a RecyclerView only
        // lays out rows that fit.
        assertEquals(List.of("热门短剧", "归乡", "葡萄熟了", "城市之光", "丝路长歌", "巴扎的早晨",
                "精彩小说", "草原之歌", "阿依古丽", "沙漠里的灯", "买买提", "影视与互动剧", "天山脚下", "远方的驼铃", "命运的选择",
                "分类", "都市", "归乡", "城市之光", "巴扎的早晨", "古装", "葡萄熟了", "丝路长歌", "昆仑少年"), texts(rows));

        tap(rows, "葡萄熟了");               // a row of three
        // opened checks the class of the started activity and the id it was given. This title sits
        // in a row of three.
        opened(VideoActivity.class, 102);
        tap(rows, "沙漠里的灯");              // single rows
        opened(BookDetailNewActivity.class, 402);
        tap(rows, "天山脚下");
        opened(LongVideoActivity.class, 201);
        tap(rows, "远方的驼铃");
        opened(LongVideoActivity.class, 202);
        tap(rows, "命运的选择");
        opened(InteractionVideoActivity.class, 301);
    }

    /** Template six: each label with its posters, in a grouped list; a poster opens its series. */
    @Test
    public void templateSixShowsEachLabelWithItsPosters() {
        // False switches the labels to the Uyghur strings that the next assertion expects.
        AppConfig.isChinese = false;
        HomePageFragment page = recommend();
        View rows = page.binding.recyclerView;
        List<String> texts = texts(rows);
        // Only the texts after the category label are compared; the +1 skips the label itself,
        // which leaves template six's two labels, each followed by its posters.
        assertEquals(List.of("شەھەر", "يۇرتقا قايتىش", "شەھەر نۇرى", "بازار سەھىرى",
                "قەدىمكى", "ئۈزۈم پىشتى", "يىپەك يولى ناخشىسى", "كۇئېنلۇن ئوغلانى"),
                texts.subList(texts.indexOf("تۈرلەر") + 1, texts.size()));
        // The title is shown twice, first in the row of three and then under its template-six
        // label, so the last match is the template-six poster.
        List<View> posters = views(rows, "يىپەك يولى ناخشىسى");   // in the row of three, then under its label
        tap(posters.get(posters.size() - 1));
        opened(VideoActivity.class, 104);
    }

    /** Pulls the list down, once the last refresh has ended (a load ends one 1 s later even when none runs). */
    private static void pull(HomePageFragment page) {
        // autoRefresh is only meaningful once the layout is idle again, so the helper waits for
        // the None state first.
        await("the refresh to end", () -> page.binding.refreshLayout.getState() == RefreshState.None);
        // 1200 ms covers the 1 s tail that follows the end of a load, plus a margin.
        runFor(Duration.ofMillis(1200));
        // autoRefresh returns false when the layout won't start a refresh, so this assertion
        // catches a pull that would do nothing.
        assertTrue(page.binding.refreshLayout.autoRefresh());
        // Gives the refresh time to send its request before the caller counts requests.
        runFor(Duration.ofMillis(500));
    }

    @Test
    public void pullToRefreshReloadsAndAFailedOrEmptyReplyShowsItsView() {
        HomePageFragment page = recommend();
        int asked = server.received(MODULES).size();
        // Right after the initial load, the first pull only ends the running animation; the
        // unchanged count below proves that no request went out.
        pull(page);                                    // the first pull after a load only ends the animation
        assertEquals(asked, server.received(MODULES).size());
        pull(page);
        // The second pull adds exactly one request for the modules.
        await("the reload", () -> server.received(MODULES).size() == asked + 1);

        // server.data() holds the server's live JSON, so editing it changes the next reply. The
        // original recommend array is kept to restore it later.
        JsonObject modules = server.data().getAsJsonObject("homeModules");
        JsonArray recommend = modules.getAsJsonArray("recommend");
        try {
            // While the failure flag is on, the next module request fails, and the page shows its
            // error layout.
            server.fail(MODULES, true);
            pull(page);
            await("the error view", () -> page.binding.errorLayout.getRoot().getVisibility() == View.VISIBLE);
            server.fail(MODULES, false);
            // An empty recommend array makes a successful reply with no modules, which should show
            // the empty layout.
            modules.add("recommend", new JsonArray());
            // The retry button on the error layout reloads the page without a pull.
            page.binding.errorLayout.retryButton.performClick();
            await("the empty view", () -> page.binding.emptyLayout.getRoot().getVisibility() == View.VISIBLE);
            // Showing the empty view also hides the error view; the two are not shown together.
            assertEquals(View.GONE, page.binding.errorLayout.getRoot().getVisibility());
        } finally {
            // Restored even when an assertion above fails, so later tests get working replies with
            // the original modules.
            server.fail(MODULES, false);
            modules.add("recommend", recommend);
        }
        pull(page);
        await("the rows again", () -> page.binding.emptyLayout.getRoot().getVisibility() == View.GONE);
        // After the original data is back, a pull rebuilds the list and the adapter holds 12 items
        // again.
        assertEquals(12, page.listAdapter.getItemCount());
    }
}
