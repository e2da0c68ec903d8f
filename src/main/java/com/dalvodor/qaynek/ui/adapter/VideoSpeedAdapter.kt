package com.dalvodor.qaynek.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvodor.qaynek.R

/** The speed labels ("1.5x") of VideoSpeedDialog; the label of the current speed is highlighted. */
class VideoSpeedAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_speed) {

    private var selectedSpeed = 1f

    fun setSelectedSpeed(speed: Float) {
        selectedSpeed = speed
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val selected = item.replace("x", "").toFloat() == selectedSpeed
        helper.getView<TextView>(R.id.tv_speed_item).apply {
            text = item
            setTextColor(if (selected) 0xFFFFC107.toInt() else 0xFFFFFFFF.toInt())
        }
    }
}
