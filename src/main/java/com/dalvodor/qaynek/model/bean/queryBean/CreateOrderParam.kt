/*
 * Bundles order creation values; only the first three are required, and the rest have defaults.
 */
package com.dalvodor.qaynek.model.bean.queryBean

data class CreateOrderParam(
    val resourceSeriesId: Int,//  系列id
    val resourceType: Int,// 商品类型
    val userId: Int, //  用户ID
    var mealId: Int? = 0,//套餐id
    val payType: String? = "wechatPayApp",//  支付方式
    val groupUserType: Int? = 1,//   用户类型
    val orderType: Int?=0,//订单类型
    val productKey: String? = "",
    val orderVerifyPrice: Float? = 0f,
    val pageNum:String?="付费蒙层"

)
