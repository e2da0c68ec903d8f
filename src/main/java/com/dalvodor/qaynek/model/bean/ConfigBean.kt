/*
 * Models a configuration payload as nested immutable data classes: ConfigBean wraps one MapData,
 * whose fields group settings that each hold one or more Data entries. Almost every group and
 * entry is nullable, so callers must null-check each level before reading a value.
 */
package com.dalvodor.qaynek.model.bean

data class ConfigBean(val mapData:MapData) {


    data class MapData(
        val authentication_status: AuthenticationStatus?,       //实名认证 0为开，1为关
        val wechat_share: WechatShare?,                         //请求微信参数
        val wechat_service_param: WechatServiceParam?,          //WEBBottomDialogView参数
        val user_default_pay_type: PayTypeParam?,               //支付方式开关
        val video_max_bufferSize: MaxBufferSizeBean?,           //播放器接口大小参数
        val home_adCount_dialog_status: AdvCountDialogStatus?,  //首页播放器广告次数控制弹窗是否显示
        val oaid_cert_url: OaidCertUrlBean?,                    //提交的证书
        val home_dialogAdv_click: HomeDialogAdvClick?,          //首页弹窗广告点击后是否关闭
        val video_room_visibility: VideoRoomVisibility?,        //播放页控制
        val user_wechat_videourl: UserWechatVideourl?,          //播放页视频地址控制
        val home_tv_visibility: HomeTvVisibility?,              //首页推荐位tv
        val home_tv_data: Map<String, Data>?,                   //首页推荐位tv地址
        val home_tv_share: WechatShare?,                        //TV版本请求微信参数
    ) {

        /**
         * Unlike most wrappers here, status is non-null, so an AuthenticationStatus instance
         * always carries a Data.
         */
        data class AuthenticationStatus(val status: Data)

        /**
         * Every entry is nullable, so any share field can be absent even when the WechatShare
         * group is present.
         */
        data class WechatShare(
            val path: Data?,              //小程序路径
            val description: Data?,       //分享描述
            val thumbData: Data?,         //分享图片Base64格式
            val userName: Data?,          //微信原始id
            val title: Data?,             //分享标题
            val webpageUrl: Data?,        //分享url
            val miniprogramType: Data?,   //小程序上线环境版本 0为正式版,1为开发板，2为体验版
            val isShowShareBtn: Data?,    //是否显示分享按钮:0否/1是
            )

        /**
         * Every property is nullable; sortOrder is the only numeric one, so the other values
         * arrive as strings and any flag must be parsed by the caller.
         */
        data class Data(
            val description: String?,
            val dictCode: String?,
            val dictName: String?,
            val itemText: String?,
            val itemValue: String?,
            val sortOrder: Int?
        )

        data class WechatServiceParam(val service_url: Data?,       //客服页地址参数
                                      val company_id: Data?,        //客服公司id
                                      )

        data class MaxBufferSizeBean(
            val maxBufferSize: Data?,       //播放器接口大小参数
        )

        /**
         * cert_url is non-null, though the OaidCertUrlBean group itself is nullable in MapData.
         */
        data class OaidCertUrlBean(
            val cert_url: Data,
        )

        data class PayTypeParam(
            val alipay: Data?,              // 0关闭，1打开
            val wechatPay: Data?,           // 0关闭，1打开
        )

        /**
         * Like the wrappers below it, this holds exactly one non-null Data.
         */
        data class VideoRoomVisibility(val isShow: Data)

        data class UserWechatVideourl(val isOpen: Data)

        data class HomeTvVisibility(val isShow: Data)

        data class AdvCountDialogStatus(val home_adCount_dialog_status: Data)

        data class HomeDialogAdvClick(val dialogAdv_click_isClose: Data)
    }
}
