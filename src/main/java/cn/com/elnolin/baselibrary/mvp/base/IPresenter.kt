package cn.com.elnolin.baselibrary.mvp.base

/**
 * @description 业务逻辑接口类
 * @param <V> 继承自IView
 */
interface IPresenter<V : IView> {
    /**
     * 绑定View
     */
    fun attachView(view: V)

    /**
     * 解绑View
     */
    fun detachView()
}
