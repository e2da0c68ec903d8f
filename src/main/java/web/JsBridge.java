package web;

import android.app.Activity;

import com.kys.jswebviewlib.BridgeWebView;

import bridge.BridgeCallback;

/**
 * The JS bridge of the home web list: the page calls "loginStatus", "reserved", "navigate" and
 * "getUserInfo" with WebViewJavascriptBridge.callHandler(name, data, callback), and the matching
 * handle method gets the data and the callback. The base methods answer nothing; the page's host
 * overrides the ones it answers.
 */
public class JsBridge {

    public JsBridge(Activity activity, BridgeWebView webView) {
        webView.registerHandler("loginStatus", (data, function) -> handleLoginStatus(data, function::onCallBack));
        webView.registerHandler("reserved", (data, function) -> handleReserved(data, function::onCallBack));
        webView.registerHandler("navigate", (data, function) -> handleNavigate(data, function::onCallBack));
        webView.registerHandler("getUserInfo", (data, function) -> handleGetUserInfo(data, function::onCallBack));
    }

    public void handleLoginStatus(String payload, BridgeCallback callback) {
    }

    public void handleReserved(String payload, BridgeCallback callback) {
    }

    public void handleNavigate(String payload, BridgeCallback callback) {
    }

    public void handleGetUserInfo(String payload, BridgeCallback callback) {
    }
}
