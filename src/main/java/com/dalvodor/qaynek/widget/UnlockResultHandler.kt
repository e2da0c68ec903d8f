package com.dalvodor.qaynek.widget

import android.view.View
import com.dalvodor.qaynek.R
import app.core.ToastUtils

class UnlockResultHandler(
    private val isSndBuy: Boolean,
    private val stage: MyPayLayoutByStage,
    private val needRefreshLocalOrder: Boolean
) : (Boolean?) -> Unit {
    override fun invoke(isSuccess: Boolean?) {
        if (isSuccess == true) {
            // A second unlock is chained only for a second purchase where the stage needs another
            // ad and resumeAdUnlockNum is positive. A null buyInfo counts as zero.
            if (isSndBuy && stage.indexNeedSecondAdv && (stage.buyInfo?.resumeAdUnlockNum ?: 0) > 0) {
                stage.requestUnlock(
                    toShowResumeAdBtn = false,
                    freeSpec = false,
                    isSndBuy = true,
                    isAdBuy = isSndBuy,
                    needRefreshLocalOrder = needRefreshLocalOrder
                )
            } else {
                MyPayLayoutByStage.onUnlockSuccess(stage, isSndBuy)
                MyPayLayoutByStage.refreshAfterUnlock(stage, needRefreshLocalOrder, isSndBuy)
            }
        } else {
            // A null result counts as failure, same as false.
            ToastUtils.show(stage.context.resources.getString(R.string.string_show_data_unlock_error_tip))
            stage.payClickListener?.onUnlockFailed()
            stage.visibility = View.GONE
        }
    }
}
