/*
 * Groups a category id with a nullable cateList and a nullable categoryPoster list.
 */
package cn.com.elnolin.esales.ui.classification.model.data

data class TypeInfo(
    val cateList: List<Cate>?,
    val categoryId: Long,
    val categoryPoster: List<String>?
)
