/*
 * Pairs a theme id and name with an optional picture list.
 */
package cn.com.elnolin.esales.ui.classification.model.data

data class ThemeInfoBean(
    val themeId: Long,
    val themeName: String,
    val picList: List<String>?
)
