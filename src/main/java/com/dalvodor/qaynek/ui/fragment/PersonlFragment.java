/*
 * Builds the personal-center home page, showing avatar, nickname, user id, score, VIP badge and
 * VIP end date, with entries for history, purchase records, recharge and settings. onBindingReady
 * copies four binding views into fields, sets the score to 0, then registers click listeners and
 * bus subscriptions. initViews shows the cached session user. User data from the presenter
 * (onUserInfoChanged), from login events and from the cached session all goes through
 * applyUserInfo, which ignores empty users. AppConfig.isChinese picks the language-specific text
 * and layout, and AppConfig.token separates guests from logged-in users.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.ImageLoader;
import app.core.Navigator;
import common.RefreshHelper;
import app.core.ToastUtils;
import app.core.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.blankj.utilcode.util.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentPersonBinding;
import com.dalvodor.qaynek.model.bean.UserInfoBean;
import com.dalvodor.qaynek.ui.activity.HistoryActivityNew;
import com.dalvodor.qaynek.ui.activity.LoginActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.SettingActivity;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;
import com.umeng.analytics.MobclickAgent;

import launcher.ActionLauncher;

import util.UiUtil;

import bus.EventBus;

import event.LoginStateEvent;
import event.LoginSuccessEvent;
import event.RefreshEvent;

import presenter.PersonalPresenter;

import contract.PersonalPresenterContract;
import contract.PersonalViewContract;

/**
 * 个人中心首页
 */
public class PersonlFragment extends BaseMVPFragment<PersonalPresenterContract, FragmentPersonBinding> implements View.OnClickListener, PersonalViewContract {

    /**
     * Splits on "-" and reverses the three parts, so "x-y-z" becomes "z-y-x". Input that does not
     * split into exactly three parts is returned unchanged, and the input must be non-null.
     */
    public static String reformatDate(String originalDate) {

        // 将日期拆分为年、月、日
        String[] dateParts = originalDate.split("-");

        if (dateParts.length != 3) {
            return originalDate;
        }
        // 重新构造日期字符串（日-月-年）
        String newDate = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];

        return newDate;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void onUserInfoChanged(UserInfoBean userInfoBean) {
        // Shows the new user, then posts LoginStateEvent for other subscribers.
        applyUserInfo(userInfoBean);
        EventBus.getDefault().post(new LoginStateEvent());
    }

    /**
     * 未登录的时候显示去登录
     */
    @Override
    public void showGuestState() {
        ImageLoader.loadResource(R.drawable.img_default_avatar, binding.ivAvatar);
        // The language flag selects which guest prompt is shown.
        if (AppConfig.isChinese) {
            binding.tvNickname.setText("点击立即登录");
        } else {
            binding.tvNickname.setText("\u0628\u06d0\u0633\u0649\u067e \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad");
        }
        // Guests always see a score of 0.
        updateScore(0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Uses mIvSetting, so it relies on onBindingReady having already assigned it.
        UiUtil.setStatusBarPadding(mIvSetting);

        // In Chinese the whole options layout is hidden; otherwise both the layout and the history
        // row are shown.
        if (AppConfig.isChinese) {
            binding.layoutOptions.setVisibility(View.GONE);
        } else {
            binding.layoutOptions.setVisibility(View.VISIBLE);
            binding.rlHistory.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadResource(R.drawable.img_default_avatar, binding.ivAvatar);
        UserInfoBean userInfo = UserSession.holder.getInstance().getUserInfo();
        if (userInfo.getId() != 0) {
            applyUserInfo(userInfo);
        }
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Asks the presenter for fresh user info whenever the base class triggers a resume
        // refresh.
        presenter.getUserInfo();
    }

    @Override
    public PersonalPresenterContract createPresenter() {
        return new PersonalPresenter();
    }

    /**
     * These view fields are assigned from the binding in onBindingReady; bindClickListeners and
     * updateScore dereference them.
     */
    public SimpleDraweeView mIvHeader;

    public TextView mTvAction;
    public TextView mTvScore;
    public ImageView mIvSetting;

    /**
     * Called once from onBindingReady; the bus subscriptions go to the base class through
     * addDisposable and are delivered on the main thread.
     */
    public final void bindClickListeners() {
        mIvSetting.setOnClickListener(this);
        mTvAction.setOnClickListener(this);
        mIvHeader.setOnClickListener(this);
        binding.tvNickname.setOnClickListener(this);
        binding.rlHistory.setOnClickListener(this);
        binding.tvRecord.setOnClickListener(this);
        binding.tvVip.setOnClickListener(this);


        addDisposable(EventBus.getDefault().toObservable(LoginSuccessEvent.class)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(this::onUserInfoEvent));

        addDisposable(EventBus.getDefault().toObservable(RefreshEvent.class)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(this::onRefreshEvent));

    }

    private void onUserInfoEvent(LoginSuccessEvent event) throws Exception {
        applyUserInfo(event.session.getUserInfo());
    }

    /**
     * Callback for the async network check: if the network is available it opens the recharge web
     * page with an empty title, otherwise it shows a toast.
     */
    private void onRecharge(Boolean available) {
        if (available) {
            Navigator.openWebPage(getContext(), AppConfig.rechargeUrl, "", "我的-充值中心");
        } else {
            ToastUtils.show(getString(R.string.network_unavailable));
        }
    }

    private void onRefreshEvent(RefreshEvent event) throws Exception {
        ImageLoader.loadResource(R.drawable.img_default_avatar, binding.ivAvatar);
        // Resets to the guest look with the fixed non-Chinese prompt, hides the VIP date and
        // badge, and zeroes the score.
        binding.tvNickname.setText("\u0628\u06d0\u0633\u0649\u067e \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad");
        binding.tvVipDate.setVisibility(View.GONE);
        binding.vipBadge.setVisibility(View.GONE);
        updateScore(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRecord:
                if (!TextUtils.isEmpty(AppConfig.token)) {
                    // Purchase records open only for a logged-in user; a guest goes to login.
                    Navigator.openWebPage(getContext(), AppConfig.purchaseRecordUrl, getResources().getString(R.string.str_buy_record), "购买记录");
                    return;
                }
                LoginActivity.start(getContext());
                break;
            case R.id.ivSetting:
                SettingActivity.start(getContext());
                break;
            case R.id.tvAction:
                if (TextUtils.isEmpty(AppConfig.token)) {//未登录
                    LoginActivity.start(getContext());
                    return;
                }
                if (getContext() != null)
                    ActionLauncher.instance.launch(getContext());
                break;
            case R.id.tvVip:
                // The network check is asynchronous; its result arrives in onRecharge.
                NetworkUtils.isAvailableAsync(this::onRecharge);
                break;
            case R.id.ivAvatar:
            case R.id.tvNickname:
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
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.getUserInfo();
            MobclickAgent.onPageStart("我的");
        } else {
            MobclickAgent.onPageEnd("我的");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        binding.viewMask.setVisibility(View.VISIBLE);
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the user only when MainActivity's current tab is this fragment. The cast
        // requires the host activity to be MainActivity.
        if (getActivity() != null) {
            if (((MainActivity) getActivity()).currentFragment instanceof PersonlFragment) {
                presenter.getUserInfo();
            }
        }

        binding.viewMask.setVisibility(View.GONE);
        MobclickAgent.onPageStart("我的");
        RefreshHelper.refresh();
    }

    public final void updateScore(int score) {
        // Inserts the score into the str_score format string, so a score of 12 fills its integer
        // placeholder with 12.
        this.mTvScore.setText(String.format(this.getResources().getString(R.string.str_score), score));
    }

    public final void applyUserInfo(UserInfoBean bean) {
        // A null bean or an id of 0 is ignored, so the views keep whatever they showed before.
        if (bean == null) {
            return;
        }
        if (bean.getId() == 0) {
            return;
        }
        UserSession.holder.getInstance().saveUserInfo(bean);
        // An empty avatar skips loading, leaving the current image.
        if (bean.getAvatar() != null && !TextUtils.isEmpty(bean.getAvatar()))
            ImageLoader.load(bean.getAvatar(), "", binding.ivAvatar);
        binding.tvNickname.setText(bean.getNickname());
        // The id follows a fixed "id:39" prefix, so id 5 is shown as "id:395".
        binding.tvUserId.setText("id:39" + bean.getId());
        // Negative scores are clamped, so -3 is shown as 0.
        updateScore(bean.getScore() < 0 ? 0 : bean.getScore());
        // With no VIP end day, both the badge and the date are hidden.
        if (TextUtils.isEmpty(bean.getVipEndDay())) {
            binding.vipBadge.setVisibility(View.GONE);
            binding.tvVipDate.setVisibility(View.GONE);
        } else {
            // Zero or negative remaining days count as expired: the badge is hidden, and the
            // absolute value is shown in the date_cannot color, so -4 is shown as 4.
            if (bean.getVipRemainingDay() <= 0) {//已经过期
                binding.vipBadge.setVisibility(View.GONE);
                binding.tvVipDate.setVisibility(View.VISIBLE);//到期时间
                binding.tvVipDate.setText(" \u0626\u06d5\u0632\u0627\u0644\u0649\u0642 \u06cb\u0627\u0642\u062a\u0649 \u062a\u0648\u0634\u0642\u0649\u0644\u0649 " + Math.abs(bean.getVipRemainingDay()) + " \u0643\u06c8\u0646 \u0628\u0648\u0644\u062f\u0649 ");
                binding.tvVipDate.setTextColor(getResources().getColor(R.color.date_cannot));
            } else {
                binding.vipBadge.setVisibility(View.VISIBLE);
                binding.tvVipDate.setVisibility(View.VISIBLE);//到期时间
                // Active VIP shows the badge and the end day with its parts reversed by
                // reformatDate, in the date_can color.
                binding.tvVipDate.setText("\u0626\u06d5\u0632\u0627\u0644\u0649\u0642 \u06cb\u0627\u0642\u062a\u0649:" + reformatDate(bean.getVipEndDay()));
                binding.tvVipDate.setTextColor(getResources().getColor(R.color.date_can));
            }


        }

    }

    @Override
    public FragmentPersonBinding createBinding(View view) {
        return FragmentPersonBinding.bind(view);
    }

    @Override
    public void onBindingReady(FragmentPersonBinding binding) {
        super.onBindingReady(binding);

        // These fields must be assigned before updateScore and bindClickListeners, which both
        // dereference them.
        mIvSetting = binding.ivSetting;
        mTvScore = binding.tvScore;
        mTvAction = binding.tvAction;
        mIvHeader = binding.ivAvatar;
        this.updateScore(0);

        bindClickListeners();
    }

}
