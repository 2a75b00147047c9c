package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.contract.contract.ContractEditGoods
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo
import io.reactivex.disposables.Disposable

/**
 * 合同货品编辑
 */
class ContractEditGoodsPresenter : BasePresenter<ContractEditGoods.View>(), ContractEditGoods.Presenter {

    companion object {
        const val PAGE_SIZE = 20
    }

    private val mModel by lazy { ContractModel() }

    /**
     * Must be set before getGoodsInfo; the default 0 is sent unchanged.
     */
    var stockId: Long = 0

    /**
     * getGoodsInfo does not fill this field; the fetched result goes only to the view. Private, as
     * its getter would clash with getGoodsInfo(): the view reads and sets it through the two
     * functions below.
     */
    private var goodsInfo : GoodsDetailInfo? = null

    fun getCurrentGoodsInfo() = goodsInfo

    fun setGoodsInfo(goodsInfo: GoodsDetailInfo?) {
        this.goodsInfo = goodsInfo
    }

    override fun getGoodsInfo() {
        mModel.getGoodsInfo(stockId).subscribe(object : ResponseObserver<GoodsDetailInfo>() {
            override fun onSuccess(data: GoodsDetailInfo?) {
                // A success reports an empty message, and data may still be null.
                view?.onRequestResponse(true, "", data)
            }

            override fun onFailed(code: Int, msg: String) {
                view?.onRequestResponse(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }
        })
    }
}
