/*
 * Loads one customer's detail, follow records and deals for a view, all keyed by mCusId. Callers
 * must set mCusId before any fetch, because each request reads it at call time. Every fetch shows
 * loading, subscribes with a ResponseObserver, closes loading on either outcome and passes a
 * success flag, message and data to its own view callback. Records and deals both come back as
 * FollowRecordBean lists. currentPage records which tab is active, using the companion constants.
 */
package cn.com.elnolin.esales.ui.customer.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.customer.contract.CustomerDetailContract
import cn.com.elnolin.esales.ui.customer.model.CustomerModel
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean

import io.reactivex.disposables.Disposable

class CustomerDetailPresenter : BasePresenter<CustomerDetailContract.View>(),
    CustomerDetailContract.Presenter {

    private val mModel: CustomerModel by lazy {
        CustomerModel()
    }

    /**
     * Defaults to 0L, which is sent as is if no customer id was assigned.
     */
    var mCusId = 0L
    var customerBean: CustomerBean? = null
    //当前页面是将页(TAB)
    var currentPage = PAGE_CUS_DETAIL

    /**
     * Values for currentPage: 0 detail, 1 follow records, 2 deals.
     */
    companion object {
        const val PAGE_CUS_DETAIL = 0
        const val PAGE_CUS_RECORDS = 1
        const val PAGE_CUS_DEALS = 2
    }

    override fun getCusDetail() {
        view?.showLoading("")
        mModel.getCustomerDetail(mCusId)
            .subscribe(object : ResponseObserver<CustomerBean>() {
                override fun onSuccess(data: CustomerBean?) {
                    view?.dismissLoading()
                    // Success can still pass null data, because onSuccess receives a nullable
                    // bean.
                    view?.onResponse(true, "", data)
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

    override fun getFollowRecords() {
        view?.showLoading("")
        mModel.getCustomerFollow(mCusId)
            .subscribe(object : ResponseObserver<List<FollowRecordBean>>() {
                override fun onSuccess(data: List<FollowRecordBean>?) {
                    view?.dismissLoading()
                    // A null list becomes an empty one, so the view never gets null here.
                    view?.onRecordsResponse(true, "", data ?: listOf())
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.dismissLoading()
                    // Failure also passes an empty list, so the view must check the flag to tell
                    // an error apart from having no records.
                    view?.onRecordsResponse(false, msg, listOf())
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    override fun getFollowDeals() {
        view?.showLoading("")
        // Deals use the same FollowRecordBean type as follow records, so the view parses both
        // lists alike.
        mModel.getCustomerDeal(mCusId)
            .subscribe(object : ResponseObserver<List<FollowRecordBean>>() {
                override fun onSuccess(data: List<FollowRecordBean>?) {
                    view?.dismissLoading()
                    view?.onDealsResponse(true, "", data ?: listOf())
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.dismissLoading()
                    // Same empty-list rule on failure as for records.
                    view?.onDealsResponse(false, msg, listOf())
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

}
