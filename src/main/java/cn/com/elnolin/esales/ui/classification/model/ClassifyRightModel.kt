/*
 * Extends BaseModel and exposes one call that fetches the Cate list for a type id, composed with
 * RxSchedulers.io_main.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.Cate

import io.reactivex.Observable

class ClassifyRightModel:BaseModel() {
    fun getTypeInfo(typeId:Long):Observable<ResultData<List<Cate>>>{
        return apiService().getTypeInfo(typeId).compose(RxSchedulers.io_main())
    }
}
