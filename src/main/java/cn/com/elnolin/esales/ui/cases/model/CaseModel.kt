/*
 * Wraps three case-related requests from apiService() and returns each as an Observable composed
 * with RxSchedulers.io_main(), so presenters only subscribe and receive ResultData-wrapped lists.
 * No state is kept between calls, and each method starts a fresh request.
 */
package cn.com.elnolin.esales.ui.cases.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.cases.model.data.CaseTabBean
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

import io.reactivex.Observable

class CaseModel {

    /**
     * 案例列表
     */
    fun getCaseList(page: Int,spaceId: Long?=null,query: String?=null): Observable<ResultData<List<CaseBean>>> {
        // Callers may omit spaceId and query, which are then passed on as null.
        return apiService().getCaseList(page,spaceId,query)
                .compose(RxSchedulers.io_main())
    }

    /**
     * 案例相关的产品列表
     */
    fun getProductionList(caseId: Long, page: Int): Observable<ResultData<List<ProductionBean>>> {
        return apiService().getCaseRelevantProduction(caseId, page)
                .compose(RxSchedulers.io_main())
    }

    /**
     * 案例分类
     */
    fun getCaseTab(): Observable<ResultData<List<CaseTabBean>>> {
        return apiService().getCaseMenu()
                .compose(RxSchedulers.io_main())
    }
}
