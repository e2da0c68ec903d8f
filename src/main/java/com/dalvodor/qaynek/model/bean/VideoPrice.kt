package com.dalvodor.qaynek.model.bean

/**
 * 当前币值，一共要多少币
 */
data class VideoPrice(
    val allPrice: Int,
    val currentPrice: Int
)
