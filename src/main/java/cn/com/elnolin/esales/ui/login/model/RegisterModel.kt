/*
 * Wraps the registration API calls: requesting a verification code, then registering with it. Each
 * returns the service's Observable of a ResultData result, passed through RxSchedulers.io_main().
 */
package cn.com.elnolin.esales.ui.login.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean

import io.reactivex.Observable

class RegisterModel : BaseModel() {

    var verifyCode: String? = null

    fun getVerifyCode(phoneNum: String): Observable<ResultData<VerifyCodeBean>> {
        //TODO:验证码要返回给页面，还是存在数据层

        return apiService().getVerifyCode(phoneNum)
            .compose(RxSchedulers.io_main())
    }

    /**
     * Takes phone, code, password, whereas RegisterContract.Presenter.register takes username,
     * password, verifyCode as nullable values, so the presenter must reorder them and null-check
     * them first.
     */
    fun register(phoneNum: String, verifyCode: String, password: String): Observable<ResultData<UserEntity>> {

        return apiService().register(phoneNum, verifyCode, password)
        .compose(RxSchedulers.io_main()).compose(RxSchedulers.io_main())
    }

}
