/*
 * Declares the MVP contract for loading one goods item's details. getGoodsInfo takes no arguments,
 * and the view receives a success flag, a message and a nullable GoodsDetailInfo.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo

interface ContractEditGoods {

    interface Presenter : IPresenter<View> {

        /**
         * 商品详情接口
         */
        fun getGoodsInfo()
    }

    interface View : IView {

        fun onRequestResponse(success: Boolean, msg: String?, data: GoodsDetailInfo?)

    }
}
