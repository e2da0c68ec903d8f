/*
 * Bundles ad unlock values; every field is required and immutable.
 */
package com.dalvodor.qaynek.model.bean.queryBean

data class AdUnlockParam(
    val actionNum: Int,
    val type: Int,
    val unlockId: Int,
    val chapterId: Int,
    val contentSign: String

)
