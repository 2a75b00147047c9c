/*
 * Attempts login from stored credentials. tryLogin reads the saved token and fetches user info
 * through LoginModel. A shared observer then saves the returned auth data and reports status or
 * failure to the view.
 */
package cn.com.elnolin.esales.ui.my.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.model.LoginModel
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.my.contract.MyContract

import io.reactivex.disposables.Disposable

/**
 * model通过lazy进行懒加载，使用时才进行加载
 */
class MyPresenter : BasePresenter<MyContract.View>(), MyContract.Presenter {

    private val model: LoginModel by lazy { LoginModel() }

    /**
     * Every tryLogin call reuses this observer, and each subscription joins mDisposable.
     */
    private val mObserver = object : ResponseObserver<UserEntity>() {
        override fun onSuccess(data: UserEntity?) {
            UserPrefrence.addAuthInfo(data)
            // Status is -1 when no data came back.
            view?.loginSucess(data?.status ?: -1)
            view?.dismissLoading()
        }

        override fun onFailed(code: Int, msg: String) {
            view?.tryLoginFail(msg)
            view?.dismissLoading()
        }

        override fun onSubscribe(d: Disposable) {
            mDisposable.add(d)
        }
    }

    override fun tryLogin() {
        val userInfo = UserPrefrence.getUserInfo()
        // With a blank token no request is sent, and failure is reported with a null message.
        if (userInfo.token.isNotBlank()) {
            model.getUserInfo(
                userInfo.token
            ).subscribe(mObserver)
        } else view?.tryLoginFail(null)
    }
}
