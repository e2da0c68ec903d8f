package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 广告开启状态
 */
data class AdStatusBean(
    val status : Int
)
