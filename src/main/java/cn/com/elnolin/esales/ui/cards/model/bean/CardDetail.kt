/*
 * Carries a result code, reason text and an optional card item that defaults to null.
 */
package cn.com.elnolin.esales.ui.cards.model.bean

class CardDetail(

    val result:Int,
    val reason:String,
    val data:CardItemBean?=null
)
