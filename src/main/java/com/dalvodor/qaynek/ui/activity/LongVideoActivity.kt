/*
 * Plays a long video one episode at a time after a pre-roll ad. initData loads the video info and
 * episode list together. showVideo picks the episode to resume and loads the ad. onAdFinished runs
 * when the ad ends, is skipped by a VIP, or fails to load; it hides the ad view and calls
 * playEpisode. playEpisode fetches the episode's URLs and starts playback, as a trial when the
 * response code says so. Pause and end callbacks report watch time, and the end of one episode
 * starts the next.
 */
package com.dalvodor.qaynek.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.core.Analytics
import app.core.AppConfig
import app.core.LogUtils
import app.core.Navigator
import app.core.RequestMapper
import app.core.ToastUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.ActivityLongVideoBinding
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.player.AdvVideoController
import com.dalvodor.qaynek.player.BasePlayer
import com.dalvodor.qaynek.ui.base.BaseActivity
import com.tencent.rtmp.TXVodPlayer
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import r6.PlayState
import r6.ScreenOrientation
import util.DensityUtil

/**
 * 长视频（剧集 contentType 5、电影 6）播放页：先播贴片广告（AdvVideoController），再播当前集。
 * An episode that is not unlocked plays as a 5-minute trial (the server still gives its clip), with
 * the VIP prompt; at the trial's end the buy layer offers replay, coins for the episode, or VIP.
 */
class LongVideoActivity : BaseActivity<ActivityLongVideoBinding>(), BasePlayer.ControllerListener,
    AdvVideoController.AdvCallback {

    companion object {
        private const val EXTRA_VIDEO_ID = "videoId"
        private const val REQUEST_PAY = 200

        @JvmStatic
        fun start(context: Context, videoId: Int) {
            context.startActivity(Intent(context, LongVideoActivity::class.java).putExtra(EXTRA_VIDEO_ID, videoId))
        }
    }

    /**
     * One player for the whole screen, made on first use and reused for every episode.
     */
    private val player by lazy { TXVodPlayer(this) }
    private var videoId = 0
    private var videoInfo: VideoInfoBean? = null
    private var episodes: List<VideoIndexBean> = emptyList()
    private var current = 0
    /**
     * The second at which the next played episode starts; it is used once, then cleared.
     */
    private var startSeconds = 0
    /**
     * Whether the video was playing when the screen paused, so onResume restarts only what onPause
     * stopped.
     */
    private var wasPlaying = false

    /** The second of the episode that the stretch being watched began at: each stretch goes to the watch task once. */
    private var watchedFrom = 0

    override fun getLayoutId() = R.layout.activity_long_video

    override fun inflateBinding(root: View) = ActivityLongVideoBinding.bind(root)

    override fun readIntentExtras(savedInstanceState: Bundle?) {
        videoId = intent.getIntExtra(EXTRA_VIDEO_ID, 0)
    }

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        lifecycle.addObserver(binding.videoController)
        binding.videoController.playerListener = this
        binding.advController.setAdvListener(this)
        binding.advController.registerLifecycle(lifecycle)
        binding.episodesTv.setOnClickListener { onChooseSeries() }
    }

    override fun initData() {
        val repository = RemoteRepository.getInstance()
        // zip emits only once both requests have answered, so the page is filled with matching
        // info and list. If either fails, the error handler shows a toast and nothing plays.
        addDisposable(Observable.zip(repository.getVideoInfo(videoId), repository.getVideoIndexInfo(videoId),
            BiFunction<VideoInfoBean, List<VideoIndexBean>, Pair<VideoInfoBean, List<VideoIndexBean>>> { info, list -> info to list })
            .compose { RequestMapper.transform(it) }
            .subscribe({ showVideo(it.first, it.second) }, {
                LogUtils.error(it)
                ToastUtils.show(getString(R.string.lv_request_failed))
            }))
    }

    private fun showVideo(info: VideoInfoBean, list: List<VideoIndexBean>) {
        videoInfo = info
        episodes = list
        val name = if (AppConfig.isChinese) info.name else info.uyghurName
        binding.nameTv.text = name
        binding.descTv.text = info.updateDesc
        binding.episodesTv.text = getString(R.string.lv_choose_episode) + " · " + getString(R.string.lv_episode_count, list.size)
        binding.videoController.setVideoName(name)
        // The server's watchedIndex is 1-based: 3 with ten episodes gives index 2, and null gives
        // 0. maxOf keeps the upper bound at 0 for an empty list, because coerceIn throws when its
        // maximum is below its minimum.
        current = ((info.watchedIndex ?: 1) - 1).coerceIn(0, maxOf(0, list.size - 1))
        startSeconds = info.watchTime ?: 0
        binding.advController.setFullScreenVisible(true)
        addDisposable(RemoteRepository.getInstance().frontAd.compose { RequestMapper.transform(it) }
            .subscribe({ binding.advController.loadAd(it, info.fullImg, info.wechatFullImg) }, { onAdFinished() }))
    }

    /** Fetches the episode's play URL: an unlocked episode plays whole, a locked one as a trial. */
    private fun playEpisode(index: Int) {
        val episode = episodes.getOrNull(index) ?: return
        current = index
        if (binding.videoController.isShowBuyLayout) binding.videoController.hideBuyLayout()
        // The response's URLs are written onto the episode object in the list, replacing whatever
        // an earlier fetch stored.
        addDisposable(RemoteRepository.getInstance().getPlayUrl(episode.id).compose { RequestMapper.transform(it) }
            .subscribe({ limit ->
                episode.publicPath = limit.publicPath
                episode.videoUrl = limit.videoUrl
                episode.h265Path = limit.h265Path
                val controller = binding.videoController
                // Any response code other than 501000 makes the episode a trial and shows the VIP
                // prompt.
                controller.isTryMovie = limit.code != 501000
                if (controller.isTryMovie) controller.showVipLayout() else controller.hideVipLayout()
                controller.startPlay(player, episode, videoInfo, false)
                // startSeconds is handed over once and then cleared, so an episode reached later
                // starts at 0. watchedFrom starts at the same second, so the first stretch counts
                // from there.
                controller.startSeconds = startSeconds.toFloat()
                watchedFrom = startSeconds
                startSeconds = 0
                controller.reset()
            }, {
                LogUtils.error(it)
                ToastUtils.show(getString(R.string.lv_request_failed))
            }))
    }

    // ==================== 贴片广告 ====================

    override fun onAdFinished() {
        // Runs only once: the first call hides the ad view, so a later close, finish or load error
        // does nothing.
        if (binding.advController.visibility == View.GONE) return
        binding.advController.visibility = View.GONE
        // the ads may have gone full screen: the controller takes the orientation over
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            binding.videoController.toLandscape()
            binding.videoController.showController()
            applyOrientation(true)
        }
        playEpisode(current)
    }

    override fun onOrientationChanged(isLandscape: Boolean) {
        applyOrientation(isLandscape)
    }

    /** VIP members skip the ads; others are offered VIP. */
    override fun onClose() {
        if (AppConfig.isVip) {
            // The ad view is told its player is done before the episode starts.
            binding.advController.onPlayerDestroy()
            onAdFinished()
        } else {
            onOpenVip()
        }
    }

    // ==================== 播放器回调 ====================

    override fun onPauseOrEnd() {
        val controller = binding.videoController
        val episode = episodes.getOrNull(current) ?: return
        // Example: with watchedFrom 30, a pause at a current of 95400 gives position 95 and tracks
        // 65 seconds, and watchedFrom moves to 95. After a seek back to 10, nothing is tracked and
        // the stretch restarts at 10.
        val position = controller.current / 1000
        if (position > watchedFrom) Analytics.trackReadTime(videoInfo?.name ?: "", "长视频", position - watchedFrom)
        watchedFrom = position
        // The position is reported on every pause as well as at the end, whether or not anything
        // was tracked.
        addDisposable(RemoteRepository.getInstance().reportVideoTime(videoId, episode.id, 0, position)
            .compose { RequestMapper.transform(it) }.subscribe({}, { LogUtils.error(it) }))
        // Only a real end with no buy layer on screen moves on; at the last episode the controller
        // gets onPlayEnd.
        if (controller.playState != PlayState.END || controller.isShowBuyLayout) return
        if (current + 1 < episodes.size) playEpisode(current + 1) else controller.onPlayEnd()
    }

    override fun onTrialEnd() {
        val controller = binding.videoController
        controller.hideVipLayout()
        // The buy layer gets the full list and the current episode's serial number, or 1 when
        // there is no current episode.
        controller.showBuyLayout(this, videoInfo, null, null, REQUEST_PAY,
            episodes.getOrNull(current)?.serialNumber ?: 1, episodes, true)
    }

    override fun onPay() {
        // No token means not logged in, so the login screen opens and nothing is bought.
        if (AppConfig.token.isNullOrEmpty()) {
            OneKeyLoginActivity.start(this)
            return
        }
        val episode = episodes.getOrNull(current) ?: return
        addDisposable(RemoteRepository.getInstance().buyOneVideoSerise(videoId, episode.id, 1)
            .compose { RequestMapper.transform(it) }
            .subscribe({
                if (it) {
                    // Replay starts where the trial was stopped: a purchase with current at 300000
                    // sets startSeconds to 300.
                    startSeconds = binding.videoController.current / 1000
                    playEpisode(current)
                }
            }, { LogUtils.error(it) }))
    }

    override fun onOpenVip() {
        Navigator.openWebPage(this, AppConfig.rechargeUrl, "", "长视频开通VIP")
    }

    override fun onChooseSeries() {
        // Each item is the episode's name, or its serial number when the name is null, with a lock
        // mark unless unlockStatus is 1. The chosen index is the list position.
        val names = episodes.map { (it.name ?: it.serialNumber.toString()) + if (it.unlockStatus == 1) "" else " 🔒" }
        AlertDialog.Builder(this)
            .setTitle(R.string.lv_choose_episode)
            .setItems(names.toTypedArray()) { _, which -> playEpisode(which) }
            .show()
    }

    // ==================== 横竖屏与生命周期 ====================

    /** The player fills the screen in landscape; in portrait the page shows under it. */
    private fun applyOrientation(landscape: Boolean) {
        binding.playerContainer.layoutParams = binding.playerContainer.layoutParams.apply {
            // Portrait gives the player 220 dp with the info below it; landscape gives it the full
            // height and hides the info.
            height = if (landscape) ViewGroup.LayoutParams.MATCH_PARENT else DensityUtil.dp(220f)
        }
        binding.infoLayout.visibility = if (landscape) View.GONE else View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onBackPressed() {
        // In landscape, back goes to the controller instead of leaving the screen.
        if (binding.videoController.mOrientation == ScreenOrientation.LANDSCAPE) {
            binding.videoController.onBackPressedAction()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        wasPlaying = binding.videoController.isPlaying
        if (wasPlaying) binding.videoController.pause()
    }

    override fun onResume() {
        super.onResume()
        if (wasPlaying) binding.videoController.resume()
        // Cleared so that a later onResume with no pause in between does not resume.
        wasPlaying = false
    }
}
