/*
 * Pairs a series id with its display name as immutable values.
 */
package cn.com.elnolin.esales.ui.classification.model.data

data class SeriesBean(
    val seriesID: Long,
    val seriesName: String
)
