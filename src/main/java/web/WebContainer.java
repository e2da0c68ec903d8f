package web;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.kys.jswebviewlib.BridgeHandler;
import com.kys.jswebviewlib.BridgeWebView;
import com.kys.jswebviewlib.BridgeWebViewClient;

import bridge.JsCallback;

/**
 * One web page with the app's JS bridge, for WebViewActivity. The page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback) with the names below, and each call
 * goes to the host's Callback; answers go back to the page's callback.
 */
public class WebContainer extends FrameLayout {

    /** What the host does for the page. */
    public interface Callback {
        void onProgress(float progress);

        void hideTitleBar();

        void resetStatusBar();

        /** The page asks for a login; the callback gets "true" once the user has logged in. */
        void requestLogin(JsCallback callback);

        boolean isHostFinishing();

        void onUrlChanged(String url);

        void finish();

        /** The video unlock details that the host was opened with, as JSON ("" without a video). */
        void getVideoPageParam(JsCallback callback);

        /** From now on Back is the page's: the callback is invoked instead of leaving. */
        void setBackCallback(JsCallback callback);
    }

    private final BridgeWebView webView;
    private final String url;
    private Callback callBack;

    public WebContainer(Context context, String url) {
        super(context);
        this.url = url;
        webView = new BridgeWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                if (isLive()) callBack.onUrlChanged(pageUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isLive()) callBack.onProgress(newProgress / 100f);
            }
        });
        register("login", (data, function) -> callBack.requestLogin(function::onCallBack));
        register("getVideoPageParam", (data, function) -> callBack.getVideoPageParam(function::onCallBack));
        register("setBackCallback", (data, function) -> callBack.setBackCallback(function::onCallBack));
        register("hideTitleBar", (data, function) -> callBack.hideTitleBar());
        register("resetStatusBar", (data, function) -> callBack.resetStatusBar());
        register("closePage", (data, function) -> callBack.finish());
    }

    private void register(String name, BridgeHandler handler) {
        webView.registerHandler(name, (data, function) -> {
            if (isLive()) handler.handler(data, function);
        });
    }

    private boolean isLive() {
        return callBack != null && !callBack.isHostFinishing();
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void load() {
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    /** Goes back in the page's history; false when there is nothing to go back to. */
    public boolean handleBack() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /** Keeps the page's cookies (its login state) when the host leaves the screen. */
    public void onStop() {
        CookieManager.getInstance().flush();
    }

    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }
}
