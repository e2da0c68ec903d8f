/*
 * Carries an orderId plus optional WechatPayOrderVO and AlipayOrderVO payloads, either of which
 * may be null.
 */
package com.dalvodor.qaynek.model.bean

/**
 * When omitted, isSigned defaults to false and dataType to 1, yet both stay nullable and mutable.
 */
data class OrderBean(
    val orderId: String,
    val wechatPayOrderVO: WechatPayOrderVO?,
    val alipayOrderVO: AlipayOrderVO?,
    var isSigned: Boolean? = false,
    var dataType: Int? = 1,
) {
    data class WechatPayOrderVO(
        val appId: String,
        val mchId: String,
        val nonceStr: String,
        val packageStr: String,
        val prepayId: String,
        val sign: String,
        val signType: String,
        val timeStamp: String,
        val url: Any
    )

    data class AlipayOrderVO(
        val orderStr: String
    )
}
