/*
 * Same as ConsoleErrorLogger: writes an empty line, leaving the throwable unused.
 */
package com.dalvodor.qaynek.widget

object ConsoleErrorPrinter : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        println()
    }
}
