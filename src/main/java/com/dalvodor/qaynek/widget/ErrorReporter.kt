/*
 * Passes each throwable to LogUtils.error, as ErrorLogReporter does.
 */
package com.dalvodor.qaynek.widget

import app.core.LogUtils

object ErrorReporter : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LogUtils.error(throwable)
    }
}
