/*
 * Defines the password-reset view and presenter: the presenter requests a verification code, then
 * resets the password with it, and the view learns each outcome.
 */
package cn.com.elnolin.esales.ui.login.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView

interface ResetPasswordContract {

    interface Presenter : IPresenter<View> {
        fun getVerifyCode(phoneNum: String)
        fun resetPassword(phoneNum: String, verifyCode: String, password: String)
    }

    interface View : IView {
        fun getVerifyCodeSuccess(code: String)
        fun getVerifyCodeFail(msg: String)

        //重置密码成功或失败
        fun resetPassword(success: Boolean, msg: String)
    }
}
