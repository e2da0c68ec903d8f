/*
 * Reaches the one-key login screen from the task tab while logged out and drives its login-check
 * dialog. open() returns that dialog already showing; the WeChat test feeds WeChat replies through
 * LoginActivityTest.playWeChatReply, first a refusal and then a success, and checks the toasts and
 * the finish. The closing test checks that a second start is ignored and that the close button
 * finishes the screen with no token and no dialog flag left.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.ui.activity.LoginActivityTest.playWeChatReply;
import static com.dalvodor.qaynek.ui.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.dialog.LoginCheckDialogFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;
import app.core.UserSession;

/** The one-key screen: its login-check dialog asks for WeChat, WeChat's reply logs in, closing leaves. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The task tab's login button, logged out. */
    private static LoginCheckDialogFragment open() {
        MainActivity main = LoginActivityTest.main();
        // A click on this layout leads to the task tab, which the await then waits for by its
        // view.
        main.findViewById(R.id.storeTabLayout).performClick();
        await("the task tab", () -> main.taskFragment != null && main.taskFragment.getView() != null);
        // The login button on the logged-out task page opens the one-key screen, which shows the
        // check dialog under this tag.
        main.taskFragment.getView().findViewById(R.id.tvLogin).performClick();
        OneKeyLoginActivity oneKey = LoginActivityTest.opened(OneKeyLoginActivity.class);
        LoginCheckDialogFragment check = (LoginCheckDialogFragment) oneKey.getSupportFragmentManager()
                .findFragmentByTag("LoginCheckDialogFragment");
        assertTrue(check.getDialog().isShowing());
        return check;
    }

    @Test
    public void weChatFromTheLoginCheckLogsInWithWeChatsReply() {
        LoginCheckDialogFragment check = open();
        OneKeyLoginActivity oneKey = (OneKeyLoginActivity) check.requireActivity();
        check.getBinding().btnConfirm.performClick();
        // No WeChat app is installed under Robolectric, so the confirm only toasts that it is
        // missing and the screen stays open.
        await("the not-installed toast", () -> text(R.string.wx_not_install_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(oneKey.isFinishing());

        // A denied reply toasts the failure and keeps the screen open; the success reply for the
        // same code then logs in and finishes it.
        playWeChatReply("wx-1108", BaseResp.ErrCode.ERR_AUTH_DENIED);
        await("the refusal", () -> text(R.string.login_failed_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(oneKey.isFinishing());
        playWeChatReply("wx-1108", BaseResp.ErrCode.ERR_OK);
        await("the login", oneKey::isFinishing);
        assertEquals(text(R.string.login_successful_message), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.token.isEmpty());
        // The new user comes from the test server's WeChat login, whose nickname starts with this
        // prefix.
        assertTrue(UserSession.holder.getInstance().getUserInfo().getNickname().startsWith("微信用户"));
    }

    @Test
    public void closingTheLoginCheckClosesTheScreen() {
        LoginCheckDialogFragment check = open();
        OneKeyLoginActivity oneKey = (OneKeyLoginActivity) check.requireActivity();
        OneKeyLoginActivity.start(oneKey);           // one screen at a time
        // Drains every start queued so far and requires none of them to be a second one-key
        // screen.
        for (Intent i; (i = shadowOf(oneKey.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(OneKeyLoginActivity.class.getName(), i.getComponent().getClassName());
        }
        check.getBinding().btnClose.performClick();
        await("the screen to close", oneKey::isFinishing);
        // Closing must reset the static dialog flag as well as finish, and must leave the app
        // logged out.
        assertFalse(AppConfig.dialogShowing);
        assertTrue(AppConfig.token.isEmpty());
    }
}
