/*
 * Declares the card-list screen contract: the presenter fetches one page of cards of a given type
 * and reports back through onRequestResponse, where data may be null.
 */
package cn.com.elnolin.esales.ui.cards.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean

interface CardContract {
    interface View : IView {
        fun onRequestResponse(success: Boolean, msg: String, data: List<CardItemBean>?)
        fun loadData(page: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getCardList(page: Int, cardType: Int)
    }
}
