/*
 * Loads the goods list of one contract by contractId and passes it to the view with a success flag
 * and a message, adding the subscription to mDisposable. searchKey, filter and contractType are
 * stored here, but the request sends only contractId.
 */
package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.contract.contract.ContractGoodsDetail
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.ContractGoodsItemBean
import io.reactivex.disposables.Disposable

/**
 * 合同货品列表
 */
class ContractGoodsPresenter : BasePresenter<ContractGoodsDetail.View>(), ContractGoodsDetail.Presenter {

    companion object {
        const val PAGE_SIZE = 20
    }

    private val mModel by lazy { ContractModel() }

    /**
     * Defaults to 0 and must be set before getGoodsInfo, which reads it at call time.
     */
    var contractId: Long = 0
    /**
     * 搜索条件
     */
    var searchKey: String? = null

    /**
     * 筛选
     */
    var filter: Int? = null

    /**
     * 页面类型，默认为1发起人，2为审批合同
     */
    var contractType: Int = 1

    override fun getGoodsInfo() {
        // A filter of 0 is reset to null, and the field stays null after the call.
        if (filter != null && filter == 0) {
            filter = null
        }
        mModel.getContractGoodList(contractId).subscribe(object : ResponseObserver<List<ContractGoodsItemBean>>() {
            override fun onSuccess(data: List<ContractGoodsItemBean>?) {
                // The list may be null on success; a failure passes the message with null data and
                // drops the code.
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
