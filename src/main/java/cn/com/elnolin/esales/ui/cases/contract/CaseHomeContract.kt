/*
 * Ties the case home screen to its presenter; getCaseTabList asks for tabs, and the View takes a
 * success flag, an error message and a possibly null CaseTabBean list.
 */
package cn.com.elnolin.esales.ui.cases.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.cases.model.data.CaseTabBean

interface CaseHomeContract {
    interface View : IView {
        /**
         * 获取案例Tab数据
         */
        fun onLoadDataResponse(success: Boolean, errMsg: String, data: List<CaseTabBean>?)
    }

    interface Presenter : IPresenter<CaseHomeContract.View> {
        /**
         * 请求Tab数据
         */
        fun getCaseTabList()
    }
}
