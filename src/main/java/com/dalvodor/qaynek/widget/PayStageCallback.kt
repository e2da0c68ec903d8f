/*
 * On each dialog event, tells the stage to refresh its pay state.
 */
package com.dalvodor.qaynek.widget

import dialog.DialogEventHub

class PayStageCallback(private val stage: MyPayLayoutByStage) : DialogEventHub.DialogListener {
    override fun onEvent() {
        stage.refreshPayState()
    }
}
