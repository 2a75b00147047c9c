/*
 * Attaches a single letter character to a SeriesBean; both properties are mutable.
 */
package cn.com.elnolin.esales.ui.classification.model.data

data class SeriesBeanWithFirstLetter(
    var seriesBean: SeriesBean,
    var letter:Char
)
