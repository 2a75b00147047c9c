/*
 * Holds one product's detail as immutable values. designer is the only nullable field. Flags such
 * as is_customized and isstop are kept as strings, not booleans, so callers must compare their
 * text.
 */
package cn.com.elnolin.esales.ui.classification.model.data

import cn.com.elnolin.esales.ui.home.model.data.DesignerBean

data class ProductionDetailBean(
    val brand: String,
    val category: String,
    val designer: DesignerBean?,
    val is_customized: String,
    val isstop: String,
    val materials: String,
    val more: List<More>,
    val name: String,
    val picList: List<String>,
    val price: String,
    val series: String,
    val seriesId: Long,
    val size: String,
    val space: String,
    val desc: String,
    val productPdf: String
)
