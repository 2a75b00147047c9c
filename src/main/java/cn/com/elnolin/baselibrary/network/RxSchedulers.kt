/*
 * Shared thread transformers applied with compose(). io_main subscribes on the IO pool and
 * delivers results on the Android main thread, while io_work only moves the subscription and
 * leaves delivery on the emitting thread.
 */
package cn.com.elnolin.baselibrary.network

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    fun <T> io_main(): ObservableTransformer<T, T> {
        return ObservableTransformer{ upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> io_work(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
        }
    }

}
