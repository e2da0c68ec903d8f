/*
 * Runs a non-cancelable dialog fragment that asks the user to watch a number of ads, counts the
 * finished ones and closes once maxCount is reached. The companion show() reuses or creates the
 * fragment under one tag and sets the counts and callback, and onViewCreated then fills the texts,
 * wires the buttons, starts a five-second countdown and subscribes to ad events. When the
 * countdown ends or the continue button is tapped, requestAd picks a reward or interstitial ad
 * from unlockType and cached readiness. Each finished ad, reported by an ad callback or the event
 * bus, raises watchedCount and either shows the retain message with a new countdown or reports
 * onAllAdsWatched and dismisses. The global flags AppConfig.adShowing and dialogShowing are set
 * and cleared along the way.
 */
package com.dalvodor.qaynek.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dalvodor.qaynek.App
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogAdvRetainBinding
import com.dalvodor.qaynek.ui.activity.BookListenActivity
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder
import app.core.AdPlatformCache
import app.core.AdStateTracker
import app.core.Analytics
import app.core.AppConfig
import app.core.ClickGuard
import common.RewardAdDialog
import app.core.ToastUtils
import app.core.ImageLoader
import util.ColorResources
import util.PreferenceHelper
import util.DensityUtil
import bus.EventBus
import event.AdvEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Implements View.OnClickListener itself, so both buttons are routed to onClick.
 */
class AdvRetainDialog : BaseDialogFragment<DialogAdvRetainBinding>(), View.OnClickListener {
    /**
     * Every path that cancels the timer also sets this to null, which is how cancelCountDown tells
     * whether a countdown is still running.
     */
    var countDownTimer: CountDownTimer? = null
    var callback: Callback? = null
    /**
     * Read from preferences on each requestAd, and for unlockType 3 each shown ad writes back its
     * negation, so consecutive requests alternate between preferring the interstitial and
     * preferring the reward ad.
     */
    private var unlocked: Boolean = false
    /**
     * Only grows and is compared with maxCount; with maxCount 3, after the second finished ad the
     * retain message shows 3 - 2 = 1 remaining.
     */
    var watchedCount = 0
    private var unlockedOnShow = false

    /**
     * Created lazily by addDisposable and disposed and cleared in onDetach.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Both counts default to 1 and are overwritten by the companion show().
     */
    var unlockCount: Int = 1
    var maxCount: Int = 1
    var videoName: String = ""
        set(value){
            field = value
        }
    var stageIndex = 1
    override fun createBinding(): DialogAdvRetainBinding =
        DialogAdvRetainBinding.inflate(layoutInflater)

    /**
     * Hides the title and replaces the content with the number of ads still needed, drawn larger
     * and in red, then restarts the countdown so the next ad is requested automatically after five
     * seconds.
     */
    fun showRetainMessage() {
        binding.dialogTitle.visibility = View.GONE
        Analytics.reportShow("看广告","第三阶段",videoName,stageIndex)
        SpanUtils.with(binding.dialogContent)
            .append(" يەنە ")
            .setFontSize(DensityUtil.dp(20f))
            .append("${maxCount - watchedCount}")
            .setForegroundColor(ColorResources.getColor(R.color.red1))
            .setFontSize(DensityUtil.dp(28f))
            .append(" ئېلان كۆرسىڭىزلا مۇۋەپپەقىيەتلىك ئاچالايسىز ")
            .setFontSize(DensityUtil.dp(20f))
            .create()
        startCountDown()
    }

    /**
     * Returns false when an interstitial request was started and true when adInfo has no entries
     * in tablePlaqueList, in which case adShowing is cleared because nothing will show; only the
     * first entry's ad id is used.
     */
    fun showInterstitialAd(): Boolean {
        if (AppConfig.adInfo != null && AppConfig.adInfo.tablePlaqueList != null) {
            if ((AppConfig.adInfo.tablePlaqueList?.size ?: 0) > 0) {
                // Marks the tracker as showing, which makes requestAd ignore further requests
                // until dismiss() is called on it.
                AdStateTracker.getInstance().show(this@AdvRetainDialog.context, true)
                TTAdManagerHolder.getInterstitialFullAd(context as Activity?,
                    AppConfig.adInfo.tablePlaqueList?.firstOrNull()?.androidAdId,
                    false,
                    TTAdManagerHolder.AdvType.ADV_TYPE_PAY_SECOND,
                    false,
                    object : TTAdManagerHolder.GromoreAdvCallBack {
                        // Counts the closed ad; if more remain, it shows the retain message again,
                        // otherwise it reports completion with true for the interstitial path,
                        // restores the listening screen and dismisses. onContinue fires in both
                        // cases.
                        override fun close() {
                            AppConfig.adShowing = false
                            watchedCount++
                            if (watchedCount < maxCount) {
                                showRetainMessage()
                            } else {
                                callback?.onAllAdsWatched(true)
                                restoreBookListen()
                                dismissAllowingStateLoss()
                            }
                            callback?.onContinue()
                        }

                        override fun error() {
                            ToastUtils.show(context?.getString(R.string.err_request_adv))
                            AppConfig.adShowing = false
                            AdStateTracker.getInstance().dismiss()
                        }

                        // Flips the stored unlock flag so that the next unlockType 3 request
                        // prefers the other ad kind.
                        override fun onShow(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
                            if (AppConfig.adInfo.unlockType == 3) {
                                PreferenceHelper.getInstance()
                                    .putBoolean(AppConfig.KEY_UNLOCKED, !isUnlocked())
                            }
                        }
                    })
                return false
            }
        }

        AppConfig.adShowing = false
        return true

    }

    /**
     * Does nothing when the fragment has no context. In this listener only finish counts a watched
     * ad; close reports onReward without counting.
     */
    fun showRewardAd() {
        context?.let { it ->
            val rewardVideoDialog = RewardAdDialog(it, AppConfig.adInfo)
            rewardVideoDialog.setListener(object : RewardAdDialog.Listener {
                override fun showAdv() {
                    callback?.showAdv()
                }

                override fun close() {
                    restoreBookListen()
                    callback?.onReward()
                    AppConfig.adShowing = false
                    if (AppConfig.adInfo.unlockType == 3) {
                        PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED, !isUnlocked())
                    }
                }

                override fun error() {
                    restoreBookListen()
                    ToastUtils.show(context?.getString(R.string.err_request_adv))
                    AppConfig.adShowing = false
                    AdStateTracker.getInstance().dismiss()
                }

                // Mirrors the interstitial close path, but reports onAllAdsWatched with false to
                // mark the reward path.
                override fun finish() {
                    watchedCount++
                    if (AppConfig.adInfo.unlockType == 3) {
                        PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED, !isUnlocked())
                    }
                    AppConfig.adShowing = false
                    if (watchedCount < maxCount) {
                        showRetainMessage()
                    } else {
                        restoreBookListen()
                        callback?.onAllAdsWatched(false)
                        dismissAllowingStateLoss()
                    }
                    callback?.onContinue()
                }

            })
            rewardVideoDialog.show()
        }
    }

    /**
     * Cancels any earlier timer first so only one countdown runs; it lasts 5000 ms and ticks every
     * 1000 ms.
     */
    fun startCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so one is added: with 4300 ms left, 4300 /
                // 1000 = 4 and the label shows 5.
                val seconds: Long = millisUntilFinished / 1000
                binding.btnContinue.text =
                    String.format(context?.getString(R.string.info_spend_in_seconds) ?: "", seconds + 1)
            }

            // When the countdown ends without a tap, the ad is requested automatically.
            override fun onFinish() {
                binding.btnContinue.text = context?.getString(R.string.btn_later) ?: ""
                countDownTimer?.cancel()
                countDownTimer = null
                requestAd()
            }
        }.start()
    }

    /**
     * Centres the window at full width and content height with the keyboard hidden; isCancelable
     * false keeps back presses and outside touches from dismissing the dialog, so only the buttons
     * close it.
     */
    override fun initWindow() {
        super.initWindow()
        val window = dialog!!.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.windowAnimations = getAnimationStyle()
            window.attributes = params
        }
        this.isCancelable = false
    }

    private var returnToBookListen = false

    /**
     * onContinue follows each finished ad, onAllAdsWatched gets true on the interstitial path and
     * false on the reward path, onReward and showAdv come from the reward dialog, and onCancel
     * comes from the exit button.
     */
    interface Callback {
        fun onContinue()
        fun onReward()
        fun onAllAdsWatched(interstitial: Boolean)
        fun onCancel()
        fun showAdv()
    }
    fun addDisposable(disposable: Disposable) {
        if (this.disposables == null) {
            this.disposables = CompositeDisposable()
        }
        this.disposables?.add(disposable)
    }

    /**
     * Only acts when a timer exists. Being called from onPause and onDismiss keeps the countdown
     * from firing requestAd while the screen is paused or after the dialog is gone.
     */
    fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
            binding.btnContinue.text = context?.getString(R.string.btn_later) ?: ""
        }

    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): AdvRetainDialog {
            val bundle = Bundle()
            val fragment = AdvRetainDialog()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Reuses a fragment already registered under the tag so no second copy is shown, and shows
         * it only when the activity is alive and the fragment is not yet added; dialogShowing is
         * set whenever the activity is alive, even if the fragment was already added.
         */
        fun show(
            activity: FragmentActivity?,
            unlocked: Boolean,
            unlockCount: Int,
            maxCount: Int,
            videoName: String,
            stageIndex: Int,
            callback: Callback?
        ): AdvRetainDialog {
            val fm = activity?.supportFragmentManager
            val fragment = fm?.findFragmentByTag("RewardAdvDialog")
            val dialog = if (fragment is AdvRetainDialog) {
                fragment
            } else {
                AdvRetainDialog.newInstance()
            }
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                if (!dialog.isAdded && fm != null) {
                    dialog.show(fm, "RewardAdvDialog")
                }
                AppConfig.dialogShowing = true
            }
            // Assigned after show(): the commit runs asynchronously, so these are set before
            // onViewCreated reads maxCount and unlockCount in updateTexts.
            dialog.unlockedOnShow = unlocked
            dialog.unlockCount = unlockCount
            dialog.maxCount = maxCount
            dialog.videoName = videoName
            dialog.stageIndex = stageIndex
            dialog.callback = callback
            Analytics.reportShow("看广告","第三阶段",videoName,stageIndex)
            return dialog
        }
    }

    /**
     * The fast-click guard drops repeated taps. The ad is requested at once and the timer is
     * stopped so that onFinish cannot request a second one.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_continue -> {
                if (ClickGuard.isFastClick())return
                requestAd()
                binding.btnContinue.text = context?.getString(R.string.btn_later) ?: ""
                countDownTimer?.cancel()
                countDownTimer = null
            }
            // Dismisses first, then notifies the caller through onCancel.
            R.id.btn_exit -> {
                dismissAllowingStateLoss()
                callback?.onCancel()
            }
        }
    }

    /**
     * Ends the event-bus subscription made in subscribeAdEvents, so events are no longer handled
     * once the fragment is detached.
     */
    override fun onDetach() {
        super.onDetach()
        disposables?.dispose()
        disposables = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelCountDown()
        AppConfig.dialogShowing = false
    }

    override fun onPause() {
        super.onPause()
        cancelCountDown()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Texts must be set before the countdown starts, because the countdown only rewrites the
     * button label.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTexts()
        setClickListeners()
        startCountDown()
        subscribeAdEvents()
    }

    // Re-opens BookListenActivity when it is in the stack at any position but the first
    fun restoreBookListen(){
        // Does nothing unless returnToBookListen is true; each match also clears
        // App.listeningInBackground.
        if (returnToBookListen && ActivityUtils.getActivityList().size > 0) {
            ActivityUtils.getActivityList().forEachIndexed { index, _ ->
                if (ActivityUtils.getActivityList()[index] is BookListenActivity && index != 0) {
                    ActivityUtils.startActivity(BookListenActivity::class.java)
                    App.listeningInBackground = false
                }
            }
        }
    }

    /**
     * Proceeds only when the tracker shows no ad and adInfo exists. unlockType 1 always uses the
     * reward ad. For unlockType 3, when the flag is set the interstitial is used if cached and the
     * reward ad otherwise; when the flag is clear the reward ad is used if cached and the
     * interstitial otherwise. Any other unlockType uses the interstitial. For example, unlockType
     * 3 with the flag clear and no reward ad cached shows an interstitial.
     */
    fun requestAd() {
            if (!AdStateTracker.getInstance().isShowing() && AppConfig.adInfo != null){
                AppConfig.adShowing = true
                Analytics.reportClick("看广告","第三阶段",videoName,stageIndex)
                if (context != null) {
                    // Defaults to true, so the first unlockType 3 request prefers the
                    // interstitial.
                    unlocked = PreferenceHelper.getInstance().getBoolean(AppConfig.KEY_UNLOCKED, true)
                    if (AppConfig.adInfo.unlockType == 1
                        || (AppConfig.adInfo.unlockType == 3 && unlocked)
                    ) {
                        if (AppConfig.adInfo.unlockType == 3) {
                            if (AdPlatformCache.isInterstitialReady()) {
                                showInterstitialAd()
                            } else {
                                showRewardAd()
                            }
                        } else {
                            showRewardAd()
                        }
                    } else {
                        if (AppConfig.adInfo.unlockType == 3) {
                            if (AdPlatformCache.isRewardReady()) {
                                showRewardAd()
                            } else {
                                showInterstitialAd()
                            }
                        } else {
                            showInterstitialAd()
                        }

                    }
                }
            }

    }

    fun setClickListeners() {
        binding.btnContinue.setOnClickListener(this)
        binding.btnExit.setOnClickListener(this)
    }

    /**
     * Handles only ADV_TYPE_PAY_SECOND events, which are observed on the main thread. An error
     * clears the flags and shows a toast; a close counts the ad and either shows the retain
     * message or completes with true; a show notifies onContinue, flips the unlock flag and
     * dismisses the tracker.
     */
    fun subscribeAdEvents() {
        val disposable = EventBus.getDefault().toObservable(AdvEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { advEvent: AdvEvent ->
                if (advEvent.type === TTAdManagerHolder.AdvType.ADV_TYPE_PAY_SECOND) {
                    if (advEvent.state === TTAdManagerHolder.AdvState.ADV_ERROR) {
                        ToastUtils.show(context?.getString(R.string.err_request_adv))
                        AppConfig.adShowing = false
                        AdStateTracker.getInstance().dismiss()
                    } else if (advEvent.state === TTAdManagerHolder.AdvState.ADV_CLOSE) {
                        watchedCount++
                        AppConfig.adShowing = false
                        if (watchedCount < maxCount) {
                            showRetainMessage()
                        } else {
                            dismissAllowingStateLoss()
                            callback?.onAllAdsWatched(true)
                            restoreBookListen()
                        }
                    } else if (advEvent.state === TTAdManagerHolder.AdvState.ADV_SHOW) {
                        callback?.onContinue()
                        if (AppConfig.adInfo.unlockType == 3) {
                            PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED, !isUnlocked())
                        }
                        AdStateTracker.getInstance().dismiss()
                    }
                }
            }
        addDisposable(disposable)
    }

    /**
     * Returns the value read during the last requestAd; the ad handlers store its negation.
     */
    fun isUnlocked(): Boolean {
        return unlocked
    }

    /**
     * Sets the image, the title and the first prompt, with maxCount and unlockCount in red; with
     * maxCount 2 and unlockCount 1 both numbers are shown at once. showRetainMessage later
     * replaces this content.
     */
    fun updateTexts() {
        binding.dialogImage.let { imageView -> ImageLoader.loadResource(R.drawable.or, imageView) }
        binding.dialogTitle.text = "پۇل تۆلىگىڭىز يوقمۇ؟"
        SpanUtils.with(binding.dialogContent).append(" دەرھال ").append("${maxCount}")
            .setForegroundColor(ColorResources.getColor(R.color.red1))
            .append(" ئېلان كۆرۈپ ")
            .append("${unlockCount}")
            .setForegroundColor(ColorResources.getColor(R.color.red1))
            .append(" قىسىم ئېچىش ")
            .create()
    }
}
