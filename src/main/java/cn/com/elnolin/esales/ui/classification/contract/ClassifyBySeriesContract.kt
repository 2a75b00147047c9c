/*
 * MVP contract for browsing by series. getSeriesInfo answers through onGetSeriesInfo with series
 * grouped by first letter, and getSeriesDesc answers through onResponse with the details of one
 * series. Each callback carries a success flag, nullable error text and nullable data.
 */
package cn.com.elnolin.esales.ui.classification.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBeanWithFirstLetter
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean

interface ClassifyBySeriesContract {
    interface View: IView {
        fun onGetSeriesInfo(success: Boolean,errMsg:String?,dataList:List<SeriesBeanWithFirstLetter>?)

        fun onResponse(success: Boolean,eMsg:String?,data:SeriesInfoBean?)
    }

    interface Presenter: IPresenter<View> {
        fun getSeriesInfo()

        fun getSeriesDesc(seriesId:Long)
    }
}
