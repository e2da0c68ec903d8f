package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 解锁规则
 * adFirstNum and firstNum are the free counts of the ad and billing rules; score is the coin
 * price of one chapter or episode; adNum ads unlock an item.
 */
data class UnlockRuleBean(
    val adFirstNum: Int? = 0,
    val firstNum: Int? = 0,
    val score: Int? = 0,
    val adNum: Int? = 0
)
