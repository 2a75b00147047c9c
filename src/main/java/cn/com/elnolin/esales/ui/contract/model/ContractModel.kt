/*
 * Wraps the contract-related calls of apiService() as RxJava Observables for presenters to
 * subscribe to. Each method forwards its arguments unchanged to one API call and applies the
 * RxSchedulers.io_main() transformer to the result. Every response arrives as a ResultData wrapper
 * around the bean type. The class holds no state between calls, and its companion constants give
 * the numeric codes for the list's type and filter parameters.
 */
package cn.com.elnolin.esales.ui.contract.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcessAndDiscountBean
import cn.com.elnolin.esales.ui.contract.model.bean.AuditResult
import cn.com.elnolin.esales.ui.contract.model.bean.ContractGoodsItemBean
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.ContractItemBean
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsInfo
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult

import io.reactivex.Observable

import okhttp3.RequestBody

class ContractModel{

    /**
     * Type codes 0 to 3 and filter codes 0 to 4 share the same numbers, so a value only has
     * meaning together with the parameter it is passed as.
     */
    companion object {
        /**
         * 搜索
         */
        public const val CONTRACT_TYPE_SEARCH = 0
        /**
         * 我发起的
         */
        public const val CONTRACT_TYPE_START_WITH_ME = 1
        /**
         * 我的审批
         */
        public const val CONTRACT_TYPE_FOR_MY_APPROVAL = 2
        /**
         * 我审核过的
         */
        public const val CONTRACT_TYPE_I_CHECKED = 3

        /**
         * 全部
         */
        public const val CONTRACT_FILTER_ALL = 0
        /**
         * 草稿
         */
        public const val CONTRACT_FILTER_DRAFT = 1
        /**
         * 审核中
         */
        public const val CONTRACT_FILTER_IN_AUDIT = 2
        /**
         * 已下单
         */
        public const val CONTRACT_FILTER_PASSED = 3
        /**
         * 审核未通过
         */
        public const val CONTRACT_FILTER_REJECTED = 4


    }

    /**
     * 合同列表接口
     * @param page 页码
     * @param user_id 当前登录的用户id
     * @param type 合同类型，搜索所有合同传0,搜索我发起的传1，搜索我的审批传2，搜索我审核过的传3
     * @param filter 0全部，1草稿，2审核中，3已下单，4审核未通过
     * @param search_key 筛选条件合同号名称
     */
    fun getContractList(page: Int, user_id: Long, type: Int, filter: Int? = 1, search_key: String?): Observable<ResultData<List<ContractItemBean>>> {
        // filter defaults to 1, CONTRACT_FILTER_DRAFT, when left out. Because search_key follows
        // it and has no default, a caller that skips filter must pass search_key by name. For
        // example, getContractList(1, uid, CONTRACT_TYPE_FOR_MY_APPROVAL, search_key = null)
        // requests page 1 of type 2 with filter 1.
        return apiService().getContractList(page, user_id, type, filter, search_key)
                .compose(RxSchedulers.io_main())
    }

    /**
     * 商品列表接口
     * @param page 页码
     * @param searchName 筛选条件商品名称
     */
    fun getGoodsList(page: Int, searchName: String?): Observable<ResultData<List<GoodsInfo>>> {
        return apiService().getGoodsList(page, searchName)
                .compose(RxSchedulers.io_main())
    }

    /**
     * 取出金额折扣信息
     */
    fun getContractDiscountInfo(userId: Long): Observable<ResultData<AuditProcessAndDiscountBean>> {
        return apiService().getAuditProcessAndDiscount(userId)
                .compose(RxSchedulers.io_main())
    }

    /**
     * saveType is forwarded as given, and the caller must already have serialized the contract
     * into the OkHttp RequestBody.
     */
    fun saveContract(saveType: Int,contractInfo: RequestBody): Observable<ResultData<SaveContractResult>> {
        return apiService().saveContract(saveType, contractInfo)
                .compose(RxSchedulers.io_main())
    }

    fun getGoodsInfo(stockId: Long): Observable<ResultData<GoodsDetailInfo>> {
        return apiService().getGoodsInfo(stockId)
                .compose(RxSchedulers.io_main())
    }

    fun getContractInfo(contractId: Long): Observable<ResultData<ContractInfoBean>> {
        return apiService().getCintractDetail(contractId)
                .compose(RxSchedulers.io_main())
    }

    /**
     * As with saveContract, the audit parameters arrive pre-built as a RequestBody, so this method
     * does not shape the request.
     */
    fun auditContract(auditParam: RequestBody): Observable<ResultData<AuditResult>> {
        return apiService().auditContract(auditParam)
                .compose(RxSchedulers.io_main())
    }

    fun getContractGoodList(contractId: Long): Observable<ResultData<List<ContractGoodsItemBean>>> {
        return apiService().getContractGoodList(contractId)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The payload type is Any, so callers can rely only on ResultData's own fields and not on a
     * typed result.
     */
    fun delete(contractId: Long): Observable<ResultData<Any>> {
        return apiService().deleteContract(contractId)
                .compose(RxSchedulers.io_main())
    }


}
