package com.dalvodor.qaynek.model.bean

import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery

/**
 *    desc   : 绑定邮箱或者手机参数
 */
data class BindQuery @JvmOverloads constructor(
    val verifyType: String,
    var token: String,
    var phoneParam: LoginQuery.PhoneParam? = null,
    var mobParam: LoginQuery.MobParam? = null,
)
