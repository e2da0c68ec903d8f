package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 任务
 * completeState: 0 to do, 1 claimable, 2 done. extendData and extendDataTwo hold the minute
 * threshold or the "HH:mm" window of a task. itemLable 0 is the list header, 1 a task card;
 * tipsStr, itemLable, taskType and unLockProgress are set on the client.
 */
data class TaskBean(
    var itemLable: Int = 1,
    var taskKey: String? = "",
    var completeState: Int = 0,
    var extendData: String? = "",
    var extendDataTwo: String? = "",
    var giveScore: Int? = 0,
    var uyghurName: String? = "",
    var tipsStr: String? = "",
    var taskType: TaskType? = null,
    var unLockProgress: String? = ""
)
