package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import adstandin.AdStandIn;

/**
 * Stand-in for Tencent GDT `RewardVideoAD`. loadAD answers on the main looper: onError(NO_AD) for
 * a position id that is empty or starts with "fail", else onADLoad then onVideoCached; the ad is
 * valid for 30 minutes (elapsedRealtime). showAD shows it once, full screen over the context
 * (which must be an Activity): onADShow, onADExpose; after AdStandIn.VIDEO_MS onVideoComplete and
 * onReward({"transId": a new id}); the close control reports onADClose; a tap onADClick. Shown when
 * not valid, twice, or without an Activity it reports onError(NOT_READY).
 */
public class RewardVideoAD {
    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final AdStandIn.FullScreen screen = new AdStandIn.FullScreen();
    private long expiresAt;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.mainHandler().postDelayed(() -> {
            if (AdStandIn.fails(posId)) {
                listener.onError(new AdError(AdError.NO_AD, "no ad for position id '" + posId + "'"));
                return;
            }
            expiresAt = SystemClock.elapsedRealtime() + EXPIRE_MS;
            listener.onADLoad();
            listener.onVideoCached();
        }, AdStandIn.LOAD_DELAY_MS);
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < expiresAt;
    }

    public void showAD() {
        if (shown || !isValid() || !(context instanceof Activity)) {
            AdStandIn.mainHandler().post(() -> listener.onError(new AdError(AdError.NOT_READY, "reward ad not valid, already shown, or no activity")));
            return;
        }
        shown = true;
        screen.show((Activity) context, "激励视频 Reward", new AdStandIn.FullScreen.Events() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", UUID.randomUUID().toString());
                listener.onReward(reward);
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClose();
            }
        });
    }
}
