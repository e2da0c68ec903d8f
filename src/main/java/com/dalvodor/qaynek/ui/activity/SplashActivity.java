/*
 * Runs app startup in this order: privacy consent, an IP check through the presenter, an optional
 * splash ad from a server-configured list of ad platforms, then config loading and device ID
 * resolution before MainActivity opens. The presenter reports back through the SplashView
 * callbacks, and the flags splashDone, ipChecked and canProceed record progress. tryProceedToMain
 * moves on only when all three allow it and AppConfig.configRequested is still false, so only the
 * first qualifying call proceeds. Ad close callbacks and onResume share wasResumed, so a close
 * that arrives while the activity is paused is finished on the next resume. The device ID comes
 * from preferences, or from an OAID fetched with a downloaded certificate, or from the Android ID,
 * or from a timestamp plus a random number.
 */
package com.dalvodor.qaynek.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivitySplashBinding;
import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.model.bean.CheckIpBean;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder;
import com.dalvodor.qaynek.utils.adv.TencentAdManager;

import app.core.ActivityHolder;
import app.core.AdStateTracker;
import app.core.Analytics;
import app.core.AppConfig;
import app.core.AppInitializer;
import app.core.OaidHelper;
import app.core.PathHelper;
import app.core.PlayUrlSigner;
import app.core.ServiceInitializer;
import app.core.ToastUtils;
import app.core.UserDataManager;

import com.dalvodor.qaynek.model.remote.VPNDetector;

import contract.SplashPresenter;
import contract.SplashView;

import dialog.PrivacyDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import presenters.SplashPresenterImpl;

import tracking.EventTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import util.PreferenceHelper;
import util.UiUtil;

public class SplashActivity extends BaseMVPViewBindingActivity<SplashPresenter, ActivitySplashBinding> implements SplashView {
    // 存储权限
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 是否同意协议
    public boolean agreedPrivacy = false;
    // 隐私协议弹窗
    public PrivacyDialog privacyDialog;
    /**
     * Set only by onAdInfoLoaded; loadNextPlatform reads its platform list, so it must be set
     * before the first loadNextPlatform call.
     */
    public AdInfoBean adInfo;
    // 广告加载状态
    public boolean adLoading;
    // 穿山甲开屏广告
    public CSJSplashAd splashAd;
    // 当前广告商
    public AdInfoBean.Platform currentPlatform;
    // 配置的广告商列表
    public List<AdInfoBean.Platform> platformList = new ArrayList<>();
    // 当前加载广告下标
    public int platformIndex;
    // 是否可以进入主界面（开屏广告妨碍）
    public boolean canProceed = true;
    // 开屏广告是否结束
    public boolean splashDone;
    // ip是否检测完毕
    public boolean ipChecked;
    /**
     * Cleared by onPause and set by onResume or by an ad close callback; whichever of a close and
     * a resume comes second calls onSplashDone.
     */
    public boolean wasResumed = false;

    // 递归查找指定类型的 View
    public static <T extends View> T findViewOfType(View view, Class<T> type) {
        // Depth-first search: the view itself is returned if it matches, otherwise the first match
        // in child order, or null if nothing in the subtree matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = findViewOfType(group.getChildAt(i), type);
                if (child != null) {
                    return (T) child;
                }
            }
        }
        return null;
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenterImpl();
    }

    /**
     * 获取设备id存到本地(oaid和androidID都获取不到随机生成一个)
     */
    public final void useFallbackDeviceId() {
        // Without an Android ID the ID is the current millis followed by a random 0..100, e.g.
        // millis 1000 and n 42 give "100042".
        if (TextUtils.isEmpty(AppConfig.androidId)) {
            Random random = new Random();
            int n = random.nextInt(101);
            AppConfig.deviceId = System.currentTimeMillis() + "" + n;

        } else {
            AppConfig.deviceId = AppConfig.androidId;
        }
        // Persisted so that checkStoredDeviceId on a later launch finds it and skips the OAID
        // fetch.
        PreferenceHelper.getInstance().putString(AppConfig.deviceIdKey, AppConfig.deviceId);
        goToMainActivity();

    }

    @Override
    public void onSplashSkipped() {
        onSplashDone();
    }

    /**
     * 进入MainActivity
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // An existing MainActivity in the task is brought forward instead of a new one being
        // created, and finish() removes the splash from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onExitClicked(View v1) {
        // Declining consent closes the app's entry point without initialising any SDK.
        privacyDialog.dismiss();
        privacyDialog = null;
        finish();
    }

    private void onAgreeClicked(View v2) {
        // Consent is kept in memory and in preferences, so checkPrivacyDialog skips the dialog on
        // the next launch.
        AppConfig.privacyAgreed = true;
        // 记录已同意隐私协议
        PreferenceHelper.getInstance().putBoolean(AppConfig.privacyAgreedKey, true);
        agreedPrivacy = true;
        privacyDialog.dismiss();
        privacyDialog = null;
        // Analytics and the SDKs start only after consent; the IP check then drives the rest of
        // startup.
        Analytics.init(App.getContext());
        initSdks();
        presenter.checkIp();
    }

    private void onPrivacyClicked(View v3) {
        // The outcome arrives in onNetworkChecked, which reruns the IP check only when available.
        NetworkUtils.isAvailableAsync(this::onNetworkChecked);
    }

    /**
     * 获取androidId
     */
    @SuppressLint("HardwareIds")
    public final String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final void fetchOaidAndInit() {
        // Starts with a default built from a system property and is then overridden by the server
        // config when that value exists.
        final String[] cert_url = {System.getProperty("qaynek.baseUrl", "http://cdn.example") + "/oaid/com.dalvodor.qaynek.cert.pem"};
        OkHttpClient client = new OkHttpClient();
        try {
            // Any null link in the config chain throws NullPointerException, which leaves the
            // default URL in place.
            cert_url[0] = AppConfig.config.getMapData().getOaid_cert_url().getCert_url().getItemValue();
        } catch (NullPointerException ignored) {
        }

        if (cert_url[0] == null || cert_url[0] == "" || cert_url[0].equals("")) {
            cert_url[0] = System.getProperty("qaynek.baseUrl", "http://cdn.example") + "/oaid/com.dalvodor.qaynek.cert.pem";
        }

        if (TextUtils.isEmpty(cert_url[0]) || !(cert_url[0].contains("http") || cert_url[0].contains("https"))) {
            useFallbackDeviceId();
            return;
        }

        // enqueue is asynchronous, so these callbacks run on an OkHttp worker thread, not on the
        // main thread.
        client.newCall(new Request.Builder().url(cert_url[0]).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求cert文件失败
                useFallbackDeviceId();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply still produces a device ID and navigation, and the throw ends
                // the callback before the body is read.
                if (!response.isSuccessful()) {
                    useFallbackDeviceId();
                    throw new IOException("Unexpected code " + response);
                }
                String cert = "";
                if (response.body() != null) {
                    cert = response.body().string();
                }
                // The certificate text is stored and also handed to OaidHelper.fetch, whose
                // callback completes startup.
                PreferenceHelper.getInstance().putString(AppConfig.oaidCertKey, cert);
                OaidHelper advertisingIdHelper = new OaidHelper(new OaidHelper.Callback() {
                    @Override
                    public void onOaid(String oaid) {
                        // An empty OAID or the fixed zero UUID is replaced by the same Android ID
                        // or timestamp rule that useFallbackDeviceId uses.
                        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid)) {

                            if (TextUtils.isEmpty(AppConfig.androidId)) {
                                Random random = new Random();
                                int n = random.nextInt(101);
                                oaid = System.currentTimeMillis() + "" + n;
                            } else {
                                oaid = AppConfig.androidId;
                            }
                        }
                        AppConfig.deviceId = oaid;
                        PreferenceHelper.getInstance().putString(AppConfig.deviceIdKey, oaid);
                        goToMainActivity();
                    }
                });
                advertisingIdHelper.fetch(SplashActivity.this, cert);
            }
        });
    }

    private void onNetworkChecked(Boolean isAvailable) {
        // When the network is unavailable a toast is shown and the splash stays up; otherwise the
        // IP check is retried.
        if (!isAvailable) {
            // 权限被拒绝
            ToastUtils.show(getString(R.string.game_storage_permission_denied));
            return;
        }
        presenter.checkIp();
    }

    public final void loadTtSplashAd(String optString, Boolean isGroMore) {
        // adLoading makes onKeyDown swallow Back while the ad runs; the ad kept in splashAd is
        // released in onDestroy, and error() moves on to the next platform.
        adLoading = true;
        if (binding == null) return;
        TTAdManagerHolder.getSplashAd(SplashActivity.this, optString, binding.splashContainer,
                new TTAdManagerHolder.GromoreSplashCallBack() {
                    @Override
                    public void getCSJSplashAd(CSJSplashAd csjSplashAd) {
                        splashAd = csjSplashAd;
                    }

                    @Override
                    public void close() {
                        // With splashWaitForResume set, the close only finishes the splash if the
                        // activity is resumed; otherwise it records the close for the next
                        // onResume.
                        if (AppConfig.splashWaitForResume) {
                            if (wasResumed) onSplashDone();
                            else wasResumed = true;
                        } else {
                            AppConfig.splashWaitForResume = false;
                            onSplashDone();
                        }
                    }

                    @Override
                    public void error() {
                        adLoading = false;
                        loadNextPlatform();
                    }
                });
    }

    public final void loadTencentSplashAd(String androidAdId) {
        adLoading = true;
        if (binding == null) return;
        TencentAdManager.getSplashAd(SplashActivity.this, androidAdId, binding.splashContainer,
                new TencentAdManager.TencentSplashCallBack() {
                    @Override
                    public void close() {
                        // This platform always uses the wasResumed handshake, so a close received
                        // while paused is finished by onResume.
                        if (wasResumed) onSplashDone();
                        else wasResumed = true;
                    }

                    @Override
                    public void error() {
                        adLoading = false;
                        loadNextPlatform();
                    }
                });
    }

    public final void loadNextPlatform() {
        // Re-reads the list each time; platformIndex is advanced before the load starts, so an
        // error() callback tries the next entry. With two entries, the calls use index 0 and 1,
        // and a third call sees 2 >= 2 and ends the ad phase.
        platformList = adInfo.getPlatformList();
        if (platformList != null && platformList.size() <= platformIndex) {
            // 所有服务器端配置的广告商均加载错误，不再显示广告
            AdStateTracker.getInstance().dismiss();
            onSplashDone();
            platformIndex = 0;
            return;
        }
        // platformList here comes from adInfo, which onAdInfoLoaded only stores when the list is
        // non-empty.
        currentPlatform = platformList.get(platformIndex);
        String optPlatform = currentPlatform.getPlatform();
        platformIndex++;
        // Unknown codes recurse straight to the next entry; the "kuaishou" and "beizi" codes start
        // no load here.
        switch (optPlatform) {
            case "csj" -> loadTtSplashAd(currentPlatform.getAndroidAdId().trim(), false);
            case "groMore" -> loadTtSplashAd(currentPlatform.getAndroidAdId().trim(), true);
            case "tencent" -> loadTencentSplashAd(currentPlatform.getAndroidAdId().trim());
            case "kuaishou", "beizi" -> {
            }
            default -> loadNextPlatform();
        }
    }

    public void fetchAllConfig() {
        presenter.getAllConfig();
    }

    public final void applyLocale() {
        // Chooses Chinese or UK English from AppConfig.isChinese, which onIpChecked and
        // onIpCheckFailed set before calling this.
        if (AppConfig.restrictedMode && AppConfig.privacyAgreed) return;
        if (AppConfig.isChinese) {
            // A language is applied only when getAppliedLanguage() is null or has another code, so an
            // unchanged setting is not re-applied.
            if (LanguageUtils.getAppliedLanguage() == null || !TextUtils.equals(LanguageUtils.getAppliedLanguage().getLanguage(), "zh")) {
                LanguageUtils.applyLanguage(Locale.CHINESE, false);
            }
        } else {
            if (LanguageUtils.getAppliedLanguage() == null || !TextUtils.equals(LanguageUtils.getAppliedLanguage().getLanguage(), "en")) {
                LanguageUtils.applyLanguage(Locale.UK, false);
            }
        }
    }

    public final void checkStoredDeviceId() {
        // The flag defaults to true, so the first launch always fetches an OAID; the flag is
        // cleared as soon as the fetch is enqueued, not when it completes.
        boolean shouldRefresh = PreferenceHelper.getInstance().getBoolean(AppConfig.firstLaunchKey, true);
        if (shouldRefresh) {
            fetchOaidAndInit();
            PreferenceHelper.getInstance().putBoolean(AppConfig.firstLaunchKey, false);
            return;
        }
        AppConfig.deviceId = PreferenceHelper.getInstance().getString(AppConfig.deviceIdKey);
        // A stored ID skips the network entirely; an empty one triggers a fresh fetch.
        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            goToMainActivity();
            return;
        }
        fetchOaidAndInit();
    }

    public final void initSdks() {
        // Clears a cached video download folder before the SDKs are initialised.
        PathHelper.delete(PathHelper.getRootPath() + "/com_qq_e_download/video");
        PlayUrlSigner.refresh();
        EventTracker.getInstance().init();
        AppInitializer.getInstance().init();
        ServiceInitializer.getInstance().init();
        TTAdManagerHolder.init();
        TencentAdManager.init();
        ActivityHolder.getInstance().attach(this);
    }

    public final void checkPrivacyDialog() {
        if (PreferenceHelper.getInstance().getBoolean(AppConfig.privacyAgreedKey, false)) {
            agreedPrivacy = true;
            // configRequested lives in AppConfig, so a re-created splash in the same process
            // neither re-inits the SDKs nor re-checks the IP: it goes on to the main screen.
            if (!AppConfig.configRequested) {
                initSdks();
                presenter.checkIp();
            } else {
                onStartupRequested();
            }
        } else {
            // The dialog is created but shown only while the activity is not finishing.
            privacyDialog = new PrivacyDialog(SplashActivity.this, this::onExitClicked, this::onAgreeClicked);
            if (!isFinishing()) {
                privacyDialog.show();
            }
        }
    }

    public final void startAdOrSkip() {
        // Either flag skips the ad and marks the splash done; otherwise the configured platforms
        // are tried from platformIndex onward.
        if (AppConfig.restrictedMode || AppConfig.privacyAgreed) {
            splashDone = true;
            tryProceedToMain();
        } else {
            loadNextPlatform();
        }
    }

    public final synchronized void tryProceedToMain() {
        // Synchronized because ad, network and lifecycle callbacks all call it. E.g. when
        // onIpChecked runs while an ad is still loading, splashDone is false and this returns; the
        // later onSplashDone proceeds.
        if (!splashDone || !ipChecked || !canProceed || AppConfig.configRequested) return;
        // Set before the config request so that a second caller, or a re-created splash in the
        // same process, does not request the config again.
        AppConfig.configRequested = true;
        // The Android ID is captured here so that the later device ID fallbacks can use it.
        AppConfig.androidId = getAndroidId();
        fetchAllConfig();
    }

    public final void showAgreementBanner() {
        // The banner's button runs onPrivacyClicked, which checks the network and then retries the
        // IP check.
        binding.agreementLayout.getRoot().setVisibility(View.VISIBLE);
        binding.agreementLayout.btnAgree.setOnClickListener(this::onPrivacyClicked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.setTransparentStatusBar(SplashActivity.this);
        // Everything else in startup is started from the consent check.
        checkPrivacyDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放开屏广告资源
        if (splashAd != null) {
            // The ad is released through its mediation manager and the reference dropped so that
            // it is not used after destruction.
            splashAd.getMediationManager().destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back is swallowed only while an ad is loading; all other keys, and Back at other
            // times, get the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && adLoading) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes an ad close that arrives while paused wait for onResume instead of
        // finishing immediately.
        wasResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets canProceed and retries the move to config loading.
        if (!canProceed) {
            canProceed = true;
            tryProceedToMain();
        }
        canProceed = true;
        // A close recorded while paused (wasResumed set by the callback) finishes the splash now.
        if (wasResumed) onSplashDone();
        wasResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public ActivitySplashBinding inflateBinding(View view) {
        return ActivitySplashBinding.bind(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    public final void onSplashDone() {
        // Shared end of the ad phase for a close, a skip, an empty config or an exhausted platform
        // list; clearing adLoading restores Back.
        splashDone = true;
        adLoading = false;
        tryProceedToMain();
    }

    @Override
    public void onIpChecked(CheckIpBean data) {
        // 1. 隐藏协议横幅
        binding.agreementLayout.getRoot().setVisibility(View.GONE);

        // 2. VPN 检测分支
        if (VPNDetector.isVpnConnected(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("msg", "进入时开启vpn，用户进入黑名单");
            EventTracker.getInstance().trackEvent(100010, params);
            // An active VPN forces the blacklisted value, so the session runs in restricted mode.
            data.ipBlackStatus = 0;
        }

        // 3. 提取黑名单标志与 IP
        boolean blacklisted = data.ipBlackStatus.intValue() == 0;
        AppConfig.restrictedMode = blacklisted;
        AppConfig.isChinese = blacklisted;
        AppConfig.ip = data.ip;

        // 4. 字体与语言分支
        if (getApplicationContext() != null && !AppConfig.isChinese) {
            // The font is loaded only in non-Chinese mode and kept in a static field on App.
            App.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ukij_tor.ttf");
        }

        applyLocale();

        // 5. 根据黑名单标志执行后续动作
        if (!AppConfig.restrictedMode) {
            // User data starts only in normal mode.
            UserDataManager.getInstance().init();
        }
        // Restricted mode skips the ad request; in normal mode the reply arrives in
        // onAdInfoLoaded.
        if (AppConfig.restrictedMode) {
            splashDone = true;
        } else {
            presenter.getAdInfo();
        }

        // 6. 标记 IP 检测完毕并尝试继续
        ipChecked = true;
        // In normal mode splashDone is usually still false here, so the real move on happens
        // later, from onSplashDone or startAdOrSkip.
        tryProceedToMain();
    }

    /**
     * Forces restricted and Chinese mode and marks both the IP and ad steps done, but does not
     * call tryProceedToMain. The banner's button leads to the network check and then a new IP
     * check.
     */
    @Override
    public void onIpCheckFailed() {
        // 1. 设置全局模式标志
        AppConfig.restrictedMode = true;
        AppConfig.isChinese = true;
        // Always false after this failure, since restrictedMode was just set.
        AppConfig.normalMode = !AppConfig.restrictedMode;

        // 2. 应用本地化与语言
        applyLocale();

        // 3. 标记处理完成
        ipChecked = true;
        splashDone = true;

        // 4. 显示用户协议横幅
        showAgreementBanner();
    }

    @Override
    public void onStartupRequested() {
        // Device ID resolution is the last step, and each of its paths ends in goToMainActivity.
        checkStoredDeviceId();
    }

    @Override
    public void onAdInfoLoaded(AdInfoBean data) {
        // A missing or empty platform list ends the ad phase without showing an ad.
        if (data == null || data.getPlatformList() == null || data.getPlatformList().size() <= 0) {
            onSplashDone();
            return;
        }
        // Stored first, because startAdOrSkip may call loadNextPlatform, which reads adInfo.
        adInfo = data;
        startAdOrSkip();
    }


}
