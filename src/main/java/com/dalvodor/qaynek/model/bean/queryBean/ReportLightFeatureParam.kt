package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 上报互动剧点亮的剧情
 */
data class ReportLightFeatureParam(
    val videoId: Int,
    val ids: List<Int>
)
