/*
 * Defines the login view and presenter: login, getVerifyCode and tryLogin on the presenter report
 * back through matching view callbacks, and tryLogin has only a failure callback.
 */
package cn.com.elnolin.esales.ui.login.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView

interface LoginContract {

    interface View : IView {

        fun loginSucess(status: Int)

        fun loginFail(failMsg: String)

        fun getVerifyCodeSuccess(code: String)

        fun getVerifyCodeFail(msg: String)

        fun tryLoginFail()
    }

    interface Presenter : IPresenter<View> {
        /**
         * type defaults to 0, so callers may leave it out.
         */
        fun login(username: String, password: String, type: Int = 0)
        fun getVerifyCode(phoneNum: String)

        fun tryLogin()

    }
}
