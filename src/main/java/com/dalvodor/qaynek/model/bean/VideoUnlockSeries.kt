package com.dalvodor.qaynek.model.bean

//"startNum": 1 ,  当前集数开始
//"endNum": 2  当前集数结束
data class VideoUnlockSeries(
    val endNum: Int,
    val startNum: Int,
    val type: Int,
)
