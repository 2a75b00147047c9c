/*
 * Wraps the card endpoints of the shared api service. Each method returns the service's Observable
 * of ResultData, composed with RxSchedulers.io_main, and callers must subscribe to start the
 * request.
 */
package cn.com.elnolin.esales.ui.cards.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.model.bean.VrificationCardResponse

import io.reactivex.Observable

class CardModel {
    /**
     * Takes a user id, while getHxMemberList takes a sale id. Both return one page of CardItemBean
     * inside ResultData.
     */
    fun getSaleCouponList(page: Int, userId: Long): Observable<ResultData<List<CardItemBean>>> {
        return apiService().getSaleCouponList(page, userId).compose(RxSchedulers.io_main())
    }

    fun getHxMemberList(page: Int, saleId: Long): Observable<ResultData<List<CardItemBean>>> {
        return apiService().getHxMemberList(page, saleId).compose(RxSchedulers.io_main())
    }

    fun verificationCard(memberCode: String, userId: Long, grantCouponId: Long): Observable<ResultData<VrificationCardResponse>> {
        return apiService().verificationCard(memberCode, userId, grantCouponId)
            .compose(RxSchedulers.io_main())

    }

    fun getCardDetail(cardCode: String): Observable<ResultData<CardItemBean>> {
        return apiService().getCardDetail(cardCode).compose(RxSchedulers.io_main())

    }
}
