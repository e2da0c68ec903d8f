/*
 * Runnable that, when run, passes the stage's context to ActivityUtils.refresh.
 */
package com.dalvodor.qaynek.widget

import app.core.ActivityUtils

class ContextRefreshTask(private val stage: MyPayLayoutByStage) : Runnable {
    override fun run() {
        ActivityUtils.refresh(stage.context)
    }
}
