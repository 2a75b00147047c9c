/*
 * Submits a user suggestion and phone number through SuggestionModel. The request is bracketed by
 * the view's loading indicator, and the outcome is forwarded to the view.
 */
package cn.com.elnolin.esales.ui.my.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.my.contract.SuggestionContract
import cn.com.elnolin.esales.ui.my.model.SuggestionModel

import io.reactivex.disposables.Disposable

class SuggestionPresenter : BasePresenter<SuggestionContract.View>(), SuggestionContract.Presenter {

    private val mModel: SuggestionModel by lazy {
        SuggestionModel()
    }

    override fun suggestionCommit(suggestion: String, phoneNumber: String) {
        // Loading starts before the request, and both callbacks dismiss it before reporting the
        // result.
        view?.showLoading("")
        mModel.suggestionCommit(suggestion, phoneNumber)
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.dismissLoading()
                    view?.suggestionCommitSuccess()
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.dismissLoading()
                    view?.suggestionCommitFail(msg)
                }

                // Each subscription is registered in mDisposable from the base presenter, which
                // ties it to that shared container.
                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }
}
