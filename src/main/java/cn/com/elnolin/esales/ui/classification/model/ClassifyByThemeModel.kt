/*
 * Wraps the two theme endpoints and extends BaseModel. Each call returns the API Observable
 * composed with RxSchedulers.io_main.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.Detail
import cn.com.elnolin.esales.ui.classification.model.data.ThemeInfoBean

import io.reactivex.Observable

class ClassifyByThemeModel:BaseModel() {
    fun getThemeInfo():Observable<ResultData<List<ThemeInfoBean>>>{
        return apiService().getThemeInfo().compose(RxSchedulers.io_main())
    }

    /**
     * Fetches the details of one theme by id, which come back as a list of Detail entries.
     */
    fun getThemeDesc(themeId:Long):Observable<ResultData<List<Detail>>>{
        return apiService().getThemeDesc(themeId).compose(RxSchedulers.io_main())
    }
}
