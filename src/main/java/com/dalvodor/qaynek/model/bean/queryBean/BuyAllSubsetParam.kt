/*
 * Pairs a resource series id with a purchase type; both required.
 */
package com.dalvodor.qaynek.model.bean.queryBean

data class BuyAllSubsetParam(
    val resourceSeriesId: Int,
    val type: Int//购买类型

)
