package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import adstandin.AdStandIn;

/**
 * Stand-in for Pangle/CSJ `TTRewardVideoAd`. Shown once, as a full-screen placeholder over the
 * given activity: onAdShow; when the video ends (AdStandIn.VIDEO_MS) onVideoComplete, then the
 * reward: onRewardVerify(true, 1, "奖励", 0, "") and onRewardArrived(true, 0, empty Bundle). The
 * close control reports onSkippedVideo (no reward yet) then onAdClose. The mediation manager is
 * ready until the ad is shown or destroyed.
 */
public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final AdStandIn.FullScreen screen = new AdStandIn.FullScreen();
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;
    private final MediationBaseManager manager = new MediationBaseManager(() -> !shown && !destroyed, this::destroy);

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown || destroyed) return;
        shown = true;
        screen.show(activity, "激励视频 Reward", new AdStandIn.FullScreen.Events() {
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
                if (listener == null) return;
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "奖励", 0, "");
                listener.onRewardArrived(true, 0, new Bundle());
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
