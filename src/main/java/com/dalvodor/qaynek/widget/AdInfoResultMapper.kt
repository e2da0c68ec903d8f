package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.AdInfoBean
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton delegating AdInfoBean wrappers to RequestMapper.transform unchanged.
 */
object AdInfoResultMapper : (RequestWrapper<AdInfoBean>) -> ResponseWrapper<AdInfoBean> {
    override fun invoke(wrapper: RequestWrapper<AdInfoBean>): ResponseWrapper<AdInfoBean> =
        RequestMapper.transform(wrapper)
}
