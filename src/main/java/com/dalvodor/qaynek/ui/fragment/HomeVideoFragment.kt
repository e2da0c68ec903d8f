/*
 * Shows a vertical, swipeable feed of home videos and plays the selected page. Pages of videos
 * come from the presenter into onHomeVideoList, which appends them to videoItems for the adapter.
 * When a page is selected, playVideoAt binds that page's TXCloudVideoView and VideoController to
 * the one shared TXVodPlayer. Every pagesPerStep videos it requests a full-screen ad, and AdvEvent
 * messages from the EventBus drive the ad flags (advShowing, adRequested, fullScreenAd). Guide
 * overlays, network state, the ad flag and AppConfig.specialMode all gate playback. initViews must
 * run before onLazyLoad starts the first list and ad-info requests.
 */
package com.dalvodor.qaynek.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.Analytics
import app.core.AppConfig
import app.core.ClickGuard
import app.core.ToastUtils
import app.core.WatchReporter
import bus.EventBus
import com.blankj.utilcode.util.NetworkUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.FragmentVideoHomeBinding
import com.dalvodor.qaynek.model.bean.AdInfoBean
import com.dalvodor.qaynek.model.bean.HomeVideoListBean
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.dalvodor.qaynek.player.VideoController
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity
import com.dalvodor.qaynek.ui.activity.MainActivity
import com.dalvodor.qaynek.ui.activity.SplashActivity
import com.dalvodor.qaynek.ui.activity.VideoActivity
import com.dalvodor.qaynek.ui.adapter.HomeVideoAdapter
import com.dalvodor.qaynek.ui.base.BaseMVPFragment
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder
import com.dalvodor.qaynek.widget.view.SwipeDetectImageView
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import contract.HomeVideoPresenter
import contract.HomeVideoView
import dialog.DialogEventHub
import event.AdvEvent
import widget.RefreshHeader
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import mvp.HomeVideoPresenterImpl
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import util.PreferenceHelper
import helper.ResourceHelper
import utils.TimeUtils
import util.UiUtil

class HomeVideoFragment : BaseMVPFragment<HomeVideoPresenter, FragmentVideoHomeBinding>(),HomeVideoView {
    /**
     * Each flag is true while its guide overlay is visible; resumeOrPlay returns early and
     * playVideoAt skips reset while either is set.
     */
    var topGuideShown = false
    var bottomGuideShown = false

    private var adapter: HomeVideoAdapter? = null

    /**
     * Must be created by initVodPlayer (called from initViews) before playVideoAt or onDestroy
     * touch it.
     */
    private lateinit var mVodPlayer : TXVodPlayer
    /**
     * Set by bindPlayerToPosition; they keep their previous values when the requested page has no
     * attached view.
     */
    private var cloudVideoView: TXCloudVideoView? = null
    private var videoController: VideoController? = null

    /**
     * Set by a pull-to-refresh so onHomeVideoList replaces the list and forces playback of index
     * 0; cleared after each response.
     */
    var refreshing = false

    private var currentVideo: HomeVideoListBean.HomeVideo? = null

    /**
     * Stays null until the presenter delivers it, and loadGromoreAd does nothing until then.
     */
    private var adInfo : AdInfoBean? = null
    /**
     * Stored by the ad callback's onShow and cleared by every SHOW, CLOSE or ERROR event.
     */
    var fullScreenAd: TTFullScreenVideoAd? = null
    /**
     * True from showHomeAdIfReady until a CLOSE or ERROR event; while set, playback is not started
     * or resumed.
     */
    var advShowing = false
    /**
     * True between onResume and onPause; decides whether a loaded ad or a reconnect may act
     * immediately.
     */
    private var resumed = false
    private var offline = false

    private var networkListener: NetworkUtils.OnNetworkStatusChangedListener? = null
    /**
     * Epoch seconds at which the current watch span began; 0 means no span is running.
     */
    private var watchStartSec = 0

    /**
     * Blocks a second ad request while one is pending; cleared by the error callback and by CLOSE
     * or ERROR events.
     */
    var adRequested = false

    /**
     * ViewPager2's child 0 is its internal RecyclerView, so the page's views are looked up through
     * its layout manager; a page outside the offscreen limit gives null and nothing is rebound.
     */
    fun bindPlayerToPosition(position: Int) {
        val rv = binding.viewPager.getChildAt(0) as RecyclerView
        if (rv.layoutManager?.findViewByPosition(position) != null) {
            val page = rv.layoutManager?.findViewByPosition(position) as ViewGroup
            cloudVideoView = SplashActivity.findViewOfType(page, TXCloudVideoView::class.java)
            videoController = SplashActivity.findViewOfType(page, VideoController::class.java)
        }
    }

    override fun onAdInfoLoaded(bean: AdInfoBean?) {
        this.adInfo = bean
    }

    /**
     * Returns null for a null video; null ids default to 0 and every other argument is a fixed
     * constant.
     */
    fun toVideoIndexBean(video:HomeVideoListBean.HomeVideo?): VideoIndexBean? {
        video?.let{
            return VideoIndexBean(it.id?:0,"",0,false,1,0,"",0,0,"",it.serialNumber?:0,it.subsetId?:0,it.videoType?:0,it.url,1)
        }
        return null
    }

    fun toVideoInfoBean(video:HomeVideoListBean.HomeVideo?): VideoInfoBean? {
        video?.let{
            return VideoInfoBean(it.fullImg,it.wechatFullImg,it.id?:0,it.name,it.renewSubsets,"",it.subsets,it.tinyImg,it.wechatTinyImg,it.uyghurName,1,null,null,1,0,false,"")
        }
        return null
    }

    /**
     * -1 means nothing has played yet; it is updated only at the end of a successful playVideoAt.
     */
    var currentIndex :Int = -1
    private val videoItems = ArrayList<HomeVideoListBean.HomeVideo>()

    private val pageSize: Int = 20
    /**
     * One-based index of the next page to request; persisted under PAGE_INDEX_KEY and restored in
     * initViews, so the feed continues across launches.
     */
    private var pageIndex: Int = 1
    /**
     * Next ad fires at index pagesPerStep * adStep - 1; a refresh resets it to 1.
     */
    var adStep: Int = 1

    /** 每滑动5个视频请求一次广告 */
    private val pagesPerStep = 5

    fun loadVideoList() {
        this.presenter?.getHomeVideoList(pageIndex, pageSize)
    }

    /**
     * Advances pageIndex before using the data. Past the last page with more than one page
     * (pages=3, pageIndex=4), it wraps to page 1: an empty topList re-requests page 1 and drops
     * this response, otherwise pageIndex becomes 2. Otherwise it just increments (2 becomes 3).
     */
    override fun onHomeVideoList(bean: HomeVideoListBean?) {
        val totalPages = bean?.pages?:0
        if(totalPages < pageIndex){
            if(totalPages>1){
                pageIndex = 1
                val topCount = bean?.topList?.size?:0
                if(topCount<=0){
                    loadVideoList()
                    return
                }else{
                    pageIndex++
                }
            }else{
                pageIndex++
            }

        }else{
            pageIndex++
        }
        // Written before the empty check, so an empty response resets only the in-memory index to
        // 1.
        PreferenceHelper.getInstance().putInt(AppConfig.PAGE_INDEX_KEY,pageIndex)
        binding.refreshLayout.finishRefresh()
        // A null response or one with both lists empty keeps the current items and only resets
        // paging state.
        if (bean == null || ((bean?.videoList?.size ?: 0) <= 0 && (bean?.topList?.size ?: 0) <= 0)) {
            pageIndex = 1
            refreshing = false
            return
        }
        // A refresh drops old items before the new ones are appended.
        if (refreshing) {
            videoItems.clear()
            adapter?.setNewData(videoItems)
        }

        bean?.topList?.let { topList ->
            if (topList.size > 0) {
                // Top items go before regular ones; items with a null or zero id are skipped, and
                // duplicates are not filtered.
                for (video in topList) {
                    if(video.id !=null && video.id !=0)
                    {
                        videoItems.add(video)
                    }
                }
            }
        }

        bean?.videoList?.let { videoList ->
            if (videoList.size > 0) {
                for (video in videoList) {
                    if(video.id !=null && video.id !=0)
                    {
                        videoItems.add(video)
                    }

                }
            }
        }

        adapter?.setNewData(videoItems)
        if (refreshing) {
            // Deferred 50 ms so the new page views exist when bindPlayerToPosition looks them up;
            // force is needed because currentIndex may already be 0.
            binding.viewPager.postDelayed({ playVideoAt(0, true) }, 50)
        }
        refreshing = false
    }

    fun initClickListeners() {
        binding.eventBtn.setOnClickListener {
            context?.let {
                DialogEventHub(it).show()
            }
        }

        binding.playBtn.setOnClickListener {
            openVideo(false)
        }

        // Same as play but passes isfull = true to VideoActivity.
        binding.continueBtn.setOnClickListener {
            openVideo(false,true)
        }

        // A swipe dismisses only the guide that is shown, then restarts the current video from the
        // beginning (refresh = true).
        binding.guideIv.setSwipeListener(object : SwipeDetectImageView.SwipeListener {
            override fun onTopSwipe() {
                if (topGuideShown) {
                    binding.guideIv.visibility = View.GONE
                    topGuideShown = false
                    resumeOrPlay(true)
                }
            }

            override fun onBottomSwipe() {
                if (bottomGuideShown) {
                    binding.guideIv.visibility = View.GONE
                    bottomGuideShown = false
                    resumeOrPlay(true)
                }
            }
        })
    }

    /**
     * Unregistered in onDestroy.
     */
    fun registerNetworkListener() {
        networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
            /**
             * 当网络连接时调用
             *
             * @param networkType 当前连接的网络类型
             */
            override fun onConnected(networkType: NetworkUtils.NetworkType) {
                // The error layout is hidden on any reconnect, but playback resumes only with no
                // guide, outside special mode, and while MainActivity shows this fragment.
                offline = false
                binding.networkErrorLayout.root.visibility = View.GONE
                if (!topGuideShown && !bottomGuideShown && !AppConfig.specialMode) {
                    binding.networkErrorLayout.root.visibility = View.GONE
                    val mainActivity = activity as MainActivity?
                    if (mainActivity?.currentFragment is HomeVideoFragment) {
                        // 数据为空则刷新，否则在页面可见时恢复播放
                        if (adapter?.data.isNullOrEmpty()) {
                            binding.refreshLayout.autoRefresh()
                        } else if (resumed) {
                            videoController?.resume()
                        }
                    }
                }
            }

            /**
             * 当网络断开连接时调用
             */
            override fun onDisconnected() {
                // The error page is shown even when nothing was playing.
                offline = true
                if (videoController?.isPlaying == true) {
                    videoController?.pause()
                }
                showNetworkError()
            }
        }
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)
    }

    /**
     * Only home-video ad events matter here. CLOSE clears the flags and resumes playback; ERROR
     * clears them without resuming; SHOW pauses after 100 ms. The subscription is tied to the
     * fragment through addDisposable.
     */
    fun observeAdEvents() {
        addDisposable(
            EventBus.getDefault()
                .toObservable(AdvEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adEvent ->
                    if (adEvent.type != TTAdManagerHolder.AdvType.ADV_TYPE_HOME_VIDEO) return@subscribe
                    when (adEvent.state) {
                        TTAdManagerHolder.AdvState.ADV_CLOSE -> {
                            fullScreenAd = null
                            advShowing = false
                            adRequested = false
                            resumeOrPlay(false)
                        }
                        TTAdManagerHolder.AdvState.ADV_SHOW -> {
                            fullScreenAd = null
                            binding.guideIv.postDelayed({ videoController?.pause() }, 100)
                        }
                        TTAdManagerHolder.AdvState.ADV_ERROR -> {
                            fullScreenAd = null
                            adRequested = false
                            advShowing = false
                        }
                        else -> {}
                    }
                }
        )
    }

    /**
     * Render mode 1 is the default; playVideoAt switches it per videoType.
     */
    fun initVodPlayer() {
        this.mVodPlayer = TXVodPlayer(this.context)
        this.mVodPlayer.setRenderMode(1)
    }

    fun initRecyclerView() {
        val loadingHeader = RefreshHeader(this.context)
        binding.refreshLayout.setRefreshHeader(loadingHeader)
        // Paging uses the adapter's load-more instead; the refresh layout only handles
        // pull-to-refresh.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshing = true
                adStep = 1
                loadVideoList()
            }
        })

        adapter = HomeVideoAdapter(this@HomeVideoFragment).apply {
            // The adapter asks for more when the user is within 2 items of the end.
            setPreLoadNumber(2)
        }

        // Each call fetches pageIndex; the result is appended in onHomeVideoList.
        adapter?.setOnLoadMoreListener(object: BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadVideoList()
            }

        },null)
        binding.viewPager.adapter = adapter;
    }

    fun initViewPager() {
        binding.viewPager.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL;
            // Keeps neighbour pages attached so bindPlayerToPosition can find their views.
            offscreenPageLimit = 1;
            registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    private val pageChangeCallback : ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Reselecting the current page does nothing, and so does any selection while
        // AppConfig.pageChangeLocked is set; suppressPageChange is cleared in both cases.
        override fun onPageSelected(position: Int) {
            AppConfig.suppressPageChange = false
            if (position == currentIndex) return
            if(AppConfig.pageChangeLocked) return
            binding.viewPager.postDelayed({ playVideoAt(position, false) }, 50)
        }
    }

    /** 请求首页插屏广告 */
    fun loadGromoreAd() {
        // Needs adInfo loaded and no pending request, then uses the first platform named "groMore"
        // and passes its androidAdId. When the ad arrives through onShow, it is shown at once if
        // this fragment is current and resumed; otherwise onResume shows it later via
        // showHomeAdIfReady.
        if (adRequested) return

        val info = adInfo ?: return
        if (info.platformList?.isEmpty() == true) return
        adRequested = true
        val platforms = info.platformList ?: return
        var platformItem: AdInfoBean.Platform? = null
        for (platform in platforms) {
            if ("groMore" == platform.platform) {
                platformItem = platform
                break
            }
        }
        if (platformItem == null) return
        TTAdManagerHolder.getInterstitialFullAd(
            activity, platformItem.androidAdId, true,
            TTAdManagerHolder.AdvType.ADV_TYPE_HOME_VIDEO, false,
            object : TTAdManagerHolder.GromoreAdvCallBack {
                override fun close() {
                }

                override fun error() {
                    adRequested = false
                }

                override fun onShow(ad: TTFullScreenVideoAd?) {
                    fullScreenAd = ad
                    val mainActivity = activity as MainActivity?
                    if (mainActivity?.currentFragment is HomeVideoFragment && resumed) {
                        showHomeAdIfReady()
                    }
                }
            }
        )
    }

    /** 有已加载的广告时展示 */
    fun showHomeAdIfReady() {
        // Requires both the stored ad and AppConfig.currentAd. The pager snaps back to
        // currentIndex without animation before the ad activity starts.
        if (fullScreenAd != null && AppConfig.currentAd != null) {
            advShowing = true
            binding.viewPager.setCurrentItem(currentIndex, false)
            DialogAdvActivity.start(activity, "adv_type_home_video", false)
        }
    }

    /**
     * Plays the item at index; force replays even when it is already current. Example with
     * pagesPerStep 5: index 4 triggers an ad and adStep becomes 2, so the next one is at index 9.
     */
    private fun playVideoAt(index: Int, force: Boolean) {
        if (!force && index == currentIndex) return
        if (binding.viewPager.getChildAt(0) == null) return

        // 每 pagesPerStep 个视频请求一次广告
        if (index + 1 == pagesPerStep * adStep) {
            adStep++
            loadGromoreAd()
        }

        // 定位到指定位置的播放器对象
        bindPlayerToPosition(index)

        val controller = videoController
        if (controller != null) {
            val layoutParams = controller.layoutParams
            // The controller fills its page.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            controller.layoutParams = layoutParams
        }
        videoController?.changeOrientation = false
        // The shared player stops before it is rebound, and reportWatchTime runs while
        // currentVideo still names the previous video.
        this.mVodPlayer.stopPlay(true)
        reportWatchTime()
        // The load-more footer page has no item and plays nothing.
        currentVideo = this.adapter?.getItem(index) as? HomeVideoListBean.HomeVideo ?: return
        binding.viewPager.isUserInputEnabled = true
        videoController?.stop()
        videoController?.setFullScreenBtnVisible(false)
        videoController?.hideBackAndShare()
        // The controller is fully released, then prepared with the shared player and this page's
        // cloud view.
        videoController?.release()
        videoController?.let {
            it.prepare(this.mVodPlayer, this.cloudVideoView, this.toVideoIndexBean(this.currentVideo), this.toVideoInfoBean(this.currentVideo))
        }
        // videoType 1 uses render mode 0; every other type uses mode 1.
        if (currentVideo?.videoType?:0 == 1) {
            this.mVodPlayer.setRenderMode(0)
        } else {
            this.mVodPlayer.setRenderMode(1)
        }
        // With an ad, guide or special mode active, the video stays prepared but waits for
        // resumeOrPlay to start it.
        if (!advShowing && !topGuideShown && !bottomGuideShown && !AppConfig.specialMode) {
            videoController?.reset()
            WatchReporter().report(currentVideo?.id ?: 0)
        }

        binding.updateTv.setText(java.lang.String.format(
            ResourceHelper.getString(R.string.video_collect_update),
            currentVideo?.subsets
        ))

        Analytics.trackCinemaExposure(currentVideo?.name ?: "")
        Analytics.trackReadClick("放映厅", currentVideo?.name ?: "", "短剧")
        currentIndex = index
        // Starts the watch clock only if no span is running.
        if (watchStartSec == 0) watchStartSec = (TimeUtils.currentTimeMillis() / 1000).toInt()
    }

    /**
     * Reports the seconds since watchStartSec under the current video's name and restarts the
     * clock. Example: start 1000 and now 1030 report 30 s and set the start to 1030; a zero-second
     * span is not reported.
     */
    fun reportWatchTime() {
        if (watchStartSec == 0) return
        val currentTimeSec = (TimeUtils.currentTimeMillis() / 1000).toInt()
        val delta = currentTimeSec - watchStartSec
        watchStartSec = (TimeUtils.currentTimeMillis() / 1000).toInt()
        if (delta > 0) {
            Analytics.trackReadTime(currentVideo?.name ?: "", "放映厅", delta)
        }
    }

    /**
     * refresh = false resumes an already prepared controller; otherwise the controller is reset
     * and a watch is reported. The pager then snaps back to currentIndex.
     */
    private fun resumeOrPlay(refresh: Boolean) {
        if (topGuideShown || bottomGuideShown || offline || AppConfig.specialMode || advShowing) return
        // 定位到指定位置的播放器对象
        bindPlayerToPosition(currentIndex)

        if (videoController?.isPrepared == true && !refresh) {
            videoController?.resume()
        } else {
            videoController?.reset()
            WatchReporter().report(currentVideo?.id ?: 0)
        }

        binding.viewPager.setCurrentItem(currentIndex, false)
    }

    fun showGuideIfNeeded() {
        // Preferences default to true, so the first resume shows the top guide; the bottom guide
        // can appear only on a later resume.
        if (PreferenceHelper.getInstance().getBoolean(AppConfig.TOP_GUIDE_KEY,true)) {
            videoController?.pause()
            showTopGuide()
            return
        }
        if (PreferenceHelper.getInstance().getBoolean(AppConfig.BOTTOM_GUIDE_KEY,true)) {
            videoController?.pause()
            showBottomGuide()
        }
    }

    fun showTopGuide() {
        // Skipped while an overlay is visible; the flag is saved as false at once, so each guide
        // shows only once.
        if (binding.guideIv.visibility == View.VISIBLE) return
        topGuideShown = true
        binding.guideIv.visibility = View.VISIBLE
        binding.guideIv.setBackgroundResource(R.drawable.bg_guide_swipe_to_upload)
        PreferenceHelper.getInstance().putBoolean(AppConfig.TOP_GUIDE_KEY, false)
    }

    fun showBottomGuide() {
        if (binding.guideIv.visibility == View.VISIBLE) return
        bottomGuideShown = true
        binding.guideIv.visibility = View.VISIBLE
        binding.guideIv.setBackgroundResource(R.drawable.bg_guide_swipe_to_download)
        PreferenceHelper.getInstance().putBoolean(AppConfig.BOTTOM_GUIDE_KEY, false)
    }

    /**
     * Starts the first page request and the ad-info load; the views must already exist from
     * initViews.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        this.loadVideoList()
        presenter.loadAdInfo()
    }

    fun resetWatchStartTime() {
        watchStartSec = (TimeUtils.currentTimeMillis() / 1000).toInt()
    }

    fun openCurrentVideo(seriesOnly: Boolean) {
        openVideo(seriesOnly)
    }

    /**
     * seriesOnly opens the series by id alone. Otherwise it passes the zero-based episode
     * (serialNumber 3 gives 2) and progress in seconds (12500 ms gives 12.5), or null progress
     * without a controller.
     */
    fun openVideo(seriesOnly: Boolean,isfull: Boolean? = false) {
        if (ClickGuard.isFastClick()) return
        val videoId = currentVideo?.id?:0

        Analytics.trackReadClick("放映厅", currentVideo?.name, "短剧")

        if (seriesOnly) {
            context?.let { VideoActivity.start(it, videoId) }
        } else {
            val episodeIndex = currentVideo?.serialNumber?.minus(1)
            val currentTime: Float? = videoController?.let { it.current.toFloat() / 1000 }//当前进度
            context?.let {
                VideoActivity.start(it, videoId, episodeIndex, currentTime, isfull)
            }

        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        UiUtil.setStatusBarPadding(this.binding.statusBarView)
        // Restored before any request, so the first load continues from the saved page.
        pageIndex = PreferenceHelper.getInstance().getInt(AppConfig.PAGE_INDEX_KEY, 1)
        initRecyclerView()
        initViewPager()
        initVodPlayer()
        initClickListeners()
        registerNetworkListener()
        observeAdEvents()
    }

    override fun createBinding(view: View): FragmentVideoHomeBinding {
        return FragmentVideoHomeBinding.bind(view);
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_home
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what registerNetworkListener and initVodPlayer set up.
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        this.mVodPlayer.stopPlay(true)
    }

    override fun onPause() {
        super.onPause()
        // Blocks immediate ad display and reconnect resume until the next onResume.
        resumed = false
        if (videoController?.isPlaying == true) {
            videoController?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Restarts the watch clock, so time spent paused is not counted.
        watchStartSec = (TimeUtils.currentTimeMillis() / 1000).toInt()
        showGuideIfNeeded()
        currentVideo?.let {
            Analytics.trackCinemaExposure(it.name ?: "")
            Analytics.trackReadClick("放映厅", it.name ?: "", "短剧")
        }
        // Shows an ad that was loaded while this fragment was paused.
        showHomeAdIfReady()
    }

    override fun createPresenter(): HomeVideoPresenter {
        return HomeVideoPresenterImpl();
    }

    /**
     * 展示错误页面，并配置其中的按钮
     */
    override fun showNetworkError() {
        // Stops any refresh spinner and shows the error page; retry acts only once the device is
        // connected again.
        binding.refreshLayout.finishRefresh()
        // 显示视图
        binding.networkErrorLayout.root.visibility = View.VISIBLE
        binding.networkErrorLayout.errorIv.setImageResource(if (AppConfig.nightMode) R.drawable.empty_dark else R.drawable.empty_light)
        binding.networkErrorLayout.retryBtn.setOnClickListener (object :View.OnClickListener{
            override fun onClick(view:View?) {
                if (NetworkUtils.isConnected()) {
                    resumePlaybackOrRefresh()
                } else {
                    ToastUtils.show(getString(R.string.network_error_prompt))
                }
            }
        })

    }

    /**
     * 如果数据为空则刷新，否则恢复播放
     */
    fun resumePlaybackOrRefresh() {
        // With no items, a full refresh is started; otherwise the current controller resumes.
        binding.networkErrorLayout.root.visibility = View.GONE
        if (adapter?.data.isNullOrEmpty()) {
            binding.refreshLayout.autoRefresh()
        } else {
            videoController?.resume()
        }
    }

    /**
     * Resumes the current video without restarting it.
     */
    fun resumeOrPlayCurrent() {
        resumeOrPlay(false)
    }
}
