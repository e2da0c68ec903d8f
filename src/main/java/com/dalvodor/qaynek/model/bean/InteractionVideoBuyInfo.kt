/*
 * Holds the purchase figures for an interaction video as an immutable data class, with a nested
 * MealInfo value; data class equality compares every field.
 */
package com.dalvodor.qaynek.model.bean

data class InteractionVideoBuyInfo(
    val chapterScore: Int,
    val mealInfo: MealInfo,
    val payMoney: Float,
    val preUnlockNum: Int,
    val score: Int,
    val scoreOffsetMoney: Float
) {

    /**
     * Nested, so callers name it InteractionVideoBuyInfo.MealInfo; its price is a String, while
     * the outer payMoney is a Float.
     */
    data class MealInfo(
        val createTime: Int,
        val giveScore: Int,
        val id: Int,
        /**
         * 商品价签图片
         */
        val labelImg: String,
        val price: String,
        val score: Int,
        val value: Int,
        val weigh: Int
    )

}
