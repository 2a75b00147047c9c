package cn.com.elnolin.esales.ui.classification.model.data

/**
 * One row of a production list; only the first picture of picList is shown.
 */
data class ProductionBean(
    val productId: Long,
    val name: String,
    val picList: List<String>?
)
