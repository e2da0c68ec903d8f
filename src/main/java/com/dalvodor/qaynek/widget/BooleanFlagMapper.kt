/*
 * Function object that delegates a Boolean Observable to RequestMapper.transform and returns the
 * source that call yields.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource

object BooleanFlagMapper : (Observable<Boolean>) -> ObservableSource<Boolean> {
    override fun invoke(wrapper: Observable<Boolean>): ObservableSource<Boolean> =
        RequestMapper.transform(wrapper)
}
