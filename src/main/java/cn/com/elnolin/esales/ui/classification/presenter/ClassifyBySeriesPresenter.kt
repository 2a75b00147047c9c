/*
 * Loads series data for the by-series classification screen: getSeriesDesc fetches one series'
 * details by id, and getSeriesInfo fetches every series, tags each with its first letter and sorts
 * them before handing them to the view. Both requests follow the same pattern: the model returns
 * an observable, the subscription is stored in mDisposable, and success or failure is reported
 * through a flag-plus-message callback.
 */
package cn.com.elnolin.esales.ui.classification.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.contract.ClassifyBySeriesContract
import cn.com.elnolin.esales.ui.classification.model.ClassifyBySeriesModel
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBean
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBeanWithFirstLetter
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean

import io.reactivex.disposables.Disposable

class ClassifyBySeriesPresenter :
    BasePresenter<ClassifyBySeriesContract.View>(),
    ClassifyBySeriesContract.Presenter {
    private val mModel: ClassifyBySeriesModel by lazy { ClassifyBySeriesModel() }
    var seriesBean: SeriesBean? = null
    override fun getSeriesDesc(seriesId: Long) {
        mModel.getSeriesDesc(seriesId)
            .subscribe(object : ResponseObserver<SeriesInfoBean>() {
                override fun onSuccess(data: SeriesInfoBean?) {
                    // Success passes the payload through as it is, which may be null, while
                    // failure sends null with the server message.
                    view?.onResponse(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onResponse(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    override fun getSeriesInfo() {
        mModel.getSeriesInfo()
            .subscribe(object : ResponseObserver<List<SeriesBean>>() {
                override fun onSuccess(data: List<SeriesBean>?) {
                    val list: MutableList<SeriesBeanWithFirstLetter> = ArrayList()
                    // Series without a name are skipped; the rest are keyed by their upper-cased first letter
                    data?.forEach { bean ->
                        if (bean.seriesName.isNotEmpty()) {
                            val firstLetter = bean.seriesName[0].uppercaseChar()
                            list.add(SeriesBeanWithFirstLetter(bean, firstLetter))
                        }
                    }
                    // The sort is stable, so series that share a letter keep their server order;
                    // for example, names "apple", "Beta", "alpha" give A(apple), A(alpha),
                    // B(Beta). Letters compare by character code, so names starting with a digit
                    // come before any letter.
                    list.sortWith { o1, o2 -> o1.letter.compareTo(o2.letter) }
                    view?.onGetSeriesInfo(true, "", list)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onGetSeriesInfo(false, msg, listOf())
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

}
