/*
 * Requests theme data for the by-theme classification screen: getThemeInfo loads the theme list
 * and getThemeDesc loads the Detail entries of one theme by id. Each call subscribes to an
 * observable from ClassifyByThemeModel, records the subscription in mDisposable and forwards the
 * result to the ClassifyBySubjectContract view, if one is attached.
 */
package cn.com.elnolin.esales.ui.classification.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.contract.ClassifyBySubjectContract
import cn.com.elnolin.esales.ui.classification.model.ClassifyByThemeModel
import cn.com.elnolin.esales.ui.classification.model.data.Detail
import cn.com.elnolin.esales.ui.classification.model.data.ThemeInfoBean

import io.reactivex.disposables.Disposable

class ClassifyByThemePresenter :
    BasePresenter<ClassifyBySubjectContract.View>(),
    ClassifyBySubjectContract.Presenter {

    private val mModel: ClassifyByThemeModel by lazy { ClassifyByThemeModel() }
    var themeInfo: ThemeInfoBean? = null

    override fun getThemeInfo() {
        mModel.getThemeInfo()
            .subscribe(object : ResponseObserver<List<ThemeInfoBean>>() {
                override fun onSuccess(data: List<ThemeInfoBean>?) {
                    // The list is passed on unmodified rather than replaced by an empty one, so
                    // the view must handle a null payload on success as well as the null sent on
                    // failure.
                    view?.onGetThemeInfo(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onGetThemeInfo(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    override fun getThemeDesc(themeId: Long) {
        mModel.getThemeDesc(themeId)
            .subscribe(object : ResponseObserver<List<Detail>>() {
                override fun onSuccess(data: List<Detail>?) {
                    view?.onThemeDescResponse(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onThemeDescResponse(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }
}
