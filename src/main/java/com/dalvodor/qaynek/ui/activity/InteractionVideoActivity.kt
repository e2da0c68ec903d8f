/*
 * Plays an interactive branching video, where each clip is a question and the viewer's choice
 * selects the next one. The presenter's results arrive through setSeries (series and chapters) and
 * showVideoInfo (one question). For each question the activity either locks playback behind the
 * pay layout or configures the player and up to six option slots. When a clip ends, the player
 * listener reveals the options, requests the next question, or lets the player play its next item;
 * tapping an option requests that option's question. A Timer counts seconds into mTimeCount, which
 * recordWatchSeconds flushes to analytics. playingFeatureIdList and chapterMap track lit features
 * of the current chapter and are shared with the series screen, whose result jumps to a chosen
 * question.
 */
package com.dalvodor.qaynek.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.ActivityInteractionVideoBinding
import com.dalvodor.qaynek.model.bean.InteractionVideoInfo
import com.dalvodor.qaynek.model.bean.InteractionVideoSeriseBean
import com.dalvodor.qaynek.model.bean.InteractionVideoSeriseViewBean
import com.dalvodor.qaynek.model.bean.OptionViewBean
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity
import com.dalvodor.qaynek.utils.viewBindingActivity
import com.dalvodor.qaynek.widget.MyPayLayoutToInteractionVideo

import common.ActivityHelper
import app.core.Analytics
import app.core.AppConfig
import app.core.ImageLoader
import common.IdListUtil
import app.core.PayTypeHelper

import io.reactivex.android.schedulers.AndroidSchedulers

import util.DensityUtil
import util.PreferenceHelper
import util.UiUtil

import bus.EventBus

import event.LoginSuccessEvent

import r6.PlayState
import playback.PlayerListener

import presenter.InteractionVideoPresenterImpl

import contract.InteractionVideoPresenter
import contract.InteractionVideoView

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

import kotlin.math.max
import kotlin.math.min

class InteractionVideoActivity :
    BaseMVPViewBindingActivity<InteractionVideoPresenter, ActivityInteractionVideoBinding>(),
    View.OnClickListener, InteractionVideoView {

    companion object {
        private const val EXTRA_VIDEO_ID = "videoId"
        /**
         * Request code matched in onActivityResult to recognise the result of the series list.
         */
        private const val REQUEST_SERIES = 100

        /**
         * Passes only the video id; readIntentExtras reads it back with 0 as the default.
         */
        fun start(context: Context, videoId: Int) {
            val intent = Intent(context, InteractionVideoActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_ID, videoId)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): InteractionVideoPresenter = InteractionVideoPresenterImpl()

    override fun inflateBinding(contentView: View): ActivityInteractionVideoBinding {
        return ActivityInteractionVideoBinding.bind(contentView)
    }

    override fun getLayoutId(): Int = R.layout.activity_interaction_video

    private var mVideoId = 0
    /**
     * Updated from each loaded question and from a series-list result, then sent to the pay layout
     * and the series screen.
     */
    private var mChapterId = 0
    private var mIsPaid = false
    private var mVideoInfo: InteractionVideoInfo? = null
    private var mSeriseBean: InteractionVideoSeriseBean? = null
    private val optionViewBeanList = ArrayList<OptionViewBean>()
    /**
     * Feature ids lit in the current chapter, rebuilt by loadChapters, extended per question, and
     * sent to the presenter and the series screen.
     */
    private val playingFeatureIdList = ArrayList<Int>()
    /**
     * Chapters keyed by gameInteractChapterId, rebuilt on every loadChapters call so
     * onActivityResult can look a chapter up by id.
     */
    private val chapterMap = LinkedHashMap<Int, InteractionVideoSeriseBean.Chapter>()
    private var currentChapterInfo: InteractionVideoSeriseBean.Chapter? = null

    private var mTimerRecord: Timer? = null
    /**
     * Ticks counted by the progress timer on its own thread, read and reset under the activity's
     * monitor.
     */
    private var mTimeCount = 0
    private var mStartPlay = false
    private var mLoggedIn = false
    /**
     * Set when options appear and cleared when one is tapped; the delayed finger hint checks it so
     * it does not show after a choice.
     */
    private var mHasOptionRevealed = false
    /**
     * Makes only the first loaded question show the series thumbnail; later questions hide it.
     */
    private var mFirst = true
    /**
     * Set just before jumping from the series list so the next loadChapters does not re-add
     * previously lit features; loadChapters resets it.
     */
    private var mFromSeries = false

    override fun readIntentExtras(extras: Bundle?) {
        super.readIntentExtras(extras)
        // Paid status is read once here and later passed unchanged to the pay layout.
        mIsPaid = PayTypeHelper.checkPaid(this)
        mVideoId = intent.getIntExtra(EXTRA_VIDEO_ID, 0)
    }

    override fun initViews() {
        super.initViews()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        UiUtil.setStatusBarLightMode(this, false)
        binding.interactionPlayer.bindLifecycle(lifecycle)
        setupPlayer()
        initOptionViews()
        subscribeEvents()
    }

    override fun initData() {
        super.initData()
        // Only the series is requested here; setSeries stores the result for thumbnails, names and
        // chapters.
        presenter?.getInteractionVideoSeriseInfo(mVideoId)
    }

    /**
     * Reports the watch position for the current question; nothing is sent before a question has
     * loaded or when its id is 0.
     */
    override fun onPause() {
        super.onPause()
        val info = mVideoInfo ?: return
        if (info.gameInteractQuestionId == 0) return
        val current = binding.interactionPlayer.mCurrentPosition / 1000
        val duration = binding.interactionPlayer.mDuration / 1000
        // Clamps the saved position to ten seconds before the end, then to at least 0, e.g. 95 of
        // 100 gives min(95, 90) = 90, and 3 of 8 gives min(3, -2) then max(0, -2) = 0.
        val record = min(current, duration - 10)
        presenter?.reportWatchProgress(6, info.gameInteractQuestionId, mVideoId, max(0, record))
    }

    override fun onResume() {
        super.onResume()
        // The timer is only restarted if a tick had already marked playback as started.
        if (mStartPlay) startProgressTimer()
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    override fun onDestroy() {
        // Flushes counted seconds and sends the play-end event before the timer is dropped;
        // recordWatchSeconds may already have cancelled it.
        recordWatchSeconds()
        reportPlayProgress()
        if (mTimerRecord != null) {
            mTimerRecord?.cancel()
            mTimerRecord = null
        }
        // The activity is removed from ActivityHelper only when ActivityUtils reports some top
        // activity.
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != null) {
            ActivityHelper.removeActivity(this)
        }
        super.onDestroy()
    }

    private fun setupPlayer() {
        binding.interactionPlayer.setPlayListener(object : PlayerListener {
            override fun onPrepared() {}
            override fun onPlay() {
                startProgressTimer()
            }
            override fun onVideoEnd() {
                // The guide text is shown at most once, guarded by a stored preference flag.
                if (!PreferenceHelper.getInstance().getBoolean(AppConfig.GUIDE_SHOWN)) {
                    binding.tvGuide.visibility = View.VISIBLE
                    PreferenceHelper.getInstance().putBoolean(AppConfig.GUIDE_SHOWN, true)
                }
                val info = mVideoInfo ?: return
                // A null option list fails this check and falls through to revealOptions, which
                // does nothing for null or empty lists.
                if (info.optionList?.isEmpty() == true) {
                    // A next question id of 0 leaves advancing to the player; any other id fetches
                    // that question.
                    if (info.nextGameInteractQuestionId == 0) {
                        binding.interactionPlayer.playNext()
                    } else {
                        presenter?.getInteractionVideoInfo(info.nextGameInteractQuestionId)
                    }
                } else {
                    revealOptions()
                }
            }
            override fun onSeriesClick() {
                openSeriesList()
            }
            override fun onBuffer() {}
            override fun onLoading(loading: Boolean) {}
            override fun onSeek() {}
            override fun onComplete() {}
            override fun onRecordTime() {
                recordWatchSeconds()
            }
            override fun onRetry() {
                // Re-requests the current question, or question 0 if none has loaded yet.
                val qId = mVideoInfo?.gameInteractQuestionId ?: 0
                presenter?.getInteractionVideoInfo(qId)
            }
            override fun onHideOption1() {
                binding.option1.visibility = View.GONE
            }
        })
    }

    private fun openSeriesList() {
        val intent = Intent(this, InteractionVideoSeriseActivity::class.java)
        intent.putExtra(InteractionVideoActivity.EXTRA_VIDEO_ID, mVideoId)
        intent.putExtra("chapterId", mChapterId)
        // Sends a copy of the lit feature ids so the series screen can mark them.
        intent.putExtra("playingFeatureId", playingFeatureIdList.toList() as Serializable)
        startActivityForResult(intent, REQUEST_SERIES)
    }

    /**
     * On a login event the guide and finger hints are hidden and the series is requested again;
     * the subscription is registered through addDisposable.
     */
    private fun subscribeEvents() {
        addDisposable(
            EventBus.getDefault().toObservable(LoginSuccessEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mLoggedIn = true
                    binding.tvGuide.visibility = View.GONE
                    binding.ivFinger.visibility = View.GONE
                    presenter?.getInteractionVideoSeriseInfo(mVideoId)
                })
    }

    /**
     * Six slots in fixed order; index i here is the same index bindOptionViews and revealOptions
     * use for option i.
     */
    private fun initOptionViews() {
        optionViewBeanList.add(OptionViewBean(binding.option1))
        optionViewBeanList.add(OptionViewBean(binding.option2))
        optionViewBeanList.add(OptionViewBean(binding.option3))
        optionViewBeanList.add(OptionViewBean(binding.option4))
        optionViewBeanList.add(OptionViewBean(binding.option5))
        optionViewBeanList.add(OptionViewBean(binding.option6))
        for (item in optionViewBeanList) {
            // The click target is each slot's first child, the TextView that bindOptionViews
            // fills.
            item.viewGroup?.getChildAt(0)?.setOnClickListener { v ->
                val name = (v.tag ?: "") as String
                val info = mVideoInfo
                Analytics.trackDramaClick(
                    name,
                    info?.path ?: "",
                    info?.gameInteractChapterNum ?: 0,
                    mSeriseBean?.name ?: ""
                )
                // An empty token sends the user to login and leaves the options on screen; the
                // login event later reloads the series.
                if (AppConfig.token.isEmpty()) {
                    OneKeyLoginActivity.start(this@InteractionVideoActivity)
                    return@setOnClickListener
                }
                mHasOptionRevealed = false
                binding.tvGuide.visibility = View.GONE
                binding.ivFinger.visibility = View.GONE
                // Requests the question the chosen option points to, or question 0 if this slot
                // was never bound.
                presenter?.getInteractionVideoInfo(item.option?.gameInteractQuestionId ?: 0)
            }
        }
        binding.ivOptionClose.setOnClickListener { finish() }
    }

    override fun showVideoInfo(info: InteractionVideoInfo?) {
        if (info == null) return
        mVideoInfo = info
        mChapterId = info.gameInteractChapterId
        if (mFirst) {
            binding.interactionPlayer.setThumb(mSeriseBean?.fullImg ?: "")
        } else {
            binding.interactionPlayer.hideThumb()
        }
        mFirst = false
        // A value of 0 locks the clip: the player is paused, set to END and the pay layout is
        // configured instead of the options.
        if (mVideoInfo?.isAllowWatch == 0) {
            binding.interactionPlayer.pause()
            binding.interactionPlayer.setState(PlayState.END, "")
            binding.payLayout.setPayInfo(
                mSeriseBean?.name ?: "",
                mVideoInfo?.gameInteractVideoId ?: 0,
                mChapterId, 0, null, mIsPaid, null, null, 4
            )
            binding.payLayout.bindLifecycle(lifecycle)
            binding.payLayout.setClickListener(object : MyPayLayoutToInteractionVideo.ClickListener {
                override fun close() {}
                override fun onPlay() { binding.interactionPlayer.resume() }
                override fun onBack() { finish() }
                // Buying re-requests the same question so it reloads with its new watch
                // permission.
                override fun onBuy() { presenter?.getInteractionVideoInfo(mVideoInfo?.gameInteractQuestionId ?: 0) }
                override fun onSeries() { openSeriesList() }
            })
            // Records the feature id even when it is 0, unlike updateFeatureLight.
            playingFeatureIdList.add(mVideoInfo?.gameInteractFeatureId ?: 0)
        } else {
            binding.payLayout.visibility = View.GONE
            // Order matters: loadChapters rebuilds chapterMap and the lit list before
            // updateFeatureLight appends and lights the current feature.
            loadChapters()
            updateFeatureLight()
            binding.interactionPlayer.setCurrentSerise(
                mVideoInfo?.gameInteractChapterUyghurName ?: ""
            )
            binding.interactionPlayer.setVideoName(mSeriseBean?.uyghurName)
            binding.interactionPlayer.setVideoInfo(mVideoInfo)
            binding.interactionPlayer.setWatchTime(
                mVideoInfo?.watchTime ?: 0
            )
            // Hides the previous question's options before binding the new ones; they reappear
            // only at clip end.
            hideOptions()
            bindOptionViews()
            // Flushes seconds counted for the previous clip before the timer restarts.
            recordWatchSeconds()
            startProgressTimer()
        }
    }

    /**
     * Returns early when the question has no feature. Otherwise it flattens the chapter's feature
     * rows, marks the entry with the same question id as lit, and sends the chapter's full lit
     * list to the presenter.
     */
    private fun updateFeatureLight() {
        val info = mVideoInfo ?: return
        if (info.gameInteractFeatureId == 0) return
        playingFeatureIdList.add(info.gameInteractFeatureId)
        chapterMap[mChapterId]?.featureList?.let { featureList ->
            val find = featureList.flatten().find { it.gameInteractQuestionId == mVideoInfo?.gameInteractQuestionId }
            find?.isLight = 1
        }
        presenter?.setLightFeatures(mChapterId, IdListUtil.toIntArray(playingFeatureIdList))
    }

    /**
     * Rebuilds the chapter lookup from the stored series and, for the current chapter, collects
     * features already marked lit unless the jump came from the series list.
     */
    private fun loadChapters() {
        chapterMap.clear()
        playingFeatureIdList.clear()
        mSeriseBean?.chapterList?.let { chapters ->
            for (chapter in chapters) {
                chapterMap[chapter.gameInteractChapterId] = chapter
                if (chapter.gameInteractChapterId == mChapterId) {
                    currentChapterInfo = chapter
                    chapter.featureList?.let { featureList ->
                        val list = ArrayList<InteractionVideoSeriseViewBean>()
                        for (seriseList in featureList) {
                            for (feature in seriseList) {
                                val viewBean = InteractionVideoSeriseViewBean()
                                viewBean.feature = feature
                                list.add(viewBean)
                                if (feature.isLight == 1 && !mFromSeries) {
                                    playingFeatureIdList.add(feature.gameInteractFeatureId)
                                }
                            }
                        }
                    }
                }
            }
        }
        mFromSeries = false
    }

    private fun bindOptionViews() {
        val list = mVideoInfo?.optionList
        if (list.isNullOrEmpty()) return
        var i = 0
        for (option in list) {
            // Only six slots exist, so options past the sixth are not bound.
            if (i > 5) break
            val child = optionViewBeanList[i].viewGroup?.getChildAt(0)
            // The cast requires each slot's first child to be a TextView and throws
            // ClassCastException otherwise.
            val tv = child as TextView
            tv.text = option.subsetUyghurName
            tv.tag = option.name
            optionViewBeanList[i].option = option
            i++
        }
    }

    /**
     * Waits 100 ms if the guide text is visible, otherwise 3000 ms, then shows the finger hint
     * only if options are still revealed and this is chapter number 1.
     */
    fun setFingerIv(v: View?) {
        val delay = if (binding.tvGuide.visibility == View.VISIBLE) 100 else 3000
        if (v != null) {
            v.postDelayed({
                if (!mHasOptionRevealed) return@postDelayed
                if (mVideoInfo?.gameInteractChapterNum != 1) return@postDelayed
                val loc = IntArray(2)
                v.getLocationOnScreen(loc)
                val x = loc[0]
                val w = v.width
                val h = v.height
                val params = binding.ivFinger.layoutParams as ViewGroup.MarginLayoutParams
                // Places the finger's start margin 80 dp left of the target view's right edge in
                // screen coordinates.
                params.marginStart = x + w - DensityUtil.dp(80f)
                binding.ivFinger.layoutParams = params
                binding.ivFinger.visibility = View.VISIBLE
                ImageLoader.loadResource(R.drawable.finger, binding.ivFinger)
            }, delay.toLong())
        }
    }

    private fun hideOptions() {
        binding.optionMask.visibility = View.GONE
        binding.ivOptionClose.visibility = View.GONE
        for (item in optionViewBeanList) {
            item.viewGroup?.visibility = View.GONE
        }
    }

    private fun revealOptions() {
        if (!mVideoInfo?.optionList.isNullOrEmpty()) {
            binding.interactionPlayer.showOptions()
            binding.optionMask.visibility = View.VISIBLE
            binding.ivOptionClose.visibility = View.VISIBLE
            mHasOptionRevealed = true
            // Last slot index to show, capped at 5, e.g. 3 options give 0..2 and 8 options give
            // 0..5.
            val size = mVideoInfo?.optionList?.let { min(it.size, 6) - 1 } ?: 0
            for (i in 0..size) {
                optionViewBeanList[i].viewGroup?.visibility = View.VISIBLE
                // Only the first option gets the finger hint; every shown option sends an exposure
                // event.
                if (i == 0) setFingerIv(optionViewBeanList[i].viewGroup?.getChildAt(0))
                val info = mVideoInfo
                Analytics.trackDramaExposure(
                    mVideoInfo?.optionList?.get(i)?.name ?: "",
                    info?.path ?: "",
                    info?.gameInteractChapterNum ?: 0,
                    mSeriseBean?.name ?: ""
                )
            }
            // With more than four options, unused slots up to index 5 become INVISIBLE rather than
            // GONE, e.g. 5 options give len 5 and only slot 5 is affected; with 6 or more the loop
            // is empty, and with 4 or fewer the slots stay GONE from hideOptions.
            if ((mVideoInfo?.optionList?.let { it.size - 1 } ?: 0) > 3) {
                val len = (mVideoInfo?.optionList?.let { it.size - 1 } ?: 0) + 1
                for (i in 5 downTo len) {
                    optionViewBeanList[i].viewGroup?.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun reportPlayProgress() {
        // While the pay layout is visible, the play-end event reports 0 for both position and
        // duration.
        if (binding.payLayout.visibility == View.VISIBLE) {
            val info = mVideoInfo
            Analytics.trackPlayEndDrama(
                info?.path ?: "",
                info?.gameInteractChapterNum ?: 0,
                0, 0,
                mSeriseBean?.name ?: ""
            )
        } else {
            val curTime = binding.interactionPlayer.mCurrentPosition / 1000
            val totalTime = binding.interactionPlayer.mDuration / 1000
            val info = mVideoInfo
            Analytics.trackPlayEndDrama(
                info?.path ?: "",
                info?.gameInteractChapterNum ?: 0,
                curTime, totalTime,
                mSeriseBean?.name ?: ""
            )
        }
    }

    /**
     * Cancels any previous timer so one runs at a time; the task first ticks after one second,
     * then every second, on the Timer thread.
     */
    @Synchronized
    private fun startProgressTimer() {
        if (mTimerRecord != null) mTimerRecord!!.cancel()
        mTimerRecord = Timer()
        mTimerRecord!!.schedule(object : TimerTask() {
            override fun run() {
                // While buffering it clears mStartPlay and counts a tick.
                if (binding.interactionPlayer.isBuffering()) {
                    mStartPlay = false
                    synchronized(this@InteractionVideoActivity) { mTimeCount++ }
                } else if (binding.interactionPlayer.isEnded ||
                    (binding.interactionPlayer.isPaused && !mStartPlay)) {
                    // On end, or on a pause not yet noted, it marks playback started and flushes
                    // the count, which also cancels this timer.
                    mStartPlay = true
                    recordWatchSeconds()
                }
            }
        }, 1000, 1000)
    }

    @Synchronized
    private fun recordWatchSeconds() {
        // With nothing counted it returns without cancelling the timer.
        if (mTimeCount == 0) return
        if (mTimerRecord != null) {
            mTimerRecord!!.cancel()
            mTimerRecord = null
        }
        // Sends the series name, a fixed category label, and the tick count, then resets the
        // counter.
        Analytics.trackReadTime(mSeriseBean?.name ?: "", "互动剧", mTimeCount)
        mTimeCount = 0
    }

    override fun setSeries(info: InteractionVideoSeriseBean?) {
        // A null series is ignored, keeping the previously stored one.
        if (info == null) return
        mSeriseBean = info
    }

    /**
     * The retry control shown here leads back to onRetry in the player listener.
     */
    override fun onRequestError() = binding.interactionPlayer.showRetry()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SERIES) {
            val qId = data?.getIntExtra("questionId", 0) ?: 0
            // A missing result or question id 0 leaves the current question unchanged.
            if (qId == 0) return
            mChapterId = data?.getIntExtra("chapterId", 0) ?: 0
            // Uses the map from the last loadChapters, so an unknown chapter id gives null.
            currentChapterInfo = chapterMap[mChapterId]
            // Must be set before the request so the loadChapters it triggers skips re-adding the
            // old lit features.
            mFromSeries = true
            clearLights()
            presenter?.getInteractionVideoInfo(data?.getIntExtra("questionId", 0) ?: 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Empties the lit id list and sets isLight to 0 on every feature of the current chapter, so
     * the series screen and presenter see no stale lights.
     */
    private fun clearLights() {
        playingFeatureIdList.clear()
        currentChapterInfo?.featureList?.let { featureList ->
            for (seriseList in featureList) {
                for (feature in seriseList) {
                    feature.isLight = 0
                }
            }
        }
    }
}
