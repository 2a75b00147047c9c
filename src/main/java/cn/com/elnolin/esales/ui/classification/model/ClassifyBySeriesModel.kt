/*
 * Wraps the two series endpoints. Each method returns the API Observable composed with
 * RxSchedulers.io_main, so callers only subscribe to it.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBean
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean

import io.reactivex.Observable

class ClassifyBySeriesModel {
    fun getSeriesInfo(): Observable<ResultData<List<SeriesBean>>> {
        return apiService().getSeriesInfo().compose(RxSchedulers.io_main())
    }

    /**
     * Fetches the details of the series with the given id, as a single ResultData rather than a
     * list.
     */
    fun getSeriesDesc(seriesId:Long): Observable<ResultData<SeriesInfoBean>> {
        return apiService().getSeriesDesc(seriesId).compose(RxSchedulers.io_main())
    }
}
