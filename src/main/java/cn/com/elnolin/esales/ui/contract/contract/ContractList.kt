/*
 * Declares the MVP contract for the paged contract list, shaped like ContractAddGoods. The view's
 * loadData and the presenter's getContractList both take a page number. Each page returns through
 * onRequestResponse as a nullable ContractItemBean list.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.ContractItemBean

interface ContractList {

    /**
     * 合同列表页
     */
    interface Presenter : IPresenter<View> {

        /**
         * 合同列表
         * @param page 页数
         */
        fun getContractList(page: Int)
    }

    interface View : IView {

        /**
         * 返回合同列表
         */
        fun onRequestResponse(success: Boolean, msg: String?, data: List<ContractItemBean>?)

        /**
         * 加载数据
         * @param page 页数
         */
        fun loadData(page: Int)
    }
}
