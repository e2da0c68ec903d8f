/*
 * Same forwarding as PayErrorCloseListener: closing the pay error dialog calls onPayErrorClosed
 * with the stage.
 */
package com.dalvodor.qaynek.widget

import com.dalvodor.qaynek.ui.dialog.PayErrorDialog

class PayErrorDismissListener(private val stage: MyPayLayoutByStage) : PayErrorDialog.ErrorDialogListener {
    override fun close() {
        MyPayLayoutByStage.onPayErrorClosed(stage)
    }
}
