/*
 * Holds one case category, an id and a name, as received from getCaseTab.
 */
package cn.com.elnolin.esales.ui.cases.model.data

data class CaseTabBean(val id:Long,
                       val name:String)
