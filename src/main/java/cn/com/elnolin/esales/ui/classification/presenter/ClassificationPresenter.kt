/*
 * Fetches the classification list through ClassificationModel and reports the outcome to the
 * attached view through one callback carrying a success flag, a message and the list. The
 * subscription is added to the base presenter's mDisposable, and the result reaches the view only
 * if one is attached when the response arrives.
 */
package cn.com.elnolin.esales.ui.classification.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.contract.ClassificationContract
import cn.com.elnolin.esales.ui.classification.model.ClassificationModel
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationBean

import io.reactivex.disposables.Disposable

class ClassificationPresenter :
    BasePresenter<ClassificationContract.View>(),
    ClassificationContract.Presenter {
    private val mModel: ClassificationModel by lazy { ClassificationModel() }

    override fun getClassification() {
        mModel.getClassification()
            .subscribe(object : ResponseObserver<List<ClassificationBean>>() {
                override fun onSuccess(data: List<ClassificationBean>?) {
                    // A null payload becomes an empty list, so the view always receives a non-null
                    // list, and failure also sends an empty list.
                    view?.onGetClassification(true, "", data.orEmpty())
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onGetClassification(false, msg, listOf())
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }
}
