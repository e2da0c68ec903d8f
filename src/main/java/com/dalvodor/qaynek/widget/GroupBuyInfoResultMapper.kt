package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.GroupUserBuyInfo
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton passing GroupUserBuyInfo wrappers through RequestMapper.transform without
 * any other work.
 */
object GroupBuyInfoResultMapper : (RequestWrapper<GroupUserBuyInfo>) -> ResponseWrapper<GroupUserBuyInfo> {
    override fun invoke(wrapper: RequestWrapper<GroupUserBuyInfo>): ResponseWrapper<GroupUserBuyInfo> =
        RequestMapper.transform(wrapper)
}
