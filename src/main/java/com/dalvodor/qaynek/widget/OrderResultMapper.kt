/*
 * Function object passing an OrderBean Observable to RequestMapper.transform and returning the
 * result, identical in body to OrderPayResultMapper.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.OrderBean
import io.reactivex.Observable
import io.reactivex.ObservableSource

object OrderResultMapper : (Observable<OrderBean>) -> ObservableSource<OrderBean> {
    override fun invoke(wrapper: Observable<OrderBean>): ObservableSource<OrderBean> =
        RequestMapper.transform(wrapper)
}
