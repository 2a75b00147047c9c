/*
 * Fetches the customer list page by page and deletes customers, passing each result back to the
 * list view. init must run first to store the web user id; until then loadData sends 0. Every
 * loadData request also sends the scope and filter fields held on this presenter, so callers set
 * those fields before asking for a page.
 */
package cn.com.elnolin.esales.ui.customer.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.customer.contract.CustomerListContract
import cn.com.elnolin.esales.ui.customer.model.CustomerModel
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean

import io.reactivex.disposables.Disposable

class CustomerListPresenter : BasePresenter<CustomerListContract.View>(), CustomerListContract.Presenter {
    companion object {
        /**
         * Values for cusType, which is passed through to the list request as its scope selector.
         */
        const val CUS_TYPE_OF_MY = 1
        const val CUS_TYPE_OF_ALL = 2
    }

    private val mModel: CustomerModel by lazy { CustomerModel() }
    private var mWebUserId: Long = 0
    var page:Int=0
    var cusType: Int = CUS_TYPE_OF_MY
    /**
     * These nine filter strings default to "0" and are sent in this order right after cusType on
     * every list request.
     */
    var startt="0"
    var endt="0"
    var xsstr="0"
    var zt1="0"
    var zt2="0"
    var zt3="0"
    var lever1="0"
    var lever2="0"
    var lever3="0"


    /**
     * The page number comes from the argument, not the page field, and s may be null.
     */
    override fun loadData(page: Int, s: String?) {
        mModel.getCustomerList(mWebUserId, page, s, cusType,startt,endt,xsstr,zt1,zt2,zt3,lever1,lever2,lever3).subscribe(object : ResponseObserver<List<CustomerBean>>() {
            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }

            override fun onSuccess(data: List<CustomerBean>?) {
                // A successful load passes an empty message, and data may itself be null.
                view?.onLoadData(true, "", data)
            }

            override fun onFailed(code: Int, msg: String) {
                view?.onLoadData(false, msg, null)
            }

        })
    }

    override fun init(webUserId: Long) {
        mWebUserId = webUserId
    }

    var deletePosition = 0
    /**
     * The result arrives only as a success flag and message through onDeleteResponse, and no list
     * reload happens here.
     */
    override fun deleteCustomer(id: Long) {
        mModel.deleteCustomer(id).subscribe(object : ResponseObserver<Any>() {
            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }

            override fun onSuccess(data: Any?) {
                view?.onDeleteResponse(true, "")
            }

            override fun onFailed(code: Int, msg: String) {
                view?.onDeleteResponse(false, msg)
            }

        })
    }
}
