/*
 * Holds one designer's id, intro, name and list of works, all nullable.
 */
package cn.com.elnolin.esales.ui.classification.model.data

data class Designer(val designerId: Long?,
                    val intro: String?,
                    val name: String?,
                    val designerList: List<String>?) // 设计师作品
