/*
 * Video player overlay view built on BasePlayer. It inflates one binding that holds a portrait bar
 * (vcBar plus vcSeek) and a fullscreen bar (vcFullBar), and keeps progress, drag time, episode and
 * name in step across both. Base callbacks such as progress, state, loading, show/hide controller
 * and net speed are overridden: each first calls super, then updates these views. A 300-second
 * trial limit, a pay/unlock panel that locks the controller, and a VIP/error layer sit on top.
 * Shared state (mIsDragging, tryMovie, current, showBuyLayout) links the seek listeners, the
 * progress callback and the pay layer.
 */
package com.dalvodor.qaynek.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ActivityUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutVideoControllerBinding
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.dalvodor.qaynek.ui.activity.VideoActivity
import com.dalvodor.qaynek.widget.MyPayLayoutByStage
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import app.core.AppConfig
import app.core.ImageLoader
import app.core.NetSpeedFormatter
import app.core.PlayUrlSigner
import app.core.ToastUtils
import dialog.DialogEventHub
import util.PreferenceHelper
import r6.HideAnimFactory
import r6.PlayState
import r6.PlayerConfigure
import r6.ScreenOrientation
import r6.ShowAnimFactory
import s4.ImageOptions

/**
 * 视频播放业务扩展层，在 [BasePlayer] 基础上叠加视频专属功能：
 * - 付费解锁（广告 / 会员）
 * - 试看模式时间限制
 * - 全屏按钮显隐
 * - 网速指示器
 * - 集数标题显示
 */
class VideoController(context: Context, attrs: AttributeSet?) : BasePlayer(context, attrs), View.OnClickListener {

    /**
     * Assigned in initView, which the init block calls. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutVideoControllerBinding

    // ==================== 业务状态 ====================

    /** 是否处于付费解锁界面 */
    var showBuyLayout = false

    /** 分享状态下开始拖动进度条的标识 */
    var seekTouching = false

    /** 试看标识 */
    var tryMovie = false

    /** 方向切换标识 */
    var changeOrientation = false
    /**
     * Set by showFullScreenButton. In portrait, showController shows vcFullScreen only when this
     * and needShowFullScreenBtn are both true.
     */
    var fullScreenShown = false

    /** 是否显示全屏按钮 */
    var needShowFullScreenBtn = true

    var showControllerOnStart = true

    /** 当前视频信息 */
    var videoInfoBean: VideoInfoBean? = null

    /** 当前播放位置（毫秒） */
    var current = 0

    /** 分享前设备搜索标识 */
    var beforDeviceSearchisSharing = false

    /**
     * Created on first use from a factory given this view. The same instance animates whichever
     * bar is being shown.
     */
    private val showAnim: Animation by lazy(ShowAnimFactory(this))

    private val hideAnim: Animation by lazy(HideAnimFactory(this))

    // ==================== 进度条变更监听 ====================

    /** 用户是否正在拖动进度条 */
    var mIsDragging = false

    /**
     * Runs after the property initializers above it, so initView can use the listeners and lazy
     * animations.
     */
    init {
        initView()
    }

    /**
     * Each seek bar gets its own instance, and both write to the same labels and mIsDragging.
     */
    inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        /**
         * Read from the base mDuration on every access, so it follows the duration currently set.
         * It is treated as milliseconds.
         */
        private val durationMs: Long get() = mDuration.toLong()

        /**
         * Integer division: 125000 ms gives (2, 5). Minutes are not wrapped at 60, so 3725000
         * gives (62, 5).
         */
        private fun splitTime(l: Long): Pair<Long, Long> {
            val m = l / 1000 / 60
            val s = l / 1000 % 60
            return Pair(m, s)
        }

        private fun formatTime(l: Long): String {
            val (m, s) = splitTime(l)
            // Zero-pads both parts, for example (2, 5) becomes "02:05".
            return String.format("%02d:%02d", m, s)
        }

        /**
         * Only user drags update the label, and only the label for the current orientation is made
         * visible. Both texts are written, so rotating mid-drag still shows the right time.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                if (mOrientation == ScreenOrientation.LANDSCAPE) {
                    binding.vcFullBar.vcfDrag.visibility = View.VISIBLE
                } else {
                    binding.vcDrag.visibility = View.VISIBLE
                }
                // Treats progress as a percentage of duration, computed in Long so large durations
                // do not overflow Int. Progress 50 of 600000 ms gives 300000, shown as "05:00 /
                // 10:00".
                val positionMs = progress.toLong() * durationMs / 100
                val curText = formatTime(positionMs)
                val totalText = formatTime(durationMs)
                binding.vcDrag.text = "$curText / $totalText"
                binding.vcFullBar.vcfDrag.text = "$curText / $totalText"
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            mIsDragging = true
            if (sharing) seekTouching = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            binding.vcDrag.visibility = GONE
            binding.vcFullBar.vcfDrag.visibility = GONE
            mIsDragging = false
            // Uses the bar's real max rather than 100. Progress 40 with max 100 gives 0.4.
            val progressRatio = seekBar.progress.toFloat() / seekBar.max
            // In trial mode a target past 300 s is clamped. With mDuration 1200000 and ratio 0.5
            // the target is 600 s, so playback seeks to 300, current becomes 300000 ms and
            // stopPlayback pauses and reports the trial end.
            if (tryMovie && mDuration * progressRatio / 1000 > 300f) {
                seekTo(300)
                current = 300 * 1000
                stopPlayback()
            } else {
                seekToRatio(progressRatio)
            }
        }
    }

    /**
     * Returns a new listener on each call, so the portrait and fullscreen bars get separate
     * instances.
     */
    fun createSeekBarListener() = SeekBarChangeListener()

    /** 按配置的格式挑选可用的播放地址 */
    private val validUrlForFormat: Pair<String, BasePlayer.VideoFormat>?
        get() {
            if (AppConfig.usePublicPath) {
                mVideoIndexInfo?.publicPath?.takeIf { it.isNotBlank() }?.let {
                    return it to BasePlayer.VideoFormat.PUBLIC
                }
            }
            if (PreferenceHelper.getInstance().getString(AppConfig.KEY_VIDEO_FORMAT, "h265") == "h265") {
                if (mVideoIndexInfo?.h265Path != null) {
                    mVideoIndexInfo?.h265Path?.takeIf { it.isNotBlank() }?.let {
                        return PlayUrlSigner.signPlayUrl(it) to BasePlayer.VideoFormat.H265
                    }
                }
            }
            mVideoIndexInfo?.videoUrl?.takeIf { it.isNotBlank() }?.let {
                return PlayUrlSigner.signPlayUrl(it) to BasePlayer.VideoFormat.H264
            }
            return null
        }

    fun isShowBuyLayout(): Boolean = showBuyLayout

    fun isTryMovie(): Boolean = tryMovie

    fun isChangeOrientation(): Boolean = changeOrientation

    // ==================== 网速 ====================

    override fun onNetSpeedChanged(speedInBytes: Int, extras: Any?) {
        // Base handling runs first, then the formatted speed is shown in vcNetSpeed.
        super.onNetSpeedChanged(speedInBytes, extras)
        setNetSpeed(NetSpeedFormatter.getNetSpeedStr(speedInBytes))
    }

    // ==================== 点击监听初始化 ====================

    fun initView() {
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        binding = LayoutVideoControllerBinding.inflate(LayoutInflater.from(context), this, true)
        bindListeners()
        // Replaces the base configuration so the controller hides itself 3000 ms after it is
        // shown.
        mPlayerConfigure = PlayerConfigure().apply {
            autoHide = true
            autoHideDelay = 3000L
        }
    }

    fun bindListeners() {
        // 竖屏进度条拖动
        binding.vcSeek.setOnSeekBarChangeListener(createSeekBarListener())
        // 全屏模式进度条拖动
        binding.vcFullBar.vcfSeek.setOnSeekBarChangeListener(createSeekBarListener())

        // 全屏按钮
        binding.vcFullScreen.setOnClickListener {
            // When offline, rotation is refused with a toast and no other state changes.
            if (!isNetworkAvailable()) {
                ToastUtils.show(context.getString(R.string.network_error))
                return@setOnClickListener
            }
            // Flips orientation, marks changeOrientation, then calls showController so the bar
            // that matches the new orientation appears.
            if (mOrientation == ScreenOrientation.LANDSCAPE) toPortrait() else toLandscape()
            changeOrientation = true
            showController()
        }

        // 返回按钮
        binding.vcEndBack.setOnClickListener { handleBack() }
        binding.vcBack.setOnClickListener { handleBack() }
        binding.vcFullBar.vcfBack.setOnClickListener { handleBack() }

        // Play/pause is delegated to playerListener and does nothing when no listener is set.
        binding.vcFullBar.vcfPlay.setOnClickListener { playerListener?.onPlayToggle() }

        binding.vcEvent.setOnClickListener {
            DialogEventHub(context).show()
        }
    }

    // ==================== 控制器布局刷新 ====================

    override fun showController() {
        // Super runs first. A locked controller (see showPayLayout) stops here, so no bar appears
        // over the pay panel.
        super.showController()
        if (isAlwaysHidden()) return

        if (mOrientation == ScreenOrientation.PORTRAIT) {
            binding.vcFullBar.root.gone()
            binding.vcFullScreen.visible(fullScreenShown && needShowFullScreenBtn)
            // Returns early when the bar is already visible, so the show animation is not
            // restarted. This also skips the check at the end of the method.
            if (binding.vcBar.visibility == VISIBLE) return
            binding.vcBar.visible()
            binding.vcBar.startAnimation(showAnim)
            binding.vcSeek.visible()
        } else {
            binding.vcFullScreen.gone()
            binding.vcBar.gone()
            binding.vcSeek.gone()
            if (binding.vcFullBar.root.visibility == VISIBLE) return
            binding.vcFullBar.root.visible()
            binding.vcFullBar.root.startAnimation(showAnim)
        }

        // Only reached when a bar was newly shown, and overrides the portrait visibility when the
        // button is disabled.
        if (!needShowFullScreenBtn) binding.vcFullScreen.gone()
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen. In portrait,
     * onBackPressed is called on every VideoActivity in the activity list.
     */
    fun handleBack() {
        if (mOrientation == ScreenOrientation.LANDSCAPE) {
            changeOrientation = true
            toPortrait()
            showController()
        } else {
            val activities = ActivityUtils.getActivityList()
            if (activities.isNotEmpty() && activities.size > 0) {
                for (activity in activities) {
                    if (activity is VideoActivity) activity.onBackPressed()
                }
            }
        }
    }

    // ==================== 速度显示 ====================

    override fun showSpeedView() {
        super.showSpeedView()
        binding.vcFast.visible()
    }

    override fun hideSpeedView() {
        super.hideSpeedView()
        binding.vcFast.gone()
    }

    fun setNetSpeed(speed: String) {
        binding.vcNetSpeed.text = speed
    }

    // ==================== 当前集数 ====================

    fun setCurrentSerise(currentSerise: String) {
        // Written to both bars, so the episode text survives a rotation.
        binding.vcEpisode.text = currentSerise
        binding.vcFullBar.vcfEpisode.text = currentSerise
    }

    fun setVideoName(videoName: String?) {
        // A null or empty name keeps the previous text in both labels.
        if (!videoName.isNullOrEmpty()) {
            binding.vcName.text = videoName
            binding.vcFullBar.vcfName.text = videoName
        }
    }

    // ==================== 缩略图 ====================

    override fun hideThumbnail() { binding.vcThumb.gone() }

    fun showThumbnail(imgUrl: String?, header: String?) {
        // The thumbnail view is shown even without a URL, in which case it keeps whatever image it
        // already has.
        binding.vcThumb.visible()
        if (!imgUrl.isNullOrEmpty()) {
            ImageLoader.load(imgUrl, header, binding.vcThumb, ImageOptions.ScaleMode.CENTER_CROP)
        }
    }

    // ==================== 回放结束 ====================

    override fun hidePlayEnd() { binding.vcEnd.gone() }

    fun showPlayEndLayout() { binding.vcEnd.visible() }

    // ==================== 全屏按钮 ====================

    fun showFullScreenButton() {
        // Does nothing when the button is disabled, so fullScreenShown stays false and
        // showController keeps the button hidden.
        if (!needShowFullScreenBtn) return
        binding.vcFullScreen.visible()
        fullScreenShown = true
    }

    fun hideFullScreenButton() { binding.vcFullScreen.gone() }

    /**
     * Only stores the flag. Current visibility changes on the next showController or
     * showFullScreenButton.
     */
    fun setFullScreenBtnVisible(visible: Boolean) {
        needShowFullScreenBtn = visible
    }

    // ==================== 付费层 ====================

    fun showPayLayout(
        owner: ComponentActivity,
        videoInfo: VideoInfoBean?,
        videoName: String?,
        cover: String?,
        preferencePayWay: Int,
        advNum: Int,
        list: List<VideoIndexBean>?,
        showADHint: Boolean
    ) {
        // Stores the info, shows the panel and sets showBuyLayout before the panel is configured.
        // The panel is bound to the owner's lifecycle.
        videoInfoBean = videoInfo
        binding.vcPay.visible()
        showBuyLayout = true
        binding.vcPay.bindLifecycle(owner.lifecycle)

        val vName = videoName ?: ""
        val cov = cover ?: ""
        val videoId = videoInfoBean?.id ?: 0
        // The smaller of the two free counts. adFirstNum 3 and firstNum 5 give 3. If either rule
        // or value is missing it counts as 0, so the result is 0.
        val freeCount = minOf(videoInfo?.adRule?.adFirstNum ?: 0, videoInfo?.billingRule?.firstNum ?: 0)
        val adRule = videoInfoBean?.adRule
        val billRule = videoInfoBean?.billingRule
        // Passed as checked when ads are disabled in AppConfig.
        val isChecked = !AppConfig.isAdEnabled
        val isTry = tryMovie
        // contentType 5 or 6 means a ticket. A missing type is passed as 1.
        val hasTicket = videoInfoBean?.contentType == 5 || videoInfoBean?.contentType == 6
        binding.vcPay.setPayInfo(vName, cov, videoId, preferencePayWay, freeCount, advNum, list, showADHint, adRule, billRule, isChecked, isTry, hasTicket, videoInfoBean?.contentType ?: 1)
        binding.vcPay.setClickListener(object : MyPayLayoutByStage.PayStageListener {
            override fun close() {
            }

            override fun onAdUnlock() { unlockWithAd() }
            override fun onBillingUnlock() { playerListener?.onBillingUnlock() }
            override fun onBack() { handleBack() }
            override fun onRetry() { playerListener?.onRetry() }
        })
        // Hides the controller, then locks it, so showController returns early until hidePayLayout
        // unlocks it with setAlwaysHiddenController(false).
        hideController()
        binding.vcSeek.gone()
        lockController()
    }

    /**
     * Clears the flag, hides the panel and calls its onDestroy, then restores the seek bar and
     * unlocks the controller.
     */
    fun hidePayLayout() {
        showBuyLayout = false
        binding.vcPay.gone()
        destroyPayLayout()
        binding.vcSeek.visible()
        setAlwaysHiddenController(false)
    }

    fun pausePayLayout() { binding.vcPay.onPause() }
    fun destroyPayLayout() { binding.vcPay.onDestroy() }

    fun isPayLayoutShowing(): Boolean = binding.vcPay.isPayShowing()
    fun getPayLayout(): MyPayLayoutByStage = binding.vcPay

    /**
     * True only when the panel reports STAGE3 with type ADV_AND_PAY.
     */
    fun isUnlockedAdvPay(): Boolean =
        binding.vcPay.getUnLockStage() == MyPayLayoutByStage.UnlockStage.STAGE3 &&
                binding.vcPay.getUnLockType() == MyPayLayoutByStage.UnlockType.ADV_AND_PAY

    // ==================== 会员提示层 ====================

    fun showVipLayout() {
        binding.vcError.visible()
        // Each call installs a new retry listener, replacing the previous one. Retry goes to
        // playerListener only when the network is up.
        binding.vcRetry.setOnClickListener {
            if (isNetworkAvailable()) {
                playerListener?.onRetry()
            } else {
                Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun hideVipLayout() { binding.vcError.gone() }

    fun hideBackAndShare() {
        binding.vcBack.gone()
        binding.vcEvent.gone()
    }

    // ==================== 生命周期 ====================

    fun prepare(player: TXVodPlayer, videoView: TXCloudVideoView?, indexBean: VideoIndexBean?, videoInfo: VideoInfoBean?) {
        // The base takes videoInfo before indexBean. Its last argument is true unless sharing.
        super.prepare(player, videoView, videoInfo, indexBean, !sharing)
        videoInfoBean = videoInfo
    }

    override fun resume() {
        // While the pay panel is visible, base resume is skipped, so playback does not restart
        // behind it.
        if (binding.vcPay.visibility == VISIBLE) return
        super.resume()
    }

    /**
     * Shared trial-end path used by both the seek listener and onPlayProgress: hide the speed
     * view, pause, notify the listener.
     */
    fun stopPlayback() {
        hideSpeedView()
        pause()
        playerListener?.onTrialEnd()
    }

    /**
     * Runs as a lifecycle observer callback on ON_DESTROY when registered as one. After base
     * cleanup the view removes itself from its parent.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onPlayerDestroy() {
        super.onPlayerDestroy()
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
    }

    // ==================== 基类回调覆写 ====================

    override fun hideController() {
        super.hideController()
        // No hiding during an active gesture. No hiding when neither bar is visible, so the hide
        // animation does not play twice.
        if (isGestureActive()) return
        if (binding.vcBar.visibility != VISIBLE && binding.vcFullBar.root.visibility != VISIBLE) return
        binding.vcBar.gone()
        binding.vcFullBar.root.gone()
        // Both bars are set to GONE, but only the bar for the current orientation gets the hide
        // animation.
        if (mOrientation == ScreenOrientation.LANDSCAPE) binding.vcFullBar.root.startAnimation(hideAnim)
        else binding.vcBar.startAnimation(hideAnim)
    }

    /**
     * current is in milliseconds, so the trial check stops at 300000 ms before any progress is
     * drawn.
     */
    override fun onPlayProgress(current: Int, durationSec: Int, totalMs: Int) {
        super.onPlayProgress(current, durationSec, totalMs)
        this.current = current
        if (tryMovie && current / 1000 >= 300) {
            stopPlayback()
            return
        }
        var p: Float
        // Within 500 ms of the end the bar is shown full. Otherwise current 60000 with totalMs
        // 240000 gives 0.25, which is 25 on a bar with max 100.
        if (totalMs - current > 500) {
            p = when {
                current == 0 -> 0f
                totalMs > 0 -> current.toFloat() / totalMs
                else -> 1f
            }
        } else {
            p = 1f
        }
        // Out-of-range ratios are dropped rather than clamped.
        if (p < 0f || p > 1f) return
        // Both bars use vcSeek.max, so they must share the same max.
        val seekProgress = (p * binding.vcSeek.max).toInt()
        if (!mIsDragging) {
            binding.vcSeek.progress = seekProgress
            binding.vcFullBar.vcfSeek.progress = seekProgress
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The net-speed label is visible only while loading. hideLoading also tells the listener
        // loading has finished.
        binding.vcNetSpeed.visible()
        binding.vcLoading.visible()
    }

    override fun hideLoading() {
        super.hideLoading()
        playerListener?.onLoadingHidden()
        binding.vcNetSpeed.gone()
        binding.vcLoading.gone()
    }

    override fun onPlayStateChanged(state: PlayState, reason: Any?) {
        super.onPlayStateChanged(state, reason)
        // The pause icon shows only in PAUSE. The listener is notified on both PAUSE and END.
        binding.vcPause.visibility = if (state == PlayState.PAUSE) VISIBLE else GONE
        if (state == PlayState.PAUSE || state == PlayState.END) {
            playerListener?.onPauseOrEnd()
        }
    }

    override fun setNetStatus(connected: Boolean) {
        super.setNetStatus(connected)
        // Both seek bars stop taking drags while disconnected.
        binding.vcSeek.isEnabled = connected
        binding.vcFullBar.vcfSeek.isEnabled = connected
    }

    // ==================== 点击事件 ====================

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {}
        }
    }
}

/**
 * false means GONE rather than INVISIBLE, so the view gives up its layout space.
 */
private fun View.visible(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

private fun View.gone() {
    visibility = View.GONE
}
