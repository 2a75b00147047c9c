/*
 * Loads one page of goods for the add-goods screen, filtered by the current searchKey, and hands
 * the list or the failure message to the view. searchKey is read when getGoodsList runs, so it
 * must be set before the call. Each subscription is kept in mDisposable.
 */
package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.contract.contract.ContractAddGoods
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsInfo

import io.reactivex.disposables.Disposable

/**
 * 新增合同添加商品的Presenter实现
 */
class ContractAddGoodsPresenter : BasePresenter<ContractAddGoods.View>(),
        ContractAddGoods.Presenter {

    override fun getGoodsList(page: Int) {
        mModel.getGoodsList(page, searchKey).subscribe(object : ResponseObserver<List<GoodsInfo>>() {
            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }

            override fun onSuccess(data: List<GoodsInfo>?) {
                view?.onRequestResponse(true, "", data)
            }

            override fun onFailed(code: Int, msg: String) {
                view?.onRequestResponse(false, msg, null)
            }

        })
    }

    /**
     * This can stay null. It is passed to ContractModel.getGoodsList unchanged, along with the
     * requested page number.
     */
    var searchKey: String? = null

    private val mModel: ContractModel by lazy {
        ContractModel()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
