package cn.com.elnolin.esales.ui.customer.view.filtermore

import cn.com.elnolin.esales.ui.customer.model.data.sx

/**
 * Receives the customer filter that filterActivity posts on MyEventBus.
 */
interface EventListener {
    fun getMessage(message: sx)
}
