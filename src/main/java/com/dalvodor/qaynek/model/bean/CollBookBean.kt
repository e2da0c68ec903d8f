package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 阅读器打开的书
 * lastChapter is the 0-based chapter index to open, kept as text; bookChapters is the catalog the
 * reader pages through.
 */
data class CollBookBean(
    var id: String? = "",
    var lastChapter: String? = "0",
    var bookChapters: List<BookChapterBean> = ArrayList()
)
