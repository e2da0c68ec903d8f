/*
 * Response envelope whose data is a ListData wrapping the "list" payload; code and msg each accept
 * two JSON key names.
 */
package com.dalvodor.qaynek.model.remote

import com.google.gson.annotations.SerializedName

data class NetResultListData<T>(
    @SerializedName(alternate = ["code"], value = "result")
    val code: Int? = null,
    @SerializedName(alternate = ["message"], value = "msg")
    val msg: String? = null,
    @SerializedName(value = "data")
    val data: ListData<T>? = null
)
