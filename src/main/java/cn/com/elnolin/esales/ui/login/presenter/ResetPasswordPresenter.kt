/*
 * Resets a forgotten password. getVerifyCode asks the server for a code and keeps it on
 * ResetPasswordModel. resetPassword sends the phone, code and new password and reports the outcome
 * through one view callback. A successful reset saves the returned UserEntity via UserPrefrence,
 * as login does.
 */
package cn.com.elnolin.esales.ui.login.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.contract.ResetPasswordContract
import cn.com.elnolin.esales.ui.login.model.ResetPasswordModel
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean
import io.reactivex.disposables.Disposable

class ResetPasswordPresenter : BasePresenter<ResetPasswordContract.View>(),
    ResetPasswordContract.Presenter {

    private val mModel: ResetPasswordModel by lazy {
        ResetPasswordModel()
    }

    override fun getVerifyCode(phoneNum: String) {
        mModel.getVerifyCode(phoneNum).subscribe(object : ResponseObserver<VerifyCodeBean>() {
            override fun onSuccess(data: VerifyCodeBean?) {
                // The code is stored but not read in this presenter. A null body shows an empty
                // code.
                mModel.verifyCode = data?.code
                view?.getVerifyCodeSuccess(data?.code ?: "")
            }

            override fun onFailed(code: Int, msg: String) {
                view?.getVerifyCodeFail(msg)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }
        })
    }

    /**
     * Unlike registration, the typed code is not compared locally and goes to the server as given.
     * No field is checked for emptiness.
     */
    override fun resetPassword(phoneNum: String, verifyCode: String, password: String) {
        mModel.resetPassword(phoneNum, verifyCode, password)
            .subscribe(object : ResponseObserver<UserEntity>() {
                override fun onSuccess(data: UserEntity?) {
                    UserPrefrence.addAuthInfo(data)
                    // The callback gets true with an empty message on success, and false with the
                    // server message on failure.
                    view?.resetPassword(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.resetPassword(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }

            })
    }

}
