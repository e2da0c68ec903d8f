/*
 * Checks the home tab's novel page against the test server's novel list path. The first test swaps
 * in a larger shared novels array, scrolls to the last row so the page asks for each next page,
 * and counts the requests the server received since the page opened. Both tests put the original
 * array back in finally, since later tests read it.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.activity.BookDetailNewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppConfig;

/** The home tab's novel page: a paged list that loads more to the last page. */
@RunWith(RobolectricTestRunner.class)
public class HomeBookListFragmentNewTest {

    private static final String LIST = "/qakqakapi/novel/getIndexList";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void novelsLoadPageByPageToTheLastAndATapOpensTheNovel() {
        AppConfig.isChinese = true;
        JsonArray novels = server.data().getAsJsonArray("novels");
        try {
            JsonArray many = novels.deepCopy();            // 45 novels: pages of 20, 20 and 5
            // The two novels already there plus 43 copies of the first make 45; each copy gets its
            // own id and name so the rows differ.
            for (int i = 1; i <= 43; i++) {
                JsonObject copy = novels.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("id", 5000 + i);
                copy.addProperty("name", "小说" + i);
                many.add(copy);
            }
            server.data().add("novels", many);
            // Requests from before this page opened are skipped when the pages are counted.
            int asked = server.received(LIST).size();
            HomeBookListFragmentNew page = page(home(), 2, HomeBookListFragmentNew.class);
            await("the first page", () -> page.adapter.getData().size() == 20);
            RecyclerView list = page.binding.recyclerView;
            // Each scroll to the last item asks for the next page: 20 rows grow to 40, then to 45.
            for (int size : new int[]{40, 45}) {
                list.scrollToPosition(page.adapter.getItemCount() - 1);
                await(size + " novels", () -> page.adapter.getData().size() == size);
            }
            // One more scroll to the end of the last page, with a second of running, must not make
            // a fourth request.
            list.scrollToPosition(page.adapter.getItemCount() - 1);
            runFor(Duration.ofSeconds(1));
            List<String> pages = server.received(LIST).subList(asked, server.received(LIST).size());
            assertEquals(3, pages.size());
            // The third request is for page 3, the last.
            assertTrue(pages.get(2), pages.get(2).contains("pageNo=3"));
            assertTrue(texts(list).contains("没有更多了"));

            // Back at the top, the tap finds the second original novel by its title and must open
            // its detail screen with id 402.
            list.scrollToPosition(0);
            runFor(Duration.ofMillis(200));
            tap(list, "沙漠里的灯");
            opened(BookDetailNewActivity.class, 402);
        } finally {
            server.data().add("novels", novels);
        }
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        JsonArray novels = server.data().getAsJsonArray("novels");
        // An empty novels array makes the first page come back with no rows.
        server.data().add("novels", new JsonArray());
        try {
            HomeBookListFragmentNew page = page(home(), 2, HomeBookListFragmentNew.class);
            await("the empty view", () -> page.binding.emptyLayout.getRoot().getVisibility() == View.VISIBLE);
        } finally {
            server.data().add("novels", novels);
        }
    }
}
