/*
 * Plain value holder with one nested meal record and three product records, all compared, hashed
 * and copied field by field as data classes.
 */
package com.dalvodor.qaynek.model.bean

/**
 * stage is the only var, so reassigning it changes this record's equals and hashCode results; the
 * nullable button and pay-type fields default to 0 and payChannel to an empty string when omitted,
 * but an explicit null is still accepted.
 */
data class GroupUserBuyInfo(
    val allScore: Int,
    val mealInfo: MealInfo,
    val nextAdNum: Int,
    val oneAdNum: Int,
    val oneAdUnlockNum: Int,
    val payAllScore: Int,
    val payMoney: Float,
    val preDiscount: Int,
    val preUnlockNum: Int,
    val resumeAdNum: Int,
    val resumeAdUnlockNum: Int,
    val score: Int,
    val scoreOffsetMoney: Float,
    val screenAd: Int,
    val singleScore: Int,
    var stage: Int,
    val type: Int,
    val adConfigType: Int,
    val freeAdNum: Int,
    val userAdRecordNum: Int,
    val productKey: String,
    val vipSellingPrice: Float,
    val vipName: String,
    val vipUyghurName: String,
    val firstButtonType: Int? = 0,
    val secondButtonType: Int? = 0,
    val firstProductInfo: ProductInfo,
    val secondProductInfo: ProductInfo,
    val retentionProductInfo: ProductInfo,
    val firstButtonPayType: Int? = 0,
    val secondButtonPayType: Int? = 0,
    val payChannel: String? = ""
) {
    /**
     * Declared without inner, so it keeps no reference to the enclosing record; giveScore and
     * score default to 0 when omitted.
     */
    data class MealInfo(
        val createTime: Int,
        val giveScore: Int? = 0,
        val id: Int,
        val labelImg: String,
        val price: String,
        val score: Int? = 0,
        val value: Float,
        val weigh: Int
    )

    /**
     * Every field is nullable with a default, so ProductInfo() with no arguments is valid, and
     * readers must handle null in each field.
     */
    data class ProductInfo(
        val labelImg: String? = "",
        val listPrice: Float? = 0F,
        val membershipDuration: Int? = 0,
        val name: String? = "",
        val originalPrice: Float? = 0F,
        val productKey: String? = "",
        val sellingPrice: Float? = 0F,
        val type: Int? = 0,
        val uyghurName: String? = "",
        val payChannel: String? = "",
    )
}
