/*
 * Robolectric tests for BookListenActivity, the audio page, playing book 401 on the test server.
 * Each test opens the page through `open()`, which waits until audio plays. Steps are timed with
 * `TestSupport.runFor`, which moves the clock on, and checked with `await`, which polls a
 * condition. `setUp` clears shared static state (TestSupport, `App.listeningInBackground`, the
 * PlaybackManager singleton) and registers every chapter's audio URL with ShadowMediaPlayer, so
 * the page's player can prepare each file. The helpers `click`, `awaitPlaying`, `drag` and
 * `comeBack` carry the timing and lifecycle rules that each test relies on.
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

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.model.bean.BookRecordBean;
import com.dalvodor.qaynek.model.local.BookRepository;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.core.AppConfig;
import player.PlaybackManager;

/**
 * The listening page, on book 401 of the stand-in server (four chapters of 60 s audio in a man's and
 * a woman's voice; the first two free).
 */
@RunWith(RobolectricTestRunner.class)
public class BookListenActivityTest {
    /**
     * Chapter titles in catalog order. Index i is chapter i + 1, whose audio URL contains "4010" +
     * (i + 1); for example, index 2 goes with "40103". `awaitPlaying` relies on this pairing.
     */
    private static final String[] CHAPTERS = {"1-باب دەريا بويىدا", "2-باب كۈتۈش", "3-باب قايتىش", "4-باب ناخشىنىڭ ئىسمى"};

    @Before
    public void setUp() {
        TestSupport.reset();
        // The flag is static and outlives a test in the same JVM, so each test starts with it
        // cleared.
        App.listeningInBackground = false;
        // The playback manager is a singleton, so a chapter left queued by an earlier test would
        // otherwise carry over.
        PlaybackManager.getInstance().clear();
        // Registers four chapters times three voices, 12 URLs in all. Each URL must match what the
        // page requests character for character; for chapter 2 in the man's voice it is
        // server.url() + "/media/a/40102.man.mp3?duration=60". Each entry gets a 60000 ms duration
        // and a 10 ms preparation delay.
        for (int chapter = 1; chapter <= 4; chapter++) {
            for (String voice : new String[]{"man", "woman", "zh"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/media/a/4010" + chapter + "."
                        + voice + ".mp3?duration=60"), new ShadowMediaPlayer.MediaInfo(60000, 10));
            }
        }
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void playsAChapterPausesSeeksAndPlaysOnIntoTheNextAtItsEnd() {
        BookListenActivity l = open().get();
        // "01:00" is the 60000 ms chapter length shown as minutes and seconds.
        assertTrue(texts(l.binding.getRoot()).containsAll(java.util.List.of("يايلاق ناخشىسى", CHAPTERS[0], "01:00")));
        // The page starts in the woman's voice.
        assertTrue(l.voiceUrl.endsWith("/media/a/40101.woman.mp3?duration=60"));
        // Two toggles in a row end in the playing state. If the second toggle started another
        // ticker beside the first, 5 s would count about 10; the bound of 6 leaves room for the
        // second already counted.
        l.togglePlay(false);                             // paused and played again at once
        l.togglePlay(false);
        runFor(Duration.ofSeconds(5));
        assertTrue("" + l.elapsedSeconds, l.elapsedSeconds <= 6);   // each second is counted once

        // Each tap flips between pause and play, and the button icon must follow the state.
        click(l, R.id.btn_play);
        assertFalse(l.mediaPlayer.isPlaying());
        assertIcon(l, R.drawable.icon_listen_play);
        click(l, R.id.btn_play);
        assertTrue(l.mediaPlayer.isPlaying());
        assertIcon(l, R.drawable.icon_listen_pause);

        // Moves the thumb from 10% to 90% of the bar. 0.9 × 60000 ms is 54000 ms, so after a
        // further 1.1 s the position is at least 50000 and the label reads "00:5x".
        drag(l.binding.seekBar, 0.1f, 0.9f);
        runFor(Duration.ofMillis(1100));
        assertTrue(l.binding.tvCurrentTime.getText().toString(), l.mediaPlayer.getCurrentPosition() >= 50000
                && l.binding.tvCurrentTime.getText().toString().startsWith("00:5"));
        // From about 55 s, 10 s more passes the 60 s end, so completion must start the chapter at
        // index 1.
        runFor(Duration.ofSeconds(10));                  // the chapter ends: the next one plays
        awaitPlaying(l, 1);
    }

    @Test
    public void nextPreviousVoiceAndCatalogChangeWhatPlays() {
        BookListenActivity l = open().get();
        // Next, then previous, each wait for the new chapter to play before the next tap.
        click(l, R.id.btn_next);
        awaitPlaying(l, 1);
        click(l, R.id.btn_last);
        awaitPlaying(l, 0);
        // One tap switches from the woman's to the man's voice. The chapter stays at 40101, and
        // the button label changes to match.
        click(l, R.id.btn_voice);
        await("the man's voice", () -> l.voiceUrl.contains("40101.man") && l.mediaPlayer.isPlaying());
        assertEquals(l.getString(R.string.voice_man), l.binding.btnVoice.getText().toString());

        click(l, R.id.fl_catalog);
        // Robolectric records the started intent but does not run the activity, so the test builds
        // the catalog itself from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChapterListActivity catalog = Robolectric.buildActivity(ChapterListActivity.class, started).setup().get();
        RecyclerView list = catalog.findViewById(R.id.rvChapters);
        // The catalog loads its rows from the server after setup, so the test waits for all four.
        await("the catalog", () -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView creates view holders only when laid out; without this measure and layout,
        // `findViewHolderForAdapterPosition` returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        // Position 1 is the second chapter. Picking it must finish the catalog with a result.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(catalog.isFinishing());
        // Hands the catalog's result back to the listening page, as the system would on return.
        shadowOf(l).receiveResult(started, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        awaitPlaying(l, 1);
        // The chosen voice carries over to the new chapter, as "40102.man".
        assertTrue(l.voiceUrl.contains("40102.man"));
        // Previous becomes enabled once the chapter is past the first.
        assertTrue(l.binding.btnLast.isEnabled());
    }

    @Test
    public void atTheLastChapterItStopsAndLeavingKeepsThePlaceAndTheHistory() {
        // A logged-in VIP account, so the locked chapters 3 and 4 can play.
        String token = server.tokenFor("13800010203");
        server.giveVip(token, 30);
        AppConfig.token = token;
        // A local record at the zero-based chapter 2 makes the page open on the third chapter.
        BookRecordBean saved = new BookRecordBean();
        saved.setBookId("401");
        saved.setChapter(2);
        BookRepository.getInstance().saveBookRecord(saved);
        ActivityController<BookListenActivity> c = open();
        BookListenActivity l = c.get();
        assertEquals(CHAPTERS[2], l.binding.tvChapterName.getText().toString());
        click(l, R.id.btn_next);
        awaitPlaying(l, 3);
        // At the last chapter, next is disabled.
        assertFalse(l.binding.btnNext.isEnabled());
        // 61 s passes the 60 s length of the last chapter, with no chapter left to follow.
        runFor(Duration.ofSeconds(61));                  // the last chapter ends
        assertEquals(l.getString(R.string.no_more_chapters), l.binding.tvChapterName.getText().toString());
        assertFalse(l.mediaPlayer.isPlaying());

        // Counts earlier reports, so the report sent on leaving is the entry at index `reports`.
        int reports = server.received("/qakqakapi/novel/reportHistory").size();
        l.binding.back.performClick();                   // nothing plays: the page closes
        assertTrue(l.isFinishing());
        // The local record now holds the zero-based index 3, the last chapter played.
        assertEquals(3, BookRepository.getInstance().getBookRecord("401").getChapter());
        await("the history report", () -> server.received("/qakqakapi/novel/reportHistory").size() > reports);
        // The report names "40104", the fourth chapter's id under the same numbering as the audio
        // URLs.
        assertTrue(server.received("/qakqakapi/novel/reportHistory").get(reports).contains("40104"));
        c.pause().stop().destroy();
        // Reopened after a full teardown, the page resumes at the saved chapter and plays it.
        awaitPlaying(open().get(), 3);
    }

    @Test
    public void leavingWhilePlayingPlaysOnInTheBackgroundAndComesBack() throws Exception {
        ActivityController<BookListenActivity> c = open();
        BookListenActivity l = c.get();
        // Paused before leaving. The page is stopped but not finished, so it stays alive behind
        // the background flag.
        click(l, R.id.btn_play);                         // paused, then left: it waits in the background
        l.binding.back.performClick();
        c.pause().stop();
        assertTrue(App.listeningInBackground);
        assertFalse(l.isFinishing());
        // The notification follows the player state: paused text here, playing text later.
        assertEquals(l.getString(R.string.listen_paused), text(notification(), Notification.EXTRA_TEXT));
        assertEquals("يايلاق ناخشىسى", text(notification(), Notification.EXTRA_TITLE));

        // The book's detail page for the same book id.
        BookDetailNewActivity detail = Robolectric.buildActivity(BookDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailNewActivity.class).putExtra("bookId", 401)).setup().get();
        await("the detail", () -> detail.findViewById(R.id.btnListen).getVisibility() == View.VISIBLE);
        // Listen on the same book resumes the existing player instead of starting it over, and
        // sends an intent back to this page.
        detail.findViewById(R.id.btnListen).performClick();  // the same book again: it plays on
        assertTrue(l.mediaPlayer.isPlaying());
        assertEquals(l.getString(R.string.listen_playing), text(notification(), Notification.EXTRA_TEXT));
        comeBack(c, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(App.listeningInBackground);

        // Left while playing: the player keeps running while the page is stopped.
        l.binding.back.performClick();                   // left while playing: it plays on
        c.pause().stop();
        int position = l.mediaPlayer.getCurrentPosition();
        runFor(Duration.ofSeconds(5));
        // 5 s of clock must move the position by at least 4000 ms, so playback went on in the
        // background.
        assertTrue(l.mediaPlayer.isPlaying() && l.mediaPlayer.getCurrentPosition() >= position + 4000);
        // The notification's PendingIntent starts the listening page again, which Robolectric
        // records as the next started activity.
        notification().contentIntent.send();             // its notification brings it back
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookListenActivity.class.getName(), back.getComponent().getClassName());
        comeBack(c, back);
        assertFalse(App.listeningInBackground);
        assertTrue(l.mediaPlayer.isPlaying());
        // Coming back keeps the same chapter rather than reloading from the start.
        assertEquals(CHAPTERS[0], l.binding.tvChapterName.getText().toString());
    }

    @Test
    public void networkLossPausesUntilItIsBackAndAFailedLoadOffersRetry() {
        // The book info request fails, so the page shows its error overlay. The `finally` turns
        // the failure off even if the wait throws, so later steps and tests see a working server.
        server.fail("/qakqakapi/novel/getNovelInfo", true);
        BookListenActivity l;
        try {
            l = Robolectric.buildActivity(BookListenActivity.class, intent()).setup().get();
            View overlay = l.binding.layoutError.getRoot();
            await("the error overlay", () -> overlay.getVisibility() == View.VISIBLE);
        } finally {
            server.fail("/qakqakapi/novel/getNovelInfo", false);
        }
        click(l, R.id.btn_voice);                        // nothing to switch yet
        // Retry requests the book info again and starts the first chapter.
        l.binding.layoutError.btnRetry.performClick();
        awaitPlaying(l, 0);

        // Going offline pauses playback and disables the seek bar at once, with no clock advance
        // before the checks.
        TestSupport.setOnline(false);
        assertFalse(l.mediaPlayer.isPlaying());
        assertFalse(l.binding.seekBar.isEnabled());
        // While offline, next is refused with a toast and the chapter title stays on chapter 1.
        click(l, R.id.btn_next);                         // refused while offline
        assertEquals(l.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(CHAPTERS[0], l.binding.tvChapterName.getText().toString());
        // Back online, playback and seeking resume at once.
        TestSupport.setOnline(true);
        assertTrue(l.mediaPlayer.isPlaying());
        assertTrue(l.binding.seekBar.isEnabled());

        View overlay = l.binding.layoutError.getRoot();
        assertEquals(View.GONE, overlay.getVisibility());
        // Only the chapter request fails, so moving to chapter 2 raises the overlay. The book info
        // is already loaded.
        server.fail("/qakqakapi/novel/getNovelChapterInfo", true);
        try {
            click(l, R.id.btn_next);
            await("the error overlay", () -> overlay.getVisibility() == View.VISIBLE);
        } finally {
            server.fail("/qakqakapi/novel/getNovelChapterInfo", false);
        }
        // Retry loads chapter 2, the one that failed, and hides the overlay.
        l.binding.layoutError.btnRetry.performClick();
        awaitPlaying(l, 1);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static Intent intent() {
        // This page takes the book id as the int extra "bookId".
        return new Intent(RuntimeEnvironment.getApplication(), BookListenActivity.class).putExtra("bookId", 401);
    }

    /**
     * `setup()` runs create, start and resume. The audio begins asynchronously, so the helper
     * waits until the player exists and plays.
     */
    private static ActivityController<BookListenActivity> open() {
        ActivityController<BookListenActivity> c = Robolectric.buildActivity(BookListenActivity.class, intent()).setup();
        BookListenActivity l = c.get();
        await("the audio", () -> l.mediaPlayer != null && l.mediaPlayer.isPlaying());
        return c;
    }

    /**
     * `chapter` is a zero-based index, while the URL part is one-based; for example, index 1 needs
     * the title CHAPTERS[1] and "40102" in the URL, while the player plays.
     */
    private static void awaitPlaying(BookListenActivity l, int chapter) {
        await("chapter " + (chapter + 1), () -> CHAPTERS[chapter].equals(l.binding.tvChapterName.getText().toString())
                && l.voiceUrl.contains("4010" + (chapter + 1)) && l.mediaPlayer.isPlaying());
    }

    /** A tap on one of the page's buttons, after the app's double-tap window. */
    private static void click(BookListenActivity l, int id) {
        // 600 ms moves the clock past the app's double-tap window, so a tap soon after the last
        // one is not ignored. A disabled button fails the assertion instead of swallowing the
        // click.
        runFor(Duration.ofMillis(600));
        assertTrue(l.findViewById(id).isEnabled());
        l.findViewById(id).performClick();
    }

    private static void assertIcon(BookListenActivity l, int drawable) {
        // Drawables loaded separately are different objects, so the check compares their shared
        // ConstantState.
        assertEquals(l.getDrawable(drawable).getConstantState(), l.binding.btnPlay.getDrawable().getConstantState());
    }

    /** A drag of the seek bar's thumb from one share of its width to another. */
    private static void drag(SeekBar bar, float from, float to) {
        // The touch runs across the middle of the bar's height, at the given fractions of its
        // width.
        float w = bar.getWidth(), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are stamped 0, 50 and 100 ms after the same down time, one gesture the
        // bar reads as a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to * w, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to * w, y, 0));
    }

    private static Notification notification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification the page posts under id 1001.
        return shadowOf(manager).getNotification(1001);
    }

    private static String text(Notification n, String key) {
        // `String.valueOf` turns a missing extra into "null", so the assertion fails with a
        // message rather than throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    /** The system brings the page's own task (singleTask) to the front with this intent. */
    private static void comeBack(ActivityController<BookListenActivity> c, Intent intent) {
        // Guards that the intent really targets the listening page before it is delivered.
        assertEquals(BookListenActivity.class.getName(), intent.getComponent().getClassName());
        // Delivers the intent, then runs the restart and resume that follow a stopped activity
        // brought to the front.
        c.newIntent(intent).restart().resume();
    }
}
