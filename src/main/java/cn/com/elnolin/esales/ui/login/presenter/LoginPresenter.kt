/*
 * Drives the login screen. Password login, code login and silent auto-login all subscribe the same
 * mObserver, so every path ends by saving the returned UserEntity through UserPrefrence, reporting
 * its status to the view and dismissing loading. getVerifyCode keeps the server's code on the
 * model. Each subscription is added to the base presenter's mDisposable.
 */
package cn.com.elnolin.esales.ui.login.presenter

import android.util.Log
import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.contract.LoginContract
import cn.com.elnolin.esales.ui.login.model.LoginModel
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean
import io.reactivex.disposables.Disposable

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val model: LoginModel by lazy {
        LoginModel()
    }

    override fun login(username: String, password: String, type: Int) {
        view?.showLoading("登录中，请稍后")
        // Type 0 means password login. Any other value goes to loginByCode, which gets the second
        // argument plus the token currently stored in UserPrefrence.
        if (type == 0) {
            model.login(username, password).subscribe(mObserver)
        } else {
            model.loginByCode(username, password, UserPrefrence.getUserInfo().token)
                .subscribe(mObserver)
        }
    }

    /**
     * Shared by login and tryLogin, so both report through loginSucess. A null body reports status
     * -1.
     */
    private val mObserver = object : ResponseObserver<UserEntity>() {
        override fun onSuccess(data: UserEntity?) {
            UserPrefrence.addAuthInfo(data)
            view?.loginSucess(data?.status ?: -1)
            view?.dismissLoading()
            Log.e("========", data.toString())
        }

        override fun onFailed(code: Int, msg: String) {
            view?.loginFail(msg)
            view?.dismissLoading()
            Log.e("========", "$msg==============")
        }

        override fun onSubscribe(d: Disposable) {
            mDisposable.add(d)
        }

    }

    override fun getVerifyCode(phoneNum: String) {
        view?.showLoading("正在获取验证码，请稍后")
        model.getVerifyCode(phoneNum)
            .subscribe(object : ResponseObserver<VerifyCodeBean>() {
                override fun onSuccess(data: VerifyCodeBean?) {
                    view?.dismissLoading()
                    // A null body stores null on the model and shows an empty code.
                    model.verifyCode = data?.code
                    view?.getVerifyCodeSuccess(data?.code ?: "")
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.dismissLoading()
                    view?.getVerifyCodeFail(msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    override fun tryLogin() {
        val userInfo = UserPrefrence.getUserInfo()
        // 自动登录 获取最新 userInfo 数据
        if (userInfo.token.isNotBlank()) {
            model.getUserInfo(userInfo.token).subscribe(mObserver)
        } else {
            view?.tryLoginFail()
        }
    }
}
