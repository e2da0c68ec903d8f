/*
 * Renders the task list, where each TaskBean becomes either a header row or a task card from the
 * same item_task layout. The screen handles a tap on a card's button through the adapter's
 * child-click listener, which is registered only on cards.
 */
package com.dalvodor.qaynek.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.model.bean.TaskBean

/**
 * 福利中心的任务: itemLable 0 is the list's header, 1 a task card whose button (a child click)
 * reads to do, claim or done by completeState 0, 1, 2.
 */
class TaskAdapter(data: MutableList<TaskBean>?) :
    BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task, data) {

    override fun convert(helper: BaseViewHolder, item: TaskBean) {
        // Any itemLable other than 0 counts as a card.
        val card = item.itemLable != 0
        helper.getView<View>(R.id.task_header).visibility = if (card) View.GONE else View.VISIBLE
        helper.getView<View>(R.id.task_card).visibility = if (card) View.VISIBLE else View.GONE
        // For a header, only visibility is switched and no card field is filled.
        if (!card) return
        helper.setText(R.id.task_name, item.uyghurName)
            .setText(R.id.task_score, "+${item.giveScore ?: 0}")
            .setText(R.id.task_tip, item.tipsStr)
            .setText(R.id.task_progress, item.unLockProgress)
            .addOnClickListener(R.id.task_btn)
        val button = helper.getView<TextView>(R.id.task_btn)
        button.setText(
            when (item.completeState) {
                1 -> R.string.task_claim
                2 -> R.string.task_done
                else -> R.string.task_go
            }
        )
        // Only a claimable task (completeState 1) is selected. A done task (2) is dimmed to half
        // opacity, and state 0 or any unknown value stays plain.
        button.isSelected = item.completeState == 1
        button.alpha = if (item.completeState == 2) 0.5f else 1f
    }
}
