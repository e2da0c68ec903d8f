package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 阅读器目录中的一章
 * link is the chapter id as text.
 */
data class BookChapterBean(
    var title: String? = "",
    var bookId: String? = "",
    var link: String? = "",
    var unreadble: Boolean = false
)
