/*
 * Defines the registration view and presenter: register and getVerifyCode report back through
 * success or failure callbacks, and showCheckToast passes a message to the view.
 */
package cn.com.elnolin.esales.ui.login.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView

interface RegisterContract {

    interface View : IView {

        fun registerSuccess()

        fun registerFail(failMsg: String)

        fun getVerifyCodeSuccess(code: String)

        fun getVerifyCodeFail(mes: String)

        fun showCheckToast(msg: String)
    }

    interface Presenter : IPresenter<View> {

        /**
         * All three arguments are nullable, so the presenter handles null input itself.
         */
        fun register(username: String?, password: String?, verifyCode: String?)

        fun getVerifyCode(phoneNum: String)
    }
}
