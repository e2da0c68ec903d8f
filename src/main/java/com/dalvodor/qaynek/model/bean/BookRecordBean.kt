package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 阅读记录
 * chapter is the 0-based chapter index, pagePos the page within it.
 */
data class BookRecordBean(
    var bookId: String? = "",
    var chapter: Int = 0,
    var pagePos: Int = 0
)
