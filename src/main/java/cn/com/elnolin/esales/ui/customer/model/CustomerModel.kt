/*
 * Wraps customer-related calls on the network API service, with each method taking its request
 * from apiService() and composing the resulting Observable with RxSchedulers.io_main() before
 * returning it, so callers only subscribe. Results arrive wrapped in ResultData, typed per call.
 * The class keeps no state of its own, so its methods can be called in any order and from several
 * presenters.
 */
package cn.com.elnolin.esales.ui.customer.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo
import cn.com.elnolin.esales.ui.customer.model.data.Customerxs
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean

import io.reactivex.Observable

class CustomerModel {

    /**
     * mark defaults to 1 and searchName to null; the other filter strings (startt, endt, xsstr,
     * zt1 to zt3, lever1 to lever3) have no defaults and are forwarded unchanged in this order.
     */
    fun getCustomerList(webUserId: Long, page: Int, searchName: String? = null, mark: Int = 1,
        startt:String ,endt: String ,xsstr: String, zt1: String,zt2: String,zt3: String,lever1: String,lever2: String,lever3: String): Observable<ResultData<List<CustomerBean>>> {
        return apiService().getCustomerInfo(webUserId, page, searchName, mark,startt,endt,xsstr,zt1,zt2,zt3,lever1,lever2,lever3).compose(RxSchedulers.io_main())
    }

    /**
     * customerInfo travels as a single String rather than an object, alongside the id, phone
     * number and webUserId.
     */
    fun createCustomer(customerInfo: String, id: Long, phoneNum: String, webUserId: Long): Observable<ResultData<Any>> {
        return apiService().createCustomer(customerInfo, id, phoneNum, webUserId).compose(RxSchedulers.io_main())
    }

    fun getCustomerDetail(cusId: Long): Observable<ResultData<CustomerBean>> {
        return apiService().getCustomerDetail(cusId).compose(RxSchedulers.io_main())
    }

    fun getCustomerFollow(cusId: Long): Observable<ResultData<List<FollowRecordBean>>> {
        return apiService().getCustomerFollow(cusId).compose(RxSchedulers.io_main())
    }

    fun getCustomerDeal(cusId: Long): Observable<ResultData<List<FollowRecordBean>>> {
        return apiService().getCustomerDeal(cusId).compose(RxSchedulers.io_main())
    }

    /**
     * Served by the service's getCustomerDict call.
     */
    fun getInitInfo(): Observable<ResultData<CustomerInitInfo>> {
        return apiService().getCustomerDict().compose(RxSchedulers.io_main())
    }

    /**
     * The follow record is passed as a String, not as a FollowRecordBean.
     */
    fun addRecord(cusId: Long, followRecordBean: String): Observable<ResultData<Any>> {
        return apiService().addRecord(cusId, followRecordBean).compose(RxSchedulers.io_main())
    }

    fun deleteCustomer(id: Long): Observable<ResultData<Any>> {
        return apiService().deleteCustomer(id).compose(RxSchedulers.io_main())
    }

    /**
     * Returns the Customerxs list type that the filter contract's onLoadData receives.
     */
    fun getCustomexs(webUserId: Long): Observable<ResultData<List<Customerxs>>> {
        return apiService().getCustomerxs(webUserId).compose(RxSchedulers.io_main())
    }

    companion object {
        const val CODE_CREATE_CUSTOMER = 0L
    }
}
