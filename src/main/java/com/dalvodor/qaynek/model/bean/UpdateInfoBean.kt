package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 版本更新信息
 * versionStatus 1 means no update; type 1 forces the update. upgradePlatform is a comma list of
 * lower-case brands that update through their own store.
 */
data class UpdateInfoBean(
    val versionStatus: Int = 1,
    val type: Int = 0,
    val url: String? = "",
    val versionNum: String? = "",
    val upgradePlatform: String? = "",
    val upgradeDesc: String? = ""
)
