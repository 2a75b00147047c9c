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
        getView()?.showLoading("登录中，请稍后")
        if (type == 0) {
            model.login(username, password).subscribe(mObserver)
        } else {
            model.loginByCode(username, password, UserPrefrence.userInfo.token)
                .subscribe(mObserver)
        }
    }

    private val mObserver = object : ResponseObserver<UserEntity>() {
        override fun onSuccess(data: UserEntity?) {
            UserPrefrence.addAuthInfo(data)
            getView()?.loginSucess(data?.status ?: -1)
            getView()?.dismissLoading()
            Log.e("========", data.toString())
        }

        override fun onFailed(code: Int, msg: String) {
            getView()?.loginFail(msg)
            getView()?.dismissLoading()
            Log.e("========", "$msg==============")
        }

        override fun onSubscribe(d: Disposable) {
            mDisposable.add(d)
        }

    }

    override fun getVerifyCode(phoneNum: String) {
        getView()?.showLoading("正在获取验证码，请稍后")
        model.getVerifyCode(phoneNum)
            .subscribe(object : ResponseObserver<VerifyCodeBean>() {
                override fun onSuccess(data: VerifyCodeBean?) {
                    getView()?.dismissLoading()
                    model.setVerifyCode(data?.code)
                    getView()?.getVerifyCodeSuccess(data?.code ?: "")
                }

                override fun onFailed(code: Int, msg: String) {
                    getView()?.dismissLoading()
                    getView()?.getVerifyCodeFail(msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    override fun tryLogin() {
        val userInfo = UserPrefrence.userInfo
        // 自动登录 获取最新 userInfo 数据
        if (userInfo.token.isNotBlank()) {
            model.getUserInfo(userInfo.token).subscribe(mObserver)
        } else {
            getView()?.tryLoginFail()
        }
    }
}
