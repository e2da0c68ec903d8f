package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent LiteAV `TXVodPlayer`. The player is a device that is not rebuilt here: it
 * decodes nothing and plays a clock. startVodPlay(url) reports, on the main looper,
 * PLAY_EVT_PLAY_LOADING at once, then after PREPARE_MS PLAY_EVT_VOD_PLAY_PREPARED and, with auto
 * play (the default) or after resume(), PLAY_EVT_VOD_LOADING_END and PLAY_EVT_PLAY_BEGIN;
 * PLAY_EVT_PLAY_PROGRESS every TICK_MS while playing (bundle: TXLiveConstants' *_MS keys; all of
 * the video counts as buffered), and PLAY_EVT_PLAY_END at the end (with loop on, it starts over).
 * The position advances with SystemClock.uptimeMillis times the rate. The duration is the URL's
 * `duration` query parameter in seconds, else DEFAULT_DURATION_S. An empty URL, or one with an
 * `error` query parameter, reports PLAY_ERR_NET_DISCONNECT instead. Render mode, mute, the view
 * and the config are accepted and change nothing (there is no picture or sound).
 */
public class TXVodPlayer {
    public static final int DEFAULT_DURATION_S = 60;
    static final long PREPARE_MS = 100;
    static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean loop;
    private float rate = 1f;
    private float startTimeS;
    private boolean prepared;
    private boolean wantPlay;
    private long durationMs;
    private long positionMs;
    private long resumedAt = -1;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setMute(boolean mute) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setStartTime(float seconds) {
        startTimeS = seconds;
    }

    public void setRate(float rate) {
        positionMs = position();
        if (resumedAt >= 0) resumedAt = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public int startVodPlay(String url) {
        stopPlay(true);
        Uri uri = Uri.parse(url == null ? "" : url);
        if (uri.toString().isEmpty() || uri.isOpaque() || uri.getQueryParameter("error") != null) {
            handler.post(() -> {
                Bundle error = new Bundle();
                error.putString(TXLiveConstants.EVT_DESCRIPTION, "cannot play '" + url + "'");
                event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, error);
            });
            return url == null || url.isEmpty() ? -1 : 0;
        }
        long seconds = DEFAULT_DURATION_S;
        try {
            String durationParam = uri.getQueryParameter("duration");
            if (durationParam != null) seconds = Long.parseLong(durationParam);
        } catch (NumberFormatException ignored) {
        }
        long duration = seconds * 1000;
        wantPlay = autoPlay;
        handler.post(() -> event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle()));
        handler.postDelayed(() -> {
            durationMs = duration;
            positionMs = Math.min((long) (startTimeS * 1000), durationMs);
            prepared = true;
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            if (wantPlay && prepared && resumedAt < 0) begin();
        }, PREPARE_MS);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        wantPlay = false;
        resumedAt = -1;
        positionMs = 0;
        durationMs = 0;
        return 0;
    }

    public void pause() {
        wantPlay = false;
        if (resumedAt < 0) return;
        positionMs = position();
        resumedAt = -1;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        wantPlay = true;
        if (prepared && resumedAt < 0) begin();
    }

    public boolean isPlaying() {
        return resumedAt >= 0;
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        positionMs = Math.max(0, Math.min((long) (seconds * 1000), durationMs));
        if (resumedAt >= 0) resumedAt = SystemClock.uptimeMillis();
    }

    public float getCurrentPlaybackTime() {
        return position() / 1000f;
    }

    public float getDuration() {
        return durationMs / 1000f;
    }

    public float getPlayableDuration() {
        return durationMs / 1000f;
    }

    private long position() {
        long played = resumedAt >= 0 ? (long) ((SystemClock.uptimeMillis() - resumedAt) * rate) : 0;
        return Math.min(positionMs + played, durationMs);
    }

    private void begin() {
        if (positionMs >= durationMs) positionMs = 0;
        resumedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
        event(TXLiveConstants.PLAY_EVT_VOD_LOADING_END, new Bundle());
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
    }

    private void tick() {
        long position = position();
        boolean ended = position >= durationMs;
        if (ended) {
            resumedAt = -1;
            positionMs = durationMs;
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        progress.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, (int) durationMs);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        // The listener may have stopped or restarted the player during the event.
        if (!ended || !prepared || resumedAt >= 0) return;
        if (loop) {
            begin();
        } else {
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        }
    }

    private void event(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(this, event, param);
    }
}
