/*
 * Holds one series' images, names, episode counts and ad or billing unlock rules; only id must be
 * given, and every other field is nullable with a default.
 */
package com.dalvodor.qaynek.model.bean

/**
 * watchedIndex and isTryMovie are var, so changing them after construction also changes what
 * equals and hashCode return.
 */
data class VideoInfoBean(
    val fullImg: String? = "",
    val wechatFullImg: String? = "",
    val id: Int,
    val name: String? = "",
    val renewSubsets: Int? = 1, // 已更新集数
    val shareImg: String? = "",
    val subsets: Int? = 1, // 总集数
    val tinyImg: String? = "",
    val wechatTinyImg: String? = "",
    val uyghurName: String? = "",
    var watchedIndex: Int? = 1, //当前看到第几集
    val adRule: UnlockRuleBean? = null,
    val billingRule: UnlockRuleBean? = null,
    val contentType: Int? = 1,
    val watchTime: Int? = 0,
    var isTryMovie: Boolean? = false,
    val updateDesc: String? = ""
)
