/*
 * Fetches the case categories through CaseModel and hands the outcome to the home view. The
 * subscription is added to mDisposable from BasePresenter. Success and failure both report through
 * onLoadDataResponse, with an empty message on success and a null list on failure.
 */
package cn.com.elnolin.esales.ui.cases.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.cases.contract.CaseHomeContract
import cn.com.elnolin.esales.ui.cases.model.CaseModel
import cn.com.elnolin.esales.ui.cases.model.data.CaseTabBean

import io.reactivex.disposables.Disposable

class CaseHomePresenter : BasePresenter<CaseHomeContract.View>(),CaseHomeContract.Presenter{

    private val model by lazy { CaseModel() }

    override fun getCaseTabList() {
        model.getCaseTab()
            .subscribe(object : ResponseObserver<List<CaseTabBean>>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)

                }

                override fun onSuccess(data: List<CaseTabBean>?) {
                    view?.onLoadDataResponse(true,"",data)
                }

                // The error code is dropped, and only the message reaches the view.
                override fun onFailed(code: Int, msg: String) {
                    view?.onLoadDataResponse(false,msg,null)
                }

            })

    }

}
