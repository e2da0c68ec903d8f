/*
 * Exercises the settings screen: the version label, the cache size and its clearing, the about
 * link, and logout. The logout test logs in through a server token, reaches settings from the
 * personal tab, makes the logout request fail once and then succeed. It then checks the token,
 * user id and request count and the logged-out personal page.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.ui.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.databinding.ActivitySettingBinding;
import com.dalvodor.qaynek.databinding.FragmentPersonBinding;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;
import app.core.UserSession;

/** Settings: the version, the cache and its clearing, the about page, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void settingsShowTheVersionAndClearTheCache() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // A 1 MiB file in the cache directory keeps the shown size off 0.00M, so the clear has
        // something to remove.
        Files.write(junk.toPath(), new byte[1024 * 1024]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ActivitySettingBinding b = settings.binding;
        assertEquals("v1.2.1", b.versionView.getText().toString());
        assertNotEquals("0.00M", b.cacheSizeView.getText().toString());
        assertEquals(text(R.string.login_button_message), b.loginButton.getText().toString());

        b.cacheItem.performClick();
        // Clearing runs asynchronously; the label reading 0.00M marks its end.
        await("the cache to be cleared", () -> "0.00M".contentEquals(b.cacheSizeView.getText()));
        assertEquals(text(R.string.cache_clean_done), ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        // Once the cache is empty, the size item stops taking clicks.
        assertFalse(b.cacheSizeView.isClickable());

        b.aboutItem.performClick();
        // The about item opens the web screen on AppConfig's about address.
        assertEquals(AppConfig.aboutUrl, LoginActivityTest.opened(WebViewActivity.class).url);
    }

    @Test
    public void logoutLogsTheAppOutEverywhere() {
        String token = server.tokenFor("13800001111");
        UserSession.holder.getInstance().setToken(token);
        MainActivity main = LoginActivityTest.main();
        main.findViewById(R.id.personalTabLayout).performClick();
        await("the personal page", () -> main.personalFragment != null && main.personalFragment.binding != null);
        FragmentPersonBinding page = (FragmentPersonBinding) main.personalFragment.binding;
        // The nickname is the server's reply for this phone, so seeing it means the logged-in user
        // has loaded.
        await("the user", () -> "用户1111".contentEquals(page.tvNickname.getText()));
        page.ivSetting.performClick();
        SettingActivity settings = LoginActivityTest.opened(SettingActivity.class);
        ActivitySettingBinding b = settings.binding;
        assertEquals(text(R.string.logout_message), b.loginButton.getText().toString());

        String path = "/qakqakapi/login/loginOut";
        int sent = server.received(path).size();
        // While the failure is set, the logout must toast the failure and keep the token; finally
        // turns failing off even if the await times out.
        server.fail(path, true);                    // the server can't be reached: still logged in
        try {
            b.loginButton.performClick();
            await("the failure", () -> text(R.string.update_failed_message).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.fail(path, false);
        }
        assertEquals(token, AppConfig.token);

        b.loginButton.performClick();
        await("the logout", () -> text(R.string.login_button_message).contentEquals(b.loginButton.getText()));
        assertTrue(AppConfig.token.isEmpty());
        assertEquals(0, UserSession.holder.getInstance().getUserId());
        // Both the failed and the successful logout reached the server, hence two more bodies than
        // before.
        assertEquals(sent + 2, server.received(path).size());
        // A short run lets the personal page redraw after the logout before its texts are read.
        TestSupport.runFor(java.time.Duration.ofMillis(100));
        assertEquals("\u0628\u06d0\u0633\u0649\u067e \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad", page.tvNickname.getText().toString());
        // The score line is the str_score format filled with 0.
        assertEquals(String.format(text(R.string.str_score), 0), page.tvScore.getText().toString());
    }
}
