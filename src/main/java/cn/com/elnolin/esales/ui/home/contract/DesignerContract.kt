/*
 * Pairs a designer list view with its presenter: loadData starts one request, and its outcome
 * returns through onResponse.
 */
package cn.com.elnolin.esales.ui.home.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean

interface DesignerContract {

    interface View : IView {
        fun onResponse(success: Boolean, errMsg: String, data: List<DesignerBean>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadData()
    }
}
