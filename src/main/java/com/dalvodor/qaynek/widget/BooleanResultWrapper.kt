/*
 * Calls RequestMapper.transform on the given Boolean Observable and returns its result, usable
 * wherever such a function is expected.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource

object BooleanResultWrapper : (Observable<Boolean>) -> ObservableSource<Boolean> {
    override fun invoke(wrapper: Observable<Boolean>): ObservableSource<Boolean> =
        RequestMapper.transform(wrapper)
}
