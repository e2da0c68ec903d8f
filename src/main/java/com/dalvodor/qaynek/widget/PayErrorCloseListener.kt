/*
 * Pay error dialog listener whose close call forwards the stage to
 * MyPayLayoutByStage.onPayErrorClosed.
 */
package com.dalvodor.qaynek.widget

import com.dalvodor.qaynek.ui.dialog.PayErrorDialog

class PayErrorCloseListener(private val stage: MyPayLayoutByStage) : PayErrorDialog.ErrorDialogListener {
    override fun close() {
        MyPayLayoutByStage.onPayErrorClosed(stage)
    }
}
