/*
 * Wraps the TTAdSdk ad library for the app. It initializes the SDK once with a fixed config, then
 * loads and shows banner, full-screen interstitial, reward video and splash ads, reporting each
 * outcome through caller callbacks, EventTracker event 100005 and EventBus AdvEvents. State is
 * shared through static fields here and in AppConfig: the current ad, its code id and type, the
 * interstitialShowing and rewardShowing flags, and an overlay close button added through a
 * WindowManager. A cached interstitial is stored in AppConfig.currentAd, and DialogAdvActivity may
 * then be started; closeAdvActivity later clears that state, removes the overlay and finishes the
 * ad activities. A cached reward video goes straight to showRewardAd, which turns SDK events into
 * showAdv, close, finish or error.
 */
package com.dalvodor.qaynek.utils.adv;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.ui.activity.BookListenActivity;
import com.dalvodor.qaynek.ui.activity.BookReadActivity;
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.qq.e.ads.ADActivity;

import common.ActivityHelper;
import app.core.AdExposureReporter;
import app.core.AdStateTracker;
import app.core.AppConfig;
import app.core.Analytics;
import common.SplashViewUtils;
import app.core.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DensityUtil;
import util.DeviceUtil;
import util.PreferenceHelper;
import utils.TimeUtils;

import bus.EventBus;

import event.AdvEvent;

import tracking.EventTracker;

/**
 * A static-only holder; every field is static, so all callers share one overlay button, one
 * WindowManager and one init flag.
 */
public class TTAdManagerHolder {

    public final static String TAG = "gromoreTT";

    /**
     * Written only by the asynchronous TTAdSdk.start callbacks, so it stays false until success
     * arrives; doInit skips work only while it is true, and get() throws while it is false.
     */
    public static boolean sInit;

    private static int AD_TIME_OUT = 5000;

    /**
     * Held for other code through the setter; when an interstitial closes, it is removed from
     * windowManager and set back to null.
     */
    private static View csjDialogBgBlackView;

    /**
     * Taken from the ad activity in addCloseAdvBtn, or set through setWindowManager;
     * closeAdvActivity uses it to remove the overlay, and an interstitial close nulls it after
     * removing the black view.
     */
    private static WindowManager windowManager;
    /**
     * Non-null means an overlay button has been created, which keeps addCloseAdvBtn from adding a
     * second one; only closeAdvActivity resets it to null.
     */
    private static View advCloseView;

    private static boolean isSplashCsjFailed;

    /**
     * Walks the live activities in ActivityUtils order and attaches a 92 by 34 dp button to the
     * first DialogAdvActivity, GenerateProxyActivity or ADActivity it finds, then stops. If no
     * such activity is open, nothing is added. Any exception is swallowed; if addView throws,
     * advCloseView is already set, so later calls return early until closeAdvActivity clears it.
     */
    public static void addCloseAdvBtn() {
        try {
            if (ActivityUtils.getActivityList().size() > 0) {
                for (Activity at : ActivityUtils.getActivityList()) {
                    if (at instanceof DialogAdvActivity || at instanceof GenerateProxyActivity || at instanceof ADActivity) {
                        if (advCloseView != null) {
                            return;
                        }
                        advCloseView = new View(at);
                        advCloseView.setBackgroundResource(R.drawable.adv_close_btn);
                        // The click handler reads AppConfig.currentAdvType only when tapped and
                        // casts it to AdvType, so it uses whatever type was stored last, not the
                        // type at creation time.
                        advCloseView.setOnClickListener(v -> {
                            closeAdvActivity((AdvType) AppConfig.currentAdvType);
                        });
                        // This activity's WindowManager is kept in the static field so
                        // closeAdvActivity can later remove the same view from the same window.
                        windowManager = (WindowManager) at.getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                        layoutParams.format = PixelFormat.RGBA_8888;
                        // FLAG_NOT_FOCUSABLE keeps key input and focus with the ad activity
                        // underneath, while the button still receives taps.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        layoutParams.width = DensityUtil.dp(92);
                        layoutParams.height = DensityUtil.dp(34);
                        // With END and TOP gravity, x is measured in from the right edge and y
                        // down from the top, so the button sits 40 dp from the right and 100 dp
                        // from the top.
                        layoutParams.x = DensityUtil.dp(40);
                        layoutParams.y = DensityUtil.dp(100);
                        layoutParams.gravity = Gravity.END | Gravity.TOP;
                        windowManager.addView(advCloseView, layoutParams);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static View getCsjDialogBgBlackView() {
        return csjDialogBgBlackView;
    }

    /**
     * Enables mediation and multi-process support with a fixed app id and name; the custom
     * controller supplies the device id and privacy map that the SDK asks for.
     */
    private static TTAdConfig buildConfig(Context context) {

        return new TTAdConfig.Builder()
                .appId("5660193")
                .appName("qaynek")
                .useMediation(true)
                .supportMultiProcess(true)
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false)
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                .customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        // Reads the stored device id under AppConfig.deviceIdKey;
                        // TextUtils.isEmpty is true for both null and "", and in either case the
                        // fixed string below is returned instead.
                        String oaid = PreferenceHelper.getInstance().getString(AppConfig.deviceIdKey);
                        if (TextUtils.isEmpty(oaid)) {
                            return "0f0f0f0f";
                        }
                        return oaid;
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        // Returns a new single-entry map on each call.
                        HashMap<String, Object> privacyConfig = new HashMap<>();
                        privacyConfig.put("mcod", "0");
                        return privacyConfig;
                    }
                })
                .build();

    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    //关闭广告页面并移除关闭按钮
    private static void closeAdvActivity(AdvType advType) {
        // Both showing flags are cleared before the null check, so they reset even when no ad is
        // current.
        AppConfig.interstitialShowing = false;
        AppConfig.rewardShowing = false;
        // With no current ad, the method returns here without removing the overlay, finishing
        // activities or posting ADV_CLOSE, so a second call after a close changes only the two
        // flags.
        if (AppConfig.currentAd == null) return;
        AppConfig.currentAd = null;
        AppConfig.currentAdvType = null;
        AppConfig.currentCodeId = "";
        try {
            // A failed removeView is ignored, and advCloseView is nulled afterwards either way, so
            // the next addCloseAdvBtn can create a fresh button.
            if (windowManager != null && advCloseView != null) {
                windowManager.removeView(advCloseView);
            }
        } catch (Exception e) {
        }
        advCloseView = null;
        // Finishes each listed activity except the four content screens, stopping after the first
        // DialogAdvActivity, which is itself finished. For a list of ADActivity,
        // DialogAdvActivity, MainActivity, the first two finish and the loop stops before
        // MainActivity.
        if (ActivityUtils.getActivityList().size() > 0) {
            Activity at;
            for (Activity value : ActivityUtils.getActivityList()) {
                at = value;
                if (!(at instanceof MainActivity) && !(at instanceof BookReadActivity) && !(at instanceof BookListenActivity) && !(at instanceof VideoActivity)) {
                    at.finish();
                }
                if (at instanceof DialogAdvActivity) {
                    break;
                }
            }
        }
        // Posts the type passed in, because AppConfig.currentAdvType has already been nulled
        // above.
        EventBus.getDefault().post(new AdvEvent(advType, AdvState.ADV_CLOSE));
    }

    public static void setCsjDialogBgBlackView(View csjDialogBgBlackView) {
        TTAdManagerHolder.csjDialogBgBlackView = csjDialogBgBlackView;
    }

    /**
     * Init runs synchronously with the built config; start reports back later, so sInit is still
     * false when this method returns.
     */
    private static void doInit() {
        if (!sInit) {
            Log.d("Vera_Init_AD_SDK","初始化穿山甲广告SDK");
            TTAdSdk.init(App.getContext(), buildConfig(App.getContext()));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    sInit = true;
                    Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isSdkReady());
                }

                @Override
                public void fail(int code, String msg) {
                    sInit = false;
                    Log.i("TTAdManagerHolder", "fail: " + " code = " + code + " msg = " + msg);
                }
            });
        }
    }

    public static void setWindowManager(WindowManager windowManager) {
        TTAdManagerHolder.windowManager = windowManager;
    }

    /**
     * Public entry to closeAdvActivity; it does nothing beyond resetting the flags unless
     * AppConfig.currentAd is set.
     */
    public static void closeAdv(AdvType advType) {
        closeAdvActivity(advType);
    }

    /**
     * Unlike the load methods below, which call TTAdSdk.getAdManager directly, this accessor
     * refuses to return until the start callback has reported success.
     */
    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Loads one express banner with an accepted width equal to the screen width (converted by
     * DensityUtil.pxToDp) minus padding on both sides, and a height of 70. If that width comes to
     * 360 and padding is 16, the requested size is 328 by 70.
     */
    public static void getBannerAd(Activity activity, Boolean isGromore, int padding, String codeId, ViewGroup bannerContainer, GromoreBannerCallBack callBack) {

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(DensityUtil.pxToDp(DeviceUtil.getScreenWidth()) - padding * 2, 70)
                .setAdCount(1)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty or null result returns without any callback, so the caller receives
                // neither showAdv nor error in that case.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd mBannerAd = ads.get(0);
                if (mBannerAd == null) {
                    return;
                }

                mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        if (callBack != null) {
                            callBack.close();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (callBack != null) {
                            callBack.error();
                        }
                    }

                    // On the non-isGromore path the container is filled only here, after render();
                    // bannerContainer is used without a null check on this path.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (callBack != null) {
                            callBack.showAdv();
                        }
                        // isGromore is a Boolean unboxed here and again below, so it must not be
                        // null.
                        if (!isGromore) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(view);
                        }
                    }
                });

                mBannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    // When the user dismisses the banner through the dislike dialog, the container
                    // is emptied, the ad destroyed and close reported.
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        bannerContainer.removeAllViews();
                        mBannerAd.destroy();
                        if (callBack != null) {
                            callBack.close();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The isGromore path takes the express view directly without calling render(), and
                // skips showing when the view or the container is null.
                if (isGromore) {
                    View view = mBannerAd.getExpressAdView();
                    if (null != view && bannerContainer != null) {
                        if (callBack != null) {
                            callBack.showAdv();
                        }
                        bannerContainer.setVisibility(View.VISIBLE);
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                } else {
                    mBannerAd.render();
                }
            }
        });
    }

    public static void getInterstitialFullAd(Activity activity, String codeId, Boolean isNeedShowByself, AdvType advType, Boolean isFromListen, GromoreAdvCallBack callBack) {
        // Reset on every load; it is read again in the cached callback to choose the
        // DialogAdvActivity flag, so the flag is true there unless other code sets showByListen in
        // between.
        AppConfig.showByListen = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangleRewardCustomData")
                        .setExtraObject("gdt", "gdtRewardCustomData")
                        .setExtraObject("ks", "ksRewardCustomData")
                        .build())
                .build();
        // The mediation extras attach one custom-data string per network key to the slot.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        Log.e(TAG, "getInterstitialFullAdaaaaa: " + TimeUtils.currentTimeMillis());
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error is tracked with the code id and code, reported to the callback and
                // posted as ADV_ERROR, in that order.
                Log.d(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                Map<String, String> map = new HashMap<>();
                map.put("adOwner", "穿山甲聚合插屏");
                map.put("error", message);
                map.put("codeId", codeId);
                map.put("code", "" + code);
                EventTracker.getInstance().trackEvent(100005, map);
                if (callBack != null) {
                    callBack.error();
                }
                EventBus.getDefault().post(new AdvEvent(advType, AdvState.ADV_ERROR));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Only logs; the ad object is used only once it arrives in the cached callback.
                Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached111");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached222");
                // Stored globally before the callback runs, so closeAdvActivity sees a current ad
                // and the overlay's close path can clear it later.
                AppConfig.currentAd = ad;
                AppConfig.currentCodeId = codeId;

                // onShow fires here on cache, and showInterstitialFullAd fires it again when the
                // ad actually appears, so callers can see it twice for one ad.
                if (callBack != null) {
                    callBack.onShow(ad);
                }

                // True means the caller shows the ad itself, for example through
                // showInterstitialFullAd; false launches DialogAdvActivity from here. The Boolean
                // is unboxed and must not be null.
                if (!isNeedShowByself) {
                    // A cached ad that is not ready returns silently and stays in
                    // AppConfig.currentAd.
                    if (!ad.getMediationManager().isReady()) {
                        return;
                    }
                    String advType1 = "";
                    // Maps each of the six enum constants to the string passed to
                    // DialogAdvActivity; a null advType makes the switch throw
                    // NullPointerException, and a constant added later would get the empty string.
                    switch (advType) {
                        case ADV_TYPE_HOME:
                            advType1 = "adv_type_home";
                            break;
                        case ADV_TYPE_TASK:
                            advType1 = "adv_type_task";
                            break;
                        case ADV_TYPE_HOME_VIDEO:
                            advType1 = "adv_type_home_video";
                            break;
                        case ADV_TYPE_PAY:
                            advType1 = "adv_type_pay";
                            break;
                        case ADV_TYPE_PAY_SECOND:
                            advType1 = "adv_type_pay_second";
                            break;
                        case ADV_TYPE_AWAKE:
                            advType1 = "adv_type_awake";
                            break;
                        default:
                    }
                    // The two pay types launch only while AdStateTracker reports showing; all
                    // other types skip this check.
                    if (advType == AdvType.ADV_TYPE_PAY || advType == AdvType.ADV_TYPE_PAY_SECOND) {
                        if (!AdStateTracker.getInstance().isShowing()) {
                            return;
                        }
                    }
                    // The third argument is true only when isFromListen is true and showByListen
                    // is still false; every other combination passes false.
                    if (isFromListen) {
                        if (!AppConfig.showByListen) {
                            DialogAdvActivity.start(activity, advType1, true);
                        } else {
                            DialogAdvActivity.start(activity, advType1, false);
                        }
                    } else {
                        DialogAdvActivity.start(activity, advType1, false);
                    }
                }
            }
        });
    }

    /**
     * When the ad is cached, it is shown at once, but only if AdStateTracker reports showing;
     * otherwise it stays only in the listener field and this code never shows it.
     */
    public static void getRewardVideoAd(Activity activity, String codeId, Boolean isGromore, Boolean isFromVideo, PangleRewardVideoCallBack callBack) {

        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("pangle", "pangleRewardCustomData")
                                .setExtraObject("gdt", "gdtRewardCustomData")
                                .setExtraObject("ks", "ksRewardCustomData")
                                .build())
                        .build(),
                new TTAdNative.RewardVideoAdListener() {
                    // Lives inside the anonymous listener, so each load keeps its own ad
                    // reference.
                    private TTRewardVideoAd mTTRewardVideoAd;

                    @Override
                    public void onError(int code, String message) {
                        // The owner label depends on isGromore. Unlike the interstitial error
                        // path, no AdvEvent is posted here.
                        Map<String, String> map = new HashMap<>();
                        if (isGromore) {
                            map.put("adOwner", "穿山甲聚合");
                        } else {
                            map.put("adOwner", "穿山甲");
                        }
                        map.put("error", message);
                        map.put("code", "" + code);
                        map.put("codeId", codeId);
                        EventTracker.getInstance().trackEvent(100005, map);
                        if (callBack != null) {
                            callBack.error();
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        mTTRewardVideoAd = ttRewardVideoAd;
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        // The ad is taken from the cached callback rather than from
                        // onRewardVideoAdLoad, so showing waits until the video is cached.
                        mTTRewardVideoAd = ttRewardVideoAd;
                        if (AdStateTracker.getInstance().isShowing()) {
                            showRewardVideo(activity, codeId, mTTRewardVideoAd, isGromore, isFromVideo, callBack);
                        }
                    }
                });

    }

    /**
     * Requests a splash at the full screen size in pixels, with a 3500 ms load timeout passed to
     * loadSplashAd.
     */
    public static void getSplashAd(Activity activity, String codeId, ViewGroup container, GromoreSplashCallBack callBack) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight())
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Guards the error callback so it fires at most once, whether the load fails, the
            // render fails, or both report.
            boolean isCallBackError = false;

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {

                // The listener is attached only after a successful render, so close and release
                // happen only for splashes that were rendered.
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        System.out.println();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // close is reported before the ad's mediation manager is destroyed.
                        if (callBack != null) {
                            callBack.close();
                        }
                        destroyAd(activity, ad);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        System.out.println();
                    }

                });

                //获取SplashView
                final View view = ad.getSplashView();
                // The view is prepared by SplashViewUtils, then replaces whatever the container
                // already held.
                SplashViewUtils.prepareView(view);
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // The ad is handed to the caller at load time, which comes before render success.
                if (callBack != null) callBack.getCSJSplashAd(ad);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.e(TAG, "onSplashRenderFail: " + error.getCode() + error.getMsg());
                if (isCallBackError) {
                    return;
                }

                if (callBack != null) {
                    callBack.error();
                }
                isCallBackError = true;
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                if (isCallBackError) {
                    return;
                }
                if (callBack != null) {
                    callBack.error();
                }
                isCallBackError = true;
            }
        }, 3500);
    }

    /**
     * A null ad does nothing, not even hideKeyboard. Any other object reaches ActivityHelper.hideKeyboard,
     * even of a type not listed here.
     */
    private static void releaseAd(Activity activity, Object ad) {
        if (ad == null) return;
        // Only these three ad types release a mediation manager, each only when its manager is
        // non-null.
        if (ad instanceof TTRewardVideoAd) {
            if (((TTRewardVideoAd) ad).getMediationManager() != null) {
                ((TTRewardVideoAd) ad).getMediationManager().destroy();
            }
        } else if (ad instanceof CSJSplashAd) {
            if (((CSJSplashAd) ad).getMediationManager() != null) {
                ((CSJSplashAd) ad).getMediationManager().destroy();
            }
        } else if (ad instanceof TTFullScreenVideoAd) {
            if (((TTFullScreenVideoAd) ad).getMediationManager() != null) {
                ((TTFullScreenVideoAd) ad).getMediationManager().destroy();
            }
        }
        ActivityHelper.hideKeyboard(activity);
    }

    /**
     * Public entry to releaseAd; the same null and type rules apply.
     */
    public static void destroyAd(Activity activity, Object ad) {
        releaseAd(activity, ad);
    }

    /**
     * 展示激励广告
     */
    public static void showRewardVideo(Activity activity, String codeId, TTRewardVideoAd ad, Boolean isGromore, Boolean isFromVideo, PangleRewardVideoCallBack callBack) {
        // Delegates to showRewardAd, which dereferences ad without a null check, so ad must be
        // non-null.
        showRewardAd(activity, codeId, ad, isGromore, isFromVideo, callBack);
    }

    /**
     * After a successful start, repeat calls return without touching the SDK.
     */
    public static void init() {
        doInit();
    }

    /**
     * A null ad only logs and returns, with no callback and no event. The listener is attached
     * before showFullScreenVideoAd, so the first show event reaches it.
     */
    public static void showInterstitialFullAd(Activity activity, String codeId, TTFullScreenVideoAd ad, AdvType advType, GromoreAdvCallBack callBack) {
        if (ad == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //设置全屏视频广告交互回调
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                // On show, the keyboard is hidden, the callback runs, ADV_SHOW is posted, exposure
                // is reported for this code id, and interstitialShowing is set.
                ActivityHelper.hideKeyboard(activity);
                Log.d(TAG, "InterstitialFull onAdShow");
                if (callBack != null) {
                    callBack.onShow(ad);
                }
                EventBus.getDefault().post(new AdvEvent(advType, AdvState.ADV_SHOW));
                new AdExposureReporter().reportInterstitialExposure(codeId);
                AppConfig.interstitialShowing = true;
            }

            //视频播放完毕
            @Override
            public void onVideoComplete() {
                Log.d(TAG, "InterstitialFull onVideoComplete");
            }

            //视频广告点击
            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialFull onAdVideoBarClick");
                // Two seconds after a click, records this type and tries to add the overlay close
                // button over whichever ad activity is open by then; tapping it closes with the
                // stored type. new Handler() binds to the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.currentAdvType = advType;
                        AppConfig.closeBtnPending = true;
                        addCloseAdvBtn();
                    }
                }, 2000);
            }

            //视频广告关闭回调
            @Override
            public void onAdClose() {
                Log.d(TAG, "InterstitialFull onAdClose");
                // The callback runs before closeAdv, then the black background view is removed
                // through the shared windowManager. Both statics are nulled afterwards, so a later
                // overlay needs addCloseAdvBtn or setWindowManager to set the manager again.
                if (callBack != null) {
                    callBack.close();
                }
                closeAdv(advType);
                if (getCsjDialogBgBlackView() != null && getWindowManager() != null) {
                    try {
                        getWindowManager().removeView(getCsjDialogBgBlackView());
                    } catch (Exception ignored) {
                    }
                }
                setCsjDialogBgBlackView(null);
                setWindowManager(null);

                destroyAd(activity, ad);
                AppConfig.interstitialShowing = false;
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "InterstitialFull onSkippedVideo");
            }
        });

        // When the ad is not ready, the same cleanup runs as a close, plus the error callback,
        // ADV_ERROR and a tracked event that carries no code id.
        if (ad.getMediationManager().isReady()) {
            ad.showFullScreenVideoAd(activity);
        } else {
            if (callBack != null) {
                callBack.error();
            }
            closeAdv(advType);
            EventBus.getDefault().post(new AdvEvent(advType, AdvState.ADV_ERROR));
            Map<String, String> map = new HashMap<>();
            map.put("adOwner", "穿山甲聚合插屏");
            map.put("error", "ad.getMediationManager().isReady()返回为false");
            EventTracker.getInstance().trackEvent(100005, map);
            AppConfig.interstitialShowing = false;
        }
    }

    /**
     * isFinish records whether onRewardArrived fired. It decides finish versus close when the ad
     * closes, and it makes onVideoError do nothing after a reward.
     */
    private static void showRewardAd(Activity activity, String codeId, TTRewardVideoAd mTTRewardVideoAd, Boolean isGromore, Boolean isFromVideo, PangleRewardVideoCallBack callBack) {

        mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            boolean isFinish = false;

            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: ");
                if (callBack != null) {
                    callBack.showAdv();
                }
                // AdStateTracker is dismissed as soon as the video appears, and exposure is
                // reported through the isGromore or non-isGromore method.
                AdStateTracker.getInstance().dismiss();
                if (!isGromore) {
                    new AdExposureReporter().reportRewardExposure(codeId);
                } else {
                    new AdExposureReporter().reportGromoreRewardExposure(codeId);
                }
                // Analytics is sent only when readExposed is false, and readExposed is then reset
                // to false, so a true value suppresses exactly one report.
                if (!AppConfig.readExposed) {
                    Analytics.trackAdExposure("GroMore-穿山甲激励视频");
                }
                AppConfig.readExposed = false;
                AppConfig.rewardShowing = true;
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "onAdVideoBarClick: ");
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose: ");
                AppConfig.rewardShowing = false;
                // The ad is released before the callback runs, so callbacks must not use it after
                // close.
                destroyAd(activity, mTTRewardVideoAd);
                // Below API 26, the callback is posted 200 ms later on a Handler for the current
                // thread; on newer versions it runs immediately, with the same finish or close
                // choice.
                if (Build.VERSION.SDK_INT < 26) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                if (isFinish) {
                                    callBack.finish();
                                } else {
                                    callBack.close();
                                }
                            }
                        }
                    }, 200);
                } else {
                    if (callBack != null) {
                        if (isFinish) {
                            callBack.finish();
                        } else {
                            callBack.close();
                        }
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete: ");
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "onVideoError: ");
                // Once the reward has arrived, a later video error is ignored, so the caller gets
                // finish or close instead of error.
                if (isFinish) {
                    return;
                }
                AppConfig.rewardShowing = false;
                destroyAd(activity, mTTRewardVideoAd);
                Map<String, String> map = new HashMap<>();
                if (isGromore) {
                    map.put("adOwner", "穿山甲聚合");
                } else {
                    map.put("adOwner", "穿山甲");
                }
                map.put("error", "回调onVideoError()方法");
                map.put("code", "");
                map.put("codeId", codeId);
                EventTracker.getInstance().trackEvent(100005, map);
                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.i(TAG, "onRewardVerify: ");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i(TAG, "onRewardArrived: ");
                // Set before the toast and report, so a close that follows reports finish.
                isFinish = true;
                if (isFromVideo) {
                    // A fixed message is shown only for calls made with isFromVideo true.
                    ToastUtils.show("\u0641\u0649\u0644\u0649\u0645 \u0626\u06d0\u0686\u0649\u0644\u0649\u062f\u0649\u060c \u062a\u06d0\u0632\u062f\u0649\u0646 \u0643\u06c6\u0631\u06c8\u06ad");
                }
                // Reports user info with argument 4 on the io scheduler; the result is ignored and
                // errors are only printed, and the subscription is not kept.
                RemoteRepository.getInstance().reportUserBasicInfo(4).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(ok -> { }, Throwable::printStackTrace);
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "onSkippedVideo: ");
            }
        });

        // When the ad is not ready, the flags are reset, the tracker dismissed and the ad
        // released, then the error callback runs after a tracked event that carries no code id.
        if (mTTRewardVideoAd.getMediationManager().isReady()) {
            mTTRewardVideoAd.showRewardVideoAd(activity);
        } else {
            AppConfig.rewardShowing = false;
            AdStateTracker.getInstance().dismiss();
            releaseAd(activity, mTTRewardVideoAd);
            Map<String, String> map = new HashMap<>();
            if (isGromore) {
                map.put("adOwner", "穿山甲聚合");
            } else {
                map.put("adOwner", "穿山甲");
            }
            map.put("error", "广告isReady为false");
            map.put("code", "");
            EventTracker.getInstance().trackEvent(100005, map);
            if (callBack != null) {
                callBack.error();
            }
        }
    }

    /**
     * Posted through EventBus together with the AdvType that produced it.
     */
    public enum AdvState {
        ADV_CLOSE, ADV_ERROR, ADV_SHOW,
    }

    /**
     * Each constant must have a case in the switch in getInterstitialFullAd to get a non-empty
     * string for DialogAdvActivity.
     */
    public enum AdvType {
        ADV_TYPE_HOME, ADV_TYPE_TASK, ADV_TYPE_HOME_VIDEO, ADV_TYPE_PAY, ADV_TYPE_PAY_SECOND, ADV_TYPE_AWAKE,
    }

    /**
     * After a shown reward video closes, finish means onRewardArrived fired and close means it did
     * not; error covers load failure, a not-ready ad and a video error before the reward.
     */
    public interface PangleRewardVideoCallBack {

        void showAdv();

        void error();

        void close();

        void finish();
    }

    /**
     * onShow can run twice for one ad: once when the interstitial is cached and once when it
     * appears.
     */
    public interface GromoreAdvCallBack {

        void onShow(TTFullScreenVideoAd ad);

        void error();

        void close();
    }

    /**
     * showAdv comes either from render success or directly when the express view is added; close
     * comes from dismissal or the dislike dialog.
     */
    public interface GromoreBannerCallBack {

        void showAdv();

        void error();

        void close();
    }

    public interface GromoreDrawFeedCallBack {

        void showAdv();

        void error();

        void paused();

        void videoContinuePlay();

        void videoPlay();

        void videoPlayComplete();

        void close();
    }

    /**
     * getCSJSplashAd hands over the loaded ad (released when the splash ends), then error or close.
     */
    public interface GromoreSplashCallBack {

        void getCSJSplashAd(CSJSplashAd ad);

        void error();

        void close();
    }

}
