/*
 * Runs the novel detail flows against the shared test server. The first test goes from
 * MainActivity's home pager to the novel list, taps the first book, then uses the detail's listen
 * and read buttons, the reader's voice button and the playing listen page. The second test checks
 * that a book with no audio hides the listen button, and that a forced server failure shows the
 * error view whose retry loads the book. Each test resets static state, the background-listening
 * flag and the playback queue first, and lets late replies land before teardown.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.started;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.fragment.HomeBookListFragmentNew;
import com.dalvodor.qaynek.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.AppConfig;
import page.PageController;
import player.PlaybackManager;
import util.PreferenceHelper;

/** The novel detail: from the home tab's novel list to the reader and the listening page. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailNewActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        App.listeningInBackground = false;
        // The playback manager is a shared instance that outlives each test, so it is cleared
        // before any screen reads it.
        PlaybackManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void homeNovelListOpensTheDetailWhichOpensTheReaderAndTheListening() {
        // Robolectric's media player only prepares sources it has info for. This registers the
        // audio URL with a 60000 ms duration and a 10 ms preparation delay, so isPlaying can later
        // turn true.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/media/a/40101.woman.mp3?duration=60"),
                new ShadowMediaPlayer.MediaInfo(60000, 10));
        // Stored before MainActivity is built, so the activity reads it as a later launch.
        PreferenceHelper.getInstance().putBoolean(AppConfig.firstLaunchKey, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the home pages", () -> main.currentFragment instanceof HomeFragment
                && ((HomeFragment) main.currentFragment).binding.viewPager.getAdapter() != null);
        HomeFragment home = (HomeFragment) main.currentFragment;
        home.binding.viewPager.setCurrentItem(2, false);             // 小说
        HomeBookListFragmentNew[] novels = new HomeBookListFragmentNew[1];
        // Scans every child fragment, because the pager holds several. If more than one novel list
        // has data, the last one found is used.
        await("the novel list", () -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeBookListFragmentNew && ((HomeBookListFragmentNew) f).adapter.getData().size() > 0) {
                    novels[0] = (HomeBookListFragmentNew) f;
                }
            }
            return novels[0] != null;
        });
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;   // the home's own (ads)
        RecyclerView list = novels[0].binding.recyclerView;
        // The row is measured (320 px wide, up to 2000 px tall) and laid out by hand, so that
        // position 0 has a view holder with a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        BookDetailNewActivity detail = started(BookDetailNewActivity.class);
        await("the book", () -> texts(detail.getWindow().getDecorView()).contains("يايلاق ناخشىسى"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains(
                "يايلاقتىكى قىز بىلەن يىراقتىن كەلگەن ناخشىچى ئوتتۇرىسىدىكى بىر ۋەدە."));
        detail.findViewById(R.id.btnListen).performClick();
        // The listening intent is only inspected, not built. Its bookId is 401, the same id the
        // second test opens for this title.
        assertEquals(401, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("bookId", 0));

        detail.findViewById(R.id.btnRead).performClick();
        BookReadActivity reader = started(BookReadActivity.class);
        // Waits until the reader reports its pages finished; chapter position 0 is the first
        // chapter.
        await("the first chapter", () -> reader.readPresenter != null
                && reader.readPresenter.getPageStatus() == PageController.STATUS_FINISH);
        assertEquals(0, reader.readPresenter.getChapterPos());
        await("the listen button", () -> reader.voiceButton.getVisibility() == View.VISIBLE);
        TestSupport.runFor(java.time.Duration.ofMillis(600));
        reader.voiceButton.performClick();
        BookListenActivity listen = started(BookListenActivity.class);
        // isPlaying turns true only after the registered preparation delay has run on the looper,
        // which await drives.
        await("the audio", () -> listen.mediaPlayer != null && listen.mediaPlayer.isPlaying());
        assertTrue(texts(listen.binding.getRoot()).contains("1-باب دەريا بويىدا"));
    }

    @Test
    public void bookWithoutAudioOffersNoListeningAndAFailedLoadOffersRetry() {
        BookDetailNewActivity silent = Robolectric.buildActivity(BookDetailNewActivity.class, intent(402)).setup().get();
        await("the book", () -> texts(silent.getWindow().getDecorView()).contains("قۇملۇقتىكى چىراغ"));
        // Book 402 has no audio, so once its title shows, the listen button must be gone rather
        // than merely invisible.
        assertEquals(View.GONE, silent.findViewById(R.id.btnListen).getVisibility());

        // The failure is switched off in finally, so a timeout here does not leave the endpoint
        // failing for later tests sharing the same JVM server.
        server.fail("/qakqakapi/novel/getNovelInfo", true);
        BookDetailNewActivity detail;
        try {
            detail = Robolectric.buildActivity(BookDetailNewActivity.class, intent(401)).setup().get();
            View error = detail.findViewById(R.id.layoutError);
            await("the error view", () -> error.getVisibility() == View.VISIBLE);
        } finally {
            server.fail("/qakqakapi/novel/getNovelInfo", false);
        }
        // The retry runs after the endpoint answers again, so the book text appears and the error
        // view returns to GONE.
        detail.findViewById(R.id.retry_button).performClick();
        BookDetailNewActivity shown = detail;
        await("the book", () -> texts(shown.getWindow().getDecorView()).contains("يايلاق ناخشىسى"));
        assertEquals(View.GONE, detail.findViewById(R.id.layoutError).getVisibility());
    }

    /**
     * Builds the detail's intent carrying the bookId extra that both tests vary.
     */
    private static Intent intent(int bookId) {
        return new Intent(RuntimeEnvironment.getApplication(), BookDetailNewActivity.class).putExtra("bookId", bookId);
    }
}
