package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 登录信息
 * A failed login returns a bean holding only the reply code.
 */
data class LoginBean @JvmOverloads constructor(
    var code: Int? = null,
    var tokenInfo: TokenInfo? = null,
    var userInfo: UserInfoBean? = null
) {
    data class TokenInfo(val token: String? = "")
}
