/*
 * Fetches the details of one series by id, composed with RxSchedulers.io_main.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean

import io.reactivex.Observable

class SeriesAndThemeModel {
    fun getSeriesDesc(seriesId:Long): Observable<ResultData<SeriesInfoBean>> {
        return apiService().getSeriesDesc(seriesId).compose(RxSchedulers.io_main())
    }

}
