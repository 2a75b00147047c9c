/*
 * Merges both ResponseObserver callbacks into a single ApiResponse. Failures carry only the
 * message, so the code is dropped, and the Disposable is ignored.
 */
package cn.com.elnolin.baselibrary.network

import io.reactivex.disposables.Disposable

abstract class SimpleResponseObserver<T> : ResponseObserver<T>() {
    override fun onSuccess(data: T?) {
        onChanged(ApiResponse(true, "ok", data))
    }

    override fun onFailed(code: Int, msg: String) {
        onChanged(ApiResponse(false, msg, null))
    }

    abstract fun onChanged(response: ApiResponse<T>)

    override fun onSubscribe(d: Disposable) {}
}
