/*
 * Declares the card-use screen contract: the presenter looks up one card by its code or verifies a
 * coupon for a member, and each request is answered by its own view callback.
 */
package cn.com.elnolin.esales.ui.cards.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.model.bean.VrificationCardResponse

interface UseCardContract {
    interface View : IView {
        fun onCardDetailResponse(success: Boolean, msg: String, data: CardItemBean?)
        /**
         * Like onCardDetailResponse, data is null when success is false.
         */
        fun onCheckResponse(success: Boolean, msg: String, data: VrificationCardResponse?)

    }

    interface Presenter : IPresenter<View> {
        fun getCardDetail(cardCode: String)
        fun verification(memberCode: String, userId: Long, grantCouponId: Long)

    }
}
