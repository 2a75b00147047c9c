/*
 * Runs customer creation and the loading of setup data, passing CustomerModel network results to
 * view callbacks. Form state sits in public mutable fields that callers fill in before
 * createCustomer. That call turns customerParams into JSON with Gson and sends it along with
 * customerId, the phone number and wbUserId. Each subscription's Disposable goes into mDisposable
 * from BasePresenter, so pending requests are tied to the presenter. Both requests close the
 * loading indicator on success and on failure.
 */
package cn.com.elnolin.esales.ui.customer.presenter

import android.graphics.Bitmap
import android.util.Log

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.customer.contract.CreateCustomerContract
import cn.com.elnolin.esales.ui.customer.model.CustomerModel
import cn.com.elnolin.esales.ui.customer.model.CustomerParams
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo

import com.google.gson.Gson

import io.reactivex.disposables.Disposable

class CreateCustomerPresenter : BasePresenter<CreateCustomerContract.View>(),
    CreateCustomerContract.Presenter {

    /**
     * Built on first use, so a presenter that never makes a request never creates the model.
     */
    private val mModel: CustomerModel by lazy {
        CustomerModel()
    }

    var customerInitInfo: CustomerInitInfo? = null
    var customerParams: CustomerParams = CustomerParams()

    var intentionArray: ArrayList<String>? = arrayListOf()

    /**
     * Defaults to 0 and is sent unchanged to createCustomer unless a caller sets it first.
     */
    var customerId: Long = 0

    var header: Bitmap? = null
    var headerPath: String? = null

    override fun createCustomer() {
        view?.showLoading("")
        // Logs the whole parameter object at error level on every create.
        Log.e("createCustomer", customerParams.toString())
        // The JSON and field values are read now, so later edits to customerParams do not change
        // this request; a null phoneNumber is sent as an empty string.
        mModel.createCustomer(
            Gson().toJson(customerParams),
            customerId,
            customerParams.phoneNumber ?: "",
            customerParams.wbUserId
        )
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.dismissLoading()
                    view?.createCustomer(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.dismissLoading()
                    view?.createCustomer(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    override fun getInitInfo() {
        mModel.getInitInfo()
            .subscribe(object : ResponseObserver<CustomerInitInfo>() {
                // data is nullable here, so the view can get success with null info.
                override fun onSuccess(data: CustomerInitInfo?) {
                    view?.dismissLoading()
                    view?.onInitInfoResponse(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    view?.dismissLoading()
                    // Failure always hands the view null info along with the server message.
                    view?.onInitInfoResponse(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposable.add(d)
                }
            })
    }

    /**
     * Despite the name, this replaces the stored parameters that the next createCustomer will
     * serialize.
     */
    fun getCustomerParams(customerParams: CustomerParams) {
        this.customerParams = customerParams
    }

}
