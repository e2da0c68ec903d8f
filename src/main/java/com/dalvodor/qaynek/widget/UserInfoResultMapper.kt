/*
 * Function object that passes a UserInfoBean Observable to RequestMapper.transform and returns
 * that source, doing no mapping itself.
 */
package com.dalvodor.qaynek.widget

import app.core.RequestMapper
import com.dalvodor.qaynek.model.bean.UserInfoBean
import io.reactivex.Observable
import io.reactivex.ObservableSource

object UserInfoResultMapper : (Observable<UserInfoBean>) -> ObservableSource<UserInfoBean> {
    override fun invoke(wrapper: Observable<UserInfoBean>): ObservableSource<UserInfoBean> =
        RequestMapper.transform(wrapper)
}
