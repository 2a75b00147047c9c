/*
 * Holds a single Int in a mutable pic field.
 */
package cn.com.elnolin.esales.ui.home.model.data

data class PicBean(var pic: Int)
