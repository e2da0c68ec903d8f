package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 上报用户基础信息
 * Either a page type, or the watch span of one episode; Gson leaves the null fields out.
 */
data class ReportUserBasicInfoParam(
    val appId: String?,
    val pageType: Int?,
    val videoId: Int?,
    val id: Int?,
    val start: Int?,
    val end: Int?
) {
    constructor(appId: String?, pageType: Int) : this(appId, pageType, null, null, null, null)

    constructor(appId: String?, videoId: Int, id: Int, start: Int, end: Int) : this(appId, null, videoId, id, start, end)
}
