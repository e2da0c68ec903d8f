/*
 * Runs the home screen. The presenter fetches the home page list. onHomePageDataLoaded then builds
 * one child page per entry, with tab titles at the same indexes, and binds a tab indicator to the
 * ViewPager2. Page views are reported to MobclickAgent and Analytics when a tab is selected, when
 * the fragment is hidden or shown, and when it pauses. A second path runs from getAdInfo through
 * onAdInfoLoaded to loadGromoreAd, which requests a full-screen ad. The ad is opened through
 * DialogAdvActivity only while MainActivity shows this fragment and it is resumed; otherwise
 * onResume opens it later. When no ad platform applies, or a home ad closes or fails,
 * showAdCountDialog may fetch ad counts for an AlertDialog, and a watch-history banner is shown
 * when the presenter returns one.
 */
package com.dalvodor.qaynek.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import bus.EventBus
import com.blankj.utilcode.util.NetworkUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.FragmentHomeBinding
import com.dalvodor.qaynek.model.bean.AdInfoBean
import com.dalvodor.qaynek.model.bean.HistoryVideoBean
import com.dalvodor.qaynek.model.bean.HomePageBean
import com.dalvodor.qaynek.model.bean.UserAdvCountBean
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity
import com.dalvodor.qaynek.ui.activity.MainActivity
import com.dalvodor.qaynek.ui.activity.VideoActivity
import com.dalvodor.qaynek.ui.adapter.HomeFragmentStateAdapter
import com.dalvodor.qaynek.ui.base.BaseMVPFragment
import com.dalvodor.qaynek.utils.ViewPager2Helper
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder
import com.umeng.analytics.MobclickAgent
import app.core.AdExposureReporter
import app.core.Analytics
import app.core.AppConfig
import app.core.ImageLoader
import app.core.ToastUtils
import app.core.UserSession
import app.core.ViewPagerUtil
import contracts.HomePresenter
import contracts.HomeView
import event.AdvEvent
import event.LogoutEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import presenters.HomePresenterImpl
import tabs.TabTitleAdapter
import util.PreferenceHelper
import util.UiUtil
import kotlin.math.min

/**
 * MVP view whose presenter comes from createPresenter and whose binding is built from
 * R.layout.fragment_home by createBinding.
 */
class HomeFragment :
    BaseMVPFragment<HomePresenter, FragmentHomeBinding>(),
    HomeView {
    /**
     * Set by setupViewPager to the last entry with defaultStatus 1; it keeps its earlier value,
     * starting at 0, when no entry has that status.
     */
    private var defaultPageIndex = 0
    /**
     * Set by onAdInfoLoaded; a null value or a null or empty platformList makes loadGromoreAd go
     * to showAdCountDialog instead of requesting an ad.
     */
    private var adInfo: AdInfoBean? = null
    /**
     * Holds an ad handed over by onShow that has not been opened yet; showFullScreenAdIfNeeded
     * sets it back to null once it starts DialogAdvActivity.
     */
    private var fullScreenAd: TTFullScreenVideoAd? = null
    /**
     * True between onResume and onPause; onShow opens the ad at once only while this is true.
     */
    private var resumed = false
    /**
     * Ends up as the last platform the loop in loadGromoreAd visited.
     */
    private var currentPlatform: AdInfoBean.Platform? = null
    /**
     * Child pages, rebuilt by setupViewPager, at the same indexes as homePageBeans and titles.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles: MutableList<String> = ArrayList()
    private var homePageBeans: MutableList<HomePageBean>? = ArrayList()
    /**
     * -1 means no page has been selected yet, so onPageSelected sends no onPageEnd for the first
     * selection.
     */
    private var currentPageIndex = -1
    /**
     * Results come back through onHomePageDataLoaded, which rebuilds pages and tabs.
     */
    fun refreshHomePageData() {
        if (presenter != null) {
            presenter!!.getHomePageData()
        }
    }

    /**
     * Stores the ad config and tries right away to load or show an ad.
     */
    override fun onAdInfoLoaded(adInfoBean: AdInfoBean) {
        adInfo = adInfoBean
        loadGromoreAd()
    }

    fun getCurrentPageIndex(): Int {
        return currentPageIndex
    }

    /**
     * Looks up the pager's current item, or 0 without a binding; with 3 entries and item 5 it
     * returns "", and a null name also gives "".
     */
    val currentPageName: String
        get() {
            val currentItem =
                if (binding != null) binding!!.viewPager.currentItem else 0
            return if ((homePageBeans?.size ?: 0) > currentItem) homePageBeans?.getOrNull(
                currentItem
            )?.name ?: "" else ""
        }

    /**
     * Needs homePageBeans to be non-null. For keys [null, "novel", "web"] it builds
     * HomePageFragment(bean0, 0), HomeBookListFragmentNew and HomeVideoListFragment, in that
     * order.
     */
    fun setupViewPager() {
        fragments.clear()
        for (i in homePageBeans?.indices!!) {
            fragments.add(
                when (homePageBeans?.getOrNull(i)?.homeKey) {
                    "novel" -> HomeBookListFragmentNew()
                    "web" -> HomeVideoListFragment()
                    else -> HomePageFragment(homePageBeans?.getOrNull(i), i)
                }
            )
            // When several entries have defaultStatus 1, the last one wins.
            if (homePageBeans?.getOrNull(i)?.defaultStatus == 1) {
                defaultPageIndex = i
            }
        }
        // Each call installs a new adapter, which replaces any pages shown before.
        val homeFragmentStateAdapter = HomeFragmentStateAdapter(this)
        homeFragmentStateAdapter.setFragments(fragments)
        binding?.viewPager?.adapter = homeFragmentStateAdapter
        binding?.viewPager?.offscreenPageLimit = 2 //预加载页数
        binding?.viewPager?.isUserInputEnabled = true
        ViewPagerUtil.setup(binding?.viewPager)
    }

    /**
     * Must run after setupViewPager, with titles holding one entry per page. A null navigator
     * marks the first call; the page callback and ViewPager2Helper.bind are attached only then, so
     * reloads add no duplicate listeners, but the navigator is replaced on every call.
     */
    fun initPagerAndIndicator() {
        try {
            val commonNavigator = CommonNavigator(requireContext())
            val firstBind = binding?.magicIndicator?.navigator == null
            val tabTitleAdapter = TabTitleAdapter(titles)
            // Tapping the tab that is already selected does nothing; any other tab moves the pager
            // there.
            tabTitleAdapter.setOnTitleClickListener { index: Int ->
                if (binding != null && binding!!.viewPager != null && index == binding!!.viewPager.currentItem) return@setOnTitleClickListener
                if (binding != null) binding!!.viewPager.setCurrentItem(index)
            }
            if (firstBind) binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                // Ends the previous page and starts the new one in both analytics tools. The index
                // is clamped to the last entry: currentPageIndex 4 with 3 entries reads entry 2,
                // and an empty list gives min(x, -1), so getOrNull returns null and a null name is
                // sent.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (currentPageIndex != position) {
                        if (currentPageIndex != -1) {
                            MobclickAgent.onPageEnd(
                                homePageBeans?.getOrNull(
                                    min(
                                        currentPageIndex,
                                        homePageBeans?.size?.minus(1) ?: 0
                                    )
                                )?.name
                            )
                        }
                        currentPageIndex = position
                        MobclickAgent.onPageStart(
                            homePageBeans?.getOrNull(
                                min(
                                    currentPageIndex,
                                    homePageBeans?.size?.minus(1) ?: 0
                                )
                            )?.name
                        )
                        Analytics.trackPage(
                            "", "", homePageBeans?.getOrNull(
                                min(
                                    currentPageIndex,
                                    homePageBeans?.size?.minus(1) ?: 0
                                )
                            )?.name
                        )
                    }
                    // Refreshes the indicator on every selection, even when the position did not
                    // change.
                    binding?.magicIndicator?.navigator?.notifyDataSetChanged()
                }
            })
            commonNavigator.adapter = tabTitleAdapter
            binding?.magicIndicator?.navigator = commonNavigator
            if (firstBind) ViewPager2Helper.bind(binding?.magicIndicator!!, binding?.viewPager!!)
            // Selecting the page through the pager lets the callback registered above do the page
            // reporting.
            binding?.viewPager?.setCurrentItem(defaultPageIndex)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports nothing while the current page has no name.
     */
    fun reportPageStart() {
        if (!TextUtils.isEmpty(currentPageName)) {
            MobclickAgent.onPageStart(currentPageName)
            Analytics.trackPage("", "", currentPageName)
        }
    }

    /**
     * Setting -1 makes the next selection skip onPageEnd; setting the index of the page about to
     * be selected stops that selection from being reported.
     */
    fun setCurrentPageIndex(currentPageIndex: Int) {
        this.currentPageIndex = currentPageIndex
    }

    fun setFullScreenAd(fullScreenAd: TTFullScreenVideoAd?) {
        this.fullScreenAd = fullScreenAd
    }

    private fun showFullScreenAdIfNeeded() {
        // Both a loaded ad and the cached one that DialogAdvActivity shows are needed. Clearing
        // isShowAdvDialog makes later loadGromoreAd calls stop early.
        if (fullScreenAd != null && AppConfig.currentAd != null) {
            AppConfig.isShowAdvDialog = false
            DialogAdvActivity.start(activity, "adv_type_home", false)
            // Clearing it stops onResume or a later loadGromoreAd from starting the same ad again.
            fullScreenAd = null
        }
    }

    /**
     * Passes these checks in order and returns early at the first one that fails: a login token,
     * non-VIP user, dialog enabled in config, exposure limit not reached, host showing this
     * fragment. Only then does it ask the presenter, whose answer arrives in onAdCountLoaded.
     */
    private fun showAdCountDialog() {
        val loginToken = AppConfig.token
        if (loginToken.isNullOrEmpty()) {
            return
        }
        val userSession: UserSession? =
            UserSession.getInstance()
        if (userSession != null && userSession.isVip()) {
            return
        }
        val dialogStatusConfig = AppConfig.config
            ?.mapData?.home_adCount_dialog_status?.home_adCount_dialog_status
        // A missing config entry counts as "0", so the dialog stays off unless it is switched on
        // in config.
        val statusCountDialog = dialogStatusConfig?.itemValue ?: "0"
        if ("0" == statusCountDialog) {
            return
        }
        if (AdExposureReporter().isLimitReached()) {
            return
        }
        if (activity != null) {
            // Expects the host to be MainActivity; the cast fails for any other activity.
            val mainActivity = activity as MainActivity?
            if (mainActivity?.currentFragment is HomeFragment) {
                presenter?.getUserAdvCount()
            }
        }
    }

    /**
     * Stops on any of the three global ad switches. If an ad is already waiting it shows it;
     * otherwise it requests from the first "groMore" platform whose show count is below
     * requestNum. For example, requestNum 3 with 3 shows skips that platform, and if no platform
     * qualifies nothing is requested and no dialog appears.
     */
    fun loadGromoreAd() {
        if (AppConfig.isOffline || !AppConfig.isShowAdvDialog || AppConfig.isAdDisabled) {
            return
        }
        if (adInfo != null && adInfo?.platformList?.isEmpty() == true) {
            showAdCountDialog()
            return
        }
        if (adInfo == null || adInfo?.platformList == null) {
            showAdCountDialog()
            return
        }
        if (fullScreenAd != null) {
            showFullScreenAdIfNeeded()
        } else {
            for (platform in adInfo?.platformList!!) {
                currentPlatform = platform
                if ("groMore" == platform.platform) {
                    val exposureCount = AdExposureReporter().getShowCount(
                        platform.androidAdId
                    )
                    if (exposureCount < platform.requestNum) {
                        TTAdManagerHolder.getInterstitialFullAd(
                            activity,
                            platform.androidAdId,
                            true,
                            TTAdManagerHolder.AdvType.ADV_TYPE_HOME,
                            false,
                            object : TTAdManagerHolder.GromoreAdvCallBack {
                                // Stores the ad first, so that an ad arriving while the fragment
                                // is hidden or paused is still opened by the next onResume.
                                override fun onShow(ad: TTFullScreenVideoAd) {
                                    setFullScreenAd(ad)
                                    if (activity != null) {
                                        val mainActivity = activity as MainActivity?
                                        if (mainActivity?.currentFragment is HomeFragment && resumed) {
                                            showFullScreenAdIfNeeded()
                                        }
                                    }
                                }

                                override fun close() {
                                }

                                // A failed load falls back to the ad-count dialog.
                                override fun error() {
                                    showAdCountDialog()
                                }
                            })
                        break
                    }
                }
            }
        }
    }

    override fun createBinding(view: View): FragmentHomeBinding {
        return FragmentHomeBinding.bind(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    /**
     * The icon depends on offline mode. Retry checks the network asynchronously and refetches only
     * when it is available, otherwise it shows a toast. Each call replaces the click listener.
     */
    override fun showNetError() {
        binding?.netError?.root?.visibility = View.VISIBLE
        binding?.netError?.errorImage?.setImageResource(if (AppConfig.isOffline) R.drawable.icon_movies else R.drawable.icon_network_error)
        binding?.netError?.retryButton?.setOnClickListener(View.OnClickListener {
            NetworkUtils.isAvailableAsync { available: Boolean ->
                if (available) {
                    presenter?.getHomePageData()
                } else {
                    ToastUtils.show(getString(R.string.request_failed))
                }
            }
        })
    }

    /**
     * Both event subscriptions go through addDisposable and are delivered on the main thread.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        if (binding != null && binding!!.magicIndicator != null) {
            UiUtil.setStatusBarPadding(binding!!.magicIndicator)
        }
        addDisposable(
            EventBus.getDefault().toObservable(
                LogoutEvent::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe {
                // Hides the banner and marks history as stale, so the next loadHistoryIfNeeded
                // fetches it again.
                binding?.historyGroup?.visibility = View.GONE
                AppConfig.isNeedHistoryRefresh = true
            })
        addDisposable(
            EventBus.getDefault().toObservable(
                AdvEvent::class.java
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe { event ->
                if (event.type != TTAdManagerHolder.AdvType.ADV_TYPE_HOME) {
                    return@subscribe
                }
                if (event.state == TTAdManagerHolder.AdvState.ADV_CLOSE
                    || event.state == TTAdManagerHolder.AdvState.ADV_ERROR
                ) {
                    showAdCountDialog()
                }
            })
    }

    /**
     * Page data and history load on every lazy load. The guide key defaults to true, so the first
     * run only stores false and returns before getAdInfo; ads are first requested on a later lazy
     * load.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        presenter?.getHomePageData()
        loadHistoryIfNeeded()
        // the first time only clears the flag
        if (PreferenceHelper.getInstance().getBoolean(AppConfig.homeGuideKey, true)) {
            PreferenceHelper.getInstance().putBoolean(
                AppConfig.homeGuideKey,
                false
            )
            return
        }
        presenter?.getAdInfo()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Hiding ends page tracking under the current page name, and showing starts it again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val currentPageName = currentPageName
        if (hidden) {
            MobclickAgent.onPageEnd(currentPageName)
        } else {
            MobclickAgent.onPageStart(currentPageName)
            Analytics.trackPage("", "", currentPageName)
        }
    }

    /**
     * Clearing resumed makes a newly arrived ad wait for onResume.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        MobclickAgent.onPageEnd(currentPageName)
    }

    /**
     * Opens an ad that onShow stored while the fragment was not in front.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        if (activity != null) {
            val mainActivity = activity as MainActivity?
            if (mainActivity?.currentFragment is HomeFragment && resumed) {
                showFullScreenAdIfNeeded()
            }
        }
    }

    /**
     * A valid record clears isNeedHistoryRefresh, so history is not fetched again until a logout
     * sets the flag.
     */
    override fun showHistory(videoInfoBean: HistoryVideoBean.History) {
        if (videoInfoBean.id == 0) { //id 为 0 时隐藏观看记录视图
            binding?.historyGroup?.visibility = View.GONE
            return
        }
        AppConfig.isNeedHistoryRefresh = false
        binding?.historyGroup?.visibility = View.VISIBLE
        val imgUrl = videoInfoBean.tinyImg
        val wechatImg = videoInfoBean.wechatTinyImg
        ImageLoader.load(
            imgUrl,
            wechatImg,
            binding?.historyCover
        )
        binding?.historyName?.setText(videoInfoBean.uyghurName)
        val historyIndex = binding?.historyIndex
        if (historyIndex != null) {
            historyIndex.setText(
                String.format(
                    getString(R.string.history_index),
                    videoInfoBean.watchedIndex
                )
            )
        }
        binding?.closeHistory?.setOnClickListener { view ->
            binding?.historyGroup?.visibility = View.GONE
        }
        // Opens the series by seriesId, not by the record id, and logs the click.
        binding?.historyContainer?.setOnClickListener { view ->
            val context = context
            if (context != null) VideoActivity.start(context, videoInfoBean.seriesId)
            Analytics.trackReadClick("首页-历史记录", videoInfoBean.name, "短剧")
        }
    }

    /**
     * Null data and a missing context do nothing; null counts are shown as 0.
     */
    override fun onAdCountLoaded(data: UserAdvCountBean?) {
        if (data != null) {
            val freeAdNum = data.freeAdNum
            val userAdRecordNum = data.userAdRecordNum
            AlertDialog.Builder(context ?: return)
                .setMessage(getString(R.string.ad_count_dialog, freeAdNum ?: 0, userAdRecordNum ?: 0))
                .setPositiveButton(R.string.ad_count_ok, null).show()
        }
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenterImpl()
    }

    /**
     * Must follow setupViewPager so that titles line up with the pages, and it ends by building
     * the indicator.
     */
    fun setupTabTitles() {
        titles.clear()
        for (homePageBean in homePageBeans!!) {
            // The name is used when isChinese is set, otherwise the Uyghur name.
            // Titles line up by index with the pages from setupViewPager.
            var title = homePageBean.name
            if (!AppConfig.isChinese) {
                title =
                    homePageBean.uyghurName
            }
            titles.add(title)
        }
        initPagerAndIndicator()
    }

    /**
     * The previous list is cleared before being replaced. An empty result only shows the error
     * view and leaves the existing pager and tabs as they are.
     */
    override fun onHomePageDataLoaded(homePageBeans: MutableList<HomePageBean>) {
        this.homePageBeans?.clear()
        this.homePageBeans = homePageBeans
        if (homePageBeans.size < 1) {
            showNetError()
            return
        }
        binding?.netError?.root?.visibility = View.GONE
        setupViewPager()
        setupTabTitles()
    }

    /**
     * Fetches history only when online, logged in and marked stale; the result arrives in
     * showHistory.
     */
    fun loadHistoryIfNeeded() {
        if (!AppConfig.isOffline && !TextUtils.isEmpty(AppConfig.token) && AppConfig.isNeedHistoryRefresh) {
            presenter?.getHomeHistory()
        }
    }
}
