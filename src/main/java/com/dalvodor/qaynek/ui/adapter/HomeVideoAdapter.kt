package com.dalvodor.qaynek.ui.adapter

import app.core.AppConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.model.bean.HomeVideoListBean
import com.dalvodor.qaynek.player.VideoController
import com.dalvodor.qaynek.ui.fragment.HomeVideoFragment

/**
 * The feed's pages, one video each: its player view and controller with the name, the episode and
 * the cover until it plays. A tap on the name opens the series.
 */
class HomeVideoAdapter(private val fragment: HomeVideoFragment) :
    BaseQuickAdapter<HomeVideoListBean.HomeVideo, BaseViewHolder>(R.layout.item_home_video) {

    override fun convert(helper: BaseViewHolder, item: HomeVideoListBean.HomeVideo) {
        val controller = helper.getView<VideoController>(R.id.home_video_controller)
        controller.setVideoName(if (AppConfig.isChinese) item.name else item.uyghurName)
        controller.setCurrentSerise(mContext.getString(
            if (AppConfig.isChinese) R.string.video_episode_zh else R.string.video_episode_ug, item.serialNumber ?: 1))
        controller.showThumbnail(item.fullImg, item.wechatFullImg)
        controller.binding.vcName.setOnClickListener { fragment.openCurrentVideo(true) }
    }
}
