/*
 * Loads the Cate entries for one type id through ClassifyRightModel and reports them to the view
 * with a success flag and message, storing the subscription in mDisposable.
 */
package cn.com.elnolin.esales.ui.classification.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.contract.ClassifyRightContract
import cn.com.elnolin.esales.ui.classification.model.ClassifyRightModel
import cn.com.elnolin.esales.ui.classification.model.data.Cate

import io.reactivex.disposables.Disposable

class ClassifyRightPresenter :
    BasePresenter<ClassifyRightContract.View>(),
    ClassifyRightContract.Presenter {
    private val mModel: ClassifyRightModel by lazy { ClassifyRightModel() }
    override fun getTypeInfo(typeId: Long) {
        mModel.getTypeInfo(typeId)
            .subscribe(object : ResponseObserver<List<Cate>>() {
                override fun onSuccess(data: List<Cate>?) {
                    // Null data becomes an empty list, and failure also sends an empty list, so
                    // the view never gets null and must rely on the flag to tell an error from a
                    // type with no entries.
                    view?.onGetTypeInfo(true, "", data.orEmpty())
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onGetTypeInfo(false, msg, listOf())
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

}
