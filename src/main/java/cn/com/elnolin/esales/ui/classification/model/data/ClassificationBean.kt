package cn.com.elnolin.esales.ui.classification.model.data

/**
 * A parent category. type picks the page: 1 theme, 2 series, 3 and 4 type.
 */
data class ClassificationBean(
    val title: String,
    val type: Int,
    val contentList: List<Content>
)
