package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 小说详情
 * chapterNum is the 1-based chapter last read on the server; voiceStatus 1 means the novel can
 * be listened to.
 */
data class BookInfoBean(
    val id: String? = "",
    val novelName: String? = "",
    val uyghurNovelName: String? = "",
    val description: String? = "",
    val uyghurDescription: String? = "",
    val coverImg: String? = "",
    val wechatCoverImg: String? = "", // 微信小程序封面
    val chapterNum: Int = 0,
    val voiceStatus: Int = 0,
    val adRule: UnlockRuleBean? = null,
    val billingRule: UnlockRuleBean? = null
)
