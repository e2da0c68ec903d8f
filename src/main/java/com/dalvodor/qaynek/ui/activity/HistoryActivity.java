/*
 * Shows reading history as a two-page ViewPager2 with a pair of checkable toggles kept in step
 * with the visible page. When AppConfig.reviewMode is false, page 0 is a WebViewFragment loading
 * AppConfig.historyUrl and page 1 is the local BookHistoryFragment. When it is true, only the
 * local fragment is added and the toggle row is hidden. Toggle taps move the pager, and
 * page-selection callbacks set the toggles, so both routes end in selectLocalTab or selectWebTab.
 * Each resume reloads the local history list and starts analytics page timing, which onPause ends.
 */
package com.dalvodor.qaynek.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityHistoryBinding;
import com.dalvodor.qaynek.ui.adapter.HistoryFragmentStateAdapter;
import com.dalvodor.qaynek.ui.base.BaseActivity;
import com.dalvodor.qaynek.ui.fragment.BookHistoryFragment;
import com.dalvodor.qaynek.ui.fragment.WebViewFragment;
import com.umeng.analytics.MobclickAgent;

import app.core.ActivityUtils;
import app.core.AppConfig;
import helper.ResourceHelper;
import app.core.ViewPagerUtil;

import java.util.ArrayList;

import util.ColorResources;
import util.DensityUtil;
import util.UiUtil;

public class HistoryActivity extends BaseActivity<ActivityHistoryBinding> implements View.OnClickListener {

    /**
     * The insertion order of this list is the pager order. onResume scans it to find the local
     * history fragment to refresh.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initViews() {
        super.initViews();
        binding.historyTitle.historyTitleText.setText(ResourceHelper.getString(R.string.tt_jljl));
        binding.historyTitle.titleBar.setBackgroundColor(ColorResources.getColor(R.color.colorD3DE));
        // With a transparent status bar, the bottom spacer below is sized to the navigation bar so
        // the pager is not drawn under it.
        UiUtil.setTransparentStatusBar(this);

        ViewGroup.LayoutParams layoutParams = binding.historyNavSpace.getLayoutParams();
        int navigationBarHeight = UiUtil.getNavigationBarHeight();
        // A reported height of 0 falls back to 30dp, so the spacer keeps some bottom room even
        // when no height is available.
        if (navigationBarHeight == 0) {
            navigationBarHeight = DensityUtil.dp(30);
        }
        layoutParams.height = navigationBarHeight;
        binding.historyNavSpace.setLayoutParams(layoutParams);

        HistoryFragmentStateAdapter adapter = new HistoryFragmentStateAdapter(this);
        // The web page is added first so that it takes position 0, which is what onPageSelected
        // and onClick expect when both pages exist.
        if (!AppConfig.reviewMode) {
            fragments.add(WebViewFragment.newInstance(AppConfig.historyUrl));
        }
        fragments.add(new BookHistoryFragment());
        // The list must be handed to the adapter before setAdapter, because the pager asks the
        // adapter for its item count as soon as it is attached.
        adapter.setFragments(fragments);
        binding.historyPager.setAdapter(adapter);
        ViewPagerUtil.setup(binding.historyPager);
        // With two pages, a limit of 2 keeps both pages alive, so swiping back to the web page
        // does not rebuild it.
        binding.historyPager.setOffscreenPageLimit(2);
        if (AppConfig.reviewMode) {
            binding.historyToggle.setVisibility(View.GONE);
        }
        binding.llLocal.setChecked(true);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Only onPageSelected does any work. The other two overrides just pass through to the base
        // callback.
        binding.historyPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 checks the web toggle and position 1 the local one. This matches the
                // setCurrentItem calls in onClick.
                switch (position) {
                    case 0:
                        selectWebTab();
                        break;
                    case 1:
                        selectLocalTab();
                        break;
                }
            }
        });
        binding.llLocal.setOnClickListener(this);
        binding.llWeb.setOnClickListener(this);
        // Both toggles use the app-wide typeface held in App.typeface.
        binding.llLocal.setTypeface(App.typeface);
        binding.llWeb.setTypeface(App.typeface);
        binding.historyTitle.imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected only when the page actually changes. The direct
        // select call also sets the toggles when the tapped page is already showing.
        switch (v.getId()) {
            case R.id.ll_local:
                binding.historyPager.setCurrentItem(1);
                selectLocalTab();
                break;
            case R.id.ll_web:
                binding.historyPager.setCurrentItem(0);
                selectWebTab();
                break;
            case R.id.imgBack:
                finish();
                break;

        }
    }

    @Override
    public ActivityHistoryBinding inflateBinding(View root) {
        return ActivityHistoryBinding.bind(root);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name.
        MobclickAgent.onPageEnd("历史记录");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the current activity each time it comes to the foreground.
        ActivityUtils.setCurrentActivity(this);
        MobclickAgent.onPageStart("历史记录");
        // Every resume reloads the local history, so entries added while another screen was open
        // appear on return. The web page is left as it is.
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BookHistoryFragment) {
                    ((BookHistoryFragment) fragment).loadData();
                }
            }
        }
    }

    /**
     * The two toggles act as an exclusive pair: each select method checks one and unchecks the
     * other.
     */
    public final void selectLocalTab() {
        binding.llLocal.setChecked(true);
        binding.llWeb.setChecked(false);
    }

    public final void selectWebTab() {
        binding.llLocal.setChecked(false);
        binding.llWeb.setChecked(true);
    }

}
