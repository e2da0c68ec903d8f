/*
 * Holds one page of chapter results: paging numbers plus the Record list for that page.
 */
package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 章节分页数据
 */
data class BookChapterInfoBean(
    val current: Int,
    val pages: Int,
    val records: List<Record>,
    val size: Int,
    val total: Int
) {
    /**
     * One chapter entry with its unlock status.
     */
    data class Record(
        val chapterName: String,
        val chapterNum: Int,
        val id: Int,
        val novelId: Int,
        val uyghurChapterName: String,
        val unlockStatus: Int
    )
}
