package com.kys.jswebviewlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for `com.kys.jswebviewlib.BridgeWebView`: a WebView (JavaScript on) with a JS bridge.
 * The app registers named handlers; after each page load (BridgeWebViewClient) the page gets
 * `window.WebViewJavascriptBridge.callHandler(name, data, callback)`, which reaches the Java object
 * named JS_INTERFACE (JsPort.send, also callable from a test). The handler runs on the main thread
 * and its CallBackFunction answer (from any thread) goes back to the page's callback. A call to an
 * unregistered name gets no answer.
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "kysJsBridge";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var id='cb_'+(++n);if(cb)cbs[id]=cb;"
            + JS_INTERFACE + ".send(h,typeof d==='string'?d:JSON.stringify(d||''),id);},"
            + "_handleResponse:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsPort(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** The page side's entry point; JavaScript calls it on a background thread. */
    public final class JsPort {
        @JavascriptInterface
        public void send(String name, String data, String callbackId) {
            main.post(() -> {
                BridgeHandler handler = handlers.get(name);
                if (handler == null) return;
                handler.handler(data, answer -> main.post(() -> evaluateJavascript(
                        "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                                + JSONObject.quote(answer == null ? "" : answer) + ")", null)));
            });
        }
    }
}
