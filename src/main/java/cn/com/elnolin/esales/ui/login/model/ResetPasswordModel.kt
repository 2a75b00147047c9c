/*
 * Wraps the password-reset API calls: requesting a verification code, then resetting the password
 * with it. Each returns the service's Observable of a ResultData result, passed through
 * RxSchedulers.io_main().
 */
package cn.com.elnolin.esales.ui.login.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean

import io.reactivex.Observable

class ResetPasswordModel : BaseModel() {

    var verifyCode: String? = null

    fun getVerifyCode(phoneNum: String): Observable<ResultData<VerifyCodeBean>> {

        return apiService().getVerifyCode(phoneNum)
            .compose(RxSchedulers.io_main())
    }

    /**
     * Takes phone, code, password in the same order as
     * ResetPasswordContract.Presenter.resetPassword, so the arguments can be passed straight
     * through.
     */
    fun resetPassword(phoneNum: String, verifyCode: String, password: String): Observable<ResultData<UserEntity>> {

        return apiService().resetPassword(phoneNum, verifyCode, password)
            .compose(RxSchedulers.io_main()).compose(RxSchedulers.io_main())

    }

}
