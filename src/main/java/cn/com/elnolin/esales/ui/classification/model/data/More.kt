package cn.com.elnolin.esales.ui.classification.model.data

/**
 * One extra attribute of a production, shown as "name: value".
 */
data class More(
    val attr_name: String,
    val attr_value: String
)
