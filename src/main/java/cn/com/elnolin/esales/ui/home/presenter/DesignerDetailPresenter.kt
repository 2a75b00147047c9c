/*
 * Fetches one page of a designer's productions through DesignerModel and reports the result to the
 * detail view. The caller sets designerBean and pageNum before calling loadData, and each
 * subscription is added to the inherited mDisposable.
 */
package cn.com.elnolin.esales.ui.home.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.home.contract.DesignerDetailContract
import cn.com.elnolin.esales.ui.home.model.DesignerModel
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean
import io.reactivex.disposables.Disposable

class DesignerDetailPresenter : BasePresenter<DesignerDetailContract.View>(),
    DesignerDetailContract.Presenter {

    companion object {
        // 分页大小
        const val PAGE_SIZE = 20
    }

    val mProductionList = mutableListOf<ProductionBean>()
    var hasMore = true
    var pageNum = 0
    var designerBean: DesignerBean? = null

    private val mModel by lazy { DesignerModel() }

    override fun loadData() {
        // With no designerBean set, the request uses designer id 0.
        mModel.loadDesignerProductions(designerBean?.designerId ?: 0L, pageNum)
            .subscribe(object : ResponseObserver<List<ProductionBean>>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }

                override fun onSuccess(data: List<ProductionBean>?) {
                    // The list is cleared before adding, so it holds only the latest page's
                    // results and does not build up across pages; a null response leaves it empty.
                    mProductionList.clear()
                    mProductionList.addAll(data ?: emptyList())

                    view?.onResponse(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    // On failure, mProductionList keeps its previous contents.
                    view?.onResponse(false, msg, null)
                }
            })
    }
}
