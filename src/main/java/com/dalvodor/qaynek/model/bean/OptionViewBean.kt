/*
 * Mutable pair of a ViewGroup and an Option, both null by default.
 */
package com.dalvodor.qaynek.model.bean

import android.view.ViewGroup

data class OptionViewBean(
    var viewGroup: ViewGroup? = null,
    var option: Option? = null
)
