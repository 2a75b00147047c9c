/*
 * Sends the company-binding request for the current user and returns the server's user result as
 * an Observable.
 */
package cn.com.elnolin.esales.ui.login.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.model.data.UserEntity

import io.reactivex.Observable

class BindCodeModel : BaseModel() {

    fun bindCode(nick: String, code: String): Observable<ResultData<UserEntity>> {
        // The token is read from UserPrefrence at call time, and the arguments go out as (code,
        // nick), the reverse of this method's order.
        return apiService().bindCode(code, nick, UserPrefrence.getUserInfo().token).compose(
            RxSchedulers.io_main()
        )
    }
}
