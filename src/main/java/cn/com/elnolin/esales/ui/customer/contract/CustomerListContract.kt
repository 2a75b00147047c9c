/*
 * Declares the customer list contract, where loading pages and deleting customers report through
 * separate view callbacks.
 */
package cn.com.elnolin.esales.ui.customer.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean

interface CustomerListContract {

    interface Presenter : IPresenter<View> {
        fun init(webUserId: Long)
        /**
         * Calls through this interface default to page 0 with no search name; Kotlin overrides
         * inherit these defaults and cannot redeclare them.
         */
        fun loadData(page: Int = 0, searchName: String? = null)
        fun deleteCustomer(id: Long)
    }

    interface View : IView {
        fun onDeleteResponse(success: Boolean, errMsg: String)
        fun onLoadData(success: Boolean, errMsg: String, data: List<CustomerBean>?)
    }
}
