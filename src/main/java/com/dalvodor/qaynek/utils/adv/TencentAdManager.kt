/*
 * Wraps the Tencent GDT ad SDK for splash, banner and reward-video ads. It turns SDK listener
 * events into the callback interfaces at the end and into shared flags. init starts the SDK once
 * and tags it with a channel code taken from AppConfig.channel; the ad methods neither call nor
 * check init. Each ad method builds a new ad object, stores it in this singleton's fields and
 * starts loading it. The reward flow also writes AppConfig.isRewardAdLoaded and isLoadAd, which
 * later callbacks read.
 */
package com.dalvodor.qaynek.utils.adv

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import tracking.EventTracker
import com.dalvodor.qaynek.App
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError
import app.core.AdExposureReporter
import app.core.AdStateTracker
import app.core.AppConfig
import app.core.ToastUtils

object TencentAdManager {
    val TAG = "TencentAd"
    /**
     * Holds the latest banner only, and each getBannerAd call replaces it.
     */
    lateinit var mBannerView: UnifiedBannerView
    lateinit var splashAD: SplashAD
    /**
     * Set by init. It guards only the SDK start and channel setup, not the lines after that block.
     */
    var sInit = false
    /**
     * The listener reads this field rather than the ad it was built with, so a newer load replaces
     * the ad an older listener checks and shows.
     */
    var rewardVideoAD: RewardVideoAD? = null
    /**
     * Becomes true once the current reward ad is shown, and onError reads it to decide whether to
     * report an error.
     */
    var isLoadAd = false

    //开屏广告
    @JvmStatic
    fun getSplashAd(
        context: Context,
        posId: String,
        viewGroup: ViewGroup,
        callBack: TencentSplashCallBack?
    ) {
        // Only dismissal and no-fill reach the callback; clicks are only logged, and the other
        // events do nothing.
        splashAD = SplashAD(context,
            posId,
            object : SplashADListener {
                override fun onADDismissed() {
                    Log.e(TAG, "onADDismissed: ")
                    callBack?.close()
                }

                override fun onNoAD(adError: AdError?) {
                    Log.e(TAG, "onNoAD: ${adError?.errorCode}${adError?.errorMsg}")
                    callBack?.error()
                }

                override fun onADPresent() {
                }

                override fun onADClicked() {
                    Log.e(TAG, "onADClicked: ")
                }

                override fun onADTick(p0: Long) {
                }

                override fun onADExposure() {

                }

                override fun onADLoaded(p0: Long) {
                }
            }, 0)
        // The full-screen splash is fetched and then shown in viewGroup within the same call.
        splashAD.fetchFullScreenAdOnly()
        splashAD.showFullScreenAd(viewGroup)
    }


    //初始化广点通 SDK 并按渠道设置 channel
    @JvmStatic
    fun init() {
        // Once sInit is true, repeat calls skip the SDK start and channel setup.
        if (!sInit) {
            GDTAdSdk.initWithoutStart(App.getContext(), "YOUR_GDT_APP_ID")
            GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
                override fun onStartSuccess() {

                }

                override fun onStartFailed(e: Exception) {
                    Log.e("gdt onStartFailed:", e.toString())
                }
            })
            // A null or empty channel sets no code. Known store names map to fixed codes, and any
            // other name maps to 999; for example, "OPPO" gives 6.
            if (!TextUtils.isEmpty(AppConfig.channel)) {
                when (AppConfig.channel) {
                    "HUAWEI" -> {
                        GlobalSetting.setChannel(8)
                    }

                    "OPPO" -> {
                        GlobalSetting.setChannel(6)
                    }

                    "VIVO" -> {
                        GlobalSetting.setChannel(7)
                    }

                    "XIAOMI" -> {
                        GlobalSetting.setChannel(10)
                    }

                    "YINGYONGBAO" -> {
                        GlobalSetting.setChannel(9)
                    }

                    else -> {
                        GlobalSetting.setChannel(999)
                    }
                }
            }
        }

        // This line runs on every init call, including repeats, unlike the block above.
        GlobalSetting.setEnableMediationTool(true)
        sInit = true
    }

    fun getBannerAd(
        context: Activity,
        posId: String,
        viewGroup: ViewGroup,
        callBack: TencentBannerCallBack?
    ) {
        // Each call overwrites mBannerView, so a close callback destroys its own banner, kept here.
        lateinit var bannerView: UnifiedBannerView
        mBannerView = UnifiedBannerView(context, posId, object : UnifiedBannerADListener {
            override fun onADReceive() {
                callBack?.show()
            }

            override fun onNoAD(adError: AdError?) {
                callBack?.error()
            }

            override fun onADExposure() {
            }

            override fun onADClicked() {
            }

            override fun onADClosed() {
                callBack?.close()
                bannerView.destroy()
            }

            override fun onADLeftApplication() {
            }
        })
        bannerView = mBannerView
        mBannerView.setRefresh(0)
        mBannerView.loadAD()
        // The container is shown and emptied before the new banner is added, so it holds only that
        // banner.
        viewGroup.visibility = View.VISIBLE
        viewGroup.removeAllViews()
        viewGroup.addView(mBannerView)
    }

    fun getRewardVideoAd(
        context: Context,
        posId: String,
        isFromVideo: Boolean,
        callBack: RewardVideoCallBack?
    ) {
        // Both flags are reset before loading, so state from an earlier reward ad does not carry
        // over.
        AppConfig.isRewardAdLoaded=false
        isLoadAd = false
        rewardVideoAD = RewardVideoAD(
            context,
            posId,
            object : RewardVideoADListener {
                // Each load gets a new listener, so isFinish starts false. onReward sets it, and
                // onADClose uses it to choose between finish and close.
                var isFinish = false
                override fun onADLoad() {
                    AppConfig.isRewardAdLoaded=true
                    AdStateTracker.getInstance().dismiss()
                    // The ad is shown as soon as it loads, unless the stored ad was already shown
                    // or is no longer valid.
                    if (rewardVideoAD?.hasShown() == true || rewardVideoAD?.isValid == false) {
                        return
                    }
                    rewardVideoAD?.showAD()
                }

                override fun onADShow() {
                    isLoadAd = true
                    callBack?.showAdv()
                }

                override fun onADExpose() {
                    // An exposure is reported under the same posId that was requested.
                    AdExposureReporter().reportExposure(posId)
                }

                override fun onReward(p0: MutableMap<String, Any>?) {
                    isFinish = true
                    if (isFromVideo) {
                        // The toast is shown only when the reward came from the video flow.
                        ToastUtils.show("\u0641\u0649\u0644\u0649\u0645 \u0626\u06d0\u0686\u0649\u0644\u0649\u062f\u0649\u060c \u062a\u06d0\u0632\u062f\u0649\u0646 \u0643\u06c6\u0631\u06c8\u06ad")
                    }
                }

                override fun onADClick() {
                }

                override fun onVideoComplete() {
                }

                // A close after onReward calls finish; a close before any reward calls close.
                override fun onADClose() {
                    AppConfig.isRewardAdLoaded=false
                    if (isFinish) {
                        callBack?.finish()
                    } else {
                        callBack?.close()
                    }
                }

                override fun onVideoCached() {
                }

                // Every error is tracked as event 100005 with owner, message and code; when
                // adError is null, code holds the text "null". The caller's error callback fires
                // only if nothing was shown yet, so an error after onADShow reaches no callback.
                override fun onError(adError: AdError?) {
                    AppConfig.isRewardAdLoaded=false
                    val hashMap = ArrayMap<String, String?>()
                    hashMap["adOwner"] = "腾讯"
                    hashMap["error"] = adError?.errorMsg
                    hashMap["code"] = adError?.errorCode.toString()
                    EventTracker.getInstance().trackEvent(100005, hashMap)
                    if (!isLoadAd) {
                        callBack?.error()
                    }
                }
            }
        )
        rewardVideoAD?.loadAD()
    }

    interface TencentSplashCallBack {
        fun close()
        fun error()
    }

    interface TencentBannerCallBack {
        fun show()
        fun close()
        fun error()
    }

    /**
     * showAdv means the ad was displayed. finish and close both mean it was dismissed, with or
     * without a reward. error comes only from no-fill or a failure before display.
     */
    interface RewardVideoCallBack {
        fun showAdv()
        fun finish()
        fun error()
        fun close()
    }

}
