/*
 * Wraps one non-null Int status code with data-class value equality.
 */
package com.dalvodor.qaynek.model.bean

data class ShareUnlockStatusBean(val status: Int)
