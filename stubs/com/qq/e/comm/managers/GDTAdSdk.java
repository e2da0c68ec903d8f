package com.qq.e.comm.managers;

import android.content.Context;

import adstandin.AdStandIn;

/**
 * Stand-in for Tencent GDT `GDTAdSdk`. Plain: initWithoutStart keeps the app id; start reports
 * onStartSuccess on the main looper, or onStartFailed when no app id was given. The stand-in ads
 * load whether or not the SDK was started.
 */
public final class GDTAdSdk {
    private static String appId;

    private GDTAdSdk() {
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        String id = appId;
        AdStandIn.mainHandler().postDelayed(() -> {
            if (AdStandIn.fails(id)) {
                listener.onStartFailed(new IllegalStateException("initWithoutStart not called or app id empty"));
            } else {
                listener.onStartSuccess();
            }
        }, AdStandIn.LOAD_DELAY_MS);
    }
}
