/*
 * Declares the filter contract: initxs loads Customerxs entries for the given webUserId, and the
 * view receives them, or an error message, through onLoadData.
 */
package cn.com.elnolin.esales.ui.customer.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.customer.model.data.Customerxs

interface CustomerFilterContract {

    interface Presenter : IPresenter<View> {
        fun initxs(webUserId: Long)
    }

    interface View : IView {
        fun onLoadData(success: Boolean, errMsg: String?, data: List<Customerxs>?)
    }
}
