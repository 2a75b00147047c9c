/*
 * Declares the view and presenter roles for an automatic login check: the presenter attempts
 * login, and the view receives failure or status.
 */
package cn.com.elnolin.esales.ui.my.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView

/**
 *  IView 提供了 showLoading 和 dismissLoading功能
 */
interface MyContract {
    interface View : IView {
        fun tryLoginFail(msg:String?)
        fun loginSucess(status:Int)
    }
    interface Presenter : IPresenter<View> {
        fun tryLogin()
    }
}
