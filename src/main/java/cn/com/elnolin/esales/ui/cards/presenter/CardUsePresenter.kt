/*
 * Serves the card use screen with two requests: verifying a card from a member code, user id and
 * grant coupon id, and fetching one card's details by its code. Both subscribe through
 * ResponseObserver, add their subscription to mDisposable and report to the attached view.
 * Verification results and all detail failures arrive through onCheckResponse. Only a non-null
 * detail goes to onCardDetailResponse.
 */
package cn.com.elnolin.esales.ui.cards.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.cards.contract.UseCardContract
import cn.com.elnolin.esales.ui.cards.model.CardModel
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.model.bean.VrificationCardResponse

import io.reactivex.disposables.Disposable

class CardUsePresenter : BasePresenter<UseCardContract.View>(),UseCardContract.Presenter{
    override fun verification(memberCode: String, userId: Long, grantCouponId: Long) {
        mModel.verificationCard(memberCode,userId,grantCouponId)
                .subscribe(object : ResponseObserver<VrificationCardResponse>(){
                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                    override fun onSuccess(data: VrificationCardResponse?) {
                        // A successful verification may still carry null data; it is passed to the
                        // view as is.
                        view?.onCheckResponse(true,"",data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view?.onCheckResponse(false,msg,null)
                    }

                })
    }

    /**
     * Declared after verification but created lazily on first use, so the order of members does
     * not matter.
     */
    private val mModel : CardModel by lazy { CardModel() }

    override fun getCardDetail(cardCode: String) {
        mModel.getCardDetail(cardCode)
                .subscribe(object : ResponseObserver<CardItemBean>(){
                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                    override fun onSuccess(data: CardItemBean?) {
                        // A success with no body becomes a failure with a fixed message.
                        // onCardDetailResponse therefore only ever receives non-null data.
                        if (data!=null) {
                            view?.onCardDetailResponse(true,"",data)
                        } else {
                            view?.onCheckResponse(false,"获取失败",null)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // Detail failures share the verification callback, so the view cannot tell
                        // from the callback alone which request failed.
                        view?.onCheckResponse(false,msg,null)
                    }

                })

    }

}
