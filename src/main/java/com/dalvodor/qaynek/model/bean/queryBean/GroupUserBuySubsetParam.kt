/*
 * Bundles a series id and purchase type; ruleType defaults to 1 and may be null.
 */
package com.dalvodor.qaynek.model.bean.queryBean

data class GroupUserBuySubsetParam(
    val resourceSeriesId: Int,
    val type: Int,//购买类型
    val ruleType: Int? = 1,//规则类型

)
