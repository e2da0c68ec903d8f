/*
 * Binds home-page model items into item_model_1 cells. Each item's vertical poster and corner
 * image go into a PosterView. Its title comes from name or uyghurName, depending on
 * AppConfig.isChinese. A badge is chosen from contentType. BaseQuickAdapter calls convert once for
 * each cell it binds, and cells are reused, so gravity, text size, title and badge are set again
 * on every call instead of keeping an earlier item's values.
 */
package com.dalvodor.qaynek.ui.home.adapter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.model.bean.HomeModelBean
import com.dalvodor.qaynek.widget.view.PosterView
import app.core.AppConfig

class Model1Adapter(val showLabel: Boolean, val showBadge: Boolean) :
    BaseQuickAdapter<HomeModelBean.ModelBean, BaseViewHolder>(R.layout.item_model_1) {

    /**
     * A null item returns at once, and nothing in the cell is changed.
     */
    override fun convert(helper: BaseViewHolder, itemBean: HomeModelBean.ModelBean?) {
        if (itemBean == null) {
            return
        }

        val ivCover = helper.getView<PosterView>(R.id.iv_vod_cover)
        // tv_review is hidden on every bind, whatever the content type.
        helper.setVisible(R.id.tv_review, false)

        val tvName: TextView = helper.getView(R.id.tv_name)
        // Title alignment follows the language flag: START when Chinese is on, END otherwise.
        if (AppConfig.isChinese) {
            tvName.gravity = Gravity.START
        } else {
            tvName.gravity = Gravity.END
        }

        // contentType 为 1 时标题字号加大
        if (itemBean.contentType != null && itemBean.contentType == 1) {

            // Only contentType 1 gets a 16sp title. A null or any other contentType falls to the
            // 14sp branch, and the two branches are otherwise the same.
            tvName.textSize = 16f
            // Null image URLs are replaced by empty strings before they reach PosterView.
            ivCover.loadImage(
                itemBean.imgVertical ?: "",
                itemBean.wechatImgVertical ?: ""
            )
            ivCover.loadCornerImage(
                itemBean.cornerImg ?: "",
                itemBean.wechatCornerImg ?: ""
            )
            helper.setText(
                R.id.tv_name,
                if (AppConfig.isChinese) itemBean.name else itemBean.uyghurName
            )
        } else {
            tvName.textSize = 14f
            ivCover.loadImage(
                itemBean.imgVertical ?: "",
                itemBean.wechatImgVertical ?: ""
            )
            ivCover.loadCornerImage(
                itemBean.cornerImg ?: "",
                itemBean.wechatCornerImg ?: ""
            )
            helper.setText(
                R.id.tv_name,
                if (AppConfig.isChinese) itemBean.name else itemBean.uyghurName
            )
        }

        // 按内容类型显示集数或角标
        if (itemBean.contentType != null && itemBean.contentType == 5) {
            // contentType 5 shows subset counts, with null counts passed as 0. For example,
            // renewSubsets null and subsets 20 gives showSubsets(0, 20).
            ivCover.showSubsets(
                itemBean.renewSubsets ?: 0,
                itemBean.subsets ?: 0
            )
        } else if (itemBean.contentType != null && itemBean.contentType == 3) {
            ivCover.showTypeBadge()
        } else {
            // Every type other than 5 and 3 clears badges, so a reused cell drops the badge left
            // from an item it showed before.
            ivCover.clearBadges()
        }
    }
}
