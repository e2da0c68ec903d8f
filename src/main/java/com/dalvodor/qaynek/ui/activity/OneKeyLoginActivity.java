/*
 * Presents a full-screen login screen that shows LoginCheckDialogFragment on creation and reacts
 * to the bus events it posts. A CloseEvent ends the screen through finishLogin. A
 * WechatAuthRequestEvent registers a broadcast receiver and sends a WeChat authorization request.
 * When the receiver gets a successful result, the authorization code is wrapped in a LoginQuery
 * and handed to the presenter, which reports back through onLoginSuccess, showLoginError or
 * showLoginFailed. A successful login stores the token in AppConfig and UserSession, posts
 * LoginSuccessEvent and then finishes. The static isLaunching flag, set by start and cleared in
 * onCreate, is shared across instances.
 */
package com.dalvodor.qaynek.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityOnekeyLoginBinding;
import com.dalvodor.qaynek.model.bean.LoginBean;
import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.dalvodor.qaynek.ui.dialog.LoginCheckDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.core.ActivityUtils;
import app.core.AdExposureReporter;
import app.core.AppConfig;
import app.core.ToastUtils;
import app.core.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;

import util.UiUtil;

import bus.EventBus;

import event.CloseEvent;
import event.LoginSuccessEvent;
import event.ShowMainEvent;
import event.WechatAuthRequestEvent;

import impl.OneKeyLoginPresenterImpl;

import contract.OneKeyLoginPresenter;
import contract.OneKeyLoginView;

import receiver.WechatAuthReceiver;

import java.util.List;

public class OneKeyLoginActivity extends BaseMVPViewBindingActivity<OneKeyLoginPresenter, ActivityOnekeyLoginBinding>
     implements View.OnClickListener, OneKeyLoginView {

    /**
     * Holds the current receiver. registerWechatReceiver replaces it, and onDestroy unregisters
     * and clears it, so each instance keeps at most one registered.
     */
    public WechatAuthReceiver wechatReceiver;

    // Guards against starting this screen twice before onCreate has run
    public static boolean isLaunching = false;

    /**
     * Cleared once a WeChat code is passed to the presenter. This turns off the activity-stack
     * check in onResume when the screen resumes after coming back from WeChat.
     */
    public boolean checkStackOnResume = true;

    /**
     * Runs on the main thread through the CloseEvent subscription; the event's toMain decides
     * whether finishLogin may bring back MainActivity.
     */
    private void onCloseEvent(CloseEvent event) throws Exception {
        finishLogin(event.toMain);
    }

    /**
     * Each request from the dialog registers a fresh receiver and sends a new authorization
     * request.
     */
    private void onWechatAuthRequest(WechatAuthRequestEvent event) throws Exception {
        registerWechatReceiver();
    }

    /**
     * Does nothing when the top activity is already this screen or LoginActivity, or when a launch is still
     * pending. isLaunching stays true until onCreate resets it, so repeated calls before then
     * start only one instance.
     */
    public static void start(Context context) {
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity()!=null && com.blankj.utilcode.util.ActivityUtils.getTopActivity() instanceof OneKeyLoginActivity) {
            return;
        }
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() instanceof LoginActivity) {
            return;
        }
        if (isLaunching) {
            return;
        }
        isLaunching = true;

        Intent intent = new Intent(context, OneKeyLoginActivity.class);
        context.startActivity(intent);
    }

    public void registerWechatReceiver() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, true);
        wxapi.registerApp(AppConfig.wechatAppId);

        // Unregistering the previous receiver first keeps repeated requests from leaving several
        // receivers registered for the same action.
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
        }
        wechatReceiver = new WechatAuthReceiver() {

            @Override
            public void onAuthResult(Context context, Intent data) {

                // Only an isSuccess extra that is present and true counts as success; a missing
                // extra falls through to the failure toast.
                if (data.hasExtra("isSuccess") && data.getBooleanExtra("isSuccess", false)) {
                    LoginQuery query = new LoginQuery("wechatAuth");
                    // The code extra from the broadcast becomes the WeChat auth parameter, paired
                    // with the configured app id.
                    query.setWechatAuthParam(new LoginQuery.WechatAuthParam(AppConfig.wechatAppId, data.getStringExtra("code")));
                    checkStackOnResume = false;
                    presenter.doLogin(query);
                } else {
                    ToastUtils.show(getResources().getString(R.string.login_failed_message));
                }
            }
        };
        // Listens only for the WXChangeReceiver action; priority 1000 puts it at the top of the
        // normal range for ordered delivery.
        IntentFilter filter = new IntentFilter("WXChangeReceiver");
        filter.setPriority(1000);

        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver, filter);
        }

        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, false);
        api.registerApp(AppConfig.wechatAppId);

        // The receiver is already registered when WeChat turns out to be missing; in that case the
        // method only skips sending the request and shows a toast.
        if (!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(getResources().getString(R.string.wx_not_install_message));
            return;
        }
        // The request asks for the snsapi_userinfo scope. Its reply is expected as the broadcast
        // handled by the receiver above, not as a return value of sendReq.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_state";
        api.sendReq(req);
    }


    @Override
    public ActivityOnekeyLoginBinding inflateBinding(View view) {
        return ActivityOnekeyLoginBinding.bind(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_onekey_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        UiUtil.setFullScreen(this);
        UiUtil.setClickEffect(this.binding.closeButton);
        binding.closeButton.setOnClickListener(this);

        // Both subscriptions are set up before LoginCheckDialogFragment.show, so they are already
        // listening when the dialog posts its events.
        addDisposable(EventBus.getDefault().toObservable(CloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onCloseEvent(event))
        );

        addDisposable(EventBus.getDefault().toObservable(WechatAuthRequestEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onWechatAuthRequest(event))
        );
        // The dialog asks for the WeChat login (WechatAuthRequestEvent) or closes the screen (CloseEvent).
        LoginCheckDialogFragment.show(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishLogin(true) may also return to MainActivity when
        // AppConfig.needReturnMain is set.
        finishLogin(true);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.closeButton) {
            // The close button only finishes. Unlike back, it skips finishLogin, so it sends no ad
            // report and does not return to MainActivity.
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityUtils.applyDisplayConfig(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the static flag here lets start launch this screen again later.
        this.isLaunching = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters only if a receiver was registered; setting the field to null afterwards
        // prevents unregistering it a second time.
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("一键登录");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("一键登录");
        MobclickAgent.onResume(this);

        if (this.checkStackOnResume) {
            final List<Activity> activityStack = com.blankj.utilcode.util.ActivityUtils.getActivityList();
            if (activityStack != null && activityStack.size() > 0) {
                for (Activity activity : activityStack) {
                }
            }
        }
    }



    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // The token goes into AppConfig first, and the same value is passed to UserSession, so
        // both hold it before LoginSuccessEvent reaches subscribers.
        AppConfig.token = loginBean.getTokenInfo().getToken();
        UserSession.holder.getInstance().setToken(AppConfig.token);
        UserSession.holder.getInstance().saveUserInfo(loginBean.getUserInfo());
        EventBus.getDefault().post(new LoginSuccessEvent(loginBean));

        // Passing false means a WeChat login never triggers the return to MainActivity, even when
        // AppConfig.needReturnMain is set.
        OneKeyLoginActivity.this.finishLogin(false);

        ToastUtils.show(getResources().getString(R.string.login_successful_message));
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void showLoginError() {
        ToastUtils.show(getResources().getString(R.string.module_message_server_error));
    }

    @Override
    public void showLoginFailed() {
        ToastUtils.show(getResources().getString(R.string.login_failed_message));
    }

    @Override
    public OneKeyLoginPresenter createPresenter() {
        return new OneKeyLoginPresenterImpl();
    }

    /**
     * Hides the content at once and posts finish to the content view's queue, so the hide is
     * applied before the activity closes; without a binding it finishes directly. Every call sends
     * an ad exposure report. ShowMainEvent is posted, the activities above MainActivity are
     * finished and the flag is cleared only when both AppConfig.needReturnMain and isOpenMain are
     * true. Example: a back press with needReturnMain true returns to MainActivity, while a login
     * success with the same flag does not.
     */
    public final void finishLogin(boolean isOpenMain) {
        if (this.binding != null) {
            this.binding.contentView.setVisibility(View.GONE);
        }
        if (this.binding != null) {
            this.binding.contentView.post(this::finish);
        } else {
            finish();
        }
        new AdExposureReporter().report();
        if (AppConfig.needReturnMain && isOpenMain) {
            EventBus.getDefault().post(new ShowMainEvent());
            // Passing false keeps MainActivity itself and finishes only the activities above it.
            com.blankj.utilcode.util.ActivityUtils.finishToActivity(MainActivity.class, false);
            AppConfig.needReturnMain = false;
        }
    }
}
