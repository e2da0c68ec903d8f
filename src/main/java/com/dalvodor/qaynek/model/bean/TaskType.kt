/*
 * Task groups; the six values parallel TaskInfoBean's six task lists.
 */
package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 任务类型
 */
enum class TaskType {
    SIGN_IN_TASK,
    WATCH_VIDEO_TASK,
    SHARE_TASK,
    READ_TASK,
    WATCH_MINI_VIDEO_TASK,
    PUNCTUALITY_TASK
}
