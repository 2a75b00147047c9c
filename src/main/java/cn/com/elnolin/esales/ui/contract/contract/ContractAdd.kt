/*
 * Declares the MVP contract for adding a contract. The presenter either saves the contract or
 * fetches audit process and discount data. Each action reports back to the view through its own
 * callback, with a success flag, a message and a nullable payload.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcessAndDiscountBean
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult

interface ContractAdd {

    interface Presenter : IPresenter<View> {
        fun addContract()
        fun getContractDiscountInfo()
    }

    interface View : IView {
        fun onRequestResponse(success: Boolean, msg: String?,
                              data: AuditProcessAndDiscountBean?)

        fun saveContractResult(success: Boolean, msg: String?, data: SaveContractResult? )
    }
}
