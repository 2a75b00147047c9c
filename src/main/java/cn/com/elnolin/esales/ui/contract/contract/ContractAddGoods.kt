/*
 * Declares the MVP contract for the paged goods list. The view's loadData and the presenter's
 * getGoodsList both take a page number. Each page comes back to onRequestResponse as a nullable
 * GoodsInfo list with a success flag and message.
 */
package cn.com.elnolin.esales.ui.contract.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsInfo

interface ContractAddGoods {

    interface Presenter : IPresenter<View> {

        /**
         * 商品列表接口
         * @param page 页数
         */
        fun getGoodsList(page: Int)
    }

    interface View : IView {

        fun onRequestResponse(success: Boolean, msg: String?, data: List<GoodsInfo>?)

        /**
         * 加载数据
         * @param page 页数
         */
        fun loadData(page: Int)
    }
}
