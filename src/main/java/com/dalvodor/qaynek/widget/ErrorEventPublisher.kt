package com.dalvodor.qaynek.widget

import bus.EventBus
import event.PayErrorEvent

object ErrorEventPublisher : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Every error posts a new PayErrorEvent; the throwable itself is not passed on.
        EventBus.getDefault().post(PayErrorEvent())
    }
}
