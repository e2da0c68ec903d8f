/*
 * One page of the novel home list: pages is the page count, records holds the books on this page.
 */
package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 小说首页分页数据
 */
data class HomeBookListBean(
    val pages: Int = 0,
    val records: List<Record> = ArrayList()
) {
    data class Record(
        val id: Int = 0,
        val novelName: String? = "",
        val uyghurNovelName: String? = "",
        val coverImg: String? = "",
        val wechatCoverImg: String? = ""
    )
}
