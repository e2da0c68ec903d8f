/*
 * The view owns its own TXVodPlayer, created with the view and bound in init to the layout's video
 * view and to this listener. setVideoInfo resets the views and posts the start, so that
 * setWatchTime called in the same pass still sets the start second. Player events update the seek
 * bar, the time text and the state views, and each is passed on to the listener. showOptions,
 * playNext and showRetry let the host change the controls and the state after a clip. Lifecycle
 * callbacks arrive only after bindLifecycle.
 */
package com.dalvodor.qaynek.player

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.ImageLoader
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutInteractionVideoPlayerBinding
import com.dalvodor.qaynek.model.bean.InteractionVideoInfo
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import playback.PlayerListener
import r6.PlayState

/**
 * 互动剧播放器：plays one question's clip (setVideoInfo, from setWatchTime seconds) and tells the
 * screen through [PlayerListener]: begin, buffering, the clip's end (then the screen shows the
 * options), errors (with a retry button). Pauses with the screen and lets go of the player on destroy.
 */
class InteractionVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver, ITXVodPlayListener {

    private val binding = LayoutInteractionVideoPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Created with the view and never replaced; onHostDestroy stops it and drops its listener.
     */
    private val player = TXVodPlayer(context)
    private var listener: PlayerListener? = null
    private var info: InteractionVideoInfo? = null
    private var startSeconds = 0
    private var buffering = false
    /**
     * Set on ON_PAUSE when a clip was playing; ON_RESUME resumes only in that case.
     */
    private var resumeOnStart = false
    /**
     * While the user drags the seek bar, progress events leave it alone.
     */
    private var seeking = false
    /**
     * Posted rather than run at once, so a setWatchTime right after setVideoInfo still sets the
     * start second; a null info passes an empty path.
     */
    private val startTask = Runnable {
        player.setStartTime(startSeconds.toFloat())
        player.startVodPlay(info?.path ?: "")
    }

    /** Position and length of the clip, in ms. */
    var mCurrentPosition = 0
    var mDuration = 0
    var isEnded = false
        private set
    var isPaused = false
        private set

    init {
        player.setPlayerView(binding.videoView)
        player.setVodListener(this)
        binding.seriesMapTv.setOnClickListener { listener?.onSeriesClick() }
        binding.retryTv.setOnClickListener {
            binding.retryTv.visibility = GONE
            listener?.onRetry()
        }
        binding.playIv.setOnClickListener {
            // Resumes when paused; otherwise it pauses and asks the host to record the time. This
            // also happens for an ended clip, whose END state pause keeps.
            if (isPaused) {
                resume()
            } else {
                pause()
                listener?.onRecordTime()
            }
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only a drag writes the text here; progress events write it themselves.
                if (fromUser) binding.timeTv.text = time(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // progress is in ms and seek takes seconds: 45000 becomes 45.0.
                player.seek(seekBar.progress / 1000f)
                listener?.onSeek()
            }
        })
    }

    fun bindLifecycle(lifecycle: Lifecycle) = lifecycle.addObserver(this)

    fun setPlayListener(listener: PlayerListener) {
        this.listener = listener
    }

    fun setThumb(url: String) {
        binding.thumbIv.visibility = VISIBLE
        ImageLoader.load(url, null, binding.thumbIv)
    }

    fun hideThumb() {
        binding.thumbIv.visibility = GONE
    }

    fun setCurrentSerise(name: String) {
        binding.currentSeriseTv.text = name
    }

    fun setVideoName(name: String?) {
        binding.videoNameTv.text = name ?: ""
    }

    /** Plays the question's clip (from the start unless setWatchTime follows). */
    fun setVideoInfo(info: InteractionVideoInfo?) {
        this.info = info
        startSeconds = 0
        mCurrentPosition = 0
        mDuration = 0
        binding.seekBar.progress = 0
        binding.timeTv.text = ""
        binding.retryTv.visibility = GONE
        binding.controls.visibility = VISIBLE
        // The clip counts as paused until its PLAY_BEGIN event.
        setState(PlayState.PAUSE, "")
        // A start still pending is removed first, so two calls in a row start only the last clip.
        removeCallbacks(startTask)
        post(startTask)
    }

    /** Where the clip starts, in seconds (where it was left last time). */
    fun setWatchTime(seconds: Int) {
        startSeconds = seconds
    }

    fun pause() {
        player.pause()
        // An ended clip keeps END, so the play button cannot resume it.
        if (!isEnded) setState(PlayState.PAUSE, "")
    }

    fun resume() {
        if (isEnded) return
        player.resume()
    }

    fun setState(state: PlayState, msg: String) {
        // Both flags follow from the state alone; PLAYING clears both, and an empty msg hides the
        // state text.
        isEnded = state == PlayState.END
        isPaused = state == PlayState.PAUSE
        binding.playIv.setImageResource(if (state == PlayState.PLAYING) R.drawable.player_pause else R.drawable.player_play)
        binding.stateTv.text = msg
        binding.stateTv.visibility = if (msg.isEmpty()) GONE else VISIBLE
    }

    /** The options are about to show over the clip's last frame. */
    fun showOptions() {
        binding.controls.visibility = GONE
    }

    /** A clip with no options and no next question: the drama is over. */
    fun playNext() {
        binding.controls.visibility = GONE
        setState(PlayState.END, context.getString(R.string.lv_drama_end))
        listener?.onComplete()
    }

    fun isBuffering(): Boolean = buffering

    /** A clip or a request failed: the message and the retry button (onRetry). */
    fun showRetry(msg: String = context.getString(R.string.lv_request_failed)) {
        setBuffering(false)
        // END also makes resume do nothing until setVideoInfo starts a clip again.
        setState(PlayState.END, msg)
        binding.retryTv.visibility = VISIBLE
    }

    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> setBuffering(true)
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                // duration is in seconds and is kept here in ms.
                mDuration = (player.duration * 1000).toInt()
                listener?.onPrepared()
            }
            TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> setBuffering(false)
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                setBuffering(false)
                hideThumb()
                setState(PlayState.PLAYING, "")
                listener?.onPlay()
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                mCurrentPosition = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                mDuration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                if (!seeking) {
                    // max goes first because SeekBar clamps progress to its max: with an old max
                    // of 10000, a progress of 30000 would stick at 10000.
                    binding.seekBar.max = mDuration
                    binding.seekBar.progress = mCurrentPosition
                    binding.timeTv.text = time(mCurrentPosition)
                }
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                setState(PlayState.END, "")
                listener?.onVideoEnd()
            }
            else -> if (event < 0) showRetry(context.getString(R.string.lv_play_error))
        }
    }

    /**
     * Network speed is not shown here.
     */
    override fun onNetStatus(player: TXVodPlayer, status: Bundle) {}

    private fun setBuffering(loading: Boolean) {
        buffering = loading
        binding.progressBar.visibility = if (loading) VISIBLE else GONE
        listener?.onLoading(loading)
        // onLoading follows every change, onBuffer only the start of buffering.
        if (loading) listener?.onBuffer()
    }

    /**
     * Shows mm:ss of the position and the duration; e.g. 75000 of 130000 ms reads "01:15 / 02:10".
     */
    private fun time(ms: Int) = String.format("%02d:%02d / %02d:%02d", ms / 60000, ms / 1000 % 60, mDuration / 60000, mDuration / 1000 % 60)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onHostPause() {
        // A clip the user had paused stays paused when the screen returns.
        resumeOnStart = player.isPlaying
        if (resumeOnStart) pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onHostResume() {
        if (resumeOnStart) resume()
        resumeOnStart = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onHostDestroy() {
        // The pending start goes first so it cannot restart the stopped player.
        removeCallbacks(startTask)
        player.stopPlay(true)
        player.setVodListener(null)
    }
}
