package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

/**
 * Stand-in for Tencent GDT `SplashAD`. fetchFullScreenAdOnly loads on the main looper: onADLoaded
 * (expiring 30 minutes later, elapsedRealtime) or onNoAD(NO_AD) for a position id that is empty or
 * starts with "fail". showFullScreenAd shows the ad in the container, once it is loaded when asked
 * before: a full-size placeholder that, once attached, reports onADPresent and onADExposure, onADTick
 * each second and onADDismissed after AdStandIn.SPLASH_SECONDS or on its skip control; a tap reports
 * onADClicked. A failed load shows nothing; a second show reports onNoAD(NOT_READY).
 */
public class SplashAD {
    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = AdStandIn.mainHandler();
    private boolean loaded;
    private boolean shown;
    private ViewGroup pendingContainer;   // a show asked before the load answered

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchFullScreenAdOnly() {
        handler.postDelayed(() -> {
            if (AdStandIn.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for position id '" + posId + "'"));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
            if (pendingContainer != null) showFullScreenAd(pendingContainer);
        }, AdStandIn.LOAD_DELAY_MS);
    }

    public void showFullScreenAd(ViewGroup container) {
        if (shown) {
            handler.post(() -> listener.onNoAD(new AdError(AdError.NOT_READY, "splash ad already shown")));
            return;
        }
        if (!loaded) {
            pendingContainer = container;
            return;
        }
        shown = true;
        AdStandIn.Splash splash = new AdStandIn.Splash(container.getContext());
        splash.start(new AdStandIn.Splash.Events() {
            @Override
            public void onShow() {
                listener.onADPresent();
                listener.onADExposure();
            }

            @Override
            public void onTick(long millisLeft) {
                listener.onADTick(millisLeft);
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onClose(boolean skipped) {
                listener.onADDismissed();
            }
        });
        container.removeAllViews();
        container.addView(splash.getView());
    }
}
