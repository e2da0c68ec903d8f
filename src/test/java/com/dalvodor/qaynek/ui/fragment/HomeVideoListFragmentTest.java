package com.dalvodor.qaynek.ui.fragment;

import static com.dalvodor.qaynek.TestSupport.runFor;
import static com.dalvodor.qaynek.TestSupport.server;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.home;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.logIn;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.opened;
import static com.dalvodor.qaynek.ui.fragment.HomeFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvodor.qaynek.TestSupport;
import com.dalvodor.qaynek.ui.activity.WebViewActivity;
import com.kys.jswebviewlib.BridgeWebView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.core.AppConfig;

/**
 * The home tab's web video page: the server's page under the app's base address, and the JS bridge that
 * answers it. The page's script is played here by calling the bridge's port as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoListFragmentTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.settle();   // replies still on their way land while this test's screens live
    }

    /** The page calls a handler; the answer it gets back, or null if none came. */
    private static String call(ShadowWebView web, String handler, String data) {
        String before = web.getLastEvaluatedJavascript();
        ((BridgeWebView.JsPort) web.getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send(handler, data, "cb");
        runFor(Duration.ofMillis(200));
        String js = web.getLastEvaluatedJavascript();
        return js == null || js.equals(before) ? null : js.replaceFirst("^WebViewJavascriptBridge._handleResponse\\(\"cb\",\"(.*)\"\\)$", "$1");
    }

    @Test
    public void theWebPageGetsLoginStatusNavigationAndUserInfoOnlyOnItsOwnOrigin() {
        HomeVideoListFragment page = page(home(), 3, HomeVideoListFragment.class);
        ShadowWebView web = shadowOf(page.binding.webView);
        assertEquals(server.url() + "/", web.getLastLoadedUrl());
        assertEquals("false", call(web, "loginStatus", ""));

        logIn("13800000705");
        assertEquals("true", call(web, "loginStatus", ""));
        String info = call(web, "getUserInfo", "");
        assertTrue(info, info.contains(AppConfig.token));

        String url = server.url() + "/h5/video?id=201";
        call(web, "navigate", "{\"url\":\"" + url + "\",\"title\":\"影视 201\",\"pageName\":\"影视\"}");
        Intent opened = opened(WebViewActivity.class);
        assertEquals(url, opened.getStringExtra("url"));

        page.binding.webView.loadUrl("https://elsewhere.example/");
        assertEquals(null, call(web, "getUserInfo", ""));
    }
}
