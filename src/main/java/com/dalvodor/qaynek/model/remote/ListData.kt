package com.dalvodor.qaynek.model.remote

import com.google.gson.annotations.SerializedName

/**
 * desc    : 列表数据格式
 */
data class ListData<T>(
    @SerializedName("list")
    val listData: T? = null
)
