package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 用户信息
 * id 0 means no user. tokenExpire is set on the client when getUser answers 401.
 */
data class UserInfoBean(
    val id: Int = 0,
    val nickname: String? = "",
    val avatar: String? = "",
    val score: Int? = 0, //金币
    val vipEndDay: String? = "", //会员到期日 yyyy-MM-dd
    val vipRemainingDay: Int = 0,
    var tokenExpire: Boolean = false
)
