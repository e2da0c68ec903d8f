/*
 * Draws the branch map of an interactive video after the series info loads. For each chapter it
 * adds a title line, then one row per tier of plot nodes, all built by hand into chaptersLayout.
 * The current chapter id and the ids of the nodes now playing come in as extras and decide the
 * highlights. Tapping a selectable node returns its question id and chapter id as the result and
 * closes the screen.
 */
package com.dalvodor.qaynek.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppConfig
import app.core.RequestMapper
import app.core.ToastUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.ActivityInteractionVideoSeriseBinding
import com.dalvodor.qaynek.model.bean.InteractionVideoSeriseBean
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.ui.base.BaseActivity
import util.DensityUtil

/**
 * 互动剧剧情图：每章的剧情节点按层排开，点亮的（走过的分支）与正在播放的路径单独标出。
 * A node that was watched, or the first node of a chapter, can be picked: its questionId and
 * chapterId go back to InteractionVideoActivity.
 */
class InteractionVideoSeriseActivity : BaseActivity<ActivityInteractionVideoSeriseBinding>() {

    private var videoId = 0
    private var chapterId = 0
    private var playingFeatureIds: List<*> = emptyList<Int>()

    override fun getLayoutId() = R.layout.activity_interaction_video_serise

    override fun inflateBinding(root: View) = ActivityInteractionVideoSeriseBinding.bind(root)

    override fun readIntentExtras(savedInstanceState: Bundle?) {
        videoId = intent.getIntExtra("videoId", 0)
        chapterId = intent.getIntExtra("chapterId", 0)
        // Falls back to an empty list when the extra is missing or not a List, and then no node
        // counts as playing.
        playingFeatureIds = intent.getSerializableExtra("playingFeatureId") as? List<*> ?: emptyList<Int>()
    }

    override fun initViews() {
        binding.ivBack.setOnClickListener { finish() }
    }

    override fun initData() {
        addDisposable(RemoteRepository.getInstance().getInteractionVideoSeriseInfo(videoId)
            .compose { RequestMapper.transform(it) }
            .subscribe({ showChapters(it) }, { ToastUtils.show(getString(R.string.lv_request_failed)) }))
    }

    private fun showChapters(bean: InteractionVideoSeriseBean) {
        binding.titleTv.text = if (AppConfig.isChinese) bean.name else bean.uyghurName
        // Cleared first so that a second load doesn't stack a second copy of the map.
        binding.chaptersLayout.removeAllViews()
        for (chapter in bean.chapterList) {
            val title = if (AppConfig.isChinese) chapter.name else chapter.uyghurName
            binding.chaptersLayout.addView(TextView(this).apply {
                // A chapter with isBuy 0 gets a lock mark after its title; the current chapter's
                // title gets its own color.
                text = if (chapter.isBuy == 0) "$title 🔒" else title
                setTextColor(if (chapter.gameInteractChapterId == chapterId) 0xFFFF6A00.toInt() else 0xFFFFFFFF.toInt())
                setPadding(0, DensityUtil.dp(12f), 0, DensityUtil.dp(6f))
            })
            for (tier in chapter.featureList) {
                val row = LinearLayout(this).apply { gravity = Gravity.CENTER }
                tier.forEachIndexed { i, feature ->
                    row.addView(featureView(feature, i), LinearLayout.LayoutParams(0, DensityUtil.dp(40f), 1f).apply {
                        setMargins(DensityUtil.dp(4f), DensityUtil.dp(4f), DensityUtil.dp(4f), DensityUtil.dp(4f))
                    })
                }
                binding.chaptersLayout.addView(row)
            }
        }
    }

    private fun featureView(feature: InteractionVideoSeriseBean.Chapter.Feature, index: Int) = TextView(this).apply {
        // Both conditions must hold, so a node in another chapter is never marked playing even if
        // its feature id is in the list.
        val playing = feature.gameInteractChapterId == chapterId && playingFeatureIds.contains(feature.gameInteractFeatureId)
        // First-tier nodes stay selectable even when neither watched nor lit, so each chapter can
        // be entered at its start.
        val selectable = feature.isWatch == 1 || feature.isLight == 1 || feature.tiersNum == 1
        // The label is the tier, then the 1-based position in the tier: the first node of tier 2
        // reads "2-1".
        text = "${feature.tiersNum}-${index + 1}"
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(
            when {
                playing -> 0xFFFF6A00.toInt()
                feature.isLight == 1 -> 0xFFFFA726.toInt()
                feature.isWatch == 1 -> 0xFF616161.toInt()
                else -> 0xFF333333.toInt()
            }
        )
        // Nodes that can't be picked are dimmed to 40% and get no click listener.
        alpha = if (selectable) 1f else 0.4f
        if (selectable) setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("questionId", feature.gameInteractQuestionId)
                .putExtra("chapterId", feature.gameInteractChapterId))
            finish()
        }
    }
}
