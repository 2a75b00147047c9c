/*
 * Builds the suggestion-submit request as an Observable of ResultData, composed with
 * RxSchedulers.io_main(), and leaves subscribing and result handling to the presenter.
 */
package cn.com.elnolin.esales.ui.my.model

import cn.com.elnolin.baselibrary.mvp.base.BaseModel
import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService

import io.reactivex.Observable

class SuggestionModel : BaseModel() {

    fun suggestionCommit(suggestion: String, phoneNumber: String): Observable<ResultData<Any>> {
        return apiService().suggestionCommit(suggestion, phoneNumber)
            .compose(RxSchedulers.io_main())
    }
}
