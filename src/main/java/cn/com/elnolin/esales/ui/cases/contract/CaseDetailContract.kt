/*
 * Ties the case detail screen to its presenter; the View receives a product result as a success
 * flag, an error message and a ProductionBean list that may be null.
 */
package cn.com.elnolin.esales.ui.cases.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

interface CaseDetailContract {
    interface View : IView {
        fun onGetProductionDetail(success: Boolean, errMsg: String, data: List<ProductionBean>?)
    }

    interface Presenter : IPresenter<CaseDetailContract.View> {
        fun loadData()
    }
}
