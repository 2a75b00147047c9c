/*
 * Declares the customer detail contract, in which three presenter fetches (detail, follow records
 * and follow deals) each answer through a matching view callback carrying a success flag, nullable
 * message and nullable data.
 */
package cn.com.elnolin.esales.ui.customer.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean

interface CustomerDetailContract {

    interface Presenter : IPresenter<View> {
        fun getCusDetail()
        fun getFollowRecords()
        fun getFollowDeals()
    }

    interface View : IView {
        fun onResponse(success: Boolean, msg: String?, data: CustomerBean?)
        fun onRecordsResponse(success: Boolean, msg: String?, data: List<FollowRecordBean>?)
        /**
         * Deals arrive as the same FollowRecordBean list type used for records.
         */
        fun onDealsResponse(success: Boolean, msg: String?, data: List<FollowRecordBean>?)
    }
}
