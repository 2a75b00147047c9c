/*
 * Wraps the login-related API calls: password login, verification code request, code login and
 * user lookup by token. Each returns the service's Observable of a ResultData result, passed
 * through RxSchedulers.io_main(), and none of them reads or writes verifyCode.
 */
package cn.com.elnolin.esales.ui.login.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean

import io.reactivex.Observable

class LoginModel : BaseModel() {

    var verifyCode: String? = null

    fun login(username: String, password: String): Observable<ResultData<UserEntity>> {

        return apiService().login(username, password)
            .compose(RxSchedulers.io_main())
    }

    fun getVerifyCode(phoneNum: String): Observable<ResultData<VerifyCodeBean>> {

        return apiService().getVerifyCode(phoneNum)
            .compose(RxSchedulers.io_main())
    }


    /**
     * A code login needs the token as well as the phone number and code, and all three are passed
     * on unchanged.
     */
    fun loginByCode(
        username: String,
        code: String,
        token: String
    ): Observable<ResultData<UserEntity>> {
        return apiService().loginByCode(username, code, token)
            .compose(RxSchedulers.io_main())
    }

    /**
     * Looks up the user from a token alone, with no username or password.
     */
    fun getUserInfo(token: String): Observable<ResultData<UserEntity>> {

        return apiService().getUserInfo(token)
            .compose(RxSchedulers.io_main())
    }

}
