/*
 * Loads the products related to one case for the detail view and keeps the latest result in
 * mProductionList. init must set caseId before loadData, or the request uses id 0. Each result
 * replaces the list and is forwarded to the view, and each subscription is added to mDisposable
 * from BasePresenter.
 */
package cn.com.elnolin.esales.ui.cases.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.cases.contract.CaseDetailContract
import cn.com.elnolin.esales.ui.cases.model.CaseModel
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

import io.reactivex.disposables.Disposable

class CaseDetailPresenter : BasePresenter<CaseDetailContract.View>(),CaseDetailContract.Presenter{

    private var caseId = 0L

    /**
     * Sent unchanged as the page argument, and nothing in this class changes it.
     */
    var pageNum = 0

    var caseBean: CaseBean?=null

    val mProductionList=  mutableListOf<ProductionBean>()

    var hasMore = true

    private val mModel by lazy { CaseModel() }

    fun init(caseId:Long){
        this.caseId = caseId
    }

    override fun loadData() {
        mModel.getProductionList(caseId,pageNum)
            .subscribe(object : ResponseObserver<List<ProductionBean>>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)

                }

                // The list is cleared before adding, so it holds only the most recent response
                // rather than accumulating pages. A null result leaves it empty while null is
                // still passed to the view.
                override fun onSuccess(data: List<ProductionBean>?) {
                    mProductionList.clear()
                    mProductionList.addAll(data?: emptyList())
                    view?.onGetProductionDetail(true,"",data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onGetProductionDetail(false,msg,null)
                }

            })

    }

    companion object{
        const val PAGE_SIZE = 20
    }

}
