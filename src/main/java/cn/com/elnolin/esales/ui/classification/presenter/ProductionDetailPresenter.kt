/*
 * Fetches the detail of one production for its detail screen. The caller first sets the id and
 * name with init, then calls loadData, which requests that id through ProductionDetailModel and
 * passes either the result or the failure message to the view.
 */
package cn.com.elnolin.esales.ui.classification.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.contract.ProductionDetailContract
import cn.com.elnolin.esales.ui.classification.model.ProductionDetailModel
import cn.com.elnolin.esales.ui.classification.model.data.ProductionDetailBean

import io.reactivex.disposables.Disposable

class ProductionDetailPresenter :
    BasePresenter<ProductionDetailContract.View>(),
    ProductionDetailContract.Presenter {
    private val mModel: ProductionDetailModel by lazy { ProductionDetailModel() }
    var productionBean: ProductionDetailBean? = null
    var productPdf: String? = null
    /**
     * Stays 0 until init runs, so calling loadData before init requests id 0.
     */
    var productionId: Long = 0
    var productionName: String? = null
    var seriesId: Long = -1

    fun init(productionId: Long, productionName: String) {
        this.productionId = productionId
        this.productionName = productionName
    }

    override fun loadData() {
        mModel.getProductionDetail(productionId)
            .subscribe(object : ResponseObserver<ProductionDetailBean>() {
                override fun onSuccess(data: ProductionDetailBean?) {
                    // The payload is forwarded unchanged and may be null even on success, while
                    // failure sends null with the message.
                    view?.onGetProductionDetail(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onGetProductionDetail(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }
}
