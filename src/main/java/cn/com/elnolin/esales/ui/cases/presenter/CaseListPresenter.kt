/*
 * Requests pages of cases from CaseModel and sends every result to the attached view's
 * onLoadDataResponse. A list request is filtered by mSpaceId, and a search request is filtered by
 * a query. Both requests use one shared observer, which adds each subscription's Disposable to
 * mDisposable.
 */
package cn.com.elnolin.esales.ui.cases.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.cases.contract.CaseListContract
import cn.com.elnolin.esales.ui.cases.model.CaseModel
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import io.reactivex.disposables.Disposable

class CaseListPresenter : BasePresenter<CaseListContract.View>(), CaseListContract.Presenter {


    companion object {

        const val PAGE_SIZE = 20

        const val SPACE_WHOLE_HOUSE = 1L
        const val SPACE_PARLOUR = 2
        const val SPACE_BEDROOM = 3
        const val SPACE_DINING_ROOM = 4
        const val SPACE_STUDY = 5
        const val SPACE_COATROOM = 6
        const val SPACE_KITCHEN = 7
        const val SPACE_VESTIBULE = 8
        const val SPACE_OUTSIDE = 9
        const val SPACE_CHILD_ROOM = 10

    }

    /**
     * Callers set this before calling getCaseList, as CasePageFragment does from its arguments;
     * the default 1 equals SPACE_WHOLE_HOUSE.
     */
    var mSpaceId: Long = 1

    private val mModel by lazy {
        CaseModel()
    }

    override fun getCaseList(page: Int) {
        mModel.getCaseList(page, spaceId = mSpaceId)
                .subscribe(observer)
    }

    override fun search(page: Int, query: String) {
        // Only the query is passed here, so mSpaceId has no effect on search results.
        mModel.getCaseList(page, query = query)
                .subscribe(observer)
    }

    /**
     * Success and failure both reach the view, flagged true or false; view is read with ?. so a
     * response that arrives with no view attached is dropped.
     */
    private val observer = object : ResponseObserver<List<CaseBean>>() {
        override fun onSuccess(data: List<CaseBean>?) {
            view?.onLoadDataResponse(true, "", data)
        }

        override fun onFailed(code: Int, msg: String) {
            view?.onLoadDataResponse(false, msg, null)
        }

        override fun onSubscribe(d: Disposable) {
            mDisposable.add(d)
        }
    }

}
