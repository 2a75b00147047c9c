/*
 * Registers a new account with a phone number, password and SMS code. getVerifyCode saves the
 * server's code in RegisterModel.verifyCode, and register compares the typed code against it
 * before sending anything, so a code must be fetched first. On success the returned UserEntity is
 * saved through UserPrefrence. Neither request shows a loading indicator.
 */
package cn.com.elnolin.esales.ui.login.presenter

import android.text.TextUtils
import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.contract.RegisterContract
import cn.com.elnolin.esales.ui.login.model.RegisterModel
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean
import io.reactivex.disposables.Disposable

class RegisterPresenter : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {

    private val mModel: RegisterModel by lazy { RegisterModel() }

    override fun getVerifyCode(phoneNum: String) {
        mModel.getVerifyCode(phoneNum)
            .subscribe(object : ResponseObserver<VerifyCodeBean>() {
                override fun onSuccess(data: VerifyCodeBean?) {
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
     * Checks run in the order phone, password, code. Only the first empty field is toasted, and
     * nothing is sent.
     */
    override fun register(username: String?, password: String?, verifyCode: String?) {
        if (TextUtils.isEmpty(username)) {
            view?.showCheckToast("手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(password)) {
            view?.showCheckToast("密码不能为空")
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            view?.showCheckToast("验证码不能为空")
            return
        }
        // If no code has been fetched yet (null or empty), any input fails. With a stored "4821",
        // typing "4821" registers, while "4812" shows the incorrect-code toast.
        if (!TextUtils.isEmpty(mModel.verifyCode) && verifyCode == mModel.verifyCode) {
            // The model takes username, verifyCode and password in that order. The null fallbacks
            // cannot trigger after the checks above.
            mModel.register(username ?: "", verifyCode ?: "", password ?: "")
                .subscribe(object : ResponseObserver<UserEntity>() {
                    override fun onSuccess(data: UserEntity?) {
                        UserPrefrence.addAuthInfo(data)
                        view?.registerSuccess()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view?.registerFail(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }
                })
        } else {
            view?.showCheckToast("验证码不正确")
        }
    }

}
