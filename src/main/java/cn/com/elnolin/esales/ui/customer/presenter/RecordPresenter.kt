/*
 * Submits a follow-up record for one customer by serialising a FollowRecordBean to JSON and
 * posting it with the customer id. Callers first set mCusId and the date, detail and schedule or
 * headerPath fields, then call addRecord or adddeal. Both calls show a loading indicator, post
 * through the same model method and dismiss it on either outcome before reporting through
 * onResponse.
 */
package cn.com.elnolin.esales.ui.customer.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.customer.contract.CustomerRecordContract
import cn.com.elnolin.esales.ui.customer.model.CustomerModel
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean

import com.google.gson.Gson

import io.reactivex.disposables.Disposable

class RecordPresenter : BasePresenter<CustomerRecordContract.View>(), CustomerRecordContract.Presenter {
    /**
     * Defaults to 0 until the caller assigns the target customer id.
     */
    var mCusId = 0L
    var date:String?=null
    var detail:String?=null
    var schedule:String? =null
    var headerPath:String?=null

    private val mModel: CustomerModel by lazy { CustomerModel() }
    companion object {}

    override fun addRecord() {
        view?.showLoading("")
        val bean=FollowRecordBean(date,detail,schedule)
        // A new Gson instance serialises the bean on each call, and unset fields remain null.
        mModel.addRecord(mCusId,Gson().toJson(bean)).subscribe(object : ResponseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view?.dismissLoading()
                view?.onResponse(true, "",data)
            }

            override fun onFailed(code: Int, msg: String) {
                view?.dismissLoading()
                view?.onResponse(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }

        })
    }
    fun adddeal(){
        view?.showLoading("")
        // This is the same bean shape and endpoint as addRecord, but the third constructor slot
        // carries headerPath instead of schedule.
        val bean=FollowRecordBean(date,detail,headerPath)
        mModel.addRecord(mCusId,Gson().toJson(bean)).subscribe(object : ResponseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view?.dismissLoading()
                view?.onResponse(true, "",data)
            }

            override fun onFailed(code: Int, msg: String) {
                // Loading is dismissed on both success and failure, so the indicator does not stay
                // up after an error.
                view?.dismissLoading()
                view?.onResponse(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }

        })
    }

}
