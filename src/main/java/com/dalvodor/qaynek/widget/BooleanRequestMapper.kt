package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton that delegates each Boolean wrapper to RequestMapper.transform.
 */
object BooleanRequestMapper : (RequestWrapper<Boolean>) -> ResponseWrapper<Boolean> {
    override fun invoke(wrapper: RequestWrapper<Boolean>): ResponseWrapper<Boolean> =
        RequestMapper.transform(wrapper)
}
