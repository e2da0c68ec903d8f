/*
 * Holds a video's playback paths, unlock status and code; every field is nullable and defaults to
 * empty or zero.
 */
package com.dalvodor.qaynek.model.bean

data class VideoLimitBean(
    // 视频路径
    var publicPath: String? = "",
    var videoUrl: String? = "",
    val unlockStatus: Int? = 0,
    var h265Path: String? = "",
    var code: Int? = 0
)
