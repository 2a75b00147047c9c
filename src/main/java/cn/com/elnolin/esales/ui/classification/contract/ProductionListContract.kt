/*
 * MVP contract for paged product lists. init receives the type, all-flag, source, scene and parent
 * filter values. The three load methods take only a page number, which defaults to 0, and every
 * result comes back through onLoadData.
 */
package cn.com.elnolin.esales.ui.classification.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

interface ProductionListContract {
    interface View: IView {
        fun onLoadData(success: Boolean,errMsg:String?,data:List<ProductionBean>?)
    }

    interface Presenter: IPresenter<View> {
        fun init(typeId: Long, isAll: Int, production_from: Int?, scene: Int?, parentId: Long)

        fun loadData(page:Int = 0)

        fun loadThemeList(page:Int = 0)

        fun loadSeriesList(page:Int = 0)
    }
}
