/*
 * Invokes the callback on the main dispatcher, passing an empty string when url is null.
 */
package com.dalvodor.qaynek.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deliverLinkValidity(callback: (Boolean, String) -> Unit,isValid:Boolean,url:String?) {
    withContext(Dispatchers.Main) {
        callback(isValid, url ?: "")
    }
}
