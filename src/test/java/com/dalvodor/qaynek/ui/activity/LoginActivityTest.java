package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.databinding.ActivityLoginBinding;
import com.dalvodor.qaynek.model.bean.LoginBean;
import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;
import app.core.UserSession;
import io.reactivex.schedulers.Schedulers;

/** Phone and WeChat login on the login screen, its agreement links, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    @Test
    public void phoneLoginKeepsTheUserAndRefreshesTheScreensThatListen() {
        String phone = "13800001101";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView settingsLogin = settings.findViewById(R.id.loginButton);
        settingsLogin.performClick();
        LoginActivity login = TestSupport.started(LoginActivity.class);
        ActivityLoginBinding b = login.binding;

        b.etPhone.setText("1380000");                      // too short: no code can be asked for
        assertFalse(b.btnSendCode.isEnabled());
        b.etPhone.setText(phone);
        tap(b.btnSendCode);
        await("the countdown", () -> b.btnSendCode.getText().toString().matches("\\d+s"));
        assertFalse(b.btnSendCode.isEnabled());
        assertEquals(text(R.string.tv_9), ShadowToast.getTextOfLatestToast());
        String code = server.smsCode(phone);

        b.etCode.setText("12345");                        // too short a code: login stays disabled
        assertFalse(b.btnLogin.isEnabled());
        b.etCode.setText(code.equals("000000") ? "111111" : "000000");
        tap(b.btnLogin);                          // the agreement is asked for first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the wrong code's refusal", () -> text(R.string.tv_12).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(b.cbAgreement.isChecked());
        assertFalse(login.isFinishing());

        b.etCode.setText(code);
        tap(b.btnLogin);
        await("the login", login::isFinishing);
        assertEquals(text(R.string.tips_tv_61), ShadowToast.getTextOfLatestToast());
        assertEquals("用户1101", UserSession.holder.getInstance().getUserInfo().getNickname());
        assertEquals(text(R.string.logout_message), settingsLogin.getText().toString());
        String token = AppConfig.token;
        AppConfig.token = "";
        UserSession.holder.getInstance().restore();  // as the next start does
        assertEquals(token, AppConfig.token);
        assertFalse(token.isEmpty());
        endCountdown(login);
    }

    @Test
    public void phoneLoginOfALoggedInAccountIsRefusedOrBindsThePhone() {
        String owned = "13800001102";
        server.tokenFor(owned);
        // an account with a phone asks to log in with another phone: already bound, a plain failure
        UserSession.holder.getInstance().setToken(server.tokenFor("13800001103"));
        String phoneAccount = AppConfig.token;
        LoginActivity login = logInByPhone(Robolectric.buildActivity(LoginActivity.class).setup().get(), owned);
        await("the refusal", () -> text(R.string.tv_12).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast(text(R.string.phone_geted_bind)));
        assertFalse(login.isFinishing());
        assertEquals(phoneAccount, AppConfig.token);

        // a WeChat account (no phone) with a phone that has its own account: the accounts must be merged
        LoginQuery query = new LoginQuery("wechatAuth");
        query.setWechatAuthParam(new LoginQuery.WechatAuthParam(AppConfig.wechatAppId, "wx-1102"));
        LoginBean wechat = RemoteRepository.getInstance().doLogin(query).blockingFirst();
        UserSession.holder.getInstance().setToken(wechat.getTokenInfo().getToken());
        ShadowToast.reset();
        login = logInByPhone(Robolectric.buildActivity(LoginActivity.class).setup().get(), owned);
        await("the refusal", () -> text(R.string.tv_12).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(text(R.string.phone_geted_bind)));
        assertFalse(login.isFinishing());

        // with a phone of its own the phone is bound and the same account logged in again
        LoginActivity bind = logInByPhone(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800001104");
        await("the login", bind::isFinishing);
        assertEquals(wechat.getUserInfo().getId(), UserSession.holder.getInstance().getUserId());
    }

    @Test
    public void weChatLoginTakesTheNotInstalledBranchOrLogsInWithWeChatsReply() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.cbAgreement.setChecked(true);
        login.binding.btnWechatLogin.performClick();
        assertEquals(text(R.string.tv_22), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};   // not WeChat's: the SDK sends it nothing
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.cbAgreement.setChecked(true);
        login.binding.rlWx.performClick();
        playWeChatReply("wx-1107", BaseResp.ErrCode.ERR_USER_CANCEL);
        TestSupport.runFor(java.time.Duration.ofMillis(100));
        assertEquals(text(R.string.tv_12), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        playWeChatReply("wx-1107", BaseResp.ErrCode.ERR_OK);
        await("the login", login::isFinishing);
        assertEquals(text(R.string.tips_tv_61), ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.holder.getInstance().getUserInfo().getNickname().startsWith("微信用户"));
    }

    @Test
    public void agreementPagesOpenAndLeavingReturnsWhereTheCodeSays() {
        AppConfig.reviewMode = true;                 // review mode links both pages and needs the box ticked
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.binding.tvAgreement;
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        assertEquals(AppConfig.agreementUrl, TestSupport.started(WebViewActivity.class).url);
        links[1].onClick(agreement);
        assertEquals(AppConfig.privacyUrl, TestSupport.started(WebViewActivity.class).url);
        login.binding.btnWechatLogin.performClick();
        assertEquals(text(R.string.tips_tv_59), ShadowToast.getTextOfLatestToast());

        // back leaves only the login screen
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.loginButton).performClick();
        login = TestSupport.started(LoginActivity.class);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertFalse(settings.isFinishing());

        // an expired session opens the login screen; closing it returns to the main screen
        MainActivity main = main();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppConfig.token = "expired";
        RemoteRepository.getInstance().getUserInfo().subscribeOn(Schedulers.io()).subscribe(u -> { }, e -> { });
        login = opened(LoginActivity.class);
        await("the toast", () -> text(R.string.tips_login_state_expired).equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.login_close).performClick();
        assertTrue(login.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** The main screen as the start leaves it, on its home tab. */
    public static MainActivity main() {
        return TestSupport.startMain().get();
    }

    /** The activity of this type that the app started (passing over others, e.g. the main screen's ads), set up. */
    public static <T extends Activity> T opened(Class<T> type) {
        return Robolectric.buildActivity(type, TestSupport.awaitStarted(type)).setup().get();
    }

    /** Ticks the agreement, asks for a code for the phone and logs in with it. */
    public static LoginActivity logInByPhone(LoginActivity login, String phone) {
        ActivityLoginBinding b = login.binding;
        b.cbAgreement.setChecked(true);
        b.etPhone.setText(phone);
        tap(b.btnSendCode);
        await("the code", () -> b.btnSendCode.getText().toString().matches("\\d+s"));
        b.etCode.setText(server.smsCode(phone));
        tap(b.btnLogin);
        endCountdown(login);
        return login;
    }

    /** Ends the send-code countdown, whose thread would post into later tests for 60 s. */
    private static void endCountdown(LoginActivity login) {
        login.counting = false;
        try {
            if (login.thread != null) login.thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A user can tap only an enabled button. */
    private static void tap(View button) {
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** WeChat's answer to the app's authorization request, as WeChat sends it to the app's entry activity. */
    static void playWeChatReply(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        resp.state = "login_state";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        sendFromWeChat(bundle);
    }

    /** What WeChat hands the app's entry activity: a reply or a request, in its bundle. */
    static void sendFromWeChat(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("", 1, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
