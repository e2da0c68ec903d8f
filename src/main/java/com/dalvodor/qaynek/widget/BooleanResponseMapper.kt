/*
 * Delegates a Boolean Observable straight to RequestMapper.transform; the returned
 * ObservableSource is exactly what that call gives back.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource

object BooleanResponseMapper : (Observable<Boolean>) -> ObservableSource<Boolean> {
    override fun invoke(wrapper: Observable<Boolean>): ObservableSource<Boolean> =
        RequestMapper.transform(wrapper)
}
