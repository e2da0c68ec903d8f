/*
 * Immutable pair of a trade state string and its description text.
 */
package com.dalvodor.qaynek.model.bean

data class PayResultBean(
    val tradeState: String,
    val tradeStateDesc: String
)
