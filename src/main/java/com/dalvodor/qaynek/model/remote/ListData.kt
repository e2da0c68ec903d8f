package com.dalvodor.qaynek.model.remote

import f6.c_2

/**
 * desc    : 列表数据格式
 */
data class ListData<T>(
    @c_2("list")
    val listData: T? = null
)
