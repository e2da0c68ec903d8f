package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 任务列表, one ListTaskBean per task group
 */
data class TaskInfoBean(
    val signInTask: ListTaskBean? = null,
    val shareTask: ListTaskBean? = null,
    val readTask: ListTaskBean? = null,
    val watchMiniVideoTask: ListTaskBean? = null,
    val watchVideoTask: ListTaskBean? = null,
    val punctualityTask: ListTaskBean? = null
)
