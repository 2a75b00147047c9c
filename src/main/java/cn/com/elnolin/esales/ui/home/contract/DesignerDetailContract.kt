/*
 * Pairs a designer detail view with its presenter: loadData fetches productions, and onResponse
 * delivers them, or an error message with null data.
 */
package cn.com.elnolin.esales.ui.home.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

interface DesignerDetailContract {

    interface View : IView {
        fun onResponse(success: Boolean, errMsg: String, data: List<ProductionBean>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadData()
    }
}
