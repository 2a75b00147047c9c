/*
 * Builds the two designer network requests from apiService(), passing each through
 * RxSchedulers.io_main() and returning it for a presenter to subscribe to; the class holds no
 * state.
 */
package cn.com.elnolin.esales.ui.home.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean
import io.reactivex.Observable

class DesignerModel {

    fun loadData(): Observable<ResultData<List<DesignerBean>>> {
        return apiService().designerList
            .compose(RxSchedulers.io_main())
    }

    /**
     * page is passed through unchanged, so the caller keeps the page count.
     */
    fun loadDesignerProductions(designerId: Long, page: Int):
            Observable<ResultData<List<ProductionBean>>> {
        return apiService().getDesignerProductions(designerId, page)
            .compose(RxSchedulers.io_main())
    }
}
