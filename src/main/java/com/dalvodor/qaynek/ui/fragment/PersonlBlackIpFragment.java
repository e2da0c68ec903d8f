/*
 * Builds a settings-style personal page showing the avatar, nickname, app version, cache size and
 * teen-mode state, with a button that logs in or logs out. onBindingReady copies two binding views
 * into fields and then calls bindClickListeners, which needs those fields to be set. initViews
 * then fills the page from the cached UserSession user. Login state comes from AppConfig.token: an
 * empty token means a guest, and guest clicks on protected rows go to LoginActivity. Cache
 * clearing runs on a new thread and reports back through WeakHandler, where message.what 1 or -1
 * chooses the success or failure result on the handler's thread.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.AppConfig;
import app.core.CacheCleaner;
import app.core.CacheSizeCalculator;
import app.core.ImageLoader;
import app.core.Navigator;
import app.core.ToastUtils;
import app.core.UserSession;

import com.blankj.utilcode.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentPersonBlackipBinding;
import com.dalvodor.qaynek.model.bean.UserInfoBean;
import com.dalvodor.qaynek.ui.activity.HistoryActivityNew;
import com.dalvodor.qaynek.ui.activity.LoginActivity;
import com.dalvodor.qaynek.ui.activity.TeenModePwdActivity;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import io.reactivex.android.schedulers.AndroidSchedulers;

import launcher.ActionLauncher;

import util.PreferenceHelper;
import helper.ResourceHelper;
import util.UiUtil;

import bus.EventBus;

import event.LoginStateEvent;
import event.LoginSuccessEvent;
import event.LogoutEvent;
import event.RefreshEvent;

import presenter.PersonalBlackIpPresenter;

import contract.BlackIpPresenter;
import contract.BlackIpViewContract;

/**
 * 我的
 */
public class PersonlBlackIpFragment extends BaseMVPFragment<BlackIpPresenter, FragmentPersonBlackipBinding> implements View.OnClickListener, BlackIpViewContract {

    /**
     * Set to binding.ivAvatar in onBindingReady, so clicks on it reach the ivAvatar case in
     * onClick.
     */
    public SimpleDraweeView mIvHeader;
    public TextView mTvAction;

    /**
     * WeakHandler calls the no-argument Handler constructor, so it binds to the looper of the
     * thread that creates the fragment. That is where clearCacheInBackground's messages are
     * handled and views are touched.
     */
    public final Handler handler = new WeakHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_blackip;
    }

    /**
     * 更新用户信息
     */
    @Override
    public void onUserInfoChanged(UserInfoBean userInfoBean) {
        // Saves and shows the new user first, then posts LoginStateEvent for other subscribers on
        // the bus.
        applyUserInfo(userInfoBean);
        EventBus.getDefault().post(new LoginStateEvent());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Adds status-bar padding to the avatar so it clears the status bar.
        UiUtil.setStatusBarPadding(binding.ivAvatar);

        ImageLoader.loadResource(R.drawable.img_default_avatar, binding.ivAvatar);
        UserInfoBean userInfo = UserSession.holder.getInstance().getUserInfo();
        // An id of 0 is treated as no stored user, so the default avatar loaded just above stays
        // in place.
        if (userInfo.getId() != 0) {
            applyUserInfo(userInfo);
        }
        // The same version name is shown twice: with a "v" prefix here and without it below, so
        // 2.3 appears as "v2.3" and "2.3".
        binding.tvVersion.setText("v" + AppUtils.getAppVersionName());//版本
        binding.tvVersionName.setText(AppUtils.getAppVersionName());//版本号
        // A non-empty token means logged in, so the button shows the logout text instead of the
        // layout's default.
        if (!TextUtils.isEmpty(AppConfig.token)) {//登录按钮
            binding.tvLogin.setText(ResourceHelper.getString(R.string.str_logged_out));
        }

        // Runs on the calling thread, so the cache size is computed during view setup.
        refreshCacheSize();

        refreshTeenModeState();

    }

    @Override
    public void onLogout() {
        // Clears the session, resets the button, then posts RefreshEvent. This fragment's own
        // onRefreshEvent also receives it and resets the avatar and nickname to the guest look
        // before LogoutEvent goes out.
        UserSession.holder.getInstance().logout();
        binding.tvLogin.setText(ResourceHelper.getString(R.string.str_login));
        EventBus.getDefault().post(new RefreshEvent("SettingActivity"));
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * 未登录的时候显示去登录
     */
    @Override
    public void showGuestState() {
        ImageLoader.loadResource(R.drawable.img_default_avatar, binding.ivAvatar);
        binding.tvNickname.setText("点击立即登录");
        binding.tvLogin.setText("立即登录");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids listed together share one branch.
        switch (v.getId()) {
            // 清除缓存
            case R.id.tvCacheSize:
            case R.id.rlCache:
                startClearCache();
                break;
            case R.id.tvAction:
                // Guests are sent to login instead of the action launcher.
                if (TextUtils.isEmpty(AppConfig.token)) {//未登录
                    LoginActivity.start(getContext());
                    return;
                }
                // getContext() is null once the fragment is detached, so the launch is skipped
                // then.
                if (getContext() != null)
                    ActionLauncher.instance.launch(getContext());
                break;
            case R.id.ivAvatar://头像
            case R.id.tvNickname://用户名
                // Avatar and nickname taps do something only for guests; a logged-in user's tap is
                // ignored.
                if (!TextUtils.isEmpty(AppConfig.token)) {
                    return;
                }
                LoginActivity.start(getContext());
                break;
            case R.id.rlHistory:
                if (!TextUtils.isEmpty(AppConfig.token)) {
                    HistoryActivityNew.start(getContext());
                    return;
                }
                LoginActivity.start(getContext());
                break;
            case R.id.tvTeenMode://青少年模式
            case R.id.ivOpenTeenMode://青少年模式

                // Passes the inverse of the stored flag, so with teen mode off the password screen
                // is started with true, and with it on, with false.
                boolean teenMode = PreferenceHelper.getInstance().getBoolean(AppConfig.teenModeKey);
                TeenModePwdActivity.start(getContext(), !teenMode);
                break;
            case R.id.tvAccount: // 账号

                if (TextUtils.isEmpty(AppConfig.token)) {
                    LoginActivity.start(getContext());
                    return;
                }

                Navigator.openAccount(getContext());
                break;
            case R.id.tvLogin: // 登录

                // With a token the presenter handles logout; without one the button opens login.
                if (!TextUtils.isEmpty(AppConfig.token)) {

                    presenter.exitLogin();

                } else {
                    LoginActivity.start(getContext());
                }


                break;
            case R.id.rlAbout: // 关于

                Navigator.openAbout(getContext());
                break;
            case R.id.rlHelp: // 使用手册

                Navigator.openHelp(getContext());
                break;
            case R.id.rlFeedback: // 建议与反馈

                Navigator.openFeedback(getContext());
                break;
            case R.id.rlContact: // 联系我们

                Navigator.openContactUs(getContext());
                break;
        }
    }

    /**
     * 切换tab
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible, refreshes the user info and the teen-mode label and starts the page
        // view; hiding ends the page view.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.getUserInfo();
            MobclickAgent.onPageStart("我的");
            refreshTeenModeState();
        } else {
            MobclickAgent.onPageEnd("我的");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The mask is shown while paused and hidden again in onResume.
        binding.viewMask.setVisibility(View.VISIBLE);
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the user info on every resume, not only the first.
        presenter.getUserInfo();

        binding.viewMask.setVisibility(View.GONE);
        MobclickAgent.onPageStart("我的");
        refreshTeenModeState();


    }

    @Override
    public BlackIpPresenter createPresenter() {
        return new PersonalBlackIpPresenter();
    }

    /**
     * 清除缓存
     */
    public void startClearCache() {
        // Each call starts a new thread, so repeated taps can run several clean-ups at once.
        new Thread(this::clearCacheInBackground).start();
    }

    public static class WeakHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding the fragment; if the fragment
         * has been collected, the message is dropped.
         */
        public WeakReference<PersonlBlackIpFragment> fragmentRef;

        public WeakHandler(PersonlBlackIpFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PersonlBlackIpFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // what 1 means success: the label resets to "0.00M" and becomes unclickable until
            // refreshCacheSize sees a nonzero size.
            if (msg.what == 1) {
                ToastUtils.show(fragment.getString(R.string.success_clear));
                fragment.binding.tvCacheSize.setText("0.00M");
                fragment.binding.tvCacheSize.setClickable(false);
            } else {
                ToastUtils.show(fragment.getString(R.string.failed_clear));
            }
        }
    }

    /**
     * 刷新青少年模式状态
     */
    public final void refreshTeenModeState() {

        // A missing preference reads as false, so the label shows "未开启".
        boolean teenMode = PreferenceHelper.getInstance().getBoolean(AppConfig.teenModeKey,false);

        if (teenMode) {
            binding.tvTeenMode.setText("已开启");
        } else {
            binding.tvTeenMode.setText("未开启");
        }
    }

    /**
     * 在后台线程中清除缓存
     */
    private void clearCacheInBackground() {
        // what defaults to 0 but is always set to 1 on success or -1 on any exception before
        // sending, so the handler picks one of its two branches.
        Message message = new Message();
        try {

            CacheCleaner.clean(getContext());

            // 完成
            message.what = 1;
        } catch (Exception e) {
            e.printStackTrace();
            message.what = -1;
        }
        handler.sendMessage(message);
    }

    /**
     * Called from onBindingReady; the bus subscriptions are handed to the base class through
     * addDisposable.
     */
    public final void bindClickListeners() {
        mTvAction.setOnClickListener(this);
        mIvHeader.setOnClickListener(this);
        binding.tvNickname.setOnClickListener(this);
        binding.tvCacheSize.setOnClickListener(this);
        binding.rlCache.setOnClickListener(this);
        binding.rlContact.setOnClickListener(this);
        binding.rlHelp.setOnClickListener(this);
        binding.rlFeedback.setOnClickListener(this);
        binding.rlAbout.setOnClickListener(this);
        binding.tvLogin.setOnClickListener(this);
        binding.tvAccount.setOnClickListener(this);
        binding.rlHistory.setOnClickListener(this);
        binding.tvTeenMode.setOnClickListener(this);
        binding.ivOpenTeenMode.setOnClickListener(this);

        // Events are moved to the main thread because both handlers update views.
        addDisposable(EventBus.getDefault().toObservable(LoginSuccessEvent.class)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(this::onUserInfoEvent));

        addDisposable(EventBus.getDefault().toObservable(RefreshEvent.class)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(this::onRefreshEvent));
    }

    /**
     * After a login, shows the user and switches the button to the logout text.
     */
    private void onUserInfoEvent(LoginSuccessEvent event) throws Exception {
        applyUserInfo(event.session.getUserInfo());
        binding.tvLogin.setText(ResourceHelper.getString(R.string.str_logged_out));
    }

    public final void applyUserInfo(UserInfoBean bean) {
        // Saves to the session before updating views. Unlike PersonlFragment's version there is no
        // null or id check, so the bean must be non-null.
        UserSession.holder.getInstance().saveUserInfo(bean);
        ImageLoader.load(bean.getAvatar(), "", binding.ivAvatar);
        binding.tvNickname.setText(bean.getNickname());
        binding.tvLogin.setText(ResourceHelper.getString(R.string.str_logged_out));

    }

    private void onRefreshEvent(RefreshEvent event) throws Exception {
        // Resets the page to its not-logged-in look: default avatar, placeholder nickname and
        // login text.
        ImageLoader.loadResource(R.drawable.img_default_avatar, binding.ivAvatar);
        binding.tvNickname.setText(getResources().getString(R.string.str_not_logged_in));
        binding.tvLogin.setText(ResourceHelper.getString(R.string.str_login));
    }

    @Override
    public FragmentPersonBlackipBinding createBinding(View view) {
        return FragmentPersonBlackipBinding.bind(view);
    }

    @Override
    public void onBindingReady(FragmentPersonBlackipBinding binding) {
        super.onBindingReady(binding);

        // mTvAction is the tvAction view, so its clicks go to the
        // tvAction case. These assignments must precede bindClickListeners, which dereferences
        // them.
        mTvAction = binding.tvAction;
        mIvHeader = binding.ivAvatar;

        bindClickListeners();
    }

    public final void refreshCacheSize() {
        try {
            double cacheSize = CacheSizeCalculator.calculate(getContext());
            // The label is clickable only for a nonzero size; a size of 0 leaves it unclickable.
            // On an exception the stack trace is printed and the label keeps its previous text.
            binding.tvCacheSize.setClickable(cacheSize != 0);
            binding.tvCacheSize.setText(CacheSizeCalculator.format(cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
