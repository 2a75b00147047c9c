/*
 * Sends a contract audit for the logged-in user and reports the outcome to the attached view.
 * Callers fill audiParam first. auditContract then stamps the user id on it, posts it as a JSON
 * body through ContractModel.auditContract, and passes success or failure to
 * view.onRequestResponse, keeping the subscription in mDisposable.
 */
package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.contract.contract.ContractAudit
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcess
import cn.com.elnolin.esales.ui.contract.model.bean.AuditResult

import com.google.gson.Gson

import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 合同审核的Presenter
 */
class AuditPresenter : BasePresenter<ContractAudit.View>(), ContractAudit.Presenter {

    private val mModel: ContractModel by lazy {
        ContractModel()
    }

    /**
     * 审核所需要的参数bean
     */
    var audiParam: AuditProcess = AuditProcess()

    override fun auditContract() {
        // This is set on every call, so any userId the caller put into audiParam is overwritten by
        // the stored user's id before Gson serializes the bean.
        audiParam.userId = UserPrefrence.getUserInfo().userId
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(audiParam))
        mModel.auditContract(body)
                .subscribe(object : ResponseObserver<AuditResult>() {
                    override fun onSuccess(data: AuditResult?) {
                        // Success always sends an empty message, while failure sends the server
                        // message with null data. When no view is attached, the result is dropped.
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

    companion object {
        const val PAGE_SIZE = 20
    }
}
