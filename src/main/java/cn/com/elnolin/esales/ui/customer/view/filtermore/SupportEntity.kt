package cn.com.elnolin.esales.ui.customer.view.filtermore

/**
 * One entry of a SelectTagView: the id sent to the server, the name shown on the tag and whether
 * the tag is chosen.
 */
interface SupportEntity {
    var id: String
    var name: String
    var isChoose: Boolean
}
