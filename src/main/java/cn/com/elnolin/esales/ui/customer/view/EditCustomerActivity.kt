/*
 * Form screen, hosting FragmentEditFirstPage, used both to edit a customer (CODE_EDIT) and to
 * finish creating one that CustomerCreateActivity started (CODE_CREATE). initData asks the
 * presenter for init info and copies the passed CustomerBean into the presenter's customerParams,
 * customerId and headerPath. When the init info arrives, it is stored on the presenter and the
 * fragment fills in its defaults. The save result comes back through createCustomer, which picks a
 * toast by mode, sets RESULT_OK and finishes.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.contract.CreateCustomerContract
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo
import cn.com.elnolin.esales.ui.customer.presenter.CreateCustomerPresenter

class EditCustomerActivity : BaseActivity(), CreateCustomerContract.View {


    /**
     * One lazy instance, shared by initView, which adds it, and onInitInfoResponse, which fills
     * it.
     */
    private val firstStepPage by lazy { FragmentEditFirstPage() }
    /**
     * Attached in init and detached in onDestroy, like the presenter on the create screen.
     */
    val mPresenter: CreateCustomerPresenter by lazy { CreateCustomerPresenter() }
    /**
     * Stays CODE_EDIT until initData reads the extra.
     */
    private var mEditType = CODE_EDIT

    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        // Tag "firstStep" is the single form page; onInitInfoResponse fills its defaults. Replace
        // drops a page restored after a recreation.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, firstStepPage, "firstStep").commit()
    }

    override fun initData() {
        // The response arrives in onInitInfoResponse.
        mPresenter.getInitInfo()
        // With no bean extra, nothing is copied and customerParams keeps the presenter's values.
        val customerBean = intent.getParcelableExtra<CustomerBean>(ARG_CUSTOMER_BEAN)

        // A missing extra counts as edit mode.
        mEditType = intent.getIntExtra(ARG_EDIT_TYPE, CODE_EDIT)

        customerBean?.apply {
            mPresenter.apply {
                customerParams.name = name
                customerParams.wechatNumber = wechatNumber
                customerParams.phoneNumber = phoneNumber
                customerParams.sex = sex
                customerParams.ageGroup = ageGroup
                customerParams.intentionalSpace = intentionalSpace
                customerParams.customerSource = customerSource
                customerParams.city = city
                customerParams.purchaseBudget = purchaseBudget
                customerParams.customerType = customerType
                customerParams.hobby = hobby
                customerParams.customerFocus = customerFocus
                customerParams.isMeasured = isMeasured
                customerParams.isDesigner = isDesigner
                customerParams.schedule = schedule
                customerParams.houseType = houseType
                customerParams.houseArea = houseArea
                customerParams.houseInfo = houseInfo
                customerParams.housePrice = housePrice
                customerParams.remarks = remarks
                customerParams.houseModel = houseModel
                customerParams.houseDecorate = houseDecorate
                customerId = id
                // When the bean comes from CustomerCreateActivity, headPicture is a cropped file
                // path, stored both as headerPath and as is in the params.
                headerPath = headPicture
                customerParams.headPicture = headPicture
            }
            // Set outside the nested apply, with the same effect.
            mPresenter.customerParams.customerGrade = customerGrade
        }

    }

    /**
     * A failure is shown; its null info is still stored and initDefaultInfo still runs.
     */
    override fun onInitInfoResponse(success: Boolean, errMsg: String, info: CustomerInitInfo?) {
        if (!success) showToast(errMsg)
        mPresenter.customerInitInfo = info

        firstStepPage.initDefaultInfo()
    }

    override fun initClick() {

    }

    override fun createCustomer(success: Boolean, errMsg: String) {
        if (success) {
            //更新成功
            if (mEditType == CODE_EDIT) {
                showToast(getString(R.string.edit_customer_success))
                setResult(Activity.RESULT_OK)
            } else {
                showToast(getString(R.string.tip_create_customer_success))
                setResult(Activity.RESULT_OK)
            }
            finish()
        } else {
            showToast(errMsg)
        }
    }

    /**
     * No progress indicator is shown on this screen.
     */
    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    companion object {
        private const val ARG_CUSTOMER_BEAN = "customerBean"
        private const val ARG_EDIT_TYPE = "editType"

        const val CODE_CREATE = 1
        const val CODE_EDIT = 0

        fun newIntent(context: Context, customerBean: CustomerBean, editType: Int): Intent {
            val intent = Intent(context, EditCustomerActivity::class.java)
            intent.putExtra(ARG_CUSTOMER_BEAN, customerBean)
            intent.putExtra(ARG_EDIT_TYPE, editType)
            return intent
        }
    }


    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_customer
    }

}
