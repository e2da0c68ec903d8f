/*
 * Robolectric tests for BookReadActivity, the novel reader, on book 401. `open()` builds the page
 * and waits until the presenter reports STATUS_FINISH for the current chapter. The tests then
 * drive it with synthetic touches and volume keys, and read the saved BookRecordBean through
 * BookRepository. `setUp` empties the repository's private chapter text cache by reflection, so
 * every chapter's text comes from the server and a locked chapter starts with no text. `place()`
 * pauses and resumes the page to make it save its position. The other helpers lay out the catalog
 * list, run the drawer's scroller and sample the menu bars' animations.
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

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.bean.BookRecordBean;
import com.dalvodor.qaynek.model.local.BookRepository;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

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
import page.PageController;
import page.PageView;

/**
 * The novel reader (book 401 of the stand-in server: four chapters, the first two free; the first
 * chapter is three pages at the default text size).
 */
@RunWith(RobolectricTestRunner.class)
public class BookReadActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.reset();
        App.listeningInBackground = false;
        // BookRepository is a singleton, so text fetched in one test would stay cached for the
        // next. Clearing it is what makes `getChapterContent("40103")` empty before a purchase.
        Field texts = BookRepository.class.getDeclaredField("chapterContents");   // a fresh process has no chapter text
        texts.setAccessible(true);
        ((Map<?, ?>) texts.get(BookRepository.getInstance())).clear();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void opensAtTheFirstChapterTurnsPagesByTapSwipeAndVolumeKeysAndKeepsThePlace() {
        ActivityController<BookReadActivity> c = open();
        BookReadActivity r = c.get();
        PageView page = pageView(r);
        // A first visit with no record opens at chapter index 0.
        assertEquals(0, r.readPresenter.getChapterPos());

        // A tap on the right edge, then a right-to-left swipe, each turn one page forward: page 0
        // becomes page 2, the last of three.
        tap(page, 0.9f, 0.5f);
        swipe(page, 0.8f, 0.5f, 0.2f, 0.5f);
        assertEquals(2, place(c)[1]);
        key(r, KeyEvent.KEYCODE_VOLUME_DOWN);       // past the last page: the next chapter
        awaitChapter(r, 1);
        key(r, KeyEvent.KEYCODE_VOLUME_UP);         // before the first page: the previous chapter's last
        awaitChapter(r, 0);
        // Back from chapter 1, the reader lands on page 2, the previous chapter's last page.
        assertEquals(2, place(c)[1]);
        // Swipe back to page 1, tap left to page 0, tap right to page 1. Destroying the page then
        // saves "0:1".
        swipe(page, 0.2f, 0.5f, 0.8f, 0.5f);
        tap(page, 0.1f, 0.5f);
        tap(page, 0.9f, 0.5f);
        c.pause().stop().destroy();
        assertEquals("0:1", record());

        ActivityController<BookReadActivity> again = open();
        // One tap from the restored page 1 reaches page 2, so the page was kept.
        tap(pageView(again.get()), 0.9f, 0.5f);
        assertEquals(2, place(again)[1]);
    }

    @Test
    public void opensWhereTheServerOrTheRecordSaysButNotPastTheFirstLockedChapter() {
        // A guest with a local record at index 3 opens at index 2, the first locked chapter, and
        // sees its pay wall.
        BookRecordBean saved = new BookRecordBean();
        saved.setBookId("401");
        saved.setChapter(3);
        BookRepository.getInstance().saveBookRecord(saved);
        BookReadActivity guest = open().get();
        assertEquals(2, guest.readPresenter.getChapterPos());
        await("the pay wall", () -> guest.payLayout.getVisibility() == View.VISIBLE);

        // Once logged in, the reader opens at 0 and not at the local record's 3.
        AppConfig.token = server.tokenFor("13800010201");
        ActivityController<BookReadActivity> c = open();
        assertEquals(0, c.get().readPresenter.getChapterPos());   // the server has no history yet
        // Three presses from page 0 go to page 1, then page 2, then the next chapter.
        key(c.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        key(c.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        key(c.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        awaitChapter(c.get(), 1);
        c.pause().stop().destroy();
        // Although the local record now says 0, the reader opens at 1, where the logged-in reader
        // last closed.
        saved.setChapter(0);
        BookRepository.getInstance().saveBookRecord(saved);
        assertEquals(1, open().get().readPresenter.getChapterPos());
    }

    @Test
    public void menuSlidesInAndOutAndOpensTheSettings() {
        ActivityController<BookReadActivity> c = open();
        BookReadActivity r = c.get();
        PageView page = pageView(r);
        // A tap in the middle opens the menu and does not turn the page.
        tap(page, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, r.appBarLayout.getVisibility());
        assertEquals(View.VISIBLE, r.bottomBar.getVisibility());
        // The menu bars slide by one of their own heights: the top bar from -1 and the bottom bar
        // from +1 to 0.
        assertSlide(r.appBarLayout, -1, 0);          // the top bar comes down from above
        assertSlide(r.bottomBar, 1, 0);              // the bottom bar comes up from below
        r.settingText.performClick();
        assertEquals(View.VISIBLE, r.settingsPanel.getVisibility());

        // The right-edge tap would turn a page, but with the menu open it only closes the menu, so
        // the page stays 0.
        tap(page, 0.9f, 0.5f);                       // a touch while the menu shows only hides it
        assertEquals(View.GONE, r.appBarLayout.getVisibility());
        assertEquals(View.GONE, r.settingsPanel.getVisibility());
        assertSlide(r.appBarLayout, 0, -1);
        assertSlide(r.bottomBar, 0, 1);
        assertEquals(0, place(c)[1]);
    }

    @Test
    public void settingsChangeTheReaderAndAreKept() {
        ActivityController<BookReadActivity> c = open();
        BookReadActivity r = c.get();
        assertEquals(View.VISIBLE, r.tipImage.getVisibility());
        r.tipImage.performClick();
        assertEquals(View.GONE, r.tipImage.getVisibility());

        r.nightModeText.performClick();
        assertEquals(r.getString(R.string.mode_read), r.nightModeText.getText().toString());
        // The label reads 30 after 12 increases and 15 after 20 decreases.
        for (int i = 0; i < 12; i++) r.binding.tvFontIncrease.performClick();
        assertEquals("30", r.fontSizeText.getText().toString());
        for (int i = 0; i < 20; i++) r.binding.tvFontDecrease.performClick();
        assertEquals("15", r.fontSizeText.getText().toString());

        // Checking the scroll radio button switches the page mode.
        r.binding.rgPageMode.check(R.id.rbScroll);
        PageView page = pageView(r);
        swipe(page, 0.8f, 0.5f, 0.2f, 0.5f);        // sideways turns no page in scroll mode
        swipe(page, 0.5f, 0.8f, 0.5f, 0.2f);        // upwards does
        // Only the upward swipe moved the page, from 0 to 1.
        assertEquals(1, place(c)[1]);

        // Switching the title language reloads the catalog. The test waits for chapter 0 to finish
        // again, then checks the new title in both the list and the presenter's book.
        r.languageGroup.check(R.id.rb_mon);
        awaitChapter(r, 0);
        assertTrue(texts(r.binding.rvChapters).toString(), texts(r.binding.rvChapters).contains("第一章 河边"));
        assertEquals("第一章 河边", r.readPresenter.getCollBook().getBookChapters().get(0).getTitle());
        c.pause().stop().destroy();

        // A fresh page keeps the tip, night mode, font size and page mode, but the title language
        // starts from rb_ug again.
        BookReadActivity again = open().get();
        assertEquals(View.GONE, again.tipImage.getVisibility());
        assertEquals(again.getString(R.string.mode_read), again.nightModeText.getText().toString());
        assertEquals("15", again.fontSizeText.getText().toString());
        assertTrue(again.binding.rbScroll.isChecked());
        assertEquals(R.id.rb_ug, again.languageGroup.getCheckedRadioButtonId());   // the title language is per reading
    }

    @Test
    public void catalogOpensAChapterAndAsksBeforeSkippingPastTheLock() {
        BookReadActivity r = open().get();
        openCatalog(r);
        // Row 1 opens the second chapter.
        chapterRow(r, 1).performClick();
        awaitChapter(r, 1);
        // The drawer closes only as its scroller runs, so the clock is driven before checking it
        // is shut.
        settle(r);
        assertFalse(r.drawerLayout.isDrawerOpen(GravityCompat.START));

        openCatalog(r);
        // Jumping past a locked chapter asks first; confirming opens the locked chapter at index 2
        // with its pay wall, not the chosen one.
        chapterRow(r, 3).performClick();             // chapter 4, after the locked chapter 3
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请先解锁第3章"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitChapter(r, 2);
        await("the pay wall", () -> r.payLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void lockedChapterShowsThePayWallAndABoughtOneOpens() {
        // A token exists with 0 coins, but AppConfig.token is still unset, so the reader first
        // acts as a guest.
        String token = server.tokenFor("13800010202");
        server.setCoins(token, 0);
        BookReadActivity r = open().get();
        openLocked(r);
        List<String> wall = texts(r.payLayout);
        assertTrue(wall.toString(), wall.contains("20金币解锁本章") && wall.contains("看1个广告解锁本章")
                && wall.contains("40金币解锁剩余2章") && wall.contains(r.getString(R.string.pay_book_recharge)));
        // The locked chapter's text was never fetched, so its cache entry is empty.
        assertEquals("", BookRepository.getInstance().getChapterContent("40103"));

        r.findViewById(R.id.pay_buy).performClick();                 // a guest is sent to log in
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        AppConfig.token = token;
        // Counts earlier purchase calls, so the wait below sees this attempt reach the server.
        int tries = server.received("/qakqakapi/resources/buySubset").size();
        r.findViewById(R.id.pay_buy).performClick();                 // too few coins: refused
        await("the refused purchase", () -> server.received("/qakqakapi/resources/buySubset").size() > tries
                && "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused purchase leaves the pay wall up.
        assertEquals(View.VISIBLE, r.payLayout.getVisibility());

        // With 100 coins the purchase goes through: the wall hides, chapter 3's text is fetched,
        // and the reader stays on index 2 with its page loaded.
        server.setCoins(token, 100);
        r.findViewById(R.id.pay_buy).performClick();
        await("the bought chapter", () -> r.payLayout.getVisibility() == View.GONE
                && !BookRepository.getInstance().getChapterContent("40103").isEmpty()
                && r.lockedChapterNum == 4);                         // the catalog locks chapter 4 now
        assertEquals(2, r.readPresenter.getChapterPos());
        assertEquals(PageController.STATUS_FINISH, r.readPresenter.getPageStatus());
        await("the unlocked toast", () -> r.getString(R.string.pay_stage_unlocked).equals(ShadowToast.getTextOfLatestToast()));

        // Chapter 4 is still locked, so it too opens behind a pay wall.
        openCatalog(r);
        chapterRow(r, 3).performClick();
        awaitChapter(r, 3);
        await("the pay wall", () -> r.payLayout.getVisibility() == View.VISIBLE);
        r.findViewById(R.id.pay_ad).performClick();                  // unlocked by watching the ad
        // 6 s of clock lets the ad run until its close button is shown. The button is found by its
        // text, since it has no id used here.
        runFor(Duration.ofSeconds(6));
        find(r.getWindow().getDecorView(), "关闭 ×").performClick();
        await("the chapter unlocked by the ad", () -> r.payLayout.getVisibility() == View.GONE
                && !BookRepository.getInstance().getChapterContent("40104").isEmpty());
    }

    @Test
    public void bookPaidForInItsPayPageOpensWhenTheReaderComesBack() {
        AppConfig.token = server.tokenFor("13800010204");
        ActivityController<BookReadActivity> c = open();
        BookReadActivity r = c.get();
        openLocked(r);
        // First round: the order stays unpaid, so on coming back an error dialog appears and the
        // wall stays. Second round: the server marks the latest order paid before resume, so
        // coming back opens the chapters.
        for (boolean paid : new boolean[]{false, true}) {
            r.findViewById(R.id.pay_recharge).performClick();
            await("the pay page", () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(WebViewActivity.class.getName());
            });
            // Stopping and restarting stands for a visit to the pay page. The order is checked on
            // resume.
            c.pause().stop();
            if (paid) server.markOrderPaid(server.lastOrderId());
            c.restart().resume();
            if (!paid) {
                await("the unpaid order's notice", () -> r.getSupportFragmentManager().findFragmentByTag("PayErrorDialog") != null);
                assertEquals(View.VISIBLE, r.payLayout.getVisibility());
            }
        }
        await("the bought chapters", () -> r.payLayout.getVisibility() == View.GONE
                && !BookRepository.getInstance().getChapterContent("40103").isEmpty());
        assertEquals(2, r.readPresenter.getChapterPos());
    }

    @Test
    public void failedLoadOffersRetryAndOfflineRefusesItUntilTheNetworkIsBack() {
        // The book info request fails while the page is built. The `finally` turns the failure off
        // even if the wait throws.
        server.fail("/qakqakapi/novel/getNovelInfo", true);
        BookReadActivity r;
        try {
            r = Robolectric.buildActivity(BookReadActivity.class, intent()).setup().get();
            View overlay = r.binding.layoutError.getRoot();
            await("the error overlay", () -> overlay.getVisibility() == View.VISIBLE);
        } finally {
            server.fail("/qakqakapi/novel/getNovelInfo", false);
        }
        View overlay = r.binding.layoutError.getRoot();
        // With no book loaded, a volume key must not turn anything or fail.
        key(r, KeyEvent.KEYCODE_VOLUME_DOWN);                        // no book to turn yet
        r.binding.layoutError.tvRetry.performClick();                // a server error: retry at once
        BookReadActivity reader = r;
        // `r` is reassigned inside the try, so a final copy is made for the lambda.
        await("the chapter", () -> reader.readPresenter != null
                && reader.readPresenter.getPageStatus() == PageController.STATUS_FINISH);
        assertEquals(View.GONE, overlay.getVisibility());

        // Going offline shows the overlay at once, with no clock advance.
        TestSupport.setOnline(false);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Offline, retry is refused with a toast and the overlay stays.
        r.binding.layoutError.tvRetry.performClick();                // offline: refused
        assertEquals(r.getString(R.string.error_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TestSupport.setOnline(true);
        // Online again, retry hides the overlay without waiting.
        r.binding.layoutError.tvRetry.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static Intent intent() {
        // This page reads the id from "book_id", not "bookId" as the listening page does.
        return new Intent(RuntimeEnvironment.getApplication(), BookReadActivity.class).putExtra("book_id", 401);
    }

    private static ActivityController<BookReadActivity> open() {
        ActivityController<BookReadActivity> c = Robolectric.buildActivity(BookReadActivity.class, intent()).setup();
        BookReadActivity r = c.get();
        // Setup returns before the chapter is loaded. The helper waits for the presenter and
        // STATUS_FINISH, then moves the clock 100 ms more before the test starts touching the
        // page.
        await("the chapter", () -> r.readPresenter != null && r.readPresenter.getPageStatus() == PageController.STATUS_FINISH);
        runFor(Duration.ofMillis(100));
        return c;
    }

    private static void awaitChapter(BookReadActivity r, int chapter) {
        // `chapter` is the presenter's zero-based index. The page status must also be finished, so
        // the text is ready to touch.
        await("chapter " + chapter, () -> r.readPresenter.getChapterPos() == chapter
                && r.readPresenter.getPageStatus() == PageController.STATUS_FINISH);
    }

    private static PageView pageView(BookReadActivity r) {
        // The PageView is the first child of the readBody container.
        return (PageView) ((ViewGroup) r.findViewById(R.id.readBody)).getChildAt(0);
    }

    /** The book's saved record as "chapter:page". */
    private static String record() {
        // For example, chapter index 0 on page 1 gives "0:1".
        BookRecordBean b = BookRepository.getInstance().getBookRecord("401");
        return b.getChapter() + ":" + b.getPagePos();
    }

    /** The place the reader keeps when the screen is left (paused), as {chapter, page}. */
    private static int[] place(ActivityController<BookReadActivity> c) {
        // Pausing makes the reader save its place. The record is read, then the page is resumed so
        // the test can go on with it.
        c.pause();
        BookRecordBean b = BookRepository.getInstance().getBookRecord("401");
        c.resume();
        return new int[]{b.getChapter(), b.getPagePos()};
    }

    private static void key(BookReadActivity r, int code) {
        // Both down and up are sent, as a real key press would.
        r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void tap(View v, float x, float y) {
        // A tap is a swipe with no distance.
        swipe(v, x, y, x, y);
    }

    /** A touch from one point to another, in fractions of the view's size. */
    private static void swipe(View v, float x0, float y0, float x1, float y1) {
        // Coordinates are fractions of the view's size. Four MOVE events 20 ms apart step evenly
        // along the path; from x 0.8 to 0.2 they fall at 0.65, 0.5, 0.35 and 0.2 of the width,
        // before UP at 100 ms.
        float w = v.getWidth(), h = v.getHeight();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 4) * w, (y0 + (y1 - y0) * i / 4) * h, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }

    /** The view's animation moves it from one to the other multiple of its height. */
    private static void assertSlide(View v, int from, int to) {
        Animation a = v.getAnimation();
        // With the view and its parent both 100 px high, a translation of one own height is 100
        // px. For example, the top bar's -1 is -100 px at the first frame.
        a.initialize(100, 100, 100, 100);
        // Starting at time 0 makes `getTransformation(0)` the first frame and
        // `getTransformation(duration)` the last.
        a.setStartTime(0);
        Transformation t = new Transformation();
        float[] m = new float[9];
        a.getTransformation(0, t);
        t.getMatrix().getValues(m);
        // A tolerance of 1 px allows for float rounding in the matrix.
        assertEquals(from * 100, m[Matrix.MTRANS_Y], 1);
        a.getTransformation(a.getDuration(), t);
        t.getMatrix().getValues(m);
        assertEquals(to * 100, m[Matrix.MTRANS_Y], 1);
    }

    /** DrawerLayout moves only when drawn: run its scroller with the clock. */
    private static void settle(BookReadActivity r) {
        // 30 steps of 20 ms give the scroller 600 ms of clock.
        for (int i = 0; i < 30; i++) {
            r.drawerLayout.computeScroll();
            runFor(Duration.ofMillis(20));
        }
    }

    private static void openCatalog(BookReadActivity r) {
        // The catalog button sits in the menu, so the middle tap opens the menu first.
        tap(pageView(r), 0.5f, 0.5f);
        r.catalogText.performClick();
        settle(r);
        assertTrue(r.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** From the catalog to chapter 3, the first locked one: its pay wall shows. */
    private static void openLocked(BookReadActivity r) {
        openCatalog(r);
        // Row 2 is the third chapter, the first locked one.
        chapterRow(r, 2).performClick();
        awaitChapter(r, 2);
        await("the pay wall", () -> r.payLayout.getVisibility() == View.VISIBLE);
    }

    private static View find(View root, String text) {
        // Depth-first search over the view tree: it returns the first TextView whose text matches
        // exactly, or null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View chapterRow(BookReadActivity r, int position) {
        RecyclerView list = r.binding.rvChapters;
        // Without this measure and layout, the RecyclerView has no view holders and
        // `findViewHolderForAdapterPosition` returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
