package com.dalvodor.qaynek.model.remote

import f6.c_2

/**
 * desc    : 网络返回数据结构
 */
data class NetResult<T>(
    @c_2(alternate = ["code"], value = "result")
    val code: Int? = null,
    @c_2(alternate = ["message"], value = "msg")
    val msg: String? = null,
    @c_2(value = "data")
    val data: T? = null
)
