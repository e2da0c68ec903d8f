/*
 * Error callback that hands every throwable to LogUtils.error.
 */
package com.dalvodor.qaynek.widget

import app.core.LogUtils

object ErrorLogReporter : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogUtils.error(error)
    }
}
