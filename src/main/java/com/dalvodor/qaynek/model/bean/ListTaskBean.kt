package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 一组任务
 */
data class ListTaskBean(
    val list: List<TaskBean>? = null
)
