package cn.com.elnolin.esales.ui.classification.model.data

/**
 * A child category of a ClassificationBean. click is set on the client and marks the selected child.
 */
data class Content(
    val categoryId: Long,
    val name: String,
    val picList: List<String>,
    var click: Boolean = false
)
