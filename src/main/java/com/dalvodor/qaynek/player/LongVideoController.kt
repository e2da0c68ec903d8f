/*
 * Draws and drives the on-screen controls of a long-form video player built on BasePlayer and a
 * TXVodPlayer. It inflates a portrait control bar and a landscape layer, sends taps to
 * orientation, back, series, speed and play actions, and mirrors playback progress onto two seek
 * bars and their time labels. Progress comes in through onPlayProgress and goes out through
 * onSeekFinished, and both share mIsDragging so that player updates do not fight a drag or a
 * gesture. A trial mode stops playback at 300 seconds, and casting picks a signed play URL, checks
 * it and falls back from H265 to H264 before storing it. Buy and VIP overlays sit on top of the
 * controls, and the buy overlay hides and locks them.
 */
package com.dalvodor.qaynek.player

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ActivityUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutLongVideoControllerBinding
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.dalvodor.qaynek.ui.activity.LongVideoActivity
import com.dalvodor.qaynek.ui.dialog.VideoSpeedDialog
import com.dalvodor.qaynek.widget.MyPayLayoutToLongVideo
import com.tencent.rtmp.TXVodPlayer
import app.core.AppConfig
import app.core.NetSpeedFormatter
import app.core.PlayUrlSigner
import app.core.ToastUtils
import util.DensityUtil
import util.PreferenceHelper
import r6.HideAnimFactory
import r6.PlayState
import r6.PlayerConfigure
import r6.ScreenOrientation
import r6.ShowAnimFactory

/**
 * The view tree is inflated from the init block at the end of the class, so every binding view
 * exists once the constructor returns.
 */
class LongVideoController(
    context: Context,
    attrs: AttributeSet?
) : BasePlayer(context, attrs), View.OnClickListener {

    private lateinit var binding: LayoutLongVideoControllerBinding

    /**
     * Replaced on every startPlay call; it may be null when the caller passes no info.
     */
    var videoInfo: VideoInfoBean? = null

    /**
     * Last known position in milliseconds: taken from player progress, pinned to 300 000 by the
     * trial clamp, or reset to 0 when casting starts.
     */
    var current: Int = 0
    /**
     * True from a touch-start or onSlideTime until onSeekFinished; while it is set, onPlayProgress
     * leaves the bar positions and labels alone.
     */
    var mIsDragging = false

    fun initViews() {
        // Attaching to this view puts the inflated layout inside the controller instead of
        // returning a detached tree.
        binding = LayoutLongVideoControllerBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        binding.full.videoTimeTv.visibility = View.VISIBLE
        setListener()

        // autoHide is copied from the field, which already holds true because the init block runs
        // after all property initializers.
        mPlayerConfigure = PlayerConfigure().apply {
            enableAcceleratedStreaming(true)
            hlsMaxBufferCount(3000L)
            autoHide = this@LongVideoController.autoHide
        }
    }

    /**
     * Each bar gets its own listener instance, but all of them share mIsDragging and write the
     * same set of labels.
     */
    fun setListener() {
        // 进度条附加监听
        binding.seekBar.setOnSeekBarChangeListener(createSeekBarListener())
        binding.full.seekBarFull.setOnSeekBarChangeListener(createSeekBarListener())

        // 按钮/交互
        binding.fullScreenTv.setOnClickListener(::onOrientationClick)
        binding.ivPortraitBack.setOnClickListener(::onScreenSwitchClick)
        binding.ivBack.setOnClickListener(::onBackButtonClick)
        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.full.exitIV.setOnClickListener(::onExitClick)
        binding.full.choiceSeriseTvLan.setOnClickListener(::onChooseSeriesClick)
        // 空点击事件
        binding.tvSpeed.setOnClickListener {  }
        binding.tvDefinition.setOnClickListener {  }

        binding.full.selectIV.setOnClickListener(::onSettingsClick)
        binding.full.fullOrientationIV.setOnClickListener(::onFullScreenButtonClick)
        binding.ivPlay.setOnClickListener(::onPlayClick)
        binding.full.tvPlayRate.setOnClickListener(::onSpeedClick)
    }

    fun createSeekBarListener(): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // User drags always update the labels. Programmatic changes do so only while
                // mIsDragging is set (as by onSlideTime), and never while sharing.
                if (!fromUser && (!mIsDragging || sharing)) return

                // Only the floating label for the current orientation is made visible, but both
                // are written below, so an orientation change during a drag still shows current
                // text.
                if (mOrientation == ScreenOrientation.LANDSCAPE) {
                    binding.full.progresTvFull.visibility = View.VISIBLE
                } else {
                    binding.progresTv.visibility = View.VISIBLE
                }
                // Converts milliseconds to mm:ss; for example, a progress of 83 000 gives "01:23".
                // mDuration comes from BasePlayer.
                val progressStr = formatDuration(progress.toLong())
                val totalTimeStr = formatDuration(mDuration)

                binding.progresTv.text = "$progressStr / $totalTimeStr"
                binding.full.progresTvFull.text = "$progressStr / $totalTimeStr"
                binding.currentTv.text = progressStr
                binding.full.videoTimeTv.text = "$progressStr / $totalTimeStr"
            }

            /**
             * touchSharing records that a drag began while casting was active.
             */
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mIsDragging = true
                if (sharing) {
                    touchSharing = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onSeekFinished(seekBar)
            }
        }
    }

    /**
     * Shared end of a seek for both touch drags and gestures: it hides the floating labels, clears
     * mIsDragging and turns the bar position into a ratio of its max.
     */
    private fun onSeekFinished(seekBar: SeekBar) {
        binding.progresTv.visibility = View.GONE
        binding.full.progresTvFull.visibility = View.GONE
        mIsDragging = false

        // For example, progress 450 000 on a max of 1 800 000 gives 0.25.
        val seekToProgress = seekBar.progress.toFloat() / seekBar.max
        // 试看
        if (isTryMovie && (mDuration * seekToProgress) / 1000 > 300f) {
            seekTo(300)
            current = 300 * 1000
            onTrialEnded()
            return
        }
        seekToRatio(seekToProgress)
    }

    /**
     * 进行播放
     */
    fun startPlay(
        player: TXVodPlayer,
        video: VideoIndexBean?,
        videoInfo: VideoInfoBean?,
        sharing: Boolean?
    ) {
        // Casting is requested from BasePlayer only when the caller asks for it and it is not
        // already on, so a repeat call keeps the current session.
        super.prepare(
            player,
            binding.videoView,
            videoInfo,
            video,
            sharing == true && !this.sharing
        )
        isLongVideo = true
        this.videoInfo = videoInfo
        videoInfo?.apply {
            // A null subsets value counts as one, so the series button appears only when there are
            // two or more.
            binding.full.choiceSeriseTvLan.visibility = if ((subsets ?: 1) > 1) View.VISIBLE else View.GONE
        }
        // The serial number is inserted into a fixed label through the %d placeholder.
        val serial = String.format("\u202a\u0642\u0649\u0633\u0649\u0645\u2014\u202a%d", video?.serialNumber)
        setCurrentSerise(serial)
        // Shows the current AppConfig.playSpeed on the rate button.
        updateSpeedText()
    }

    /**
     * 设置当前集数名称
     */
    fun setCurrentSerise(currentSerise: String) {
        binding.full.tvCurrentSerise.text = currentSerise
    }

    /**
     * 保存投屏地址与格式
     */
    private fun saveScreenFormat(url: String, format: VideoFormat?, skipCache: Boolean) {
        // The URL is stored even when no format is given; in that case the stored format is left
        // unchanged.
        mScreenUrl = url
        format?.let {
            this.sharingScreenFormat = it
            // PUBLIC is never saved; other formats are saved as a lowercase name only when
            // skipCache is false, and both callers here pass true.
            if (it != VideoFormat.PUBLIC && !skipCache) {
                PreferenceHelper.getInstance().putString(AppConfig.KEY_VIDEO_FORMAT, it.name.lowercase())
            }
        }
    }

    /**
     * 切换清晰度
     */
    private fun switchFormat(format: VideoFormat, callback: (Boolean) -> Unit) {
        // An unset preference reads as "h265".
        val preferredFormat = PreferenceHelper.getInstance().getString(AppConfig.KEY_VIDEO_FORMAT, "h265")
        // Fallback table: PUBLIC goes to H265 when that is preferred and present, otherwise to
        // H264; H265 goes to H264; H264 and anything else go to null. For example, a public URL
        // fails, H265 is tried, that fails, H264 is tried, and if that fails too,
        // switchFormat(H264) yields null and the callback gets false.
        val urlData: Pair<String, VideoFormat>? = when (format) {
            VideoFormat.PUBLIC -> {
                mVideoIndexInfo?.h265Path
                    ?.takeUnless { it.isBlank() }
                    ?.takeIf { preferredFormat == "h265" }
                    ?.let { Pair(PlayUrlSigner.signPlayUrl(it), VideoFormat.H265) }
                    ?: mVideoIndexInfo?.videoUrl
                        ?.takeUnless { it.isBlank() }
                        ?.let { Pair(PlayUrlSigner.signPlayUrl(it), VideoFormat.H264) }
            }
            VideoFormat.H265 -> {
                mVideoIndexInfo?.videoUrl
                    ?.takeUnless { it.isBlank() }
                    ?.let { Pair(PlayUrlSigner.signPlayUrl(it), VideoFormat.H264) }
            }
            else -> null
        }

        // At the end of the fallback chain, the no-URL hook runs and the caller is told the load
        // failed.
        if (urlData == null) {
            onNoValidUrl()
            callback(false)
            return
        }

        val (originalUrl, actualFormat) = urlData
        // A check result for a URL other than the one requested is dropped, and callback is not
        // invoked for it at all.
        checkUrl(originalUrl) { success, returnedUrl ->
            if (originalUrl == returnedUrl) {
                if (success) {
                    saveScreenFormat(returnedUrl, actualFormat, true)
                    callback(true)
                } else {
                    // Retries with the format that just failed, so the table above picks the next
                    // one down.
                    switchFormat(actualFormat, callback)
                }
            }
        }
    }

    /**
     * 获取投屏地址
     */
    private fun loadScreenUrl(callback: (Boolean) -> Unit) {
        // First pick for casting; when its check fails, the failed format goes to switchFormat for
        // fallback.
        val urlData = getValidUrlForFormat() ?: run {
            onNoValidUrl()
            callback(false)
            return
        }

        val (originalUrl, format) = urlData
        checkUrl(originalUrl) { success, returnedUrl ->
            if (originalUrl == returnedUrl) {
                if (success) {
                    saveScreenFormat(returnedUrl, format, true)
                    callback(true)
                } else {
                    switchFormat(format, callback)
                }
            }
        }
    }

    /**
     * Returns the public path unsigned, and only when AppConfig.usePublicPath is set; the H265 and
     * H264 paths are signed. Returns null when every candidate is absent or blank.
     */
    private fun getValidUrlForFormat(): Pair<String, VideoFormat>? {
        if (AppConfig.usePublicPath) {
            mVideoIndexInfo?.publicPath
                ?.takeUnless { it.isBlank() }
                ?.let { return Pair(it, VideoFormat.PUBLIC) }
        }
        val preferredFormat = PreferenceHelper.getInstance().getString(AppConfig.KEY_VIDEO_FORMAT, "h265")
        return mVideoIndexInfo?.h265Path
            ?.takeUnless { it.isBlank() }
            ?.takeIf { preferredFormat == "h265" }
            ?.let { Pair(PlayUrlSigner.signPlayUrl(it), VideoFormat.H265) }
            ?: mVideoIndexInfo?.videoUrl
                ?.takeUnless { it.isBlank() }
                ?.let { Pair(PlayUrlSigner.signPlayUrl(it), VideoFormat.H264) }
    }

    fun onNoValidUrl() {
        // 没有可用地址时不做处理
    }

    private fun onScreenUrlReady() {
    }

    /**
     * 更新网速
     */
    override fun onNetSpeedChanged(rate: Int, extra: Any?) {
        super.onNetSpeedChanged(rate, extra)
        // rate is turned into display text, which setNetSpeed shows only while the loading views
        // are visible.
        val netSpeedText = NetSpeedFormatter.getNetSpeedStr(rate)
        setNetSpeed(netSpeedText)
    }

    /**
     * 进度刷新
     */
    override fun onPlayProgress(progress: Int, playable: Int, duration: Int) {
        super.onPlayProgress(progress, playable, duration)
        // Values here are milliseconds, as the trial check divides by 1000 to compare against 300
        // seconds.
        this.current = progress
        playedPosition = progress

        // Integer division means 299 999 gives 299 and keeps playing, while 300 000 gives 300 and
        // ends the trial before the bars are updated.
        if (isTryMovie && progress / 1000 >= 300) {
            onTrialEnded()
            return
        }

        // Anything within 500 ms of the end counts as 1.0, and so does a zero duration with zero
        // progress, since that branch comes first. For example, 9 600 of 10 000 gives 1.0 and 2
        // 500 of 10 000 gives 0.25.
        val percent = when {
            (duration - progress) <= 500 -> 1.0f
            progress == 0 -> 0.0f
            duration > 0 -> progress.toFloat() / duration.toFloat()
            else -> 1.0f
        }

        // Only negative progress against a positive duration falls outside this range; for
        // example, -100 of 5 000 gives -0.02 and the update is skipped.
        if (percent !in 0.0..1.0) return

        // The max is updated even during a drag, so onSeekFinished divides by the latest duration.
        binding.seekBar.max = duration
        binding.full.seekBarFull.max = duration

        if (mIsDragging) return

        binding.seekBar.progress = progress
        binding.full.seekBarFull.progress = progress

        val current = formatDuration(progress.toLong())
        val total = formatDuration(mDuration)

        binding.currentTv.text = current
        binding.totalTimeTv.text = total
        binding.full.videoTimeTv.text = "$current / $total"
    }

    /**
     * 播放状态改变
     */
    override fun onPlayStateChanged(playState: PlayState, extra: Any?) {
        super.onPlayStateChanged(playState, extra)
        // While casting, the play/pause icon is left as it is.
        if (!sharing) {
            val iconRes =
                if (playState == PlayState.PLAYING)
                    R.drawable.player_pause
                else
                    R.drawable.player_play
            binding.ivPlay.setImageResource(iconRes)
        }
        binding.pauseIv.visibility =
            if (playState == PlayState.PAUSE) View.VISIBLE else View.GONE

        // The listener hears about both pauses and endings.
        if (playState == PlayState.PAUSE || playState == PlayState.END) {
            playerListener?.onPauseOrEnd()
        }
    }

    /**
     * Finishes the seek on the bar for the current orientation, the same bar onSlideTime
     * moved.
     */
    override fun onSlideEnd(seekTo: Float) {
        super.onSlideEnd(seekTo)
        if (mOrientation == ScreenOrientation.PORTRAIT) {
            onSeekFinished(binding.seekBar)
        } else {
            onSeekFinished(binding.full.seekBarFull)
        }
    }

    override fun hideController() {
        super.hideController()
        // Nothing is hidden during a gesture.
        if (isGestureActive()) return

        // Both layouts are hidden whatever the orientation, but only the one for the current
        // orientation animates; if neither is visible, nothing happens.
        if (binding.controllerLayoutVertical.visibility == View.VISIBLE ||
            binding.full.root.visibility == View.VISIBLE
        ) {
            binding.controllerLayoutVertical.visibility = View.GONE
            binding.full.root.visibility = View.GONE
            if (mOrientation == ScreenOrientation.LANDSCAPE) {
                binding.full.root.startAnimation(hideAnim)
            } else {
                binding.controllerLayoutVertical.startAnimation(hideAnim)
            }
        }
    }

    override fun hidePauseIcon() {
        binding.pauseIv.visibility = View.GONE
    }

    override fun hidePlayEnd() {
        binding.playEndLayout.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        // The net speed label is visible only between showLoading and hideLoading, which is the
        // only time setNetSpeed writes to it.
        binding.netSpeedTv.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        playerListener?.onLoadingHidden()

        binding.netSpeedTv.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
    }

    override fun hideThumbnail() {
        binding.thumbIv.visibility = View.GONE
    }

    override fun showSpeedView() {
        super.showSpeedView()
        binding.speedTv.visibility = View.VISIBLE
    }

    override fun hideSpeedView() {
        super.hideSpeedView()
        binding.speedTv.visibility = View.GONE
    }

    override fun toLandscape() {
        super.toLandscape()
        // Landscape uses a 100 dp bottom margin for the VIP layout and portrait uses 50 dp; a
        // visible buy layout is told the orientation through updateLayout's first argument, which
        // is true for portrait.
        setVipLayoutMarginBottom(100f)
        if (binding.layoutVideoBuy.visibility == View.VISIBLE) {
            binding.layoutVideoBuy.updateLayout(false, false)
        }
    }

    override fun toPortrait() {
        super.toPortrait()
        setVipLayoutMarginBottom(50f)
        if (binding.layoutVideoBuy.visibility == View.VISIBLE) {
            binding.layoutVideoBuy.updateLayout(true, false)
        }
    }

    override fun showController() {
        super.showController()

        // hideBuyLayout clears this state through setAlwaysHiddenController(false).
        if (isAlwaysHidden()) return

        if (mOrientation == ScreenOrientation.PORTRAIT) {
            binding.full.root.visibility = View.GONE
            // The portrait full-screen button needs both fullScreenVisible and
            // needShowFullScreenBtn to be true.
            binding.fullScreenTv.visibility =
                if (fullScreenVisible && needShowFullScreenBtn) View.VISIBLE else View.GONE

            // Returning when the bar is already shown keeps the show animation from restarting,
            // and this early return also skips the needShowFullScreenBtn check at the end.
            if (binding.controllerLayoutVertical.visibility == View.VISIBLE) return

            binding.controllerLayoutVertical.visibility = View.VISIBLE
            binding.controllerLayoutVertical.startAnimation(showAnim)

        } else {
            binding.fullScreenTv.visibility = View.GONE
            binding.controllerLayoutVertical.visibility = View.GONE

            if (binding.full.root.visibility == View.VISIBLE) return

            binding.full.root.visibility = View.VISIBLE
            binding.full.root.startAnimation(showAnim)
        }

        if (!needShowFullScreenBtn) {
            binding.fullScreenTv.visibility = View.GONE
        }
    }

    /**
     * ---------------- VIP 相关 ----------------
     */

    // 设置 VIP layout 的 margin bottom
    private fun setVipLayoutMarginBottom(bottomMarginDp: Float) {
        val layoutParams = binding.layoutVip.layoutParams
        layoutParams?.let {
            // Converts the dp value to pixels through DensityUtil; left, top and right margins are
            // kept.
            val bottomMarginPx = DensityUtil.dp(bottomMarginDp)
            (it as? ViewGroup.MarginLayoutParams)?.apply {
                setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMarginPx
                )
            }
            binding.layoutVip.requestLayout()
        } ?: run {
            Log.d("LayoutVip", "layoutParams is null")
        }
    }

    /** 显示 VIP Layout */
    fun showVipLayout() {
        binding.layoutVip.visibility = View.VISIBLE
        // Each call replaces the previous click listener, so calling this repeatedly does not
        // stack handlers.
        binding.buyVipTv.setOnClickListener(::onVipBuyClick)
    }

    private fun onVipBuyClick(view: View) {
        if (isLogin()) {
            playerListener?.onOpenVip()
        } else {
            // A user who is not logged in gets a toast instead of the VIP flow.
            Toast.makeText(context, context.getString(R.string.must_login_to_use), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * ---------------- 购买弹窗 ----------------
     */

    /** 显示购买 Layout */
    fun showBuyLayout(
        activity: ComponentActivity,
        videoIntroduction: VideoInfoBean?,
        showSubSet: String?,
        guid: String?,
        requestCode: Int,
        currentSubSet: Int,
        videoList: List<VideoIndexBean>?,
        isLongVideo: Boolean
    ) {
        videoInfoBean = videoIntroduction
        binding.layoutVideoBuy.visibility = View.VISIBLE
        isShowBuyLayout = true
        // Ties the overlay to the activity lifecycle so it follows that activity's events.
        binding.layoutVideoBuy.bindLifecycle(activity.lifecycle)

        videoIntroduction?.let {
            binding.layoutVideoBuy.setData(
                it,
                requestCode,
                currentSubSet,
                isLongVideo
            )
        }

        binding.layoutVideoBuy.setClickListener(object :
            MyPayLayoutToLongVideo.ClickCallback {
            override fun onReplay() {
                replay()
            }

            override fun onPay() {
                playerListener?.onPay()
            }

            override fun onBack() {
                onBackPressedAction()
            }

            override fun onOpenVip() {
                playerListener?.onOpenVip()
            }
        })

        // The controls are hidden first and then locked while the overlay is up.
        hideController()
        lockController()
    }

    /** 隐藏购买 Layout */
    fun hideBuyLayout() {
        isShowBuyLayout = false
        binding.layoutVideoBuy.visibility = View.GONE
        // Hiding the overlay also destroys it and lets the controller show again.
        destroyBuyLayout()
        setAlwaysHiddenController(false)
    }

    /** 隐藏 VIP Layout */
    fun hideVipLayout() {
        binding.layoutVip.visibility = View.GONE
    }

    /**
     * Handles a gesture scrub: the controller is shown and mIsDragging is set before the bar
     * moves, so the programmatic progress change passes the listener guard and updates the labels.
     */
    override fun onSlideTime(position: Int) {
        super.onSlideTime(position)
        showController()
        mIsDragging = true
        if (mOrientation == ScreenOrientation.PORTRAIT) {
            binding.seekBar.progress = position
        } else {
            binding.full.seekBarFull.progress = position
        }
    }

    fun setNetSpeed(netSpeed: String) {
        if (binding.netSpeedTv.visibility == View.VISIBLE) {
            binding.netSpeedTv.text = netSpeed
        }
    }

    override fun setNetStatus(connected: Boolean) {
        super.setNetStatus(connected)
        // Seeking is disabled on both bars while the network is disconnected.
        binding.seekBar.isEnabled = connected
        binding.full.seekBarFull.isEnabled = connected
    }
    /** 设置速度文字：例如 1.5x */
    fun updateSpeedText() {
        // For example, a speed of 1.25 becomes 1.2 and displays as "1.2x".
        val speedValue = truncateToOneDecimal(AppConfig.playSpeed)
        binding.full.tvPlayRate.text = "${speedValue}x"
    }

    /** 控制器显示时使用的动画 */
    private val showAnim: Animation by lazy {
        // Built on first use, which is the first show or hide of the controller.
        ShowAnimFactory(this@LongVideoController).invoke()
    }
    /** 控制器隐藏时使用的动画 */
    private val hideAnim: Animation by lazy {
        HideAnimFactory(this@LongVideoController).invoke()
    }

    override fun onSharingChanged(info: String?, detail: String?, extra: String?) {
        super.onSharingChanged(info, detail, extra)
        // When casting is on, both positions are reset to 0 before a cast URL is looked up;
        // onScreenUrlReady runs only on success.
        if (sharing) {
            playedPosition = 0
            current = 0
            loadScreenUrl { success ->
                if (success) {
                    onScreenUrlReady()
                }
            }
        }
    }

    private fun onFullScreenButtonClick(v: View) {
        // Forwards to whatever click handler tvSpeed currently has.
        binding.tvSpeed.performClick()
    }

    private fun onBackButtonClick(v: View) {
        onBackPressedAction()
    }

    private fun onCloseClick(v: View) {
        onBackPressedAction()
    }

    private fun onExitClick(v: View) {
        onBackPressedAction()
    }

    private fun onChooseSeriesClick(v: View) {
        playerListener?.onChooseSeries()
    }

    private fun onSettingsClick(v: View) {
        // Forwards to whatever click handler tvDefinition currently has.
        binding.tvDefinition.performClick()
    }

    private fun onPlayClick(v: View) {
        togglePlay(true)
    }

    private fun onSpeedClick(v: View) {
        // Requires the top activity to be a FragmentActivity, because the cast throws for any
        // other activity or for null.
        val activity = ActivityUtils.getTopActivity()
        VideoSpeedDialog.show(activity as FragmentActivity, AppConfig.playSpeed) { speed ->
            prepareSpeedChange()
            setDefaultSpeed(speed)
            updateSpeedText()
        }
    }

    private fun onScreenSwitchClick(v: View) {
        // Unlike onOrientationClick, this switch does not require a login.
        if (mOrientation == ScreenOrientation.LANDSCAPE) {
            toPortrait()
        } else {
            toLandscape()
        }
        changeOrientation = true
        showController()
    }

    private fun onOrientationClick(v: View) {
        // The full-screen toggle works only for logged-in users; others get a toast and stay in
        // the same orientation.
        if (!isLogin()) {
            ToastUtils.show(context.getString(R.string.must_login_to_use))
            return
        }

        if (mOrientation == ScreenOrientation.LANDSCAPE) {
            toPortrait()
        } else {
            toLandscape()
        }

        changeOrientation = true
        showController()
    }

    fun onBackPressedAction() {
        // In landscape, back only returns the player to portrait and the activity stays open.
        if (mOrientation == ScreenOrientation.LANDSCAPE) {
            changeOrientation = true
            toPortrait()
            showController()
        } else {
            // 遍历 Activity 栈，对其中的 LongVideoActivity 执行返回
            val activityStack = ActivityUtils.getActivityList()
            if (!activityStack.isEmpty() && activityStack.size > 0) {
                // Every LongVideoActivity in the stack receives onBackPressed, not only the top
                // one.
                for (i in activityStack.indices) {
                    if (activityStack[i] is LongVideoActivity) {
                        (activityStack[i] as LongVideoActivity).onBackPressed()
                    }
                }
            }
        }
    }

    // 工具方法
    fun truncateToOneDecimal(f: Float): Float {
        // Truncates toward zero instead of rounding: 1.25 gives 1.2 and 1.99 gives 1.9.
        return (f * 10).toInt() / 10.0f
    }

    /**
     * 设置视频名称
     */
    fun setVideoName(videoName: String?) {
        // A null or empty name leaves the previous title in place.
        if (!videoName.isNullOrEmpty()) {
            binding.full.tvVideoName.text = videoName
        }
    }

    /**
     * 销毁购买弹窗
     */
    fun destroyBuyLayout() {
        binding.layoutVideoBuy.onDestroy()
    }

    override fun onClick(v: View?) {
        v?.id
    }


    /**
     * 拆分miSecond的分钟和秒
     */
    fun splitMinutesSeconds(milliSeconds: Long): Pair<Int, Int> {
        // Minutes are not folded into hours: 3 725 000 ms gives 3725 s, then (62, 5), which
        // formats as "62:05".
        val totalSeconds = (milliSeconds / 1000).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return Pair(minutes, seconds)
    }

    /**
     * 转换为00:00
     */
    fun formatDuration(milliSeconds: Long): String {
        val (minutes, seconds) = splitMinutesSeconds(milliSeconds)
        return String.format("%02d:%02d", minutes, seconds)
    }

    /** 试看结束：暂停播放并通知监听 */
    fun onTrialEnded() {
        // Hides the speed view and pauses playback before notifying the listener.
        hideSpeedView()
        pause()
        playerListener?.onTrialEnd()
    }

    /** 退出全屏并展示播放结束布局 */
    fun onPlayEnd() {
        // Leaves full screen before the end layout is shown.
        changeOrientation = true
        toPortrait()
        showPlayEndLayout()
    }

    /**
     * 播放结束
     */
    fun showPlayEndLayout() {
        binding.playEndLayout.visibility = View.VISIBLE
    }

    /**
     * Resets both bars and the elapsed labels to zero; totalTimeTv keeps its last text.
     */
    override fun release() {
        super.release()
        binding.seekBar.progress = 0
        binding.full.seekBarFull.progress = 0
        binding.currentTv.text = "00:00"
        binding.full.videoTimeTv.text = "00:00"
    }

    override fun resume() {
        // Resume is suppressed while the buy overlay is visible, so playback stays paused behind
        // it.
        if (binding.layoutVideoBuy.visibility == View.VISIBLE) {
            return
        }
        super.resume()

    }

    /**
     * Runs when an observed lifecycle reaches ON_DESTROY; the controller then removes itself from
     * its parent, which must be a ViewGroup.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onPlayerDestroy() {
        super.onPlayerDestroy()
        parent?.let { (it as ViewGroup).removeView(this) }
    }

    fun setChangeOrientation(changeOrientation: Boolean) {
        this.changeOrientation = changeOrientation
    }

    fun setNeedShowFullScreenBtn(needShowFullScreenBtn: Boolean) {
        this.needShowFullScreenBtn = needShowFullScreenBtn
    }

    var beforDeviceSearchisSharing = false

    /** 是否需要展示全屏按钮 */
    private var needShowFullScreenBtn = true

    /**
     * Together with needShowFullScreenBtn, this decides whether the portrait full-screen button is
     * shown.
     */
    private var fullScreenVisible = true

    /**
     * Set to true after each orientation switch made in this class, and also through
     * setChangeOrientation.
     */
    private var changeOrientation = false

    var videoInfoBean: VideoInfoBean? = null

    /** 是否展示支付页面 */
    var isShowBuyLayout = false

    // 试看
    var isTryMovie: Boolean = false

    /**
     * Follows player progress and is reset to 0 when casting starts.
     */
    private var playedPosition: Int = 0

    /**
     * Set when a seek-bar drag starts while casting.
     */
    private var touchSharing: Boolean = false

    /**
     * Copied into mPlayerConfigure by initViews.
     */
    private var autoHide: Boolean = true

    /**
     * Placed last so that every property above, including autoHide, is initialized before
     * initViews reads it.
     */
    init {
        initViews()
    }

}
