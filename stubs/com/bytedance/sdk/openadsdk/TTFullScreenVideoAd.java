package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import adstandin.AdStandIn;

/**
 * Stand-in for Pangle/CSJ `TTFullScreenVideoAd` (the interstitial). Shown once, as a full-screen
 * placeholder over the given activity: onAdShow, a tap reports onAdVideoBarClick, onVideoComplete
 * after AdStandIn.VIDEO_MS; the close control reports onSkippedVideo (when the video had not ended)
 * then onAdClose. The mediation manager is ready until the ad is shown or destroyed.
 */
public final class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdStandIn.FullScreen screen = new AdStandIn.FullScreen();
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;
    private final MediationBaseManager manager = new MediationBaseManager(() -> !shown && !destroyed, this::destroy);

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown || destroyed) return;
        shown = true;
        screen.show(activity, "全屏视频 Video", new AdStandIn.FullScreen.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void onClose(boolean completed) {
                if (listener == null) return;
                if (!completed) listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    private void destroy() {
        destroyed = true;
        screen.dismiss();
    }
}
