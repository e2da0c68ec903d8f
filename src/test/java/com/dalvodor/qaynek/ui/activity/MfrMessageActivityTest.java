/*
 * Opens the vendor-channel push activity with a push body in its "body" extra and checks that it
 * starts the splash, finishes, and raises the badge count to 1 from the reset state.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalvodor.qaynek.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppConfig;

/** A push opened through a phone maker's channel. */
@RunWith(RobolectricTestRunner.class)
public class MfrMessageActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void vendorChannelClickReopensTheAppAtTheSplash() {
        MfrMessageActivity click = Robolectric.buildActivity(MfrMessageActivity.class,
                new Intent().putExtra("body", "{\"msg_id\":\"m1\",\"body\":{\"title\":\"新剧上线\"}}")).setup().get();
        awaitStarted(SplashActivity.class);
        assertTrue(click.isFinishing());
        // Starts from the count left by TestSupport.reset, so one click gives exactly 1.
        assertEquals(1, AppConfig.badgeCount);
    }
}
