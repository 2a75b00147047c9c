/*
 * Loads all designers through DesignerModel. On success it fills mDesignerList, tags each designer
 * with an index letter, refills mTopDesigners and sorts mDesignerList by letter, then notifies the
 * view. On failure it only passes the message on.
 */
package cn.com.elnolin.esales.ui.home.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.home.contract.DesignerContract
import cn.com.elnolin.esales.ui.home.model.DesignerModel
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean
import io.reactivex.disposables.Disposable

class DesignerListPresenter : BasePresenter<DesignerContract.View>(), DesignerContract.Presenter {

    /**
     * Refilled from isHot == "是" on each successful load.
     */
    val mTopDesigners = mutableListOf<DesignerBean>()
    val mDesignerList = mutableListOf<DesignerBean>()

    private val mModel by lazy { DesignerModel() }

    override fun loadData() {
        mModel.loadData()
            .subscribe(object : ResponseObserver<List<DesignerBean>>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }

                override fun onSuccess(data: List<DesignerBean>?) {
                    mDesignerList.clear()
                    mDesignerList.addAll(data ?: emptyList())

                    // Each name must contain a non-blank character, because the first character
                    // after trimming is read.
                    mDesignerList.forEach { bean ->
                        // 首字母
                        val c = bean.name.trim()[0]
                        // Only ASCII letters keep their own letter, uppercased, and anything else
                        // gets "~". For example, "alice" becomes "A" and "3D Lab" becomes "~".
                        bean.letter = if (  //是否是一个英文字母
                            ('a' <= c && 'z' >= c) || ('A' <= c && 'Z' >= c)
                        ) {
                            c.uppercase()
                        } else {
                            "~"
                        }

                        if (bean.designerList.isNullOrEmpty()) {
                            bean.designerList = listOf("")
                        }
                    }

                    mTopDesigners.clear()
                    // This loop walks data, not mDesignerList, but both hold the same objects, so
                    // these beans already carry their letter. Null data leaves mTopDesigners
                    // empty.
                    data?.forEach { bean ->
                        if (bean.isHot == "是") {
                            mTopDesigners.add(bean)
                        }
                    }
                    //排序
                    mDesignerList.sortWith { tempA, tempB -> tempA.letter.compareTo(tempB.letter) }

                    // "~" compares after "Z", so names that start with a non-letter sort last. The
                    // view receives data in server order, because only the list in mDesignerList
                    // was sorted.
                    view?.onResponse(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.onResponse(false, msg, null)
                }
            })
    }
}
