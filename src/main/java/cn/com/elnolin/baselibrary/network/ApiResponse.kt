/*
 * Result of one call as seen by SimpleResponseObserver subclasses.
 */
package cn.com.elnolin.baselibrary.network

data class ApiResponse<T>(val isSuccess: Boolean, val errMsg: String, val data: T?)
