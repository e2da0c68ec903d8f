package com.kys.jswebviewlib;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the jswebviewlib web-view client: it installs the page side of the bridge when a
 * page has loaded. A caller that needs its own client extends this one (and calls super).
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
