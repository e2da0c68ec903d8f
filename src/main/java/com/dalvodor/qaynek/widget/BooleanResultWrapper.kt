package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Delegates Boolean wrappers to RequestMapper.transform; holds no state of its own.
 */
object BooleanResultWrapper : (RequestWrapper<Boolean>) -> ResponseWrapper<Boolean> {
    override fun invoke(wrapper: RequestWrapper<Boolean>): ResponseWrapper<Boolean> =
        RequestMapper.transform(wrapper)
}
