/*
 * Collects a customer's name, phone and WeChat, checks them, and then either saves the customer at
 * once or passes the fields on to EditCustomerActivity for more details. A profile picture is
 * chosen from the album or camera through PicSelectView and then cropped. The cropped file path is
 * kept in the presenter's headerPath and turned into Base64 only when saving here. The presenter
 * is attached in init and detached in onDestroy, and it reports the save through createCustomer.
 * Success, here or in EditCustomerActivity, returns RESULT_OK to the caller and closes this
 * screen.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.baselibrary.utils.ImageUtils
import cn.com.elnolin.baselibrary.utils.isMobileNO
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.PicSelectView
import cn.com.elnolin.esales.ui.customer.contract.CreateCustomerContract
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo
import cn.com.elnolin.esales.ui.customer.presenter.CreateCustomerPresenter
import cn.com.elnolin.esales.ui.my.view.ActivityPointRules
import kotlinx.android.synthetic.main.activity_create_customer_step1.*

class CustomerCreateActivity : BaseActivity(), CreateCustomerContract.View {

    // Lazy, but first touched by the init block, so it exists before any lifecycle method runs.
    private val mPresenter: CreateCustomerPresenter by lazy { CreateCustomerPresenter() }

    override fun onInitInfoResponse(
        success: Boolean,
        errMsg: String,
        info: CustomerInitInfo?
    ) {

    }

    init {
        // Attached during construction so presenter callbacks have a view from the start; paired
        // with detachView in onDestroy.
        mPresenter.attachView(this)
    }


    override fun initView() {
        selectPic.initDialog(this, View.OnClickListener {
            // When checkPermission fails, the tap does nothing further here; the button id picks
            // album or camera.
            if (PicSelectView.checkPermission(this)) {
                when (it.id) {
                    PicSelectView.ID_BTN_ALBUM -> selectFromAlbum()
                    PicSelectView.ID_BTN_CAMERA -> openCamera()
                }
            }
        })
    }

    override fun initData() {

    }


    private fun selectFromAlbum() {
        val targetIntent = PicSelectView.newAlbumIntent()
        // The picked image comes back in onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(targetIntent, PicSelectView.REQUEST_PICK_IMAGE)
    }

    private fun openCamera() {
        val targetIntent = PicSelectView.createCameraIntent(this)
        // The photo comes back under REQUEST_CAPTURE and is then sent on to cropping.
        startActivityForResult(targetIntent, PicSelectView.REQUEST_CAPTURE)
    }


    override fun initClick() {

        // Checks run in order and stop at the first failure: the name must not be blank, then a
        // phone or a WeChat must be given, then a phone, if given, must pass isMobileNO. For
        // example, name "A", phone blank and WeChat "w1" passes, while phone "123" fails the third
        // check.
        DelayClick(btnSave).onClick {

            val customerName = etCustomerName.text.toString()
            val phoneNumber = etPhone.text.toString()
            val wechatNumber = etWeChat.text.toString()

            if (customerName.isBlank()) {
                showToast(getString(R.string.tip_customer_name_must_not_null))
            } else if (phoneNumber.isBlank() && wechatNumber.isBlank()) {
                showToast(getString(R.string.tip_select_one))
            } else if (phoneNumber.isNotBlank() && !phoneNumber.isMobileNO())
                showToast(getString(R.string.tip_please_input_right_phone_num)
                )
            else {
                // True only for a non-null, non-blank path, because the earlier null check makes
                // the "!= false" test the same as isNotBlank. Newlines are removed from the
                // Base64; with no picture, headPicture is null.
                val avatorBase64 = if (mPresenter.headerPath != null && mPresenter.headerPath?.isNotBlank() != false) {
                    ImageUtils.imgToBase64String(mPresenter.headerPath).replace("\n", "")
                } else {
                    null
                }
                mPresenter.apply {
                    customerParams.name = customerName
                    customerParams.phoneNumber = phoneNumber
                    customerParams.wechatNumber = wechatNumber
                    // The customer is recorded under the logged-in user's id from stored
                    // preferences.
                    customerParams.wbUserId = UserPrefrence.getUserInfo().userId
                    customerParams.headPicture = avatorBase64
                    // Runs after every param is set; the outcome arrives in
                    // createCustomer(success, errMsg).
                    createCustomer()
                }

            }
        }

        // Instead of saving, this passes the entered fields to EditCustomerActivity in create
        // mode, with request code 0. The picture sent is the path cropped on this screen, not
        // Base64.
        btnAddMoreInfo.setOnClickListener {
            val customerName = etCustomerName.text.toString()
            val phoneNumber = etPhone.text.toString()
            val wechatNumber = etWeChat.text.toString()
            if (customerName.isBlank()) {
                showToast(getString(R.string.tip_customer_name_must_not_null))
            } else if (phoneNumber.isBlank() && wechatNumber.isBlank()) {
                showToast(getString(R.string.tip_select_one))
            } else if (phoneNumber.isNotBlank() && !phoneNumber.isMobileNO())
                showToast(getString(R.string.tip_please_input_right_phone_num)
                )
            else {
                // Only these four fields are set; the rest take the constructor defaults. The
                // picture is still a file path.
                val customerBean = CustomerBean(
                    name = customerName,
                    phoneNumber = phoneNumber,
                    wechatNumber = wechatNumber,
                    headPicture = mPresenter.headerPath
                )
                // Request code 0 is what onActivityResult checks to close this screen after a save
                // there.
                startActivityForResult(
                    EditCustomerActivity.newIntent(
                        this,
                        customerBean,
                        EditCustomerActivity.CODE_CREATE
                    ), 0
                )
            }
        }

        btnBack.setOnClickListener {
            finish()
        }

        llPointRules.setOnClickListener {
            startActivity(Intent(this, ActivityPointRules::class.java))
        }

    }

    override fun createCustomer(success: Boolean, errMsg: String) {
        if (success) {
            showToast(getString(R.string.tip_create_customer_success))
            // Tells the caller a customer was created. On failure the form stays open with the
            // server message.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showToast(errMsg)
        }
    }


    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EditCustomerActivity returns RESULT_OK only after a successful save, so this screen
        // closes as well and passes the result on.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }

        when (requestCode) {
            PicSelectView.REQUEST_PICK_IMAGE -> {
                // Only null data is skipped; the result code is not checked for album picks.
                if (data != null) {
                    PicSelectView.handleImage(data, this, this)
                    selectPic.dismissDialog()
                }
            }
            PicSelectView.REQUEST_CAPTURE -> {
                // The camera result is used by its result code alone. Cropping starts next and
                // returns under REQUEST_PICTURE_CUT.
                if (resultCode == Activity.RESULT_OK) {
                    PicSelectView.cropPhoto(this)
                    selectPic.dismissDialog()
                }
            }
            // A cancelled crop leaves the picture as it was.
            PicSelectView.REQUEST_PICTURE_CUT -> if (resultCode == Activity.RESULT_OK) {
                // 从剪切图片返回的数据
                mPresenter.headerPath = PicSelectView.headerPath
                // The path is copied to the presenter so both buttons use the cropped picture, and
                // the preview shows the decoded bitmap.
                selectPic.setPics(listOf(PicSelectView.decodeBitmap()))
            }
        }
    }

    override fun onDestroy() {
        // Detached before super so late presenter callbacks do not reach a destroyed view.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        private const val ARG_CUSTOMER_BEAN = "customerBean"

        fun newIntent(context: Context, customerBean: CustomerBean?): Intent {
            val intent = Intent(context, CustomerCreateActivity::class.java)
            intent.putExtra(ARG_CUSTOMER_BEAN, customerBean)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_customer_step1
    }

}
