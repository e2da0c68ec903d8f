package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 观看历史
 */
data class HistoryVideoBean(
    val history: List<History> = ArrayList()
) {
    /**
     * id 0 means no history. resourceType 1 is a short drama, anything else an interactive one.
     */
    data class History(
        val id: Int = 0,
        val seriesId: Int = 0,
        val name: String? = "",
        val uyghurName: String? = "",
        val tinyImg: String? = "",
        val wechatTinyImg: String? = "",
        val watchedIndex: Int? = 1, //看到第几集
        val resourceType: Int = 1
    )
}
