/*
 * Drives the app's start end to end under Robolectric. It resets shared static state, sets up the
 * launcher activity, accepts the privacy dialog and captures the MainActivity intent. It then
 * builds MainActivity from that intent and waits until the home pager has pages. Finally it gives
 * the looper two more seconds, prints the activity and the visible texts, and draws the decor view
 * into a PNG. Each wait runs the main looper through TestSupport.await, which fails after 15 s.
 */
package com.dalvodor.qaynek;

import static com.dalvodor.qaynek.TestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.SplashActivity;
import com.dalvodor.qaynek.ui.fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as the README's start command runs it: the launcher activity through the real App, the
 * privacy consent, the IP check, config and device id, then MainActivity's home tab with the stand-in
 * server's home pages. Prints the activity reached and the texts on screen; saves the screen as
 * target/start-screen.png (robolectric.properties sets native graphics).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while the started screens live
    }

    @Test
    public void startReachesTheHomeTab() throws Exception {
        // Must run before the splash is built. It restores AppConfig's statics and the event bus,
        // and for a new application it also clears the preferences left by earlier tests.
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric created the app's own App class and not a plain Application.
        assertTrue(app instanceof App);
        Robolectric.buildActivity(SplashActivity.class).setup();

        // The start halts at the consent dialog; tapping its positive button lets it go on.
        await("the privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda keep what it finds. The loop drains every started
        // intent and keeps the last MainActivity one; other intents in the queue are dropped.
        Intent[] main = new Intent[1];
        await("MainActivity to be started", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(i.getComponent().getClassName())) main[0] = i;
            }
            return main[0] != null;
        });
        // Started activities are only recorded, not launched, so MainActivity is built from the
        // captured intent to keep its extras.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        await("the home pages", () -> {
            Fragment home = activity.currentFragment;
            // Not ready while another fragment is current or the home fragment has no view yet;
            // the adapter check also covers a pager not yet given one.
            if (!(home instanceof HomeFragment) || home.getView() == null) return false;
            ViewPager2 pager = home.getView().findViewById(R.id.view_pager);
            return pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0;
        });
        // Gives delayed main-looper work two more seconds of clock before the screen is read.
        TestSupport.runFor(java.time.Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        List<String> texts = TestSupport.texts(root);
        System.out.println("Activity: " + activity.getClass().getName()
                + " (" + activity.getTitle() + ")");
        System.out.println("Texts on screen: " + texts);
        // Sized from the decor view after setup laid it out; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        // Passes only when at least two non-empty visible texts were found under the decor view.
        assertTrue(texts.size() > 1);
    }
}
