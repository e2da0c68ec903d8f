/*
 * Hosts the history screen: a ViewPager2 shows one page, either video history or book history as
 * AppConfig.isBookStyle picks. A hidden tab indicator and a status-bar spacer sit above it.
 * refreshFragments reloads the hosted page by calling that page's own load method. It runs when
 * this fragment is shown again, on resume while shown inside HomeHistoryFragment or
 * HistoryActivityNew, and when a history-refresh or login event arrives. The event subscriptions
 * observe on the main thread and are handed to addDisposable.
 */
package com.dalvodor.qaynek.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.core.AppConfig
import app.core.ViewPagerUtil
import bus.EventBus
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.FragmentHistoryMainBinding
import com.dalvodor.qaynek.ui.activity.HistoryActivityNew
import com.dalvodor.qaynek.ui.activity.MainActivity
import com.dalvodor.qaynek.ui.adapter.HistoryFragmentStateAdapter
import com.dalvodor.qaynek.ui.base.BaseFragment
import com.dalvodor.qaynek.utils.ViewPager2Helper
import util.DensityUtil
import util.UiUtil
import event.LoginSuccessEvent
import event.HistoryRefreshEvent
import tabs.TabTitleAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import io.reactivex.android.schedulers.AndroidSchedulers

class HistoryFragment : BaseFragment<FragmentHistoryMainBinding>() {


    /**
     * Pages given to the pager adapter; initViews adds exactly one, chosen by
     * AppConfig.isBookStyle.
     */
    private var fragments = java.util.ArrayList<Fragment>()

    private var titles: List<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_main
    }

    override fun createBinding(view: View): FragmentHistoryMainBinding {
        return FragmentHistoryMainBinding.bind(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        activity?.let { UiUtil.setTransparentStatusBar(it) }
        val layoutParams = binding.viewStatusBar.layoutParams
        val statusBar = UiUtil.statusBarHeight()
        // A reported status-bar height of 0 falls back to a 30dp spacer.
        layoutParams.height = if (statusBar==0) DensityUtil.dp(30f) else statusBar
        binding.viewStatusBar.layoutParams = layoutParams
        titles = listOf(
            getString(R.string.history_vedio_title), getString(R.string.history_book_title)
        )
        // With no activity, no adapter is made and the pager is left with a null adapter.
        val viewPagerAdapter = activity?.let { HistoryFragmentStateAdapter(it) }

        if (!AppConfig.isBookStyle){
            fragments.add(VideoHistoryFragment())
        }else{
            fragments.add(BookHistoryFragment())
        }

        viewPagerAdapter?.setFragments(fragments)
        binding.historyVp.adapter = viewPagerAdapter
        ViewPagerUtil.setup(binding.historyVp)
        binding.historyVp.offscreenPageLimit = 2
        binding.tabMagicIndicator.visibility = View.GONE

        initIndicator()
    }

    override fun subscribeEvents() {
        super.subscribeEvents()
        addDisposable(
            EventBus.getDefault().toObservable(HistoryRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // onResume is called directly, so the pages reload only under the conditions
                    // it checks.
                    onResume()
                })
        addDisposable(
            EventBus.getDefault().toObservable(LoginSuccessEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // After a login the pager returns to the first page before reloading.
                    binding.historyVp.currentItem = 0
                    onResume()
                })

    }

    /**
     * Only BookHistoryFragment and VideoHistoryFragment pages are reloaded; pages of any other
     * type are skipped.
     */
    private fun refreshFragments() {
        if (fragments.isNotEmpty()) {
            for (item in fragments) {
                if (item is BookHistoryFragment) {
                    item.loadData()
                }else if (item is VideoHistoryFragment) {
                    item.loadHistory()
                }

            }
        }
    }

    /**
     * Links the title adapter to the pager; tapping a title other than the current page switches
     * to it. requireContext throws IllegalStateException when the fragment is not attached, and
     * that exception is caught and printed here.
     */
    private fun initIndicator() {
        try {
            val commonNavigator = CommonNavigator(requireContext())
            val adapter = TabTitleAdapter(titles)
            adapter.setOnTitleClickListener { position ->
                if (position != binding.historyVp.currentItem) {
                    binding.historyVp.setCurrentItem(position)
                }
            }
            binding.historyVp.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Redraws the navigator each time a page is selected, so the highlighted title
                    // follows the pager.
                    commonNavigator.notifyDataSetChanged()
                }
            })
            commonNavigator.adapter = adapter
            binding.tabMagicIndicator.navigator = commonNavigator
            ViewPager2Helper.bind(binding.tabMagicIndicator, binding.historyVp)
            binding.historyVp.currentItem = 0
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshFragments()
        }

    }


    override fun onResume() {
        super.onResume()
        activity?.let { UiUtil.setTransparentStatusBar(it) }
        if (activity != null) {
            // The current fragment is read only when the host is a MainActivity; any other host
            // yields null, and the check then rests on HistoryActivityNew alone.
            val fragment = (activity as? MainActivity)?.currentFragment
            if (fragment is HomeHistoryFragment || activity is HistoryActivityNew) {
                refreshFragments()
            }
        }

    }

}
