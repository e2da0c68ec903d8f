/*
 * Holds one video entry, where only id and serialNumber are required and every other field is
 * nullable with a default.
 */
package com.dalvodor.qaynek.model.bean

/**
 * publicPath, videoUrl and h265Path are var, so they can be replaced after construction;
 * vipUnlockStatus and subsetType default to 1, not 0.
 */
data class VideoIndexBean(
    val id: Int,
    val img: String? = "",
    val isBuy: Int? = 0,
    val isLike: Boolean? = false,
    val isWatch: Int? = 0,
    val likeCount: Int? = 0,
    val name: String? = "",
    val pid: Int? = 0,
    val price: Int? = 0,
    var publicPath: String? = "",
    val serialNumber: Int,
    val seriesId: Int? = 0,
    val videoType: Int? = 0,
    var videoUrl: String? = "",
    val unlockStatus: Int? = 0,
    var h265Path: String? = "",
    val vipUnlockStatus:Int? = 1,
    val subsetType:Int? = 1,
    val isAdv: Boolean? = false,
)
