/*
 * Gathers the paged product-list endpoints: by type with filters, by series, by text search and by
 * theme. Each method passes its arguments straight to the matching apiService call and composes
 * the result with RxSchedulers.io_main, returning a list of ProductionBean for the requested page.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

import io.reactivex.Observable

class ProductionListModel {
    /**
     * Every filter argument is passed on unchanged. The nullable source, scene and price bounds
     * are sent as null when the caller leaves them unset.
     */
    fun getTypeList(page:Int,
                    typeId: Long,
                    isAll: Int,
                    production_from: Int?,
                    scene: Int?,
                    parent_id: Long,
                    minPrice:String?,
                    maxPrice:String?):Observable<ResultData<List<ProductionBean>>>{
        return apiService()
            .getTypeList(page,typeId,isAll,production_from,scene,parent_id,minPrice,maxPrice)
            .compose(RxSchedulers.io_main())
    }

    fun getSeriesProList(page:Int,
                         seriesId: Long):Observable<ResultData<List<ProductionBean>>>{
        return apiService()
            .getSeriesProList(page,seriesId)
            .compose(RxSchedulers.io_main())
    }

    /**
     * Text search can be narrowed by optional price bounds, given as strings, and by an optional
     * production source.
     */
    fun searchProduction(page: Int,query:String,minPrice:String?,maxPrice:String?,productionFrom:Int?):
            Observable<ResultData<List<ProductionBean>>>{
        return apiService()
            .productSearch(page,query,minPrice,maxPrice,productionFrom)
            .compose(RxSchedulers.io_main())
    }

    fun getThemeProList(page:Int,
                         themeId: Long):Observable<ResultData<List<ProductionBean>>>{
        return apiService()
            .getThemeProList(page,themeId)
            .compose(RxSchedulers.io_main())
    }
}
