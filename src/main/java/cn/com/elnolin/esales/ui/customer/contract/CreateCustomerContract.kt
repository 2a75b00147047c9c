/*
 * Pairs a create-customer view with its presenter: the presenter's getInitInfo and createCustomer
 * calls report back through the view's two callbacks, each carrying a success flag and an error
 * message.
 */
package cn.com.elnolin.esales.ui.customer.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo

interface CreateCustomerContract {

    interface View : IView {
        fun onInitInfoResponse(success: Boolean, errMsg: String, info: CustomerInitInfo?)
        fun createCustomer(success: Boolean, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getInitInfo()
        fun createCustomer()
    }
}
