/*
 * Shows the settings screen, which has menu rows that open other pages, the app version, the cache
 * size with a clear-cache action, and a button that logs in or out depending on whether
 * AppConfig.token is set. Cache clearing runs on a new thread, which reports its outcome as a
 * Message to ActivityHandler on the thread that built the activity. The handler updates the size
 * label only if the activity is still reachable. Logout first checks network access and then asks
 * the presenter, which calls onLogout to end the session and post RefreshEvent and LogoutEvent. A
 * LoginSuccessEvent subscription switches the button label back to logout.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivitySettingBinding;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.umeng.analytics.MobclickAgent;

import app.core.AdExposureReporter;
import app.core.AppConfig;
import app.core.CacheCleaner;
import app.core.CacheSizeCalculator;
import app.core.Navigator;
import app.core.ToastUtils;
import app.core.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

import helper.ResourceHelper;

import bus.EventBus;

import event.LogoutEvent;
import event.LoginSuccessEvent;
import event.RefreshEvent;

import impl.SettingPresenterImpl;

import contract.SettingPresenter;
import contract.SettingView;

public class SettingActivity extends BaseMVPViewBindingActivity<SettingPresenter, ActivitySettingBinding>
   implements SettingView, View.OnClickListener {

    /**
     * These three views are assigned in bindViews from the binding; initViews, updateCacheSize and
     * the handler all use them, so bindViews must run first.
     */
    public TextView aboutView;

    public TextView versionView;

    public TextView cacheSizeView;

    /**
     * Created during construction, so it is bound to the thread that constructs the activity;
     * clearCacheInBackground sends its result here from the worker thread.
     */
    public final Handler handler = new ActivityHandler(this);

    /**
     * Logout goes ahead only when the asynchronous check reports the network as available;
     * otherwise the update-failed message is shown and the session is kept.
     */
    private void onNetworkChecked(Boolean isAvailable) {
        if (isAvailable) presenter.exitLogin();
        else showToast(getString(R.string.update_failed_message));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs on the thread from startClearCache. what is 1 on success and -1 when CacheCleaner
     * throws. The Message goes to handler so that the toast and label change happen on the
     * handler's thread rather than here.
     */
    private void clearCacheInBackground() {
        Message message = new Message();
        try {
            CacheCleaner.clean(SettingActivity.this);

            message.what = 1;
        } catch (Exception e) {

            message.what = -1;

            e.printStackTrace();
        }

        handler.sendMessage(message);
    }

    private void onUserInfoUpdated(LoginSuccessEvent e) throws Exception {
        // A login success from any screen switches this button to the logout label.
        binding.loginButton.setText(ResourceHelper.getString(R.string.logout_message));
    }

    @Override
    public void bindViews(ActivitySettingBinding binding) {
        super.bindViews(binding);

        aboutView            = binding.titleBar.aboutView;
        versionView          = binding.versionView;
        cacheSizeView        = binding.cacheSizeView;
    }

    @Override
    public ActivitySettingBinding inflateBinding(View view) {
        return ActivitySettingBinding.bind(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onLogout() {
        UserSession.holder.getInstance().logout();
        // The button now shows the login label again.
        binding.loginButton.setText(ResourceHelper.getString(R.string.login_button_message));

        new AdExposureReporter().report();

        // Posted after the session's logout, so subscribers see the logged-out state.
        EventBus.getDefault().post(new RefreshEvent("SettingActivity"));
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    public void initViews() {
        super.initViews();

        aboutView            .setText(ResourceHelper.getString(R.string.setting_about));
        // Version text is "v" followed by the app's version name; for example, version name 2.1.0
        // gives v2.1.0.
        versionView          .setText("v"+com.blankj.utilcode.util.AppUtils.getAppVersionName());

        // Only a non-empty token switches the button to the logout label; otherwise its text is
        // left as it is.
        if (!TextUtils.isEmpty(AppConfig.token)) {
            binding.loginButton.setText(ResourceHelper.getString(R.string.logout_message));
        }

        updateCacheSize();
    }

    public final void updateCacheSize() {
        try {
            // A size of exactly 0 makes the label unclickable, because there is nothing to clear.
            // If an exception is thrown, the label keeps its previous text and clickability.
            double cacheSize = CacheSizeCalculator.calculate(this);
            cacheSizeView.setClickable(cacheSize != 0);
            cacheSizeView.setText(CacheSizeCalculator.format(cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.backButton) {
            finish();
        } else if (viewId == R.id.cacheItem || viewId == R.id.cacheSizeView) {
            startClearCache();
        } else if (viewId == R.id.aboutItem) {
            Navigator.openAbout(this);
        } else if (viewId == R.id.helpItem) {
            Navigator.openHelp(this);
        } else if (viewId == R.id.privacyItem) {
            Navigator.openPrivacyPolicy(this);
        } else if (viewId == R.id.agreementItem) {
            Navigator.openServiceAgreement(this);
        } else if (viewId == R.id.feedbackItem) {
            Navigator.openFeedback(this);
        } else if (viewId == R.id.loginButton) {
            // With a token, checks the network and then logs out; with an empty token, opens
            // LoginActivity instead.
            if (!TextUtils.isEmpty(AppConfig.token)) {
                NetworkUtils.isAvailableAsync((isAvailable) -> onNetworkChecked(isAvailable));
            } else {
                LoginActivity.start(this);
            }
        } else if (viewId == R.id.accountItem) {
            // The account page opens only with a token; without one, the user is sent to
            // LoginActivity.
            if (TextUtils.isEmpty(AppConfig.token)) {
                LoginActivity.start(this);
            } else {
                Navigator.openAccount(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置");
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenterImpl();
    }

    public void startClearCache() {
        // Each call starts its own thread, and the handler receives one message for each call.
        new Thread(() -> clearCacheInBackground()).start();
    }

    public final void bindListeners() {
        // Tapping either the size label or its row starts clearing.
        binding.cacheSizeView.setOnClickListener(this);
        binding.cacheItem.setOnClickListener(this);

        binding.titleBar.backButton.setOnClickListener(this);

        binding.aboutItem.setOnClickListener(this);
        binding.accountItem.setOnClickListener(this);
        binding.agreementItem.setOnClickListener(this);
        binding.privacyItem.setOnClickListener(this);
        binding.feedbackItem.setOnClickListener(this);
        binding.loginButton.setOnClickListener(this);
        binding.helpItem.setOnClickListener(this);

        addDisposable(EventBus.getDefault().toObservable(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUserInfoUpdated(event))
        );
    }

    /**
     * Static and holding only a WeakReference, so a pending message does not keep a finished
     * activity in memory. handleMessage returns early once the activity has been collected.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<SettingActivity> activityRef;

        public ActivityHandler(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            SettingActivity activity = activityRef.get();
            if (activity == null) return;

            // what == 1: cache cleared, otherwise clearing failed
            if (message.what == 1) {
                activity.showToast(activity.getString(R.string.cache_clean_done));

                // Sets the label to zero directly instead of recalculating, and disables clicks
                // the same way updateCacheSize does for a size of 0.
                activity.cacheSizeView.setText("0.00M");
                activity.cacheSizeView.setClickable(false);
            } else {
                activity.showToast(activity.getString(R.string.cache_clean_failed));
            }
        }
    }
}
