/*
 * Fetches one product's details for the detail screen, composed with RxSchedulers.io_main.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.classification.model.data.ProductionDetailBean

import io.reactivex.Observable

class ProductionDetailModel {
    fun getProductionDetail(productionId: Long): Observable<ResultData<ProductionDetailBean>> {
        // The current user's id is read from UserPrefrence on every call and sent along with the
        // product id.
        return apiService().getProductInfo(productionId, UserPrefrence.getUserInfo().userId).compose(RxSchedulers.io_main())
    }
}
