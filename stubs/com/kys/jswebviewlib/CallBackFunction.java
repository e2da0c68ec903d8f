package com.kys.jswebviewlib;

/** Stand-in for the jswebviewlib callback that answers a bridge call (see BridgeWebView). */
public interface CallBackFunction {
    void onCallBack(String data);
}
