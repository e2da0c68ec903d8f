/*
 * Immutable record of one home page entry; every field is required and non-null.
 */
package com.dalvodor.qaynek.model.bean

data class HomePageBean(
    val contentType: Int,
    val defaultStatus: Int,
    val homeKey: String,
    val name: String,
    val pageKey: String,
    val sort: Int,
    val uyghurName: String
)
