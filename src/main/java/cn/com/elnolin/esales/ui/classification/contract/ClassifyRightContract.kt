/*
 * MVP contract for the right-hand category pane: getTypeInfo takes a type id and answers through
 * onGetTypeInfo with a success flag, an optional error message and an optional list of Cate items.
 */
package cn.com.elnolin.esales.ui.classification.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.Cate

interface ClassifyRightContract {
    interface View: IView {
        fun onGetTypeInfo(success: Boolean,errMsg:String?,data:List<Cate>?)
    }

    interface Presenter: IPresenter<View> {
        fun getTypeInfo(typeId:Long)
    }
}
