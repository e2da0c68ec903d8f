package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.PayInfoBean
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton passing PayInfoBean wrappers through RequestMapper.transform without any
 * other work.
 */
object PayInfoResultMapper : (RequestWrapper<PayInfoBean>) -> ResponseWrapper<PayInfoBean> {
    override fun invoke(wrapper: RequestWrapper<PayInfoBean>): ResponseWrapper<PayInfoBean> =
        RequestMapper.transform(wrapper)
}
