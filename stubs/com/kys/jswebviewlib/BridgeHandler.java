package com.kys.jswebviewlib;

/** Stand-in for the jswebviewlib handler of one bridge call from the page (see BridgeWebView). */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
