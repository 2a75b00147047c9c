/*
 * MVP contract for browsing by theme: getThemeInfo answers through onGetThemeInfo, and
 * getThemeDesc answers through onThemeDescResponse with the details of one theme.
 */
package cn.com.elnolin.esales.ui.classification.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.classification.model.data.Detail
import cn.com.elnolin.esales.ui.classification.model.data.ThemeInfoBean

interface ClassifyBySubjectContract {
    interface View: IView {
        /**
         * Both data parameters default to null, so a failure can be reported with just the flag
         * and the message.
         */
        fun onGetThemeInfo(success: Boolean,errMsg:String?,data:List<ThemeInfoBean>? = null)

        fun onThemeDescResponse(success: Boolean,errMsg:String?,data:List<Detail>? = null)
    }

    interface Presenter: IPresenter<View> {
        fun getThemeInfo()

        fun getThemeDesc(themeId:Long)
    }
}
