/*
 * Wraps one non-null Long timestamp, compared by value as a data class.
 */
package com.dalvodor.qaynek.model.bean

data class ServerTimeBean(val timestamp: Long)
