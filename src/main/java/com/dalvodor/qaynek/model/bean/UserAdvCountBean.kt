package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 用户免费广告次数
 */
data class UserAdvCountBean(
    val freeAdNum: Int? = 0,
    val userAdRecordNum: Int? = 0
)
