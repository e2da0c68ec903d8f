package com.dalvodor.qaynek.model.remote

import com.google.gson.annotations.SerializedName

/**
 * desc    : 网络返回数据结构
 */
data class NetResult<T>(
    @SerializedName(alternate = ["code"], value = "result")
    val code: Int? = null,
    @SerializedName(alternate = ["message"], value = "msg")
    val msg: String? = null,
    @SerializedName(value = "data")
    val data: T? = null
)
