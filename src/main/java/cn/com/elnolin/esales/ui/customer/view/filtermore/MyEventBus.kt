package cn.com.elnolin.esales.ui.customer.view.filtermore

import cn.com.elnolin.esales.ui.customer.model.data.sx

/**
 * Hands the customer filter from filterActivity to the registered lists, on the caller's thread.
 * A listener stays registered until it unregisters itself.
 */
class MyEventBus private constructor() {

    private val listeners = mutableListOf<EventListener>()

    fun register(listener: EventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: EventListener) {
        listeners.remove(listener)
    }

    // A copy is walked, so a listener may unregister while it handles the message.
    fun post(message: sx) {
        listeners.toList().forEach { it.getMessage(message) }
    }

    companion object {
        private val defaultBus = MyEventBus()

        fun getDefault() = defaultBus
    }
}
