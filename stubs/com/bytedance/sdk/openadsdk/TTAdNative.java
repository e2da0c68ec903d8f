package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdStandIn;

/**
 * Stand-in for Pangle/CSJ `TTAdNative`, the ad loader. Each load answers on the main looper after
 * AdStandIn.LOAD_DELAY_MS: a code id that is empty or starts with "fail" gets the error (code
 * NO_AD); any other gets plain placeholder ads (TTNativeExpressAd, TTFullScreenVideoAd,
 * TTRewardVideoAd, CSJSplashAd), cached and rendered at once. The splash timeout is not reached.
 */
public final class TTAdNative {
    public static final int NO_AD = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private static String noAd(AdSlot slot) {
        return "no ad for code id '" + slot.getCodeId() + "'";
    }

    private static void later(Runnable r) {
        AdStandIn.mainHandler().postDelayed(r, AdStandIn.LOAD_DELAY_MS);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        later(() -> {
            if (AdStandIn.fails(slot.getCodeId())) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        later(() -> {
            if (AdStandIn.fails(slot.getCodeId())) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        later(() -> {
            if (AdStandIn.fails(slot.getCodeId())) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * timeoutMs is ignored and every load answers after AdStandIn.LOAD_DELAY_MS, whereas the real
     * Pangle/CSJ SDK reports onSplashLoadFail when the splash has not loaded within that timeout.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        later(() -> {
            if (AdStandIn.fails(slot.getCodeId())) {
                listener.onSplashLoadFail(new CSJAdError(NO_AD, noAd(slot)));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }
}
