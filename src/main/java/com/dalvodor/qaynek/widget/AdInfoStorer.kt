/*
 * Assigns each AdInfoBean it receives to AppConfig.adInfo, overwriting the previously held value.
 */
package com.dalvodor.qaynek.widget

import app.core.AppConfig
import com.dalvodor.qaynek.model.bean.AdInfoBean

object AdInfoStorer : (AdInfoBean) -> Unit {
    override fun invoke(bean: AdInfoBean) {
        AppConfig.adInfo = bean
    }
}
