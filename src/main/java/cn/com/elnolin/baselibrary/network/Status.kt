/*
 * Lifecycle state carried by each Resource.
 */
package cn.com.elnolin.baselibrary.network

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
