package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import adstandin.AdStandIn;

/**
 * Stand-in for Pangle/CSJ `CSJSplashAd`: its splash view is a full-size placeholder with a
 * "跳过 N" control. Once the listener is set and the view is attached to a window it reports
 * onSplashAdShow and counts down AdStandIn.SPLASH_SECONDS, then onSplashAdClose(ad, 2); the skip
 * control closes at once with closeType 1; a tap reports onSplashAdClick. Nothing after destroy.
 */
public final class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);

        void onSplashAdClick(CSJSplashAd ad);
    }

    private final AdStandIn.Splash splash;
    private boolean destroyed;
    private final MediationBaseManager manager = new MediationBaseManager(() -> !destroyed, this::destroy);

    CSJSplashAd(Context context) {
        splash = new AdStandIn.Splash(context);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        splash.start(new AdStandIn.Splash.Events() {
            @Override
            public void onShow() {
                listener.onSplashAdShow(CSJSplashAd.this);
            }

            @Override
            public void onTick(long millisLeft) {
            }

            @Override
            public void onClick() {
                listener.onSplashAdClick(CSJSplashAd.this);
            }

            @Override
            public void onClose(boolean skipped) {
                listener.onSplashAdClose(CSJSplashAd.this, skipped ? 1 : 2);
            }
        });
    }

    public View getSplashView() {
        return splash.getView();
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    private void destroy() {
        destroyed = true;
        splash.destroy();
    }
}
