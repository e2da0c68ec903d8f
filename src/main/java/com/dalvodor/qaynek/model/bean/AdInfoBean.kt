/*
 * Holds read-only ad settings and two Platform lists, of which only tablePlaqueList may be null.
 */
package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 广告详情
 */
data class AdInfoBean(
    val unlockType: Int,
    val adDuration: Int, //广告时长
    val adNum: Int,
    val closeDuration: Int,
    val status: String,
    val videoNum: Int,
    val vipShow: Int,
    val platformList: List<Platform>,
    /**
     * 广告平台
     */
    val tablePlaqueList: List<Platform>?

) {
    /**
     * One platform, with separate Android and iOS ad ids.
     */
    data class Platform(
        val androidAdId: String,
        val iosadId: String,
        val platform: String,
        val requestNum: Int
    )
}
