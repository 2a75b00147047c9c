/*
 * Ties the case list screen to its presenter, which fetches a page either unfiltered through
 * getCaseList or filtered by a query through search. The View receives a page as a success flag,
 * an error message and a possibly null CaseBean list.
 */
package cn.com.elnolin.esales.ui.cases.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean

interface CaseListContract {
    interface View : IView {
        /**
         * 获取案例列表数据
         */
        fun onLoadDataResponse(success: Boolean, errMsg: String, data: List<CaseBean>?)
    }

    interface Presenter : IPresenter<CaseListContract.View> {
        /**
         * 获取案例列表数据
         */
        fun getCaseList(page: Int)

        /**
         * 搜索
         */
        fun search(page: Int, query: String)
    }
}
