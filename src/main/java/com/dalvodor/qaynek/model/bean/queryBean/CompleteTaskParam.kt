/*
 * Pairs a content sign with a task key; both strings, required.
 */
package com.dalvodor.qaynek.model.bean.queryBean

data class CompleteTaskParam(
    val contentSign: String,
    val taskKey: String

)
