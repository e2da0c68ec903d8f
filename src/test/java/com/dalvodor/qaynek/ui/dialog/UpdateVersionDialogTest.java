/*
 * Checks the update dialog that the main screen shows when the server data marks an update as
 * offered. setUp sets versionStatus to 2 in the shared server data, and tearDown puts
 * versionStatus, type and upgradePlatform back so later tests see no update. Each test reaches the
 * main screen through LoginActivityTest.main and then finds the dialog by its fragment tag.
 */
package com.dalvodor.qaynek.ui.dialog;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.databinding.DialogVersionUpdateBinding;
import com.dalvodor.qaynek.ui.activity.LoginActivityTest;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.core.AppConfig;

/** The update dialog the main screen shows when the server offers a new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionDialogTest {

    /**
     * Taken from the server's data object and not rebuilt, so each addProperty in this class
     * changes what the next update check is answered with.
     */
    private final JsonObject update = server.data().getAsJsonObject("update");

    @Before
    public void setUp() {
        TestSupport.reset();
        update.addProperty("versionStatus", 2);     // an update is offered
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        update.addProperty("versionStatus", 1);
        update.addProperty("type", 0);
        update.addProperty("upgradePlatform", "");
    }

    private static UpdateVersionDialog dialog(MainActivity main) {
        // A one-slot array lets the lambda hand back the fragment it found; the wait also requires
        // the binding, because the tests read views from it right after.
        UpdateVersionDialog[] found = new UpdateVersionDialog[1];
        await("the update dialog", () -> (found[0] = (UpdateVersionDialog) main.getSupportFragmentManager()
                .findFragmentByTag("UpdateVersionDialog")) != null && found[0].getBinding() != null);
        return found[0];
    }

    @Test
    public void theNewVersionDownloadsAndInstalls() {
        MainActivity main = LoginActivityTest.main();
        DialogVersionUpdateBinding b = dialog(main).getBinding();
        assertEquals(update.get("upgradeDesc").getAsString(), b.tvUpdateDesc.getText().toString());
        assertEquals(View.VISIBLE, b.tvUpdateCancel.getVisibility());
        assertEquals(View.GONE, b.tvUpdateOk.getVisibility());

        server.fail("/media/qaynek-1.2.2.apk", true);      // the download and its one retry fail
        b.tvUpdateConfirm.performClick();
        // With both download attempts failing, the confirm button showing again is the sign that
        // the download gave up.
        await("the buttons back", () -> b.tvUpdateConfirm.getVisibility() == View.VISIBLE);
        server.fail("/media/qaynek-1.2.2.apk", false);
        b.tvUpdateConfirm.performClick();
        await("the download", () -> b.tvUpdateOk.getVisibility() == View.VISIBLE);
        // After a finished download the OK button is shown with this label, and clicking it starts
        // the install.
        assertEquals("قاچىلاش", b.tvUpdateOk.getText().toString());
        b.tvUpdateOk.performClick();
        // Intents with an explicit component are app screens started along the way; the first one
        // without a component is taken as the installer's, so the loop needs such an intent to be
        // queued.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (install.getComponent() != null) install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());   // the installer
    }

    @Test
    public void laterClosesItAndAForcedUpdateOffersNothingElse() {
        MainActivity main = LoginActivityTest.main();
        UpdateVersionDialog later = dialog(main);
        later.getBinding().tvUpdateCancel.performClick();
        TestSupport.runFor(java.time.Duration.ofMillis(100));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UpdateVersionDialog"));
        // Closing with the cancel button also clears the app-wide flag that marks the dialog as
        // showing.
        assertFalse(AppConfig.updateDialogShowing);

        update.addProperty("type", 1);              // forced, through the store of this brand
        update.addProperty("upgradePlatform", "vivo,xiaomi");
        // The forced update names its platforms, so the device manufacturer is set and that
        // brand's store package is installed before the check runs again.
        ShadowBuild.setManufacturer("Xiaomi");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.xiaomi.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // Runs the update check again on the same main screen so the forced settings are used.
        main.presenter.checkUpdate();
        UpdateVersionDialog forced = dialog(main);
        DialogVersionUpdateBinding b = forced.getBinding();
        assertEquals(View.GONE, b.tvUpdateCancel.getVisibility());
        assertEquals(View.GONE, b.tvUpdateConfirm.getVisibility());
        assertEquals(View.VISIBLE, b.tvUpdateOk.getVisibility());
        // A forced dialog cannot be dismissed; only the OK button is shown, and it opens the
        // store.
        assertFalse(forced.isCancelable());
        b.tvUpdateOk.performClick();
        // As above, the first intent without a component is the store's; it must target the
        // installed store package with a market link to this app.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (market.getComponent() != null) market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.xiaomi.market", market.getPackage());
        assertEquals("market://details?id=com.dalvodor.qaynek", market.getDataString());
    }
}
