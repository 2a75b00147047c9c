/*
 * Declares the follow-record contract: addRecord takes no arguments, and its outcome reaches the
 * view as onResponse with untyped, nullable data.
 */
package cn.com.elnolin.esales.ui.customer.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView

interface CustomerRecordContract {

    interface Presenter : IPresenter<View> {
        fun addRecord()
    }

    interface View : IView {
        fun onResponse(success: Boolean, msg: String, data: Any?)
    }
}
