package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import rx.RequestWrapper
import rx.ResponseWrapper

/**
 * Stateless singleton delegating Boolean wrappers to RequestMapper.transform, like its siblings.
 */
object BooleanFlagMapper : (RequestWrapper<Boolean>) -> ResponseWrapper<Boolean> {
    override fun invoke(wrapper: RequestWrapper<Boolean>): ResponseWrapper<Boolean> =
        RequestMapper.transform(wrapper)
}
