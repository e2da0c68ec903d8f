/*
 * Shows a sequence of native video ads from the com.qq.e ad library in an inflated layout, with a
 * seconds countdown, a mute toggle, full-screen switching and a close button. loadAd requests the
 * ads. onADLoaded stores the list, works out the total countdown and calls playNextAd, which walks
 * adIndex through the list via showAd. This continues until the list runs out, an error occurs or
 * the countdown reaches zero; then onAdFinished goes to the AdvCallback and onPlayerDestroy
 * releases everything. While a video plays, ControllerHandler posts message 1 every 500 ms to
 * refresh the countdown. setAdvListener must be called before loadAd so results reach the host.
 */
package com.dalvodor.qaynek.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ActivityUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutAdVideoControllerBinding
import com.dalvodor.qaynek.model.bean.AdInfoBean
import com.dalvodor.qaynek.ui.activity.LongVideoActivity
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError
import util.DeviceUtil
import app.core.ImageLoader
import r6.ScreenOrientation
import java.lang.ref.WeakReference

class AdvVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), LifecycleObserver, View.OnClickListener {

    var mOrientation = ScreenOrientation.PORTRAIT
    /**
     * Countdown budget in whole seconds. It is the sum of the loaded videos' lengths, capped at
     * adInfoBean.adDuration, and it shrinks by each video's length as that video completes.
     */
    private var totalDuration = 0
    private var timerHandler: ControllerHandler? = null
    private var nativeAd: NativeUnifiedAD? = null
    private var adDataList: List<NativeUnifiedADData>? = null
    private var currentAdData: NativeUnifiedADData? = null

    /**
     * Index of the next ad to show. showAd advances it before binding, so during playback it
     * points one past the ad on screen.
     */
    private var adIndex = 0
    /**
     * Seconds left as last shown in the countdown: totalDuration minus the seconds already played
     * of the current video.
     */
    private var remainingSeconds = 0
    private lateinit var binding: LayoutAdVideoControllerBinding

    private var advListener: AdvCallback? = null

    var current = 0

    init {
        initView()
    }

    fun setAdvListener(advListener: AdvCallback) {
        this.advListener = advListener
    }

    /**
     * In landscape the back action only returns to portrait. In portrait it calls onBackPressed on
     * every LongVideoActivity in the activity list.
     */
    fun handleBack() {
        if (DeviceUtil.isLandscape()) {
            exitFullScreen()
        } else {
            val activityList = ActivityUtils.getActivityList()
            if (activityList.isNotEmpty() && activityList.size > 0) {
                for (activity in activityList) {
                    if (activity != null && activity is LongVideoActivity) {
                        activity.onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Without this call, onPlayerDestroy does not run when the owner's lifecycle reaches
     * ON_DESTROY.
     */
    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun loadAd(
        adInfoBean: AdInfoBean?,
        cover: String?,
        title: String?
    ) {
        // The cover image and sound-on state are set before any checks, so they appear even when
        // no ad is loaded.
        ImageLoader.load(cover, title, binding.coverIv)
        binding.muteIv.isSelected = false
        updateMuteIcon()
        // A null bean, an empty platform list or a non-positive adNum ends the ad phase at once,
        // with no request made.
        if (adInfoBean == null || adInfoBean.platformList.isNullOrEmpty() || adInfoBean.adNum <= 0) {
            advListener?.onAdFinished()
            return
        }
        adIndex = 0
        // Platform entries whose androidAdId is "0" are ignored here. If none remain, or the last
        // one has an empty id, no request is made and the ad phase ends.
        val lastValidAdId = adInfoBean.platformList
            ?.filterNot { it.androidAdId == "0" }
            ?.lastOrNull()
            ?.androidAdId
        if (lastValidAdId.isNullOrEmpty()) {
            advListener?.onAdFinished()
            return
        }
        // The request always uses the first platform entry's id and asks for adNum ads.
        val adId: String = adInfoBean.platformList.firstOrNull()?.androidAdId ?: ""
        nativeAd = NativeUnifiedAD(
            context,
            adId,
            object : NativeADUnifiedListener {
                override fun onADLoaded(list: List<NativeUnifiedADData>) {
                    if (list.isEmpty()) {
                        advListener?.onAdFinished()
                        return
                    }
                    // The list must be stored before calculateTotalDuration, which reads
                    // adDataList.
                    adDataList = list
                    calculateTotalDuration(adInfoBean)
                    playNextAd()
                }

                override fun onNoAD(adError: AdError?) {
                    Log.e("tencentAd", "onNoAD: ${adError?.errorMsg}")
                    // A load failure advances adIndex. Playback continues only if a list was
                    // stored earlier and still has ads at that index; otherwise the phase ends and
                    // resources are released.
                    adIndex++
                    if (adIndex < adDataList?.size ?: 0) {
                        playNextAd()
                    } else {
                        advListener?.onAdFinished()
                        onPlayerDestroy()
                    }
                }
            }
        ).also { it.loadData(adInfoBean.adNum) }
    }

    /**
     * videoDuration is in milliseconds. Example: ads of 15000 and 20000 ms with adDuration 30 give
     * 15 + 20 = 35, capped to 30.
     */
    private fun calculateTotalDuration(adInfoBean: AdInfoBean) {
        var duration = 0
        adDataList?.forEach { ad -> duration += (ad.videoDuration / 1000).toInt() }
        totalDuration = duration.coerceAtMost(adInfoBean.adDuration)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ic_back_landscape -> handleBack()
            R.id.tv_mute -> {
                // A selected mute icon means muted. The toggled state goes to the current video
                // and the icon together, so they stay in step.
                val isSelected = binding.muteIv.isSelected
                currentAdData?.setVideoMute(!isSelected)
                binding.muteIv.isSelected = !isSelected
                updateMuteIcon()
            }

            R.id.ll_enter_full_portrait -> enterFullScreen()
            R.id.rl_close -> advListener?.onClose()
        }
    }

    /**
     * Clearing currentAdData also stops the countdown loop, because ControllerHandler reschedules
     * only while an ad is current.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onPlayerDestroy() {
        timerHandler?.clearMessages()
        currentAdData?.stopVideo()
        currentAdData?.destroy()
        currentAdData = null
        adDataList?.forEach { ad -> ad.destroy() }
        adDataList = null
        nativeAd = null
    }

    /**
     * Example: totalDuration 30 and a position of 12500 ms give 30 - 12 = 18, shown as "18s".
     */
    fun updateCountdown() {
        remainingSeconds = totalDuration - (currentAdData?.videoCurrentPosition ?: 0) / 1000
        binding.countdownTv.text = remainingSeconds.toString() + "s"
        // Reaching zero ends the ad phase even mid-video. onPlayerDestroy runs first, so the
        // handler loop stops before the host is told.
        if (remainingSeconds <= 0) {
            onPlayerDestroy()
            advListener?.onAdFinished()
        }
    }

    private fun updateMuteIcon() {
        if (!binding.muteIv.isSelected) {
            binding.muteIv.setImageResource(R.drawable.ic_sound_on)
        } else {
            binding.muteIv.setImageResource(R.drawable.ic_sound_off)
        }
    }

    private fun initView() {
        binding = LayoutAdVideoControllerBinding.inflate(
            LayoutInflater.from(context), this, true
        )

        adIndex = 0

        setClickListeners()
        val thread = HandlerThread("AdvTimeHandlerThread")
        thread.start()
        // The handler holds this view only through a weak reference, so pending messages do not
        // keep it alive.
        timerHandler = ControllerHandler(this)
    }

    private fun showAd(position: Int) {
        // Incremented first so that the next playNextAd picks the following entry.
        adIndex++
        val list: MutableList<View> = ArrayList()
        currentAdData = adDataList?.get(position)

        if (currentAdData != null) {
            binding.tencentAdContainer.visibility = View.VISIBLE

            // Bound with an empty clickable-view list.
            currentAdData?.bindAdToView(
                context,
                binding.tencentAdContainer,
                null,
                list
            )
            currentAdData?.setNativeAdEventListener(object : NativeADEventListener {
                override fun onADExposed() {
                    Log.e("tencentAd", "onADExposed")
                }

                override fun onADClicked() {
                    Log.e("tencentAd", "onADClicked")
                }

                override fun onADError(adError: AdError) {
                    Log.e("tencentAd", "腾讯广告渲染失败：${adError.errorMsg}")
                    advListener?.onAdFinished()
                    onPlayerDestroy()
                }

                override fun onADStatusChanged() {
                    Log.e("tencentAd", "onADStatusChanged")
                }
            })

            // The current mute state is carried into each new video through setAutoPlayMuted.
            val isMuted = binding.muteIv.isSelected

            // Only NATIVE_VIDEO ads get a media listener that drives the countdown and advances to
            // the next ad.
            if (currentAdData?.adPatternType == AdPatternType.NATIVE_VIDEO) {
                currentAdData?.bindMediaView(
                    binding.mediaView, VideoOption.Builder()
                        .setAutoPlayMuted(isMuted)
                        .setNeedProgressBar(false).setAutoPlayPolicy(1)
                        .build(),
                    object : NativeADMediaListener {
                        override fun onVideoInit() {
                            Log.e("tencentAd", "onVideoInit")
                        }

                        override fun onVideoLoading() {
                            Log.e("tencentAd", "onVideoLoading")
                        }

                        override fun onVideoReady() {
                            Log.e("tencentAd", "onVideoReady")
                            currentAdData?.resumeVideo()
                        }

                        override fun onVideoLoaded(videoDuration: Int) {
                            Log.e("tencentAd", "onVideoLoaded(i: Int)")
                        }

                        override fun onVideoStart() {
                            Log.e("tencentAd", "onVideoStart: ")
                            // Starts the 500 ms countdown loop for this video.
                            timerHandler?.sendEmptyMessage(1)
                        }

                        override fun onVideoPause() {
                            Log.e("tencentAd", "onVideoPause")
                        }

                        override fun onVideoResume() {
                            Log.e("tencentAd", "onVideoResume: ")
                        }

                        override fun onVideoCompleted() {
                            Log.i("tencentAd", "onVideoCompleted: ")
                            timerHandler?.clearMessages()
                            // Subtracting the finished video's length lets the countdown continue
                            // across ads. Example: total 30, first video 15000 ms, so the total
                            // becomes 15; at 5000 ms into the next video it shows 10s.
                            totalDuration -= ((currentAdData?.videoDuration ?: 0) / 1000).toInt()
                            currentAdData?.destroy()
                            playNextAd()
                        }

                        override fun onVideoError(adError: AdError) {
                            Log.e("tencentAd", "onVideoError：${adError.errorMsg}")
                            // A playback error skips to the next ad without changing
                            // totalDuration.
                            currentAdData?.destroy()
                            playNextAd()
                        }

                        override fun onVideoClicked() {
                            Log.e("tencentAd", "onVideoClicked")
                        }

                        override fun onVideoStop() {
                            Log.e("tencentAd", "onVideoStop: ")
                        }
                    })
            } else {
                // A non-video ad has no media listener or timer to end it, so it is skipped.
                currentAdData?.destroy()
                playNextAd()
            }
        } else {
            playNextAd()
        }
    }

    // 进入横向全屏
    private fun enterFullScreen() {
        // Forces the top activity into landscape, tells the host, and hides the full-screen button
        // while in landscape.
        ActivityUtils.getTopActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        advListener?.onOrientationChanged(true)
        binding.fullScreenIv.visibility = View.INVISIBLE
    }

    // 设置所有点击监听
    private fun setClickListeners() {
        binding.fullScreenIv.setOnClickListener(this)
        binding.backIv.setOnClickListener(this)
        binding.muteIv.setOnClickListener(this)
        binding.closeBtn.setOnClickListener(this)
    }

    // 退出全屏
    private fun exitFullScreen() {
        ActivityUtils.getTopActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The host is told about the portrait change 200 ms later, after the orientation request
        // has been made.
        binding.fullScreenIv.postDelayed({
            advListener?.onOrientationChanged(false)
        }, 200)
        binding.fullScreenIv.visibility = View.VISIBLE
    }

    // 控制全屏按钮显隐
    fun setFullScreenVisible(visible: Boolean) {
        // GONE removes the button from layout, whereas enterFullScreen only makes it INVISIBLE.
        binding.fullScreenIv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Finishes and releases resources when there is no list or the index has passed its end;
     * otherwise shows the ad at adIndex.
     */
    private fun playNextAd() {
        if (adDataList.isNullOrEmpty()) {
            advListener?.onAdFinished()
            onPlayerDestroy()
        } else if (adIndex < adDataList?.size ?: 0) {
            showAd(adIndex)
        } else {
            advListener?.onAdFinished()
            onPlayerDestroy()
        }
    }


    /**
     * Drives the countdown through message code 1, reaching the controller through a weak
     * reference.
     */
    class ControllerHandler constructor(adVideoPlayer: AdvVideoController) :
        Handler() {
        var controllerRef: WeakReference<AdvVideoController?>

        init {
            controllerRef = WeakReference(adVideoPlayer)
        }

        fun clearMessages() {
            removeCallbacksAndMessages(null)
        }

        override fun handleMessage(msg: Message) {
            val adPlayer = controllerRef.get()
            when (msg.what) {
                1 -> if (adPlayer != null) {
                    try {
                        adPlayer.updateCountdown()
                        // Stops rescheduling once currentAdData is null, for example after
                        // onPlayerDestroy.
                        if (adPlayer.currentAdData != null) {
                            sendEmptyMessageDelayed(1, 500)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // The controller has been collected, so pending messages are dropped.
                    clearMessages()
                }
            }
        }

        companion object
    }

    /**
     * 视频广告回调
     */
    interface AdvCallback {
        /**
         * 广告播放完成
         */
        fun onAdFinished()

        /**
         * 横竖屏切换
         */
        fun onOrientationChanged(isLandscape: Boolean)

        /**
         * 关闭广告
         */
        fun onClose()
    }

    companion object
}
