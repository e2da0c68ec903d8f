/*
 * Login screen offering phone-plus-SMS-code login and WeChat authorization. It delegates network
 * calls to LoginPresenter and receives the results through the LoginView callbacks. Text watchers
 * keep isPhoneValid and isCodeValid up to date, and these flags enable the send-code and login
 * buttons. A send-code tap runs an async network check, then validation, then a three-request rate
 * limit, then the presenter. Once a code is confirmed sent, a background thread counts down and
 * posts messages that CountdownHandler applies on its Looper. Both login routes are gated on the
 * agreement checkbox. On success the token and user info are stored, LoginSuccessEvent is posted
 * and the screen finishes.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityLoginBinding;
import com.dalvodor.qaynek.model.bean.LoginBean;
import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.core.AdExposureReporter;
import app.core.AppConfig;
import app.core.Navigator;
import app.core.ToastUtils;
import app.core.UserSession;

import util.ColorResources;
import util.DensityUtil;
import util.UiUtil;
import util.ViewUtils;

import bus.EventBus;

import event.CloseEvent;
import event.LoginSuccessEvent;
import event.ShowMainEvent;

import mvp.LoginPresenterImpl;

import contract.LoginPresenter;
import contract.LoginView;

import receiver.WechatReceiver;

import dialog.AgreementDialog;

public class LoginActivity extends BaseMVPViewBindingActivity<LoginPresenter,ActivityLoginBinding> implements View.OnClickListener, LoginView {

    /**
     * Countdown thread. CountdownHandler clears it when the countdown finishes.
     */
    public Thread thread;
    /**
     * Set true by startCountdown and false by the finish message or onDestroy. While true, new
     * code requests are refused and the send button stays disabled.
     */
    public boolean counting = false;
    public boolean isPhoneValid = false;
    public boolean isCodeValid = false;
    public TextView sendCodeButton;
    public TextView agreementText;
    public Handler handler;
    /**
     * Seconds left in the resend countdown. It is decremented by the countdown thread, read by
     * CountdownHandler, and reset to 60 when the countdown ends.
     */
    public int countdown = 60;
    public WechatReceiver wechatReceiver;
    /**
     * attemptCount and lockStartTime together make the rate-limit window used by
     * requestVerifyCode.
     */
    public int attemptCount = 0;
    public long lockStartTime = 0;
    public ImageView closeIcon;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public ActivityLoginBinding inflateBinding(View root) {
        return ActivityLoginBinding.bind(root);
    }

    @Override
    public void initViews() {
        super.initViews();
        UiUtil.setTransparentStatusBar(this);
        // closeIcon and agreementText are only assigned in bindViews, so this must run after it.
        UiUtil.setStatusBarPadding(closeIcon);

        // In review mode the agreement text has two clickable spans, one for the service agreement
        // and one for the privacy policy. Otherwise it has a single span that opens the service
        // agreement.
        if (AppConfig.reviewMode) {
            SpanUtils.with(agreementText).append(getResources().getString(R.string.tv_24)).append(getResources().getString(R.string.tv_25)).setClickSpan(ColorResources.getColor(R.color.color_587AFA), false, this::onServiceAgreementClick).append(getResources().getString(R.string.tv_26)).append(getResources().getString(R.string.tv_27)).setClickSpan(ColorResources.getColor(R.color.color_587AFA), false, this::onPrivacyPolicyClick).create();
        } else {
            SpanUtils.with(agreementText).append(getResources().getString(R.string.tv_25)).setClickSpan(ColorResources.getColor(R.color.color_587AFA), false, this::onAgreementClick).append(getResources().getString(R.string.tv_24)).create();
        }
        // Sets the colour shown behind a span while it is being tapped.
        agreementText.setHighlightColor(ColorResources.getColor(R.color.colorD3DE));

        // Both validity flags start false, so this leaves login disabled until both fields pass
        // their checks.
        refreshButtons();
        ViewUtils.setTopMargin(binding.cbAgreement, DensityUtil.dp(30));
        
    }

    @Override
    public void bindViews(ActivityLoginBinding binding) {
        super.bindViews(binding);
        closeIcon = binding.loginClose;
        sendCodeButton = binding.btnSendCode;
        agreementText = binding.tvAgreement;
        // The send button stays disabled until the phone watcher finds a valid number.
        sendCodeButton.setEnabled(false);
        initListeners();
        
    }

    public final void initListeners() {
        closeIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        binding.btnWechatLogin.setOnClickListener(this);
        binding.rlWx.setOnClickListener(this);
        binding.btnLogin.setOnClickListener(this);

        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A phone number is valid when it has at least 11 characters and starts with "1".
                // For example, "1" followed by ten digits passes, "2" followed by ten digits
                // fails, and "1380" is too short.
                isPhoneValid = !TextUtils.isEmpty(s.toString())
                        && s.toString().length() >= 11
                        && s.toString().startsWith("1");
                // Sending also requires that no countdown is running, so typing during a countdown
                // does not re-enable the button.
                binding.btnSendCode.setEnabled(isPhoneValid && !counting);
                refreshButtons();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any code of 6 or more characters counts as complete. Its content is not checked.
                isCodeValid = !TextUtils.isEmpty(s.toString())
                        && s.toString().length() >= 6;
                refreshButtons();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onServiceAgreementClick(View v) {
        Navigator.openServiceAgreement(this);
    }

    private void onPrivacyPolicyClick(View v) {
        Navigator.openPrivacyPolicy(this);
    }

    private void onAgreementClick(View v) {
        Navigator.openServiceAgreement(this);
    }

    /**
     * Returns true when login must stop because the agreement box is unchecked. In review mode it
     * only shows a toast. Otherwise the dialog's confirm action ticks the box and continues the
     * login route chosen by fromWechat. With a null binding it returns false and lets login
     * proceed.
     */
    public final boolean checkAgreement(boolean fromWechat) {
        if (binding != null && !binding.cbAgreement.isChecked()) {
            if (AppConfig.reviewMode) {
                ToastUtils.show(getResources().getString(R.string.tips_tv_59));
            } else {
                new AgreementDialog(this, () -> onAgreementConfirmed(fromWechat)).show();
            }
            return true;
        }
        return false;
    }

    private void onAgreementConfirmed(boolean fromWechat) {
        binding.cbAgreement.setChecked(true);
        if (fromWechat) {
            loginWithWechat();
        } else {
            loginWithPhone();
        }
    }

    public final void refreshButtons() {
        // Login needs a valid phone number and a complete code.
        binding.btnLogin.setEnabled(isPhoneValid && isCodeValid);
    }

    public final void loginWithPhone() {
        // Builds a "phoneCode" query from the trimmed code and phone fields. The presenter reports
        // back through onLoginSuccess or onLoginFailed.
        LoginQuery loginQuery = new LoginQuery("phoneCode");
        loginQuery.setPhoneParam(new LoginQuery.PhoneParam(binding.etCode.getText().toString().trim(), binding.etPhone.getText().toString().trim()));
        presenter.doLogin(loginQuery);
    }

    public void requestVerifyCode() {
        // At most three requests are allowed within five minutes of the first one
        if (attemptCount == 0) {
            lockStartTime = System.currentTimeMillis();
        }
        if (attemptCount < 3) {
            attemptCount++;
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lockStartTime < 5 * 60 * 1000) {
                ToastUtils.show(getResources().getString(R.string.tips_tv_60));
                return;
            } else {
                attemptCount = 0;
                lockStartTime = 0;
            }
        }
        // The attempt is counted before this check, so a call made with no binding still uses up
        // one request.
        if (binding == null) {
            return;
        }
        binding.etCode.requestFocus();
        // Focus moves to the code field while the request is in flight.
        presenter.getVerifyCode(binding.etPhone.getText().toString().trim());
    }

    @Override
    public void onVerifyCodeSent() {
        // The countdown starts only after the presenter confirms the code was sent, so a failed
        // request does not lock the button.
        startCountdown();
        ToastUtils.show(getResources().getString(R.string.tv_9));
    }

    @Override
    public void onVerifyCodeFailed() {
        ToastUtils.show(getResources().getString(R.string.module_message_server_error));
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // The token is kept both in AppConfig and in UserSession, and other screens learn of the
        // login from LoginSuccessEvent.
        AppConfig.token = loginBean.getTokenInfo().getToken();
        UserSession.holder.getInstance().setToken(AppConfig.token);
        UserSession.holder.getInstance().saveUserInfo(loginBean.getUserInfo());
        EventBus.getDefault().post(new LoginSuccessEvent(loginBean));
        new AdExposureReporter().report();
        ToastUtils.show(getResources().getString(R.string.tips_tv_61));
        finish();
    }

    @Override
    public void onLoginFailed() {
        ToastUtils.show(getResources().getString(R.string.tv_12));
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
     * called from the main thread for CountdownHandler's view updates to run there.
     */
    public void startCountdown() {
        counting = true;
        handler = new CountdownHandler();
        thread = new Thread(() -> runCountdown());
        thread.start();
    }

    /**
     * Each pass sends a tick showing the current value, sleeps one second, then decrements.
     * Starting from 60, the ticks show 60 down to 1 before the finish message. The loop also ends
     * early when counting is cleared, and the finish message is sent in either case.
     */
    private void runCountdown() {
        while (countdown > 0 && counting) {
            handler.sendEmptyMessage(1001);
            if (countdown <= 0) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            countdown--;
        }
        handler.sendEmptyMessage(1000);
    }

    public final void checkNetwork() {
        // The availability result arrives later in onNetworkChecked, which runs the remaining
        // checks.
        NetworkUtils.isAvailableAsync(this::onNetworkChecked);
    }

    private void onNetworkChecked(Boolean isAvailable) {
        // Checks run in this order: network, agreement (review mode only), a running countdown,
        // then phone validity.
        if (!isAvailable) {
            ToastUtils.show(getResources().getString(R.string.tips_tv_62));
            return;
        }
        if (AppConfig.reviewMode) {
            if (binding != null && !binding.cbAgreement.isChecked()) {
                ToastUtils.show(getResources().getString(R.string.tips_tv_59));
                return;
            }
        }
        if (counting) {
            ToastUtils.show(getResources().getString(R.string.tips_tv_63));
            return;
        }
        if (!isPhoneValid) {
            ToastUtils.show(getResources().getString(R.string.tips_tv_64));
            return;
        }
        requestVerifyCode();
    }

    /**
     * The receiver is registered before the auth request is sent, so the result broadcast with
     * action "WXChangeReceiver" finds it.
     */
    public void loginWithWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, true);
        api.registerApp(AppConfig.wechatAppId);
        // One receiver at a time, so a second tap does not log in twice.
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
        }
        wechatReceiver = new WechatReceiver() {
            @Override
            public void onReceived(Context context, Intent intent) {
                System.out.println();
                // A missing "isSuccess" extra counts as failure. On success the returned code and
                // the app id become a "wechatAuth" login query.
                if (intent.hasExtra("isSuccess") && intent.getBooleanExtra("isSuccess", false)) {
                    LoginQuery loginQuery = new LoginQuery("wechatAuth");
                    loginQuery.setWechatAuthParam(new LoginQuery.WechatAuthParam(AppConfig.wechatAppId,intent.getStringExtra("code")));
                    presenter.doLogin(loginQuery);
                } else {
                    ToastUtils.show(getResources().getString(R.string.tv_12));
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("WXChangeReceiver");
        intentFilter.setPriority(1000);
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(wechatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(wechatReceiver, intentFilter);

        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, false);
        wxapi.registerApp(AppConfig.wechatAppId);
        // When the WeChat app is missing, the screen closes. The receiver registered above is then
        // unregistered in onDestroy.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(getResources().getString(R.string.tv_22));
            finish();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The fixed state string goes with the request to the WeChat
        // app.
        req.scope = "snsapi_userinfo";
        req.state = "login_state";
        wxapi.sendReq(req);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Ignore the system font scale
        Configuration config = newBase.getResources().getConfiguration();
        // The configuration taken from newBase is changed and turned into a new context, so sp
        // text sizes render at scale 1 on this screen.
        config.fontScale = 1;
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts CloseEvent after the default back handling, the same event the close button sends.
        EventBus.getDefault().post(new CloseEvent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing reports ad exposure. If AppConfig.needReturnMain is set, it shows the main
        // screen and finishes the activities above MainActivity. The flag is cleared on every
        // close.
        if (id == R.id.login_close) {
            EventBus.getDefault().post(new CloseEvent());
            finish();
            new AdExposureReporter().report();
            if (AppConfig.needReturnMain) {
                EventBus.getDefault().post(new ShowMainEvent());
                ActivityUtils.finishToActivity(MainActivity.class, false);
            }
            AppConfig.needReturnMain = false;
        } else if (id == R.id.btnSendCode) {
            checkNetwork();
        } else if (id == R.id.btnLogin) {
            if (checkAgreement(false)) {
                return;
            }
            loginWithPhone();
        } else if (id == R.id.btnWechatLogin) {
            if (checkAgreement(true)) {
                return;
            }
            loginWithWechat();
        } else if (id == R.id.rl_wx) {
            if (checkAgreement(true)) {
                return;
            }
            loginWithWechat();
        }
    }

    /**
     * Runs on the Looper of the thread that created it and applies the countdown thread's messages
     * to the views.
     */
    public class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 1001: countdown tick, 1000: countdown finished
                if (msg.what == 1001) {
                    binding.btnSendCode.setText(countdown + "s");
                    binding.btnSendCode.setEnabled(false);
                } else if (msg.what == 1000) {
                    binding.btnSendCode.setText(getResources().getString(R.string.tv_m));
                    // Re-enabling uses the same length and prefix rule as the phone watcher, read
                    // from the current text, so an invalid number keeps the button disabled.
                    binding.btnSendCode.setEnabled(binding.etPhone.getText().length() >= 11 && binding.etPhone.getText().toString().startsWith("1"));
                    countdown = 60;
                    counting = false;
                    thread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WeChat receiver is released here, since loginWithWechat may leave one registered.
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
        // Ends a running countdown; its thread stops within a second.
        counting = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing and session that onResume starts.
        MobclickAgent.onPageEnd("登录");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录");
        MobclickAgent.onResume(this);
    }
}
