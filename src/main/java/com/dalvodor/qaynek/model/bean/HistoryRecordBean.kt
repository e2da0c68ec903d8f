/*
 * One page of the reading history from the server: pages is the page count, records holds this
 * page's books.
 */
package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 小说阅读历史分页数据
 * textStatus 1 opens the reader, voiceStatus 1 the listener.
 */
data class HistoryRecordBean(
    val pages: Int = 0,
    val records: List<Record> = ArrayList()
) {
    /**
     * One book in that history.
     */
    data class Record(
        val novelId: Int = 0,
        val novelName: String? = "",
        val uyghurNovelName: String? = "",
        val coverImg: String? = "",
        val wechatCoverImg: String? = "",
        val textStatus: Int = 0,
        val voiceStatus: Int = 0
    )
}
