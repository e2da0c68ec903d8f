/*
 * Error callback that prints a blank line; the throwable is not printed.
 */
package com.dalvodor.qaynek.widget

object ConsoleErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        println()
    }
}
