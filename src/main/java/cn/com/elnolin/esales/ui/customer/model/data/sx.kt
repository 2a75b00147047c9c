/*
 * Holds nine mutable string fields, each defaulting to "0", with data-class equality and copy().
 */
package cn.com.elnolin.esales.ui.customer.model.data

data class sx(
    var startt: String = "0",
    var endt: String = "0",
    var xsstr: String = "0",
    var zt1: String = "0",
    var zt2: String = "0",
    var zt3: String = "0",
    var lever1: String = "0",
    var lever2: String = "0",
    var lever3: String = "0"
)
