/*
 * Checks the app's own notification click activity in two states: while App.listeningInBackground
 * is set and the listening screen exists, the click reopens that screen; with the flag cleared, it
 * starts nothing. In both cases the click activity finishes at once.
 */
package com.dalvodor.qaynek.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A click on the app's own push notification. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomNotificationClickActivityTest {
    /**
     * A push body shared by both clicks; only its presence matters here, and the tests check no
     * field of it.
     */
    private static final Intent CLICK = new Intent().putExtra("body", "{\"msg_id\":\"m2\",\"body\":{\"title\":\"继续收听\"}}");

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void clickReopensTheListeningScreenOnlyWhileItIsOpenInTheBackground() {
        // Starting the listening screen first gives the click a screen to return to; the
        // started-activity queue is then cleared so only the click's start is read.
        Robolectric.buildActivity(BookListenActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        App.listeningInBackground = true;
        try {
            MyCustomNotificationClickActivity click = Robolectric.buildActivity(MyCustomNotificationClickActivity.class, CLICK)
                    .setup().get();
            assertTrue(click.isFinishing());
            Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(BookListenActivity.class.getName(), reopened.getComponent().getClassName());
        } finally {
            // Cleared in finally because the flag is static and would leak into the second click
            // and later tests.
            App.listeningInBackground = false;
        }
        MyCustomNotificationClickActivity click = Robolectric.buildActivity(MyCustomNotificationClickActivity.class, CLICK)
                .setup().get();
        assertTrue(click.isFinishing());
        // With the flag off, nothing new is queued, so the next started activity is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
