/*
 * Declares the MVP contract for listing a contract's goods. The presenter's getGoodsInfo takes no
 * arguments and answers through onRequestResponse with a nullable list of ContractGoodsItemBean.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.ContractGoodsItemBean

interface ContractGoodsDetail{

    interface Presenter : IPresenter<View> {
        fun getGoodsInfo()
    }

    interface View : IView {
        fun onRequestResponse(success: Boolean, msg: String?, data: List<ContractGoodsItemBean>?)
    }


}
