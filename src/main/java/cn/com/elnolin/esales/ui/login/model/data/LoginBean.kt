/*
 * Holds a single token, which may be omitted when constructing it.
 */
package cn.com.elnolin.esales.ui.login.model.data

data class LoginBean(val token: String = "")
