/*
 * Hands a PayInfoBean Observable to RequestMapper.transform and returns the ObservableSource it
 * gives back, adding nothing else.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.PayInfoBean
import io.reactivex.Observable
import io.reactivex.ObservableSource

object PayInfoResultMapper : (Observable<PayInfoBean>) -> ObservableSource<PayInfoBean> {
    override fun invoke(wrapper: Observable<PayInfoBean>): ObservableSource<PayInfoBean> =
        RequestMapper.transform(wrapper)
}
