/*
 * Plays a short series. initData loads the series info and episode list together, onSeriesLoaded
 * picks the start episode and second, and playEpisode fetches each episode's URLs before preparing
 * the player. A locked episode opens the pay layer, or in restricted mode a layer added on top of
 * the page; any unlock reloads the list and replays the episode. At each end the watch time is
 * reported and the next episode starts, and pauses report it too. The episode grid shows the same
 * list with the playing one highlighted.
 */
package com.dalvodor.qaynek.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.core.Analytics
import app.core.AppConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.ActivityVideoBinding
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.player.BasePlayer
import com.dalvodor.qaynek.ui.base.BaseActivity
import com.dalvodor.qaynek.widget.MyPayLayoutToBlackVersion
import com.tencent.rtmp.TXVodPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import r6.PlayState
import r6.ScreenOrientation

/**
 * 短剧播放页: a series opened at an episode (0-based) and second, else where the user stopped.
 * Each episode's play URL comes from getPlayUrl: an unlocked one plays, a locked one gets the pay
 * layer (the restricted pay layer in restricted mode); the next episode follows at the end.
 */
class VideoActivity : BaseActivity<ActivityVideoBinding>(), BasePlayer.ControllerListener,
    MyPayLayoutToBlackVersion.PayClickListener {

    companion object {
        private const val EXTRA_ID = "videoId"
        private const val EXTRA_NUM = "num"
        private const val EXTRA_TIME = "currentTime"
        private const val EXTRA_FULL = "isFull"
        private const val LOCKED = 401202

        @JvmStatic
        fun start(context: Context, id: Int) = start(context, id, null, null, null)

        @JvmStatic
        fun start(context: Context, id: Int, num: Int?, currentTime: Float?, isFull: Boolean?) {
            val intent = Intent(context, VideoActivity::class.java).putExtra(EXTRA_ID, id)
            // A null num leaves the extra out, so readIntentExtras reads -1, the resume signal. A
            // null isFull counts as false.
            num?.let { intent.putExtra(EXTRA_NUM, it) }
            currentTime?.let { intent.putExtra(EXTRA_TIME, it) }
            intent.putExtra(EXTRA_FULL, isFull == true)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Made in initViews and stopped in onDestroy, so it exists before any episode can play.
     */
    private lateinit var player: TXVodPlayer
    private val episodeAdapter = EpisodeAdapter()
    private var videoId = 0
    /**
     * -1 means no episode was asked for, so playback resumes from the server's saved place.
     */
    private var startIndex = -1
    private var startTime = 0f
    private var full = false
    private var videoInfo: VideoInfoBean? = null
    private var episodes: List<VideoIndexBean> = emptyList()
    private var index = 0

    /** The second of the episode that the stretch being watched began at: each stretch goes to the watch task once. */
    private var watchedFrom = 0

    /** The restricted pay layer, made only in restricted mode (it checks orders on every resume). */
    private var payBlack: MyPayLayoutToBlackVersion? = null

    override fun getLayoutId() = R.layout.activity_video

    override fun inflateBinding(root: View) = ActivityVideoBinding.bind(root)

    override fun readIntentExtras(savedInstanceState: Bundle?) {
        videoId = intent.getIntExtra(EXTRA_ID, 0)
        startIndex = intent.getIntExtra(EXTRA_NUM, -1)
        startTime = intent.getFloatExtra(EXTRA_TIME, 0f)
        full = intent.getBooleanExtra(EXTRA_FULL, false)
    }

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        player = TXVodPlayer(this)
        binding.controller.playerListener = this
        binding.controller.showFullScreenButton()
        lifecycle.addObserver(binding.controller)
        binding.rvEpisodes.layoutManager = GridLayoutManager(this, 6)
        binding.rvEpisodes.adapter = episodeAdapter
    }

    override fun bindListeners() {
        binding.tvEpisodes.setOnClickListener {
            binding.episodePanel.visibility = if (binding.episodePanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        episodeAdapter.setOnItemClickListener { _, _, position ->
            binding.episodePanel.visibility = View.GONE
            playEpisode(position, 0f)
        }
    }

    override fun initData() {
        val repo = RemoteRepository.getInstance()
        addDisposable(Observable.zip(repo.getVideoInfo(videoId), repo.getVideoIndexInfo(videoId),
            BiFunction<VideoInfoBean, List<VideoIndexBean>, Pair<VideoInfoBean, List<VideoIndexBean>>> { info, list -> info to list })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (info, list) -> onSeriesLoaded(info, list) }, { binding.controller.showVipLayout() }))
    }

    private fun onSeriesLoaded(info: VideoInfoBean, list: List<VideoIndexBean>) {
        videoInfo = info
        episodes = list
        episodeAdapter.setNewData(list.toMutableList())
        // Falls back to the list's size when renewSubsets is null.
        binding.episodeTitle.text = getString(R.string.video_collect_update, info.renewSubsets ?: list.size)
        binding.controller.setVideoName(name())
        // An empty list stops here; otherwise coerceIn below would get a range of 0 to -1 and
        // throw.
        if (list.isEmpty()) return
        val resume = startIndex < 0
        // Example: with no num, watchedIndex 4 and watchTime 120, index 3 plays from 120 s. With
        // num 7 and 5 episodes, the index is clamped to 4 and plays from the passed time.
        val i = if (resume) (info.watchedIndex ?: 1) - 1 else startIndex
        playEpisode(i.coerceIn(0, list.size - 1), if (resume) (info.watchTime ?: 0).toFloat() else startTime)
        // toLandscape runs right after playEpisode has sent its URL request, before the player is
        // prepared.
        if (full) binding.controller.toLandscape()
    }

    private fun name() = (if (AppConfig.isChinese) videoInfo?.name else videoInfo?.uyghurName) ?: ""

    /** Plays episode [i] from [seconds], or shows what unlocks it. */
    private fun playEpisode(i: Int, seconds: Float) {
        val episode = episodes.getOrNull(i) ?: return
        index = i
        // current feeds the grid highlight, and notifyDataSetChanged redraws every cell so the old
        // highlight goes.
        episodeAdapter.current = i
        episodeAdapter.notifyDataSetChanged()
        val controller = binding.controller
        // The old episode is stopped and the thumbnail is shown while the new URL loads.
        controller.stop()
        controller.hideVipLayout()
        controller.setCurrentSerise(getString(if (AppConfig.isChinese) R.string.video_episode_zh else R.string.video_episode_ug, episode.serialNumber))
        controller.showThumbnail(videoInfo?.fullImg, videoInfo?.wechatFullImg)
        addDisposable(RemoteRepository.getInstance().getPlayUrl(episode.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ limit ->
                when {
                    // An unlocked response fills the episode's URLs, hides both pay layers and
                    // prepares the player at the asked second. watchedFrom starts there, so the
                    // first stretch is counted from it.
                    limit.unlockStatus == 1 -> {
                        episode.videoUrl = limit.videoUrl
                        episode.h265Path = limit.h265Path
                        episode.publicPath = limit.publicPath
                        if (controller.isShowBuyLayout()) controller.hidePayLayout()
                        payBlack?.visibility = View.GONE
                        controller.prepare(player, binding.videoView, episode, videoInfo)
                        controller.startSeconds = seconds
                        watchedFrom = seconds.toInt()
                        controller.reset()
                        controller.showController()
                    }
                    // Only the LOCKED code opens a pay layer; any other code, and a failed
                    // request, shows the VIP layer.
                    limit.code == LOCKED -> showLocked(i)
                    else -> controller.showVipLayout()
                }
            }, { controller.showVipLayout() }))
    }

    private fun showLocked(i: Int) {
        val episode = episodes[i]
        if (AppConfig.restrictedMode) {
            // The restricted layer is made once and added to the root, which must be a FrameLayout
            // for the cast; later locks reuse it.
            val layer = payBlack ?: MyPayLayoutToBlackVersion(this).also {
                it.setClickListener(this)
                (binding.root as FrameLayout).addView(it)
                payBlack = it
            }
            layer.apply {
                payRule = videoInfo?.billingRule
                isVideo = true
                unlockId = videoId
                unLockSonId = episode.id
                isRealVisible = true
                visibility = View.VISIBLE
                // refreshPriceView and getUserInfo run after the fields are set, so they see this
                // episode's ids and billing rule.
                refreshPriceView()
                getUserInfo()
            }
            return
        }
        binding.controller.showPayLayout(this, videoInfo, name(), videoInfo?.fullImg, 1,
            AppConfig.adInfo?.adNum ?: 1, episodes.subList(i, episodes.size), true)
    }

    /** Unlocks change the episodes' lock marks: the list is fetched again, then the episode replays. */
    private fun reloadAfterUnlock() {
        addDisposable(RemoteRepository.getInstance().getVideoIndexInfo(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                episodes = list
                episodeAdapter.setNewData(list.toMutableList())
                // A failed reload still replays the episode with the old list; both paths start
                // from 0.
                playEpisode(index, 0f)
            }, { playEpisode(index, 0f) }))
    }

    private fun reportWatchTime() {
        val episode = episodes.getOrNull(index) ?: return
        // Example: with watchedFrom 0 and current 42500, 42 seconds are tracked and position 42 is
        // reported. watchedFrom becomes 42, so a later call counts only what follows.
        if (!binding.controller.isPrepared) return
        val position = binding.controller.current / 1000
        if (position > watchedFrom) Analytics.trackReadTime(videoInfo?.name ?: "", "短剧", position - watchedFrom)
        watchedFrom = position
        RemoteRepository.getInstance().reportVideoTime(videoId, episode.id, 0, position)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    // ==================== 播放器回调 ====================

    override fun onPlayToggle() = binding.controller.togglePlay(true)

    /**
     * Retry replays the current episode from its start.
     */
    override fun onRetry() = playEpisode(index, 0f)

    override fun onAdUnlock() = reloadAfterUnlock()

    override fun onBillingUnlock() = reloadAfterUnlock()

    override fun onPaySuccess() = reloadAfterUnlock()

    override fun onTrialEnd() = showLocked(index)

    override fun onPauseOrEnd() {
        // Pauses are reported in onPause, so here only a real end counts.
        if (binding.controller.playState != PlayState.END) return
        reportWatchTime()
        // After the last episode, the controller's play-end layer shows instead.
        if (index + 1 < episodes.size) playEpisode(index + 1, 0f) else binding.controller.showPlayEndLayout()
    }

    override fun onPause() {
        super.onPause()
        reportWatchTime()
        binding.controller.pause()
        binding.controller.pausePayLayout()
    }

    override fun onResume() {
        super.onResume()
        // back from logging in: the restricted layer needs the user's coins
        if (payBlack?.visibility == View.VISIBLE) payBlack?.getUserInfo()
        // Resumes only a prepared player in the paused state, which onPause leaves behind.
        if (binding.controller.isPrepared && binding.controller.playState == PlayState.PAUSE) binding.controller.resume()
    }

    override fun onBackPressed() {
        // Back first closes the episode panel, then leaves landscape through the controller, and
        // only then leaves the screen.
        when {
            binding.episodePanel.visibility == View.VISIBLE -> binding.episodePanel.visibility = View.GONE
            binding.controller.mOrientation == ScreenOrientation.LANDSCAPE -> binding.controller.handleBack()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        player.stopPlay(true)
        super.onDestroy()
    }

    /** The episode numbers; the playing one is highlighted, locked ones are dimmed. */
    private class EpisodeAdapter : BaseQuickAdapter<VideoIndexBean, BaseViewHolder>(R.layout.item_video_episode) {
        var current = 0

        override fun convert(helper: BaseViewHolder, item: VideoIndexBean) {
            helper.getView<TextView>(R.id.episode_num).apply {
                text = item.serialNumber.toString()
                // The highlight compares serialNumber - 1 with current, which is a list position,
                // so it matches when serial numbers run 1, 2, 3 in list order.
                setBackgroundResource(if (item.serialNumber - 1 == current) R.drawable.bg_btn_loading else R.drawable.bg_btn_loading_grey)
                alpha = if (item.unlockStatus == 1) 1f else 0.5f
            }
        }
    }
}
