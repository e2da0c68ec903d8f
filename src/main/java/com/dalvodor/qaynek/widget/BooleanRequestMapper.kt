/*
 * Calls RequestMapper.transform on a Boolean Observable and returns that call's result, with no
 * extra steps before or after.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource

object BooleanRequestMapper : (Observable<Boolean>) -> ObservableSource<Boolean> {
    override fun invoke(wrapper: Observable<Boolean>): ObservableSource<Boolean> =
        RequestMapper.transform(wrapper)
}
