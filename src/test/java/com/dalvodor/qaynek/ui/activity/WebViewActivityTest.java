/*
 * Drives the web page screen under Robolectric and plays the page's side of its JS bridge. The
 * tests open the screen through Navigator, then send handler calls into the interface the shadow
 * web view registered and read the app's reply from the last script the web view evaluated. call
 * has to come before answer, because answer reads whatever script ran last. TestSupport.reset
 * before each test and settle after it keep replies of one test from reaching another.
 */
package com.dalvodor.qaynek.ui.activity;

import static com.dalvodor.qaynek.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.TestSupport;
import com.kys.jswebviewlib.BridgeWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConfig;
import app.core.Navigator;

/** The web page host: title, address, and what the page asks of the app through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The page's call of WebViewJavascriptBridge.callHandler(name, data, callback). */
    private static void call(WebViewActivity web, String handler, String callbackId) {
        ((BridgeWebView.JsPort) shadowOf(web.webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE))
                .send(handler, "", callbackId);
        // Lets the bridge's reply run and reach the web view before the caller reads the last
        // evaluated script.
        TestSupport.runFor(java.time.Duration.ofMillis(100));
    }

    /** The answer the page's callback got. */
    private static String answer(WebViewActivity web) {
        String js = shadowOf(web.webView).getLastEvaluatedJavascript();
        // Takes the text after the first comma up to the last closing parenthesis as the reply, so
        // the callback id must hold no comma; an empty-string reply comes back as its two quote
        // characters.
        return js.substring(js.indexOf(',') + 1, js.lastIndexOf(')'));
    }

    @Test
    public void pageOpensWithItsTitleAndGetsTheLoginItAsksFor() {
        Navigator.openWebPage(RuntimeEnvironment.getApplication(), AppConfig.purchaseRecordUrl, "购买记录", "购买记录");
        WebViewActivity web = TestSupport.started(WebViewActivity.class);
        assertEquals("购买记录", web.titleTextView.getText().toString());
        assertEquals(AppConfig.purchaseRecordUrl, shadowOf(web.webView).getLastLoadedUrl());
        call(web, "getVideoPageParam", "cb_1");     // not a video's page
        assertEquals("\"\"", answer(web));

        call(web, "login", "cb_2");
        LoginActivity login = TestSupport.started(LoginActivity.class);
        LoginActivityTest.logInByPhone(login, "13800001140");
        await("the login", login::isFinishing);
        // The reply to the login call comes only after the login screen finishes, so the wait is
        // for a script that names cb_2 and not for any later script.
        await("the page's answer", () -> shadowOf(web.webView).getLastEvaluatedJavascript().contains("\"cb_2\""));
        assertEquals("\"true\"", answer(web));
    }

    @Test
    public void videoPageGetsTheUnlockDataAndTheBackItAsksFor() throws Exception {
        Navigator.openRating(RuntimeEnvironment.getApplication(), AppConfig.rechargeUrl, "", "充值", 30, "剧名", 1, 7, true);
        WebViewActivity web = TestSupport.started(WebViewActivity.class);
        call(web, "getVideoPageParam", "cb_1");
        // The reply is a JSON string whose content is itself JSON: wrapping it as the value of a
        // key lets JSONObject unquote it, and the unquoted text is then parsed as the parameter
        // object.
        JSONObject param = new JSONObject(new JSONObject("{\"a\":" + answer(web) + "}").getString("a"));
        assertEquals(30, param.getInt("restCoin"));
        assertEquals("剧名", param.getString("videoName"));
        assertEquals(7, param.getInt("videoId"));
        assertEquals(1, param.getInt("resourceType"));
        assertTrue(param.getBoolean("showAutoUnlock"));

        // The refresh button is pressed before the back handler is set; nothing is asserted on the
        // press itself.
        web.findViewById(R.id.btn_refresh).performClick();
        call(web, "setBackCallback", "cb_2");        // from now on Back is the page's
        web.onBackPressed();
        TestSupport.runFor(java.time.Duration.ofMillis(100));
        assertTrue(shadowOf(web.webView).getLastEvaluatedJavascript().contains("\"cb_2\""));
        // With the page's back callback set, Back goes to the page and leaves the screen open,
        // while the close button still finishes it.
        assertFalse(web.isFinishing());
        web.findViewById(R.id.tv_close).performClick();
        assertTrue(web.isFinishing());
    }
}
