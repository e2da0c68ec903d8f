/*
 * Order callback that stores the order id in AppConfig, then starts sign, regular or direct
 * payment on the stage, picked from the ad-buy flag, checkbox, second-buy flag and dataType.
 */
package com.dalvodor.qaynek.widget

import app.core.AppConfig
import com.dalvodor.qaynek.model.bean.OrderBean

class OrderDataHandler(
    private val isAdBuy: Boolean,
    private val stage: MyPayLayoutByStage,
    private val isSndBuy: Boolean?,
    private val index: Int
) : (OrderBean?) -> Unit {
    override fun invoke(orderBean: OrderBean?) {
        // Null orders are dropped before any id is stored.
        if (orderBean == null) return
        AppConfig.orderId = orderBean.orderId
        if (isAdBuy || !stage.binding.checkBox.isChecked) {
            // A null isSndBuy counts as false here, so it leads to direct payment.
            if (isSndBuy == true) {
                if (orderBean.dataType == 2) {
                    MyPayLayoutByStage.startSignPay(stage, orderBean)
                } else {
                    MyPayLayoutByStage.startPay(stage, orderBean, index)
                }
            } else {
                MyPayLayoutByStage.startDirectPay(stage, orderBean)
            }
        } else if (orderBean.dataType == 2) {
            MyPayLayoutByStage.startSignPay(stage, orderBean)
        } else {
            MyPayLayoutByStage.startPay(stage, orderBean, index)
        }
    }
}
