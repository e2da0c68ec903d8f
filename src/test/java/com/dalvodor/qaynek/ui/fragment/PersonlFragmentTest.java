/*
 * Checks the personal page that the "我的" tab shows, first for a guest and then for a logged-in
 * user. It covers the nickname, user id, coins, the VIP badge or expiry line, and the screens its
 * rows open. personalTab() is also used by PersonlBlackIpFragmentTest: it opens the main screen,
 * taps the personal tab and waits until the fragment's binding exists. The VIP test sets up its
 * user on the server before the app starts, so the first load already sees the VIP and coins.
 */
package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.await;
import static com.dalvodor.qaynek.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.databinding.FragmentPersonBinding;
import com.dalvodor.qaynek.ui.activity.HistoryActivityNew;
import com.dalvodor.qaynek.ui.activity.LoginActivity;
import com.dalvodor.qaynek.ui.activity.LoginActivityTest;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.SettingActivity;
import com.dalvodor.qaynek.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConfig;
import app.core.UserSession;

/** The personal page ("我的" tab): guest and user looks, VIP and coins, its rows. */
@RunWith(RobolectricTestRunner.class)
public class PersonlFragmentTest {

    /**
     * The nickname the page shows to a guest.
     */
    static final String GUEST = "\u0628\u06d0\u0633\u0649\u067e \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The main screen on its personal tab. */
    static MainActivity personalTab() {
        MainActivity main = LoginActivityTest.main();
        main.findViewById(R.id.personalTabLayout).performClick();
        // Both the fragment and its binding must exist, since callers cast and read the binding
        // right away.
        await("the personal page", () -> main.personalFragment != null && main.personalFragment.binding != null);
        return main;
    }

    private static String score(int coins) {
        // The label is the str_score format with the coin count, so expected values are built the
        // same way the page builds them.
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.str_score), coins);
    }

    @Test
    public void guestLogsInFromThePageAndItsRowsOpenTheirScreens() {
        MainActivity main = personalTab();
        FragmentPersonBinding page = (FragmentPersonBinding) main.personalFragment.binding;
        assertEquals(GUEST, page.tvNickname.getText().toString());
        assertEquals(score(0), page.tvScore.getText().toString());
        // A guest has no VIP, so the badge stays hidden.
        assertEquals(View.GONE, page.vipBadge.getVisibility());

        page.rlHistory.performClick();               // history needs a login
        LoginActivity login = LoginActivityTest.opened(LoginActivity.class);
        LoginActivityTest.logInByPhone(login, "13800001120");
        // The login screen finishing comes before the page updates, so the nickname is awaited
        // separately.
        await("the login", login::isFinishing);
        await("the user", () -> "用户1120".contentEquals(page.tvNickname.getText()));
        int id = UserSession.holder.getInstance().getUserId();
        // The label is "id:39" followed by the user id, with nothing in between; an id of 7 would
        // show as "id:397".
        assertEquals("id:39" + id, page.tvUserId.getText().toString());
        assertEquals(score(100), page.tvScore.getText().toString());   // the server's new-user coins

        page.rlHistory.performClick();
        LoginActivityTest.opened(HistoryActivityNew.class);
        page.ivSetting.performClick();
        LoginActivityTest.opened(SettingActivity.class);
        page.tvRecord.performClick();
        Intent record = TestSupport.awaitStarted(WebViewActivity.class);
        assertEquals(AppConfig.purchaseRecordUrl, record.getStringExtra("url"));
        assertEquals("购买记录", record.getStringExtra("title"));
        page.tvVip.performClick();
        assertEquals(AppConfig.rechargeUrl, TestSupport.awaitStarted(WebViewActivity.class).getStringExtra("url"));
        // The customer-service address comes from the config, so the action row can only be
        // checked once the config has loaded.
        await("the config", () -> AppConfig.config != null);
        page.tvAction.performClick();               // the customer-service page of the config
        String service = TestSupport.awaitStarted(WebViewActivity.class).getStringExtra("url");
        // The address is built on the server's base URL and ends with the current user's id.
        assertTrue(service, service.startsWith(server.url() + "/web/service?companyId=standin&userId=" + id));
    }

    @Test
    public void vipBadgeOrExpiryLineAndCoinsFollowTheServer() {
        // The token, VIP and coins are set on the server before the main screen is built, so the
        // first load already sees them.
        String token = server.tokenFor("13800001121");
        server.giveVip(token, 30);
        server.setCoins(token, 88);
        UserSession.holder.getInstance().setToken(token);
        MainActivity main = personalTab();
        FragmentPersonBinding page = (FragmentPersonBinding) main.personalFragment.binding;
        await("the user", () -> "用户1121".contentEquals(page.tvNickname.getText()));
        assertEquals(View.VISIBLE, page.vipBadge.getVisibility());
        String date = page.tvVipDate.getText().toString();
        // The expiry date ends in dd-MM-yyyy, with the day first.
        assertTrue(date, date.matches(".*:\\d{2}-\\d{2}-\\d{4}"));   // day first
        assertEquals(score(88), page.tvScore.getText().toString());

        // Lets pending start-up replies land first, so an older reply cannot overwrite the expired
        // state set next.
        TestSupport.settle();                        // no reply of the start-up still on its way
        // A VIP of 30 days moved back by 40 days ended 30 − 40 = −10 days, so ten days ago.
        server.giveVip(token, -40);                  // ended ten days ago
        // Switching tabs away and back reloads the user, so the new VIP state appears.
        main.findViewById(R.id.companionTabLayout).performClick();
        main.findViewById(R.id.personalTabLayout).performClick();
        await("the expiry", () -> page.vipBadge.getVisibility() == View.GONE);
        // An ended VIP hides the badge and shows a line that contains the count of days, 10, in
        // the date_cannot colour.
        assertTrue(page.tvVipDate.getText().toString().contains(" 10 "));
        assertEquals(main.getColor(R.color.date_cannot), page.tvVipDate.getCurrentTextColor());
    }
}
