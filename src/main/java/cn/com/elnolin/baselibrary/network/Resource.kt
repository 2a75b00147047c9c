/*
 * Pairs data with a Status and an optional message. Each factory fixes the status, and only error
 * sets a message.
 */
package cn.com.elnolin.baselibrary.network

data class Resource<out T>(val status: Status, val data: T?,
                           val message: String?) {
    companion object {

        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(msg: String, data: T): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }
}
