/*
 * Builds a poster in code. A center-cropped cover fills the frame, a 28dp corner image sits at the
 * top end, and one text badge sits at the bottom end and starts hidden. Each load clears the old
 * drawable before ImageLoader fills the view. The badge methods share one TextView, so the last
 * call decides its text.
 */
package com.dalvodor.qaynek.widget.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.ImageLoader
import com.dalvodor.qaynek.R
import util.DensityUtil

/** A poster: the cover, a corner image at the top end and a badge line at the bottom end. */
class PosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val cover = ImageView(context)
    private val corner = ImageView(context)
    private val badge = TextView(context)

    init {
        setBackgroundResource(R.color.home_poster_bg)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        badge.setTextColor(Color.WHITE)
        badge.textSize = 11f
        badge.setBackgroundColor(0x99000000.toInt())
        badge.setPadding(DensityUtil.dp(4f), 0, DensityUtil.dp(4f), 0)
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(corner, LayoutParams(DensityUtil.dp(28f), DensityUtil.dp(28f), Gravity.TOP or Gravity.END))
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        // The poster starts with no badge until showSubsets or showTypeBadge is called.
        clearBadges()
    }

    fun loadImage(url: String, wechatUrl: String) {
        // Cleared first so the previous image does not stay on screen while the new one loads.
        cover.setImageDrawable(null)
        ImageLoader.load(url, wechatUrl, cover)
    }

    fun loadCornerImage(url: String, wechatUrl: String) {
        corner.setImageDrawable(null)
        ImageLoader.load(url, wechatUrl, corner)
    }

    /** 更新至 / 共几集 */
    fun showSubsets(renewSubsets: Int, subsets: Int) {
        // With renewSubsets 5 and subsets 10, the format gets 5 and 10.
        showBadge(context.getString(R.string.subsets_format, renewSubsets, subsets))
    }

    /** 互动剧角标 */
    fun showTypeBadge() {
        showBadge(context.getString(R.string.interaction_badge))
    }

    fun clearBadges() {
        badge.text = ""
        // Uses GONE rather than only empty text, so the badge's padding and background do not
        // show.
        badge.visibility = GONE
    }

    private fun showBadge(text: String) {
        badge.text = text
        badge.visibility = VISIBLE
    }
}
