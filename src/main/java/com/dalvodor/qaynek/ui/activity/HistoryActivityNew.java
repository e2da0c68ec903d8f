/*
 * Single-page history screen: a title bar with a back button, a spacer sized to the navigation
 * bar, and one HistoryFragment placed into fragmentContainer. start() opens it with a plain
 * explicit intent, and onResume/onPause bracket analytics page timing.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityHistoryNewBinding;
import com.dalvodor.qaynek.ui.base.BaseActivity;
import com.dalvodor.qaynek.ui.fragment.HistoryFragment;
import com.umeng.analytics.MobclickAgent;

import helper.ResourceHelper;

import util.DensityUtil;
import util.UiUtil;

public class HistoryActivityNew extends BaseActivity<ActivityHistoryNewBinding> implements View.OnClickListener {

    /**
     * Opens the screen with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HistoryActivityNew.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        binding.historyTitle.historyTitleText.setText(ResourceHelper.getString(R.string.tt_jljl));
        binding.historyTitle.imgBack.setOnClickListener(this);
        UiUtil.setTransparentStatusBar(this);

        ViewGroup.LayoutParams layoutParams = binding.historyNavSpace.getLayoutParams();
        int navigationBarHeight = UiUtil.getNavigationBarHeight();
        // As on the tabbed history screen, a reported navigation bar height of 0 falls back to
        // 30dp.
        if (navigationBarHeight == 0) {
            navigationBarHeight = DensityUtil.dp(30);
        }
        layoutParams.height = navigationBarHeight;
        binding.historyNavSpace.setLayoutParams(layoutParams);

        // replace leaves only this fragment in the container. commitAllowingStateLoss lets the
        // commit go ahead even if the activity state was already saved, at the cost of that
        // transaction not being part of the saved state.
        HistoryFragment fragment = new HistoryFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The same listener is also set in initViews. Setting it again only replaces it with
        // itself.
        binding.historyTitle.imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

        }
    }

    @Override
    public ActivityHistoryNewBinding inflateBinding(View root) {
        return ActivityHistoryNewBinding.bind(root);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so analytics can time the
        // visit.
        MobclickAgent.onPageEnd("历史记录");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("历史记录");
    }


}
