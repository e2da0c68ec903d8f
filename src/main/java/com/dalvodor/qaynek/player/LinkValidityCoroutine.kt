package com.dalvodor.qaynek.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delivers the result on the main thread. A null string becomes empty.
 */
suspend fun LinkValidityCoroutine(callback: (Boolean, String) -> Unit,isValid:Boolean,stringIfNull:String?) {
    withContext(Dispatchers.Main) {
        callback(isValid, stringIfNull ?: "")
    }
}
