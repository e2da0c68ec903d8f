/*
 * Subclasses draw the UI by overriding the open hooks, while this class keeps the play state. A
 * host calls prepare with a player and an episode, then resume, which starts the URL through reset
 * the first time. TXVodPlayer events arrive in onPlayEvent, which ignores any player but mPlayer,
 * records the duration and prepared state, and calls the hooks. started and isPrepared gate resume
 * and pause, and a play error clears started so that the next resume starts afresh. release hands
 * the player on, while onPlayerDestroy also cancels the coroutine scope.
 */
package com.dalvodor.qaynek.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import app.core.ActivityUtils
import app.core.AppConfig
import app.core.PlayUrlSigner
import com.blankj.utilcode.util.NetworkUtils
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import r6.PlayState
import r6.PlayerConfigure
import r6.ScreenOrientation
import util.PreferenceHelper
import util.UiUtil

/**
 * 播放器基类 of VideoController and LongVideoController: drives a TXVodPlayer bound to a
 * TXCloudVideoView (prepare() binds, reset() plays from startSeconds) and turns its events into the
 * hooks below. Keeps the orientation, the controller's auto-hide and lock, the gestures (tap:
 * play/pause; long press: 2x; horizontal slide: seek) and the network state; tells the host through
 * [playerListener].
 */
abstract class BasePlayer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    LifecycleObserver, PlayerListener, ITXVodPlayListener {

    /**
     * Callbacks to the host, each with an empty default, so a host overrides only what it needs;
     * in this class only onAdUnlock is called, from unlockWithAd.
     */
    interface ControllerListener {
        fun onPlayToggle() {}
        fun onRetry() {}
        fun onAdUnlock() {}
        fun onBillingUnlock() {}
        /** Paused, or the episode ended ([playState] tells which). */
        fun onPauseOrEnd() {}
        fun onLoadingHidden() {}
        fun onTrialEnd() {}
        fun onOpenVip() {}
        fun onPay() {}
        fun onChooseSeries() {}
    }

    enum class VideoFormat { PUBLIC, H265, H264 }

    var playerListener: ControllerListener? = null
    var mPlayerConfigure = PlayerConfigure()
    var mOrientation = ScreenOrientation.PORTRAIT
    var mVideoInfo: VideoInfoBean? = null
    var mVideoIndexInfo: VideoIndexBean? = null
    /**
     * Set by prepare and cleared by release; onPlayEvent and onNetStatus drop events from any
     * other player.
     */
    var mPlayer: TXVodPlayer? = null
        private set

    /** ms, 0 until prepared */
    var mDuration = 0L
    /**
     * Written only by onPlayStateChanged here, so an override that skips super leaves it stale; it
     * is END before any play.
     */
    var playState = PlayState.END
        private set
    /**
     * True from the PREPARED event until the next prepare, reset or stop; resume reports PLAYING
     * only when it is set.
     */
    var isPrepared = false
        private set
    val isPlaying: Boolean get() = mPlayer?.isPlaying == true

    /** where reset() starts, in seconds; used once */
    var startSeconds = 0f

    /** casting to a TV (no casting device is found here) */
    var sharing = false
    var isLongVideo = false
    var mScreenUrl = ""
    var sharingScreenFormat = VideoFormat.H264

    /**
     * True once reset has started a URL; prepare, stop and a play error clear it, and resume then
     * calls reset instead of resuming.
     */
    private var started = false
    private var alwaysHidden = false
    private var controllerShown = false
    /**
     * A long press set 2x; lifting the finger restores AppConfig.playSpeed.
     */
    private var speeding = false
    /**
     * A horizontal slide is under way; slideFrom and slideTo are its start and its target in ms.
     */
    private var sliding = false
    private var slideFrom = 0L
    private var slideTo = 0L
    /**
     * Runs checkUrl; onPlayerDestroy cancels it, which drops a check still pending.
     */
    private val scope = MainScope()
    private val autoHideTask = Runnable { hideController() }
    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType) = setNetStatus(true)
        override fun onDisconnected() = setNetStatus(false)
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        // Fires once a double tap is ruled out, then toggles play and shows the controller.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            togglePlay(true)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            if (!isPlaying) return
            speeding = true
            mPlayer?.setRate(2f)
            showSpeedView()
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val start = e1 ?: return false
            // A slide begins only when the duration is known and the finger has moved at least as
            // far sideways as vertically; once begun, it follows the finger even if the move turns
            // vertical.
            if (!sliding && (mDuration <= 0 || Math.abs(e2.x - start.x) < Math.abs(e2.y - start.y))) return false
            if (!sliding) {
                sliding = true
                slideFrom = (mPlayer?.currentPlaybackTime ?: 0f).times(1000).toLong()
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            // a slide across the whole width moves 90 s
            slideTo = (slideFrom + (e2.x - start.x) / width * 90000).toLong().coerceIn(0, mDuration)
            // This is only a preview; the seek happens in onSlideEnd when the finger lifts.
            onSlideTime(slideTo.toInt())
            return true
        }
    })

    /**
     * Passes every event to the detector and always returns true; a lift or a cancel ends a long
     * press or a slide.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            if (speeding) {
                speeding = false
                // Goes back to the chosen default speed, which need not be 1x.
                mPlayer?.setRate(AppConfig.playSpeed)
                hideSpeedView()
            }
            if (sliding) {
                sliding = false
                // The target as a share of the duration, e.g. 75000 of 150000 ms gives 0.5; a
                // slide only began while mDuration was above 0.
                onSlideEnd(slideTo.toFloat() / mDuration)
            }
        }
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        removeCallbacks(autoHideTask)
    }

    // ==================== 播放 ====================

    /** Binds the player to the view and the episode; [loading] shows the loading views at once. */
    fun prepare(player: TXVodPlayer, videoView: TXCloudVideoView?, info: VideoInfoBean?, index: VideoIndexBean?, loading: Boolean) {
        mPlayer = player
        mVideoInfo = info
        mVideoIndexInfo = index
        // A new episode counts as neither started nor prepared until reset runs and its PREPARED
        // event arrives.
        started = false
        isPrepared = false
        player.setVodListener(this)
        videoView?.let { player.setPlayerView(it) }
        // Only a positive maxBufferCount replaces the config; the value is divided by 1000 for
        // setMaxBufferSize.
        if (mPlayerConfigure.maxBufferCount > 0) {
            player.setConfig(TXVodPlayConfig().apply { setMaxBufferSize(mPlayerConfigure.maxBufferCount / 1000f) })
        }
        player.setRate(AppConfig.playSpeed)
        if (loading) showLoading()
    }

    /** The public path if allowed, else the preferred format, signed. */
    fun playUrl(): String? {
        val index = mVideoIndexInfo ?: return null
        // A non-blank publicPath wins when AppConfig.usePublicPath is set, and it is returned
        // unsigned.
        if (AppConfig.usePublicPath && !index.publicPath.isNullOrBlank()) return index.publicPath
        val h265 = PreferenceHelper.getInstance().getString(AppConfig.KEY_VIDEO_FORMAT, "h265") == "h265"
        // Uses h265Path when the stored format is h265 (also the default when unset) and that path
        // is set; otherwise videoUrl.
        val url = if (h265 && !index.h265Path.isNullOrBlank()) index.h265Path else index.videoUrl
        // Null when no path is usable; reset then returns without playing.
        return if (url.isNullOrBlank()) null else PlayUrlSigner.signPlayUrl(url)
    }

    fun reset() {
        val player = mPlayer ?: return
        val url = playUrl() ?: return
        started = true
        isPrepared = false
        hidePlayEnd()
        hidePauseIcon()
        // startSeconds applies to this start only and is then cleared, so a later reset or replay
        // starts at 0 unless it is set again.
        player.setStartTime(startSeconds)
        startSeconds = 0f
        player.startVodPlay(url)
    }

    open fun resume() {
        val player = mPlayer ?: return
        if (!started) return reset()
        player.resume()
        // Before PREPARED, the PLAY_BEGIN event reports PLAYING instead.
        if (isPrepared) onPlayStateChanged(PlayState.PLAYING, null)
    }

    fun pause() {
        val player = mPlayer ?: return
        player.pause()
        if (started) onPlayStateChanged(PlayState.PAUSE, null)
    }

    fun stop() {
        mPlayer?.stopPlay(true)
        started = false
        isPrepared = false
    }

    /** Lets go of the player (the feed hands one player on from page to page). */
    open fun release() {
        // Stops first, then drops the listener and the reference, so no event from the old episode
        // reaches this view once the player moves on.
        stop()
        mPlayer?.setVodListener(null)
        mPlayer = null
        mDuration = 0
        hideLoading()
    }

    fun togglePlay(showController: Boolean) {
        if (isPlaying) pause() else resume()
        if (showController) showController()
    }

    fun replay() {
        startSeconds = 0f
        reset()
    }

    fun seekTo(seconds: Int) {
        mPlayer?.seek(seconds)
        // seek takes seconds while onSeekComplete gets ms, and it is told at once rather than on a
        // player event.
        onSeekComplete(seconds * 1000, null)
    }

    /** [ratio] is 0..1 of the duration. */
    fun seekToRatio(ratio: Float) = seekTo((mDuration * ratio / 1000).toInt())

    /** Ends a long-press speed-up, so that release does not undo the new speed. */
    fun prepareSpeedChange() {
        // With speeding cleared, lifting the finger no longer resets the rate to
        // AppConfig.playSpeed.
        if (speeding) {
            speeding = false
            hideSpeedView()
        }
    }

    fun setDefaultSpeed(speed: Float) {
        // Stored globally, so prepare applies it to later episodes and the lift after a long press
        // returns to it.
        AppConfig.playSpeed = speed
        mPlayer?.setRate(speed)
    }

    fun unlockWithAd() {
        playerListener?.onAdUnlock()
    }

    /** Checks that a play URL answers; the result comes on the main thread. */
    fun checkUrl(url: String, callback: (Boolean, String) -> Unit) {
        // Sends a HEAD request on the IO dispatcher with a new OkHttpClient; any exception counts
        // as false, and the result goes to deliverLinkValidity with the url.
        scope.launch(Dispatchers.IO) {
            val ok = runCatching {
                OkHttpClient().newCall(Request.Builder().url(url).head().build()).execute().use { it.isSuccessful }
            }.getOrDefault(false)
            deliverLinkValidity(callback, ok, url)
        }
    }

    fun isNetworkAvailable(): Boolean = NetworkUtils.isConnected()

    fun isLogin(): Boolean = !AppConfig.token.isNullOrEmpty()

    // ==================== 播放器事件 ====================

    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        if (player !== mPlayer) return
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> showLoading()
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                isPrepared = true
                // duration is in seconds; e.g. 93.5 s is stored as 93500 ms.
                mDuration = (player.duration * 1000).toLong()
            }
            TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> hideLoading()
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                hideThumbnail()
                hidePlayEnd()
                hidePauseIcon()
                onPlayStateChanged(PlayState.PLAYING, null)
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                val progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                val duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                val playable = param.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS)
                // Progress events carry ms and overwrite mDuration with the duration they report.
                mDuration = duration.toLong()
                onBufferingUpdate(progress, playable, duration)
                onPlayProgress(progress, playable, duration)
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> onPlayStateChanged(PlayState.END, null)
            // a failed play stays paused: play (a tap) starts the URL again
            else -> if (event < 0) {
                started = false
                hideLoading()
                onPlayStateChanged(PlayState.PAUSE, param.getString(TXLiveConstants.EVT_DESCRIPTION))
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer, status: Bundle) {
        if (player === mPlayer) onNetSpeedChanged(status.getInt(TXLiveConstants.NET_STATUS_NET_SPEED), status)
    }

    override fun onPlayStateChanged(playState: PlayState, extra: Any?) {
        this.playState = playState
    }

    // ==================== 钩子 ====================

    open fun onPlayProgress(progress: Int, playable: Int, duration: Int) {}

    open fun onNetSpeedChanged(rate: Int, extra: Any?) {}

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun showSpeedView() {}

    open fun hideSpeedView() {}

    open fun hideThumbnail() {}

    open fun hidePlayEnd() {}

    open fun hidePauseIcon() {}

    open fun setNetStatus(connected: Boolean) {}

    /** A horizontal slide is at [position] ms. */
    open fun onSlideTime(position: Int) {}

    /** The slide ended at [seekTo] (0..1 of the duration). */
    open fun onSlideEnd(seekTo: Float) {}

    open fun onSharingChanged(info: String?, detail: String?, extra: String?) {}

    open fun onPlayerDestroy() {
        // Unlike release, this leaves mPlayer set but cancels scope, so a later checkUrl launches
        // nothing.
        mPlayer?.stopPlay(true)
        mPlayer?.setVodListener(null)
        scope.cancel()
        removeCallbacks(autoHideTask)
    }

    // ==================== 控制器 ====================

    open fun showController() {
        // Removing the task first means each call restarts the auto-hide delay.
        removeCallbacks(autoHideTask)
        if (alwaysHidden) return
        controllerShown = true
        if (mPlayerConfigure.autoHide) postDelayed(autoHideTask, mPlayerConfigure.autoHideDelay)
    }

    open fun hideController() {
        removeCallbacks(autoHideTask)
        controllerShown = false
    }

    /** Keeps the controller hidden (behind a pay layer). */
    fun lockController() = setAlwaysHiddenController(true)

    fun setAlwaysHiddenController(hidden: Boolean) {
        // Only blocks later showController calls; a controller already shown stays until
        // hideController.
        alwaysHidden = hidden
    }

    fun isAlwaysHidden(): Boolean = alwaysHidden

    /** A slide or long press is under way. */
    fun isGestureActive(): Boolean = sliding || speeding

    // ==================== 横竖屏 ====================

    private fun activity(): Activity? = context as? Activity ?: ActivityUtils.getTopActivity()

    open fun toLandscape() {
        mOrientation = ScreenOrientation.LANDSCAPE
        // activity() uses the view's context when it is an Activity, otherwise the top activity;
        // with neither, only mOrientation changes.
        activity()?.let {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            UiUtil.setFullScreen(it, true)
        }
    }

    open fun toPortrait() {
        mOrientation = ScreenOrientation.PORTRAIT
        activity()?.let {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            UiUtil.setFullScreen(it, false)
        }
    }
}
