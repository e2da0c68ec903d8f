/*
 * Function object that runs an Observable of GroupUserBuyInfo through RequestMapper.transform and
 * returns the resulting source, with no processing of its own.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.GroupUserBuyInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource

object GroupBuyInfoResultMapper : (Observable<GroupUserBuyInfo>) -> ObservableSource<GroupUserBuyInfo> {
    override fun invoke(wrapper: Observable<GroupUserBuyInfo>): ObservableSource<GroupUserBuyInfo> =
        RequestMapper.transform(wrapper)
}
