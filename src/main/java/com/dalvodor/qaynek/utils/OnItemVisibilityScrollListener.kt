/*
 * Calls the assigned scrollAction on every onScrolled event; scrolling before it is assigned
 * throws.
 */
package com.dalvodor.qaynek.utils

import androidx.recyclerview.widget.RecyclerView

class OnItemVisibilityScrollListener : RecyclerView.OnScrollListener() {
    lateinit var scrollAction: () -> Unit

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        scrollAction()
    }
}
