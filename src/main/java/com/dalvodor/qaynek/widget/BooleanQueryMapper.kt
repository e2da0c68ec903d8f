/*
 * Hands a Boolean Observable to RequestMapper.transform and returns its result, with the same
 * delegation as BooleanFlagMapper.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource

object BooleanQueryMapper : (Observable<Boolean>) -> ObservableSource<Boolean> {
    override fun invoke(wrapper: Observable<Boolean>): ObservableSource<Boolean> =
        RequestMapper.transform(wrapper)
}
