/*
 * Robolectric tests that launch SplashActivity with the privacy consent either pending or already
 * stored, and check where each start ends up: the consent dialog, restricted mode, the splash ad,
 * the failure banner or MainActivity. Each test starts from TestSupport.reset and, after it
 * finishes, lets pending replies settle. Progress is measured by how many requests the shared
 * server has received on a path, counted before and after an action. Tests that edit the server's
 * JSON data in place put the old value back in a finally block, so tests that run later see the
 * defaults.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.awaitStarted;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.fragment.PersonlBlackIpFragment;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.core.AppConfig;
import util.PreferenceHelper;

/** The start from a later launch (consent given before): IP check, splash ad, config and device id. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Request paths whose received counts the tests compare: the IP check, the ad config, the full
     * config list, the push-token report, and the certificate that the config names by default.
     */
    private static final String IP = "/qakqakapi/resources/getCheckIpInfo", ADS = "/qakqakapi/conf/getFaConfigAdInfo",
            CONFIG = "/qakqakapi/conf/getAllConfigList", PUSH = "/qakqakapi/adMatch/reportUmengToken",
            CERT = "/oaid/com.dalvodor.qaynek.cert.pem";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The splash on top (the language switch re-creates it). */
    private static SplashActivity top() {
        // Returns null when the top screen is not a splash, so callers inside await polls must
        // null-check before touching its views.
        Activity a = ActivityUtils.getTopActivity();
        return a instanceof SplashActivity ? (SplashActivity) a : null;
    }

    private static void agreedBefore() {
        PreferenceHelper.getInstance().putBoolean(AppConfig.privacyAgreedKey, true);
    }

    private static SplashActivity awaitSplashAd() {
        // The ad counts as shown once any child view sits in the splash container; top() is read
        // again because the splash can be re-created while this waits.
        await("the splash ad", () -> top() != null && top().binding.splashContainer.getChildCount() > 0);
        return top();
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the prefix, or
     * null if there is none; a view that is not a ViewGroup ends its branch.
     */
    private static View withText(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), prefix);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void privacyDialogExitAgreeAndALaterStartWithoutIt() {
        // IP checks received before this test, so that only requests made by this test's splashes
        // are counted.
        int checks = server.received(IP).size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Refusing the consent finishes the splash; the one-second run then shows that no IP check
        // was sent after the refusal.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        TestSupport.runFor(java.time.Duration.ofSeconds(1));
        assertEquals(checks, server.received(IP).size());

        // agree: the SDKs start (push reports its token), the IP is checked
        TTAdManagerHolder.sInit = false;
        // Push-token reports received so far; sInit was cleared on the line above, so the await
        // below only passes if agreeing starts the ad SDK and the push report again.
        int tokens = server.received(PUSH).size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the SDKs and the IP check", () -> TTAdManagerHolder.sInit && server.received(PUSH).size() > tokens
                && server.received(IP).size() > checks);
        awaitStarted(MainActivity.class);

        // a later launch: no dialog, the IP checked again
        TestSupport.reset();
        int again = server.received(IP).size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The same dialog object is still the latest one, so the later launch opened no consent
        // dialog at all.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        await("the IP check", () -> server.received(IP).size() > again);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void blacklistedIpStartsTheRestrictedChineseMode() {
        agreedBefore();
        // The "ipCheck" object is shared server data: setting ipBlackStatus to 0 marks this
        // device's IP as blacklisted, and the finally block puts back 1.
        JsonObject ip = server.data().getAsJsonObject("ipCheck");
        int ads = server.received(ADS).size();
        ip.addProperty("ipBlackStatus", 0);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            awaitStarted(MainActivity.class);
        } finally {
            ip.addProperty("ipBlackStatus", 1);
        }
        assertTrue(AppConfig.restrictedMode && AppConfig.isChinese);
        assertEquals("zh", LanguageUtils.getAppliedLanguage().getLanguage());
        // An unchanged ad-config count shows that restricted mode skips the splash-ad request.
        assertEquals(ads, server.received(ADS).size());

        // A new MainActivity built under restricted mode must offer the teen-mode prompt, hide the
        // third and fifth tabs, and show PersonlBlackIpFragment on the second tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the teen-mode prompt", () -> main.getSupportFragmentManager().findFragmentByTag("TeenModeDialog") != null);
        assertEquals(View.GONE, main.thirdTabIcon.getVisibility());
        assertEquals(View.GONE, main.fifthTabIcon.getVisibility());
        main.secondTabIcon.performClick();
        assertTrue(main.currentFragment instanceof PersonlBlackIpFragment);
    }

    @Test
    public void normalModeOrAVpnAsBlacklisted() {
        agreedBefore();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(MainActivity.class);
        assertFalse(AppConfig.restrictedMode || AppConfig.isChinese);
        assertEquals("en", LanguageUtils.getAppliedLanguage().getLanguage());
        // Reaching MainActivity in normal mode also leaves App.typeface loaded.
        assertNotNull(App.typeface);

        // a VPN counts as a blacklisted IP, whatever the server says
        TestSupport.reset();
        // Marks the active network as a VPN through Robolectric shadows, so the splash should pick
        // restricted mode even though the server still reports the IP as fine.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(MainActivity.class);
        assertTrue(AppConfig.restrictedMode && AppConfig.isChinese);
    }

    @Test
    public void failedIpCheckShowsTheBannerAndItsButtonRetries() {
        agreedBefore();
        // While the IP path fails, two seconds of run time give the splash time to give up and
        // show the banner; the finally block restores the path before the retry below.
        server.fail(IP, true);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestSupport.runFor(java.time.Duration.ofSeconds(2));
            await("the agreement banner", () -> top() != null
                    && top().binding.agreementLayout.getRoot().getVisibility() == View.VISIBLE);
        } finally {
            server.fail(IP, false);
        }
        SplashActivity splash = top();
        // The banner holds exactly two texts, and the second is the retry label that is checked
        // next.
        assertEquals(2, texts(splash.binding.agreementLayout.getRoot()).size());
        assertEquals("重试", texts(splash.binding.agreementLayout.getRoot()).get(1));
        assertTrue(AppConfig.restrictedMode);
        // No activity has been started yet, so a failed check holds the app on the splash in
        // restricted mode.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the IP path working again, the banner button runs the check again: the banner
        // hides, restricted mode is cleared and MainActivity starts.
        splash.binding.agreementLayout.btnAgree.performClick();
        awaitStarted(MainActivity.class);
        assertEquals(View.GONE, splash.binding.agreementLayout.getRoot().getVisibility());
        assertFalse(AppConfig.restrictedMode);
    }

    @Test
    public void splashAdShowsAndHoldsBackUntilItCloses() {
        agreedBefore();
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = awaitSplashAd();
        assertEquals("csj", splash.currentPlatform.getPlatform());
        assertTrue(texts(splash.binding.splashContainer).get(0).startsWith("广告 Ad"));
        assertNotNull(splash.splashAd);
        // A full back press (down and up) while the ad shows must not finish the splash.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());

        // Clicking the ad's view whose text starts with the skip label ends the ad, and only then
        // does the splash finish and hand over to MainActivity.
        withText(splash.binding.splashContainer, "跳过").performClick();
        awaitStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdTriesThePlatformsInOrderAndGoesOnWhenAllFail() {
        agreedBefore();
        JsonObject ads = server.data().getAsJsonObject("ads");
        JsonElement given = ads.get("app_open_ad_config");
        try {
            // Three platforms whose ids make the first two fail; with the third one shown, the
            // test expects platformIndex 3, one past the slot in use.
            ads.add("app_open_ad_config", JsonParser.parseString("{platformList:["
                    + "{platform:'csj',androidAdId:'fail-csj'},{platform:'groMore',androidAdId:'fail-gm'},"
                    + "{platform:'tencent',androidAdId:'gdt-open'}]}"));
            Robolectric.buildActivity(SplashActivity.class).setup();
            SplashActivity splash = awaitSplashAd();
            assertEquals("tencent", splash.currentPlatform.getPlatform());
            assertEquals(3, splash.platformIndex);
            awaitStarted(MainActivity.class);

            TestSupport.reset();
            // With every platform failing, the splash still reaches MainActivity: currentPlatform
            // is left on the last one tried ("fail-2"), no ad view was added and platformIndex is
            // back at 0.
            ads.add("app_open_ad_config", JsonParser.parseString(
                    "{platformList:[{platform:'csj',androidAdId:'fail-1'},{platform:'tencent',androidAdId:'fail-2'}]}"));
            SplashActivity failing = Robolectric.buildActivity(SplashActivity.class).setup().get();
            awaitStarted(MainActivity.class);
            assertEquals("fail-2", failing.currentPlatform.getAndroidAdId());
            assertEquals(0, failing.binding.splashContainer.getChildCount());
            assertEquals(0, failing.platformIndex);
        } finally {
            ads.add("app_open_ad_config", given);
        }
    }

    @Test
    public void deviceIdComesWithTheCertificateThatTheConfigNames() {
        agreedBefore();
        // A known Android id, so the device id can be checked against it once the certificate step
        // has run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-42");
        JsonObject cert = server.data().getAsJsonObject("config").getAsJsonObject("oaid_cert_url");
        JsonElement given = cert.get("cert_url");
        int configs = server.received(CONFIG).size();
        // A cert_url whose {url} placeholder the app fills in, so a request on
        // "/oaid/configured.pem" proves the URL came from the config.
        cert.addProperty("cert_url", "{url}/oaid/configured.pem");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            awaitStarted(MainActivity.class);
        } finally {
            cert.add("cert_url", given);
        }
        assertTrue(server.received(CONFIG).size() > configs);
        assertFalse(server.received("/oaid/configured.pem").isEmpty());
        // The certificate text the server serves is stored under oaidCertKey, and the first-launch
        // flag is cleared afterwards.
        assertEquals(server.data().get("oaidCert").getAsString(), PreferenceHelper.getInstance().getString(AppConfig.oaidCertKey));
        assertEquals("android-42", AppConfig.deviceId);
        assertEquals("android-42", PreferenceHelper.getInstance().getString(AppConfig.deviceIdKey));
        assertFalse(PreferenceHelper.getInstance().getBoolean(AppConfig.firstLaunchKey, true));
    }

    @Test
    public void deviceIdIsReusedOrMadeUp() {
        // a second splash in a live process (push click, restore) goes straight on with the stored id
        agreedBefore();
        // Not a first launch, a stored id and config already requested: the splash neither fetches
        // the certificate nor checks the IP, and takes the stored id as it is.
        PreferenceHelper.getInstance().putBoolean(AppConfig.firstLaunchKey, false);
        PreferenceHelper.getInstance().putString(AppConfig.deviceIdKey, "stored-id");
        AppConfig.configRequested = true;
        int certs = server.received(CERT).size(), checks = server.received(IP).size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(MainActivity.class);
        assertEquals("stored-id", AppConfig.deviceId);
        assertEquals(certs, server.received(CERT).size());
        assertEquals(checks, server.received(IP).size());

        // no stored id, no certificate and no Android id: a made-up id, stored
        PreferenceHelper.getInstance().putString(AppConfig.deviceIdKey, "");
        server.fail(CERT, true);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            awaitStarted(MainActivity.class);
        } finally {
            server.fail(CERT, false);
        }
        // A made-up id is 14 to 16 digits, and it is stored so that the next start can reuse it.
        assertTrue(AppConfig.deviceId, AppConfig.deviceId.matches("\\d{14,16}"));
        assertEquals(AppConfig.deviceId, PreferenceHelper.getInstance().getString(AppConfig.deviceIdKey));
    }
}
