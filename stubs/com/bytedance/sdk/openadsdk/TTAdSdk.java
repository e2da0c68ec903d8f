package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.AdStandIn;

/**
 * Stand-in for the Pangle/CSJ (GroMore mediation) SDK entry point `TTAdSdk`. Plain: init keeps the
 * config; start reports success on the main looper (fail when init was not called or the app id is
 * empty). The ad manager works whether or not start has finished.
 */
public final class TTAdSdk {
    private static TTAdConfig config;
    private static boolean ready;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        TTAdConfig started = config;
        AdStandIn.mainHandler().postDelayed(() -> {
            if (started == null || AdStandIn.fails(started.getAppId())) {
                ready = false;
                if (callback != null) callback.fail(4000, "init not called or app id empty");
            } else {
                ready = true;
                if (callback != null) callback.success();
            }
        }, AdStandIn.LOAD_DELAY_MS);
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
