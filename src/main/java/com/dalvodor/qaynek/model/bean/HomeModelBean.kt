/*
 * Holds one home-page section: names, display flags, a main item, item and video lists, and
 * template-six groups, each group carrying its own ModelBean list, so sections nest items and
 * items may nest groups.
 */
package com.dalvodor.qaynek.model.bean

data class HomeModelBean @JvmOverloads constructor(
    var name: String? = "",
    var uyghurName: String? = "",
    var typeKey: String? = "",
    var showLabel: Int? = 0,
    var haveLabel: Boolean = false,
    var isFirst: Boolean = false,
    var isOddNumber: Boolean = false,
    var modelBean: ModelBean? = null,
    var commonResourceList: List<ModelBean>? = null,
    var videoList: List<ModelBean>? = null,
    var templateSixList: List<TemplateSixListBean>? = null,
    var templateImg: String? = "", // 模板图片
    var wechatTemplateImg: String? = "" // 微信小程序板块背景图
) {
    /**
     * Equality, hashCode and copy cover every constructor property; since most are var, changing
     * one alters the hash of an instance already used as a map key.
     */
    data class ModelBean @JvmOverloads constructor(
        var author: String? = "",
        var contentId: Int? = 0,
        var contentType: Int? = 0,
        var cornerImg: String? = "",
        var wechatCornerImg: String? = "", // 微信小程序角标图
        var imgHorizontal: String? = "",
        var wechatImgHorizontal: String? = "", // 微信小程序横版列表图
        var horizontalImg: String? = "",
        var wechatHorizontalImg: String? = "",
        var imgVertical: String? = "",
        var wechatImgVertical: String? = "", // 微信小程序竖版列表图
        var jumpType: Int? = 0,
        var jumpUrl: String? = "",
        var name: String? = "",
        var renewSubsets: Int? = 0, //有声剧显示更新至
        var subsets: Int? = 0, //有声剧显示集数
        var textStatus: Int? = 0,
        var uyghurName: String? = "",
        var voiceStatus: String? = "",
        var renewStatus: Int? = 0,
        val labelList: List<LabelBean>? = null,
        var templateSixList: List<TemplateSixListBean>? = null,// 模板6 使用
        var vipShow: Int = 1,
    )

    data class LabelBean(
        val id: Int? = 0,
        val name: String? = "",
        val uyghurName: String? = ""
    )

    data class TemplateSixListBean(
        val bindId: Int? = 0,
        val contentType: Int? = 0,
        val defaultStatus: Int? = 0,
        val id: Int? = 0,
        val instanceKey: String? = "",
        val labelName: String? = "",
        var commonResourceList: List<ModelBean>? = null,
        var uyghurName: String? = ""
    )
}
