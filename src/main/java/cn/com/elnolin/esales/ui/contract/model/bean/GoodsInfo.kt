package cn.com.elnolin.esales.ui.contract.model.bean

/**
 * 商品信息实体bean
 */
data class GoodsInfo(var encoding: String? = null, val productName: String? = null,
                     val picUrl: String? = null, val price: Double? = null,
                     val stockCount: Int = 0, val stockId: Long? = null,
                     val warehouseName: String? = null)
