/*
 * Declares the MVP contract for the contract detail screen. The presenter loads, saves or deletes
 * a contract, and none of these methods takes arguments. Each action has its own view callback.
 * Deletion reports only a success flag and a message, with no payload.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult

interface ContractDetail {

    /**
     * 合同详情
     */
    interface Presenter : IPresenter<View> {
        fun getContractInfo()
        fun addContract()
        fun delete()
    }

    interface View : IView {

        fun onRequestResponse(success: Boolean, msg: String?,
                              data: ContractInfoBean?)

        fun saveContractResult(success: Boolean, msg: String?, data: SaveContractResult?)
        fun deleteResponse(success: Boolean, msg: String?)

    }
}
