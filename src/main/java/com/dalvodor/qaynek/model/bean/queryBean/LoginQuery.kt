package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 登录参数
 * verifyType is "phoneCode" with phoneParam, or "wechatAuth" with wechatAuthParam.
 */
data class LoginQuery @JvmOverloads constructor(
    val verifyType: String,
    var phoneParam: PhoneParam? = null,
    var wechatAuthParam: WechatAuthParam? = null
) {
    data class PhoneParam(
        val code: String,
        val phone: String
    )

    /**
     * Held by BindQuery; nothing builds it yet.
     */
    class MobParam

    data class WechatAuthParam(
        val appId: String,
        val code: String
    )
}
