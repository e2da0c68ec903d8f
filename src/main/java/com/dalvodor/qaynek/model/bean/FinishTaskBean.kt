package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 完成任务奖励
 */
data class FinishTaskBean(
    val taskKey: String? = "",
    val giveScore: Int? = 0
)
