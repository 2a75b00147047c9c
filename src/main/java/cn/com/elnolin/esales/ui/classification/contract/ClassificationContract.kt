/*
 * MVP contract for the category screen: the presenter's getClassification fetches the categories
 * and reports back through onGetClassification with a success flag, an optional error message and
 * an optional list.
 */
package cn.com.elnolin.esales.ui.classification.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationBean

interface ClassificationContract {
    interface View: IView {
        fun onGetClassification(success: Boolean,errMsg:String?,dataList:List<ClassificationBean>?)
    }

    interface Presenter: IPresenter<View> {
        fun getClassification()
    }
}
