package cn.com.elnolin.esales.ui.customer.model.data

/**
 * 导购
 */

data class Customerxs(
    var userId: String? = null,
    var nickName: String? = null

)
