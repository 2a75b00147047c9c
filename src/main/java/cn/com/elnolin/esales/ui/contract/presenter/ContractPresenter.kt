package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.contract.contract.ContractList
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.ContractItemBean
import io.reactivex.disposables.Disposable

/**
 * 待办、发起
 */
class ContractPresenter : BasePresenter<ContractList.View>(), ContractList.Presenter {

    companion object {
        const val PAGE_SIZE = 20
    }

    private val mModel by lazy { ContractModel() }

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

    override fun getContractList(page: Int) {
        // A filter of 0 means no filter, so it is replaced by null and passed as filter =
        // null. The field stays null after this call.
        if (filter != null && filter == 0) {
            filter = null
        }
        // contractType is sent as type, and userId is read from UserPrefrence on every call. The
        // page number is passed through unchanged.
        mModel.getContractList(page, user_id = UserPrefrence.getUserInfo().userId, type = contractType, filter = this.filter, search_key = searchKey).subscribe(object : ResponseObserver<List<ContractItemBean>>() {
            override fun onSuccess(data: List<ContractItemBean>?) {
                // data may be null even on success.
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
