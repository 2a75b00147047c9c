/*
 * MVP contract for one product's detail page: the presenter's loadData answers through
 * onGetProductionDetail, and because loadData takes no argument, the presenter must obtain the
 * product id some other way.
 */
package cn.com.elnolin.esales.ui.classification.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.ProductionDetailBean

interface ProductionDetailContract {
    interface View: IView {
        fun onGetProductionDetail(success: Boolean,errMsg:String?,data:ProductionDetailBean?)
    }

    interface Presenter: IPresenter<View> {
        fun loadData()
    }
}
