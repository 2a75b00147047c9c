/*
 * Keeps the bound view only through a weak reference and gathers Rx subscriptions in one
 * container; attachView must come before checkViewAttached, and detachView clears both.
 */
package cn.com.elnolin.baselibrary.mvp.base

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * 业务逻辑实现类基类
 * @param <V> View接口类型
 */
open class BasePresenter<V : IView> : IPresenter<V> {

    var mViewRef: WeakReference<V>? = null
    /**
     * Cleared rather than disposed on detach, so it still accepts new subscriptions afterwards.
     */
    protected val mDisposable = CompositeDisposable()

    /**
     * 绑定View
     */
    override fun attachView(view: V) {
        mViewRef = WeakReference(view)
    }

    /**
     * 解绑View，并清除所有订阅
     */
    override fun detachView() {
        mDisposable.clear()
        mViewRef?.clear()
        mViewRef = null
        System.gc()
    }

    /**
     * 获取IPresenter上绑定的view
     */
    protected val view: V?
        get() = if (mViewRef != null)
            /**
             * Can return null while still attached once the view has been garbage-collected.
             */
            mViewRef!!.get()
        else null

    /**
     * 是否与View建立连接
     */
    private val isViewAttached: Boolean
        get() = mViewRef != null

    fun checkViewAttached() {
        if (!isViewAttached) {
            throw MvpViewNotAttachedException()
        }
    }

    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")
}
