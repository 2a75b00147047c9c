/*
 * Loads one page of cards for the list screen, picking the model query by card type: unused
 * coupons for one type, use records for the other. Each call reads the current user's id from
 * stored user info and passes it with the page number. Every subscription goes into the shared
 * mDisposable container. The result, or the failure message with null data, is forwarded to the
 * attached view through onRequestResponse. Any other card type, including the scan type, sends no
 * request, so the view gets no callback.
 */
package cn.com.elnolin.esales.ui.cards.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.cards.contract.CardContract
import cn.com.elnolin.esales.ui.cards.model.CardModel
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.view.CardListFragment

import io.reactivex.disposables.Disposable

class CardPresenter() : BasePresenter<CardContract.View>(),CardContract.Presenter{

    private val mModel : CardModel by lazy { CardModel() }

    override fun getCardList(page: Int, cardType: Int) {
        val userId = UserPrefrence.getUserInfo().userId
        when (cardType) {
            CardListFragment.CARD_TYPE_OF_NOT_USE -> {
                mModel.getSaleCouponList(page,userId).subscribe(object : ResponseObserver<List<CardItemBean>>(){
                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                    override fun onSuccess(data: List<CardItemBean>?) {
                        // Success always reports an empty message; the safe call drops the result
                        // when no view is attached.
                        view?.onRequestResponse(true,"",data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view?.onRequestResponse(false,msg,null)
                    }
                })
            }
            // Same observer shape as the unused branch; only the model query differs.
            CardListFragment.CARD_TYPE_OF_USE_RECORD -> {
                mModel.getHxMemberList(page,userId).subscribe(object : ResponseObserver<List<CardItemBean>>(){
                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                    override fun onSuccess(data: List<CardItemBean>?) {
                        view?.onRequestResponse(true,"",data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view?.onRequestResponse(false,msg,null)
                    }
                })
            }
        }
    }


    companion object {
        /**
         * Not sent to the model here; CardListFragment treats a returned page shorter than 20
         * items as the last one.
         */
        const val PAGE_SIZE = 20
    }

}
