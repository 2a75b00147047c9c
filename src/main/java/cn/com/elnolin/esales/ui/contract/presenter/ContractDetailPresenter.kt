/*
 * Presenter behind a contract detail screen: it loads one contract by contractId, saves
 * contractInfo as a JSON body, and deletes a contract by contractId. Each outcome goes to the
 * attached view with a success flag and a message. The requests read those fields at call time, so
 * callers set them first. Every subscription is added to mDisposable so the base presenter can
 * dispose of them together.
 */
package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.contract.contract.ContractDetail
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 合同详情
 */
class ContractDetailPresenter : BasePresenter<ContractDetail.View>(), ContractDetail.Presenter {

    companion object {
        const val PAGE_SIZE = 20

        /**
         * 发起的合同
         */
        const val CONTRACT_TYPE_START_WITH_ME = 1

        /**
         * 待我审批的合同
         */
        const val CONTRACT_TYPE_FOR_MY_APPROVAL = 2

        /**
         * 我已审批的合同
         */
        const val CONTRACT_TYPE_I_CHECKED = 3
    }

    /**
     * Built on first use and then shared by all three requests.
     */
    private val mModel by lazy { ContractModel() }

    /**
     * Defaults to 0; getContractInfo and delete send whatever value is set when they are called.
     */
    var contractId: Long = 0

    /**
     * Not filled by getContractInfo, whose result goes only to the view; addContract serializes it
     * and does nothing while it is null.
     */
    var contractInfo: ContractInfoBean? = null

    var contractType = CONTRACT_TYPE_START_WITH_ME

    var contractStatus = 1

    override fun getContractInfo() {
        mModel.getContractInfo(contractId).subscribe(object : ResponseObserver<ContractInfoBean>() {
            override fun onSuccess(data: ContractInfoBean?) {
                // Success passes an empty message and the data, which may be null; onFailed drops
                // the code and passes only the message.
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

    override fun addContract() {
        // The elvis return leaves before any request is made when contractInfo is null, so the
        // view gets no saveContractResult callback.
        val json = Gson().toJson(contractInfo ?: return)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        mModel.saveContract(2, body).subscribe(object : ResponseObserver<SaveContractResult>() {
            override fun onSuccess(data: SaveContractResult?) {
                view?.saveContractResult(true, "", data)
            }

            override fun onFailed(code: Int, msg: String) {
                view?.saveContractResult(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }
        })
    }

    override fun delete() {
        mModel.delete(contractId).subscribe(object : ResponseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                // The response payload is ignored; the view receives only the flag and the
                // message.
                view?.deleteResponse(true, "")
            }

            override fun onFailed(code: Int, msg: String) {
                view?.deleteResponse(false, msg)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }
        })
    }

}
