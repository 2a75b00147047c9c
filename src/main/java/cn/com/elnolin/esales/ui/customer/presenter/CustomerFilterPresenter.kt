/*
 * Loads the Customerxs list for a web user id and hands it to the filter view. initxs subscribes
 * to CustomerModel's request and reports the result through one view callback: success passes an
 * empty message with the data, and failure passes the server message with null.
 */
package cn.com.elnolin.esales.ui.customer.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.customer.contract.CustomerFilterContract
import cn.com.elnolin.esales.ui.customer.model.CustomerModel
import cn.com.elnolin.esales.ui.customer.model.data.Customerxs

import io.reactivex.disposables.Disposable

class CustomerFilterPresenter : BasePresenter<CustomerFilterContract.View>(), CustomerFilterContract.Presenter {
    private val mModel: CustomerModel by lazy { CustomerModel() }
    override fun initxs(webUserId: Long) {
        mModel.getCustomexs(webUserId).subscribe(object : ResponseObserver<List<Customerxs>>() {
            override fun onSubscribe(d: Disposable) {
                // The subscription goes into the base presenter's mDisposable container rather
                // than being dropped.
                mDisposable.add(d)
            }

            override fun onSuccess(data: List<Customerxs>?) {
                view?.onLoadData(true, "", data)
            }

            override fun onFailed(code: Int, msg: String) {
                view?.onLoadData(false, msg, null)
            }
        })
    }



}
