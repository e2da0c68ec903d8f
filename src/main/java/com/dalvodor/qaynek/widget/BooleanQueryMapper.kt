package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Boolean wrapper goes straight to RequestMapper.transform; no state is kept.
 */
object BooleanQueryMapper : (RequestWrapper<Boolean>) -> ResponseWrapper<Boolean> {
    override fun invoke(wrapper: RequestWrapper<Boolean>): ResponseWrapper<Boolean> =
        RequestMapper.transform(wrapper)
}
