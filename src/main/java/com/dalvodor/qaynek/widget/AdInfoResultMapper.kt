/*
 * Function object that hands an Observable of AdInfoBean to RequestMapper.transform and returns
 * whatever source it produces, adding no logic.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.AdInfoBean
import io.reactivex.Observable
import io.reactivex.ObservableSource

object AdInfoResultMapper : (Observable<AdInfoBean>) -> ObservableSource<AdInfoBean> {
    override fun invoke(wrapper: Observable<AdInfoBean>): ObservableSource<AdInfoBean> =
        RequestMapper.transform(wrapper)
}
