package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.UserInfoBean
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton passing UserInfoBean wrappers through RequestMapper.transform without any
 * other work.
 */
object UserInfoResultMapper : (RequestWrapper<UserInfoBean>) -> ResponseWrapper<UserInfoBean> {
    override fun invoke(wrapper: RequestWrapper<UserInfoBean>): ResponseWrapper<UserInfoBean> =
        RequestMapper.transform(wrapper)
}
