package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 绑定三方信息
 */
data class BindBean @JvmOverloads constructor(
    val mergeKey: String? = "",
    val phone: String? = "",
    val token: String? = "",
    var isOtherBind: Boolean? = false,
    var isErrorVerifyCode: Boolean? = false
)
