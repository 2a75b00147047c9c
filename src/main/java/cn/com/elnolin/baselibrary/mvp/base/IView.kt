package cn.com.elnolin.baselibrary.mvp.base

/**
 * 基类View
 */
interface IView {
    /**
     * 显示Loading
     */
    fun showLoading(msg: String)

    /**
     * 隐藏Loading
     */
    fun dismissLoading()
}
