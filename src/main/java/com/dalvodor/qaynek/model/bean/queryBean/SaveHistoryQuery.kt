package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 上报小说阅读历史
 */
data class SaveHistoryQuery(
    val chapterId: Int,
    val bookId: Int,
    val userId: Int
)
