/*
 * Bundles the ad unlock values of AdUnlockParam plus a stage number.
 */
package com.dalvodor.qaynek.model.bean.queryBean

data class AdUnlockByStageParam(
    val actionNum: Int,
    val type: Int,
    val unlockId: Int,
    val chapterId: Int,
    val contentSign: String,
    val stage: Int
)
