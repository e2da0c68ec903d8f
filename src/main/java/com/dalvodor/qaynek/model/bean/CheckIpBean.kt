package com.dalvodor.qaynek.model.bean

/**
 *    desc   : ip检查信息
 * ipBlackStatus 0 means the ip is blacklisted.
 */
data class CheckIpBean(
    @JvmField var ipBlackStatus: Int? = 1,
    @JvmField var ip: String? = ""
)
