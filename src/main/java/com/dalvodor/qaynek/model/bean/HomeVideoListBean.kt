/*
 * Holds a paged video list: nullable counters defaulting to 0 and two nullable lists of HomeVideo
 * items.
 */
package com.dalvodor.qaynek.model.bean

data class HomeVideoListBean(
    val current: Int? = 0,
    val pages: Int? = 0,
    val size: Int? = 0,
    val topList: List<HomeVideo>?,
    val total: Int? = 0,
    val videoList: List<HomeVideo>?
) {
    /**
     * Only url and h265Path are required and non-null; url alone is a var, so it can be reassigned
     * after construction.
     */
    data class HomeVideo(
        val cornerImg: Any?,
        val wechatCornerImg: Any?,
        val fullImg: String?,
        val wechatFullImg: String?,
        val id: Int? = 0,
        val isCollect: Any?,
        val labelList: Any?,
        val name: String? = "",
        val renewSubsets: Int? = -1,
        val serialNumber: Int? = -1,
        val subsetId: Int? = 0,
        val subsets: Int? = 0,
        val tinyImg: String? = "",
        val wechatTinyImg: String? = "",
        var url: String,
        val uyghurName: String? = "",
        val videoType: Int? = 1,
        val h265Path: String,
        val contentType: Int? = 1
    )
}
