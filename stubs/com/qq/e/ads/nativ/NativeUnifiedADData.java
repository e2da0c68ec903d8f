package com.qq.e.ads.nativ;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;

import java.util.List;

import adstandin.AdStandIn;

/**
 * Stand-in for Tencent GDT `NativeUnifiedADData`: one native video ad of AdStandIn.VIDEO_MS, or an
 * image ad (its pattern type) with no video (duration 0).
 * bindAdToView marks the container with a "广告" badge, makes the click views report onADClicked
 * and reports onADExposed once the container is attached. bindMediaView puts a placeholder in the
 * media view and reports onVideoInit, onVideoLoading, onVideoReady, onVideoLoaded(duration) on the
 * main looper, then plays unless the auto-play policy is 2 (never); resumeVideo plays too.
 * Playing reports onVideoStart, the position advances with the clock (SystemClock.uptimeMillis)
 * and onVideoCompleted comes at the end; stopVideo reports onVideoStop and rewinds. There is no sound (setVideoMute has no effect). Nothing after destroy().
 */
public class NativeUnifiedADData {
    private final Handler handler = AdStandIn.mainHandler();
    private final int patternType;
    private final int durationMs;
    private final Runnable complete = this::complete;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private long playedMs;
    private long resumedAt = -1;
    private boolean started;
    private boolean destroyed;

    NativeUnifiedADData(int patternType) {
        this.patternType = patternType;
        durationMs = patternType == AdPatternType.NATIVE_VIDEO ? (int) AdStandIn.VIDEO_MS : 0;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public int getVideoDuration() {
        return durationMs;
    }

    public int getVideoCurrentPosition() {
        long position = playedMs + (resumedAt >= 0 ? SystemClock.uptimeMillis() - resumedAt : 0);
        return (int) Math.min(position, durationMs);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        TextView badge = new TextView(context);
        badge.setText("广告");
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0x99000000);
        container.addView(badge, params != null ? params : new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (!destroyed && eventListener != null) eventListener.onADClicked();
                });
            }
        }
        AdStandIn.onFirstAttach(container, () -> {
            if (!destroyed && eventListener != null) eventListener.onADExposed();
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        mediaView.removeAllViews();
        mediaView.addView(AdStandIn.placeholder(mediaView.getContext(), "视频广告 Video"), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        handler.post(() -> {
            if (destroyed) return;
            listener.onVideoInit();
            listener.onVideoLoading();
            listener.onVideoReady();
            listener.onVideoLoaded(durationMs);
            if (option == null || option.getAutoPlayPolicy() != 2) resumeVideo();
        });
    }

    public void resumeVideo() {
        if (destroyed || resumedAt >= 0 || playedMs >= durationMs) return;
        resumedAt = SystemClock.uptimeMillis();
        handler.postDelayed(complete, durationMs - playedMs);
        started = true;
        if (mediaListener != null) mediaListener.onVideoStart();
    }

    private void complete() {
        playedMs = durationMs;
        resumedAt = -1;
        if (mediaListener != null) mediaListener.onVideoCompleted();
    }

    public void stopVideo() {
        if (destroyed || !started) return;
        handler.removeCallbacks(complete);
        playedMs = 0;
        resumedAt = -1;
        started = false;
        if (mediaListener != null) mediaListener.onVideoStop();
    }

    public void setVideoMute(boolean mute) {
    }

    public void destroy() {
        destroyed = true;
        resumedAt = -1;
        handler.removeCallbacksAndMessages(null);
    }
}
