package com.dalvodor.qaynek.widget

import bus.EventBus
import event.RefreshEvent3

object ErrorEventPublisher : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Every error posts a new RefreshEvent3; the throwable itself is not passed on.
        EventBus.getDefault().post(RefreshEvent3())
    }
}
