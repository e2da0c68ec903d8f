package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.OrderBean
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton delegating OrderBean wrappers to RequestMapper.transform, like
 * OrderResultMapper.
 */
object OrderPayResultMapper : (RequestWrapper<OrderBean>) -> ResponseWrapper<OrderBean> {
    override fun invoke(wrapper: RequestWrapper<OrderBean>): ResponseWrapper<OrderBean> =
        RequestMapper.transform(wrapper)
}
