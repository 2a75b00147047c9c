/*
 * Wraps one UserEntity in a mutable user property.
 */
package cn.com.elnolin.esales.ui.login.model.data

data class UserBean(var user: UserEntity)
