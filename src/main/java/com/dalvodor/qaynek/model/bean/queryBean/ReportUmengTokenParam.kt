package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 上报友盟推送 device token
 */
data class ReportUmengTokenParam(
    val id: String
)
