/*
 * Boolean callback that accepts true, false or null and does nothing.
 */
package com.dalvodor.qaynek.widget

object EmptyBooleanHandler : (Boolean?) -> Unit {
    override fun invoke(flag: Boolean?) {
        // no-op
    }
}
