package cn.com.elnolin.esales.ui.classification.model.data

/**
 * A flattened row: a parent header (type and childSize set) or a child (categoryId set).
 */
data class ClassificationItemBean(
    var name: String? = null,
    var type: Int? = null,
    var childSize: Int = 0,
    var categoryId: Long = 0
)
