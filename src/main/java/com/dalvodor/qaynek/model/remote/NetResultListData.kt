package com.dalvodor.qaynek.model.remote

import f6.c_2

/**
 * Same envelope as NetResult, with data nested under a "list" key.
 */
data class NetResultListData<T>(
    @c_2(alternate = ["code"], value = "result")
    val code: Int? = null,
    @c_2(alternate = ["message"], value = "msg")
    val msg: String? = null,
    @c_2(value = "data")
    val data: ListData<T>? = null
)
