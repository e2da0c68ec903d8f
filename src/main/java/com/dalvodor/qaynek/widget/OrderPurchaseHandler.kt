/*
 * Order callback branching on product type: type 2 sets renew true, other types set it false; both
 * store the order id before payment starts.
 */
package com.dalvodor.qaynek.widget

import app.core.AppConfig
import com.dalvodor.qaynek.model.bean.GroupUserBuyInfo
import com.dalvodor.qaynek.model.bean.OrderBean

class OrderPurchaseHandler(
    private val productInfo: GroupUserBuyInfo.ProductInfo,
    private val stage: MyPayLayoutByStage,
    private val index: Int
) : (OrderBean?) -> Unit {
    override fun invoke(orderBean: OrderBean?) {
        if (orderBean == null) return
        if (productInfo.type == 2) {
            // An already signed order only shows pay tip 2 and returns, leaving orderId and renew
            // untouched.
            if (orderBean.isSigned == true) {
                MyPayLayoutByStage.showPayTip(stage, 2)
                return
            }
            AppConfig.orderId = orderBean.orderId
            stage.renew = true
            if (orderBean.dataType == 2) {
                MyPayLayoutByStage.startSignPay(stage, orderBean)
            } else {
                MyPayLayoutByStage.startPay(stage, orderBean, index)
            }
        } else {
            AppConfig.orderId = orderBean.orderId
            stage.renew = false
            // A checked box means regular payment with index; an unchecked box means direct
            // payment.
            if (stage.binding.checkBox.isChecked) {
                MyPayLayoutByStage.startPay(stage, orderBean, index)
            } else {
                MyPayLayoutByStage.startDirectPay(stage, orderBean)
            }
        }
    }
}
