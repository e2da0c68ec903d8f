/*
 * Shows a dialog offering an ad in return for unlocking content. It counts down five seconds and
 * then requests the ad itself, unless the user taps the button first. The ad kind depends on
 * AppConfig.adInfo.unlockType, the cached readiness of each format and the stored KEY_UNLOCKED
 * flag. An interstitial comes through TTAdManagerHolder and a reward ad through RewardAdDialog.
 * Results come back both through direct callbacks and through AdvEvent on the EventBus. Both paths
 * clear AppConfig.adShowing and may bring BookListenActivity back to the front.
 */
package com.dalvodor.qaynek.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dalvodor.qaynek.App
import com.dalvodor.qaynek.databinding.DialogAdvRetainBinding
import com.dalvodor.qaynek.ui.activity.BookListenActivity
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder
import common.RewardAdDialog
import app.core.AdPlatformCache
import app.core.AdStateTracker
import app.core.Analytics
import app.core.AppConfig
import app.core.ClickGuard
import app.core.ImageLoader
import app.core.ToastUtils
import tracking.EventTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.PreferenceHelper
import util.ColorResources
import bus.EventBus
import event.AdvEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AdvRetainDialogOld : BaseDialogFragment<DialogAdvRetainBinding>(), View.OnClickListener {
    interface DismissListener

    /**
     * When true, the close and error paths call restoreBookListen. When false, they skip it.
     */
    var needRelaunch: Boolean = false
        get
        set
    /**
     * Chooses which of the two suffixes ends the tip text built in initView.
     */
    var useAltLabel: Boolean = false
        get
        set
    private var countDownTimer: CountDownTimer? = null

    /**
     * Holds the KEY_UNLOCKED value read at request time, defaulting to true. The shown and closed
     * paths for unlockType 3 store its negation, so successive requests switch between the
     * interstitial-first and reward-first branches.
     */
    var isUnlocked:Boolean = false
        get
        set

    /**
     * Created on first use by addDisposable, then disposed and set to null in onDetach.
     */
    var disposables: CompositeDisposable? = null

    /**
     * pageName, pageSource and pageId are passed only to Analytics.trackAdClick when an ad is
     * requested.
     */
    var pageName: String = ""
        get
        set
    var pageSource: String = ""
        get
        set
    var pageId: String = ""
        get
        set
    /**
     * Shown in red inside the tip text. Nothing here changes it from 1.
     */
    private var advCount = 1

    override fun initWindow() {
        super.initWindow()
        // full screen width, wrap-content height
        val window = dialog!!.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = animationStyle
            window.attributes = lp
        }
        // Back presses and outside taps do not close the dialog. It closes only through the close
        // button or an ad path that calls dismissAllowingStateLoss.
        isCancelable = false
    }

    /**
     * If onDetach has already set the container to null, a later call creates a new one instead of
     * failing.
     */
    fun addDisposable(d: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(d)
    }

    override fun createBinding(): DialogAdvRetainBinding =
        DialogAdvRetainBinding.inflate(layoutInflater)

    override fun onPause() {
        super.onPause()
        // Stopping the timer on pause stops the automatic ad request from firing while the screen
        // is hidden. The label then shows the plain text, and the user must tap to request.
        cancelCountDown()
    }

    /**
     * Does nothing when no countdown is running. The label is reset only if a timer was actually
     * cancelled.
     */
    fun cancelCountDown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
            binding.tvGetAd.text = context?.getString(com.dalvodor.qaynek.R.string.get_ad) ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun restoreBookListen() {
        // Only when needRelaunch is set. Each BookListenActivity that is not at index 0 in the
        // activity list starts a BookListenActivity and clears App.listeningInBackground.
        if (needRelaunch && ActivityUtils.getActivityList().size > 0) {
            ActivityUtils.getActivityList().forEachIndexed { index, activity ->
                if (ActivityUtils.getActivityList()[index] is BookListenActivity) {
                    if (index!=0) {
                        ActivityUtils.startActivity(BookListenActivity::class.java)
                        App.listeningInBackground = false
                    }
                }
            }
        }
    }

    val callback: DismissListener?
        get() = null

    override fun onClick(v: View) {
        when (v.id) {
            com.dalvodor.qaynek.R.id.btn_close -> {
                dismissAllowingStateLoss()
            }
            com.dalvodor.qaynek.R.id.tv_get_ad -> {
                // Quick repeated taps are dropped so that a single tap cannot request two ads.
                if (ClickGuard.isFastClick()) {
                    return
                }
                // The timer is cancelled after the request so that its onFinish cannot request the
                // same ad a second time.
                requestRewardAd()
                binding.tvGetAd.text = context?.getString(com.dalvodor.qaynek.R.string.get_ad) ?: ""
                countDownTimer?.cancel()
                countDownTimer = null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the label and tip are filled, then the buttons are wired, then the
        // five-second countdown starts, and then the AdvEvent subscription is added.
        initView()
        initClick()
        startCountDown()
        initEvent()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelCountDown()
        // Clears the global flag that LoginCheckDialogFragment.show sets and its own onDismiss
        // also clears.
        AppConfig.dialogShowing = false
    }

    override fun onDetach() {
        super.onDetach()
        // Disposing here ends the AdvEvent subscription, so no events reach a detached fragment.
        disposables?.dispose()
        disposables = null
    }

    private fun initEvent() {
        // Handles only events of ADV_TYPE_PAY_SECOND, the type this dialog passes to
        // getInterstitialFullAd, on the main thread. Each state does the same work as the matching
        // interstitial callback below.
        addDisposable(EventBus.getDefault().toObservable<AdvEvent>(AdvEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { adv ->
                if (adv.type == TTAdManagerHolder.AdvType.ADV_TYPE_PAY_SECOND) {
                    when (adv.state) {
                        // On error the dialog stays open, so the user can tap again.
                        // AdStateTracker.dismiss hides the loading state that the eight-second
                        // check watches.
                        TTAdManagerHolder.AdvState.ADV_ERROR -> {
                            ToastUtils.show(context?.getString(com.dalvodor.qaynek.R.string.msg_load_ad_failed))
                            AppConfig.adShowing = false
                            AdStateTracker.getInstance().dismiss()
                        }

                        TTAdManagerHolder.AdvState.ADV_CLOSE -> {
                            dismissAllowingStateLoss()
                            callback
                            AppConfig.adShowing = false
                            restoreBookListen()
                        }

                        TTAdManagerHolder.AdvState.ADV_SHOW -> {
                            // For unlockType 3, showing an ad flips the stored flag, so the next
                            // request takes the other branch in requestRewardAd.
                            if (AppConfig.adInfo!!.unlockType==3) {
                                PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED,!isUnlocked)
                            }
                            AdStateTracker.getInstance().dismiss()
                        }

                        else -> {}
                    }
                }
            })
    }

    private fun requestRewardAd() {
        // Returns early while a loading state is already shown, so overlapping requests are
        // blocked. It also returns when there is no ad configuration.
        if (AdStateTracker.getInstance().isShowing() || AppConfig.adInfo == null) return
        AppConfig.adShowing = true
        Analytics.trackAdClick("看广告", pageName, pageId, pageSource)

        // This check runs apart from the ad flow. If the loading state is still up after 8000 ms,
        // meaning no ad has appeared, it hides that state, shows a toast and sends tracking event
        // 100005.
        GlobalScope.launch {
            delay(8000)
            if (AdStateTracker.getInstance().isShowing()) {
                AdStateTracker.getInstance().dismiss()
                ToastUtils.show(context?.getString(com.dalvodor.qaynek.R.string.msg_ad_not_shown_close))
                val map: MutableMap<String, String> = HashMap()
                map["msg"] = "广告8秒后未展示，主动关闭"
                EventTracker.getInstance().trackEvent(100005, map)
            }
        }
        context?.let {
            isUnlocked = PreferenceHelper.getInstance().getBoolean(AppConfig.KEY_UNLOCKED,true)
            val unlockType = AppConfig.adInfo!!.unlockType
            // Examples of the branches. Type 3 with the flag true uses an interstitial if one is
            // cached, or the reward dialog if not. Type 3 with the flag false uses the reward
            // dialog if a reward ad is ready, or an interstitial if not. Type 1 always uses the
            // reward dialog. Any other type uses an interstitial.
            when (unlockType) {
                1, 3 -> {
                    if (unlockType==3&&isUnlocked) {
                        if (AdPlatformCache.isInterstitialReady()) {
                            showInterstitialAd()
                        } else {
                            showDialogAd()
                        }
                    } else {
                        if (unlockType==3) {
                            if (AdPlatformCache.isRewardReady()) {
                                showDialogAd()
                            } else {
                                showInterstitialAd()
                            }
                        } else {
                            showDialogAd()
                        }
                    }
                }

                else -> showInterstitialAd()
            }
        }
    }

    private fun initClick() {
        binding.tvGetAd.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
    }

    private fun initView() {
        ImageLoader.loadResource(com.dalvodor.qaynek.R.drawable.llk, binding.ivTop)
        // The starting number 5 matches the five-second countdown, so the label does not jump at
        // the first tick.
        binding.tvGetAd.text = String.format(context?.getString(com.dalvodor.qaynek.R.string.get_ad_countdown) ?: "", 5)
        val suffix = if (useAltLabel) {
            "قىسىم ئېچىش"
        } else {
            "باب ئېچىش"
        }
        // Builds the tip as a fixed prefix, then advCount in red, then the chosen suffix.
        SpanUtils.with(binding.tvTip)
            .append("ئېلان ئارقىلىق")
            .append("$advCount")
            .setForegroundColor(ColorResources.getColor(com.dalvodor.qaynek.R.color.red_fd4d4d))
            .append(suffix)
            .create()
    }

    /**
     * Returns true, and clears adShowing, only when tablePlaqueList is null or empty and nothing
     * was requested. The callers ignore the returned value.
     */
    private fun showInterstitialAd(): Boolean {
        var nothingRequested = true
        if (AppConfig.adInfo?.tablePlaqueList != null && (AppConfig.adInfo?.tablePlaqueList?.size ?: 0) > 0) {
            // The loading state is shown before the request. This is the state that the
            // eight-second check in requestRewardAd tests.
            AdStateTracker.getInstance().show(context, true)
            nothingRequested = false
            // Uses the androidAdId of the first entry in tablePlaqueList.
            TTAdManagerHolder.getInterstitialFullAd(
                context as Activity?,
                AppConfig.adInfo?.tablePlaqueList?.let { it.firstOrNull() }?.androidAdId,
                 false, TTAdManagerHolder.AdvType.ADV_TYPE_PAY_SECOND,
                 false, object :
                    TTAdManagerHolder.GromoreAdvCallBack {
                    override fun onShow(ad: TTFullScreenVideoAd?) {
                        if (AppConfig.adInfo!!.unlockType==3) {
                            PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED,!isUnlocked)
                        }
                    }

                    override fun close() {
                        dismissAllowingStateLoss()
                        callback
                        AppConfig.adShowing = false
                        restoreBookListen()
                    }

                    override fun error() {
                        ToastUtils.show(context?.getString(com.dalvodor.qaynek.R.string.msg_load_ad_failed))
                        AppConfig.adShowing = false
                        AdStateTracker.getInstance().dismiss()
                    }
                })

        }
        if (nothingRequested) AppConfig.adShowing = false
        return nothingRequested
    }

    /**
     * The reward dialog path calls restoreBookListen on close, error and finish. Only finish
     * dismisses this dialog.
     */
    private fun showDialogAd() {
        context?.let {
            RewardAdDialog(it,AppConfig.adInfo).show(object: RewardAdDialog.Listener {
                override fun showAdv() {

                }

                // Closing the reward dialog leaves this dialog open. For type 3 it still flips the
                // stored unlock flag.
                override fun close() {
                    restoreBookListen()
                    callback
                    AppConfig.adShowing = false
                    if (AppConfig.adInfo!!.unlockType==3) {
                        PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED,!isUnlocked)
                    }
                }

                // Unlike close and finish, an error leaves the unlock flag unchanged.
                override fun error() {
                    restoreBookListen()
                    ToastUtils.show(context?.getString(com.dalvodor.qaynek.R.string.msg_load_ad_failed))
                    AppConfig.adShowing = false
                    AdStateTracker.getInstance().dismiss()
                }

                override fun finish() {
                    dismissAllowingStateLoss()
                    restoreBookListen()
                    callback
                    AppConfig.adShowing = false
                    if (AppConfig.adInfo!!.unlockType==3) {
                        PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_UNLOCKED,!isUnlocked)
                    }
                }
            })
        }
    }

    private fun startCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        // The timer runs 5000 ms and ticks every 1000 ms. It is cancelled on pause, on dismiss and
        // when the button is tapped.
        countDownTimer = object : CountDownTimer(1000 * 5L, 1000L) {
            // 第二个参数表示间隔时间为1000毫秒，即1秒
            override fun onTick(millisUntilFinished: Long) {
                val s = millisUntilFinished / 1000
                // Adding one rounds the count up. For example, 4998 ms left gives 4 + 1 = 5, and
                // 998 ms left gives 0 + 1 = 1, so the label counts 5 down to 1.
                binding.tvGetAd.text = String.format(context?.getString(com.dalvodor.qaynek.R.string.get_ad_countdown) ?: "", s + 1)
            }

            override fun onFinish() {
                binding.tvGetAd.text = context?.getString(com.dalvodor.qaynek.R.string.get_ad) ?: ""
                countDownTimer?.cancel()
                // The field is set to null before requesting, so a later cancelCountDown finds no
                // timer and leaves the label as it is.
                countDownTimer = null
                requestRewardAd()
            }
        }.start()
    }

    companion object {
    }
}
