/*
 * Binds the sign-in days, one TaskBean each, showing the day label and either its coin reward or a
 * tick.
 */
package com.dalvodor.qaynek.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.model.bean.TaskBean

/** 签到的七天: a signed day shows a tick, the day to sign today is highlighted. */
class TaskSignAdapter : BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task_sign) {

    override fun convert(helper: BaseViewHolder, item: TaskBean) {
        // A done day (completeState 2) shows a tick instead of its score. Other days show +10 for
        // giveScore 10, or +0 when giveScore is null.
        helper.setText(R.id.sign_day, item.uyghurName)
            .setText(R.id.sign_score, if (item.completeState == 2) "✓" else "+${item.giveScore ?: 0}")
        // The background follows completeState: 1 is today, 2 is done, and anything else is
        // normal.
        helper.itemView.setBackgroundResource(
            when (item.completeState) {
                1 -> R.color.sign_day_today
                2 -> R.color.sign_day_done
                else -> R.color.sign_day_normal
            }
        )
    }
}
