/*
 * Declares the MVP contract for auditing a contract. auditContract takes no arguments, and its
 * outcome reaches the view as a success flag, a message and a nullable AuditResult.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.AuditResult

interface  ContractAudit{

    interface Presenter : IPresenter<View> {
        fun auditContract()
    }

    interface View : IView {
        fun onRequestResponse(success: Boolean, msg: String?,
                              data: AuditResult?)
    }
}
