/*
 * Immutable record pairing a platform string with a user label; neither is nullable.
 */
package com.dalvodor.qaynek.model.bean

data class ReportUserInfoBean(
    val platform: String,
    val userLabel: String
)
