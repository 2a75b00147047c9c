/*
 * Links the company-binding view and presenter: bindCode takes a company code and nickname, and
 * the view then receives the bound user or a failure message.
 */
package cn.com.elnolin.esales.ui.login.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.login.model.data.UserEntity

interface BindCompanyContract {


    interface View : IView {
        fun bindFail(msg: String)
        fun bindSuccess(userEntity: UserEntity)
    }

    interface Presenter : IPresenter<View> {
        fun bindCode(companyCode: String, nick: String)
    }

}
