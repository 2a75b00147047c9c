/*
 * Saves or submits a new contract and fetches the audit-process and discount data the form needs.
 * The caller fills mContractInfo, then addContract serializes it to JSON and sends it to
 * ContractModel.saveContract together with saveType, and the result reaches the view through
 * saveContractResult. getContractDiscountInfo queries by the logged-in user's id and reports
 * through onRequestResponse. Both requests register their subscription in mDisposable.
 */
package cn.com.elnolin.esales.ui.contract.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.contract.contract.ContractAdd
import cn.com.elnolin.esales.ui.contract.model.ContractModel
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcessAndDiscountBean
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult

import com.google.gson.Gson

import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 合同新增Presenter
 */
class ContractAddPresenter : BasePresenter<ContractAdd.View>(), ContractAdd.Presenter {
    /**
     * 审核流程和扣除率bean
     */
    var audiProcessAndDiscountBean: AuditProcessAndDiscountBean? = null
    /**
     * 保存的类型
     */
    var saveType: Int = 2
    private val mModel: ContractModel by lazy {
        ContractModel()
    }

    /**
     * 保存、提交的合同信息
     */
    var mContractInfo: ContractInfoBean = ContractInfoBean()

    /**
     * userId is set only once, at construction. A bean assigned to mContractInfo later keeps
     * whatever userId it already carries.
     */
    init {
        mContractInfo.userId = UserPrefrence.getUserInfo().userId
    }

    override fun getContractDiscountInfo() {
        mModel.getContractDiscountInfo(UserPrefrence.getUserInfo().userId).subscribe(object : ResponseObserver<AuditProcessAndDiscountBean>() {

            override fun onSuccess(data: AuditProcessAndDiscountBean?) {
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

    /**
     * The JSON is built when this method runs, so every change to mContractInfo and saveType must
     * be made before calling it. saveType is 2 unless changed, and it is forwarded unchanged.
     */
    override fun addContract() {
        val json = Gson().toJson(mContractInfo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        mModel.saveContract(saveType, body).subscribe(object : ResponseObserver<SaveContractResult>() {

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

    companion object {
        const val PAGE_SIZE = 20
    }

}
