/*
 * Checks the personal page shown when AppConfig.restrictedMode is set. A single test covers, in
 * order, the version label, the cache size and clearing it, turning on teen mode with a password,
 * logging in through the history row, and logging out. The steps share one page binding and depend
 * on each other's state: the history row opens the login screen only because no one is logged in
 * yet, and logout is checked last, after the login it undoes.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.databinding.FragmentPersonBlackipBinding;
import com.dalvodor.qaynek.ui.activity.HistoryActivityNew;
import com.dalvodor.qaynek.ui.activity.LoginActivity;
import com.dalvodor.qaynek.ui.activity.LoginActivityTest;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.TeenModePwdActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;

/** The restricted version's personal page: version, cache, teen mode, history, login and logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonlBlackIpFragmentTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void restrictedPageShowsVersionCacheTeenModeAndLogsInAndOut() throws Exception {
        // Writes 1 MiB (1 << 20 bytes) into the cache directory, so the cache size shown is above
        // zero and fits the pattern checked below.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin").toPath(), new byte[1 << 20]);
        // Must be set before the personal tab is built, because the flag decides which fragment
        // class the tab gets.
        AppConfig.restrictedMode = true;            // as the IP check leaves it
        MainActivity main = PersonlFragmentTest.personalTab();
        assertTrue(main.personalFragment instanceof PersonlBlackIpFragment);
        FragmentPersonBlackipBinding page = (FragmentPersonBlackipBinding) main.personalFragment.binding;
        assertEquals("v1.2.1", page.tvVersion.getText().toString());
        // A leading digit from 1 to 9 rules out a zero size, and exactly two decimals match the
        // "M" format used after clearing.
        assertTrue(page.tvCacheSize.getText().toString().matches("[1-9]\\d*\\.\\d\\dM"));
        assertEquals("未开启", page.tvTeenMode.getText().toString());
        assertEquals("点击立即登录", page.tvNickname.getText().toString());

        page.rlCache.performClick();
        // Clearing happens asynchronously, so the test waits until the label reads zero instead of
        // checking right away.
        await("the cache to be cleared", () -> "0.00M".contentEquals(page.tvCacheSize.getText()));
        assertEquals(text(R.string.success_clear), ShadowToast.getTextOfLatestToast());

        page.tvTeenMode.performClick();
        TeenModePwdActivity pwd = LoginActivityTest.opened(TeenModePwdActivity.class);
        pwd.binding.etPassword.setText("1234");
        // Entering "1234" and confirming turns teen mode on and finishes the password screen.
        pwd.binding.btnConfirm.performClick();
        assertTrue(pwd.isFinishing());
        // Switching tabs away and back makes the page show its teen-mode label again, which is
        // when the new state appears.
        main.findViewById(R.id.companionTabLayout).performClick();
        main.findViewById(R.id.personalTabLayout).performClick();
        await("the teen-mode label", () -> "已开启".contentEquals(page.tvTeenMode.getText()));

        // Without a login, the history row opens the login screen instead of the history.
        page.rlHistory.performClick();               // history needs a login
        LoginActivity login = LoginActivityTest.opened(LoginActivity.class);
        LoginActivityTest.logInByPhone(login, "13800001130");
        // The nickname is built from the phone number's last four digits: 13800001130 gives
        // "用户1130".
        await("the user", () -> "用户1130".contentEquals(page.tvNickname.getText()));
        assertEquals(text(R.string.str_logged_out), page.tvLogin.getText().toString());
        page.rlHistory.performClick();
        LoginActivityTest.opened(HistoryActivityNew.class);

        // Once logged in, the login label acts as logout. After it, the token is empty and the
        // guest labels are back.
        page.tvLogin.performClick();                 // log out
        await("the logout", () -> text(R.string.str_login).contentEquals(page.tvLogin.getText()));
        assertEquals(text(R.string.str_not_logged_in), page.tvNickname.getText().toString());
        assertTrue(AppConfig.token.isEmpty());
    }
}
