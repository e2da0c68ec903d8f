/*
 * Pay tip close listener that forwards the stage and both flags fixed at construction to
 * onPayTipClosed, with true always as the last argument.
 */
package com.dalvodor.qaynek.widget

import com.dalvodor.qaynek.ui.dialog.PayTipDialog

class PayTipDismissListener(
    private val stage: MyPayLayoutByStage,
    private val needRefreshLocalOrder: Boolean,
    private val toShowResumeAdBtn: Boolean?
) : PayTipDialog.CloseListener {
    override fun close() {
        MyPayLayoutByStage.onPayTipClosed(
            stage,
            needRefreshLocalOrder,
            toShowResumeAdBtn,
            true
        )
    }
}
