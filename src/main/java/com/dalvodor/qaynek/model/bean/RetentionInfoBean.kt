/*
 * Nullable page settings, text and a product list; all fields except productDataList have
 * defaults, with initPageType defaulting to 1.
 */
package com.dalvodor.qaynek.model.bean

data class RetentionInfoBean(
    val initPageType: Int? = 1,
    val retainAction: String? = "",
    val vipActivitiesImg: String? = "",
    val retainName: String? = "", // 标题
    val groupName: String? = "", // 副标题
    val productDataList: List<ProductData>?
) {
    /**
     * Only the two name fields have defaults; the rest must be passed explicitly.
     */
    data class ProductData(
        val productKey: String?,
        val productName: String? = "", // 商品名中文
        val productUyghurName: String? = "", // 商品名拉丁伟文
        val retainImg: String?,
        val showPayPageStatus: Int?,
        val validTime: Int?,
        val vipSellingPrice: Float?
    )
}
