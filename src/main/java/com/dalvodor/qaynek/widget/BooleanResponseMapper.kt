package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton; same delegation as BooleanRequestMapper, through RequestMapper.transform.
 */
object BooleanResponseMapper : (RequestWrapper<Boolean>) -> ResponseWrapper<Boolean> {
    override fun invoke(wrapper: RequestWrapper<Boolean>): ResponseWrapper<Boolean> =
        RequestMapper.transform(wrapper)
}
