/*
 * Read-only record of four integer status and type codes.
 */
package com.dalvodor.qaynek.model.bean

data class PayInfoBean(
    val orderStatus: Int,
    val orderType: Int,
    val contractStatus: Int,
    val errStatus: Int
)
