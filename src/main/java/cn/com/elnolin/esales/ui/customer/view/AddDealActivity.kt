/*
 * Records a deal for a customer: a date picked from a wheel, a text detail, and an optional
 * picture that is cropped and then sent as Base64. The customer id comes from the intent built by
 * newIntent and is handed to a RecordPresenter, which is attached when the activity is constructed
 * and detached in onDestroy. The picture goes through onActivityResult in steps, from album or
 * camera to crop, and ends as a file path in headerPath. Submitting checks both fields, encodes
 * that file and calls adddeal; the presenter answers through onResponse. The three dialogs are
 * lateinit and built in initView, so showing any of them before initView runs throws.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.ImageUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.PicSelectView
import cn.com.elnolin.esales.ui.customer.contract.CustomerRecordContract
import cn.com.elnolin.esales.ui.customer.presenter.RecordPresenter

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_add_deal.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddDealActivity : BaseActivity(), CustomerRecordContract.View {

    /**
     * Only read once, when the picker is built; choosing a date writes tvSelectAgeRange and leaves
     * this field unchanged.
     */
    var selectedDate = Calendar.getInstance()
    private lateinit var mDatePickerView: TimePickerView
    /**
     * File path of the last successful crop; it stays null until a crop returns RESULT_OK, and
     * null or blank means no picture is sent.
     */
    var headerPath: String? = null
    private lateinit var submitSuccessDialog: AlertDialog
    private lateinit var notCompleteDialog: AlertDialog
    private lateinit var exitDialog: AlertDialog

    private val mPresenter: RecordPresenter by lazy {
        RecordPresenter()
    }

    /**
     * Runs in the constructor, before onCreate, so reading mPresenter here creates the lazy
     * presenter at once.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initData() {
    }

    private fun selectFromAlbum() {
        startActivityForResult(PicSelectView.newAlbumIntent(), PicSelectView.REQUEST_PICK_IMAGE)
    }

    private fun openCamera() {
        startActivityForResult(PicSelectView.createCameraIntent(this), PicSelectView.REQUEST_CAPTURE)
    }

    override fun initView() {
        toolbar.setOnClickListener {
            exitDialog.show()
        }
        // The presenter's current mCusId is the default, so an intent without "customerId" leaves
        // it as it was.
        mPresenter.mCusId = intent.getLongExtra("customerId", mPresenter.mCusId)
        // Only the first three flags are true, so the wheel shows year, month and day, and the
        // chosen date is written to the screen as yyyy-MM-dd.
        this.mDatePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            tvSelectAgeRange.text = sdf.format(date)
        }).setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setTitleColor(resources.getColor(R.color.black))
                .setCancelText("取消").setCancelColor(resources.getColor(R.color.black))
                .setSubmitText("确定").setSubmitColor(resources.getColor(R.color.black))
                .setContentTextSize(20)
                .setTextColorCenter(resources.getColor(R.color.black))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(resources.getColor(R.color.gray_bg))
                .setDate(selectedDate)
                .build()
        val viewNotCompleter = View.inflate(this, R.layout.alert_dialog_not_complete, null)
        notCompleteDialog = AlertDialog.Builder(context!!).setView(viewNotCompleter).create()
        viewNotCompleter.findViewById<Button>(R.id.btSure).setOnClickListener { notCompleteDialog.dismiss() }
        submitSuccessDialog = AlertDialog.Builder(this).setView(R.layout.alert_dialog_complete).create()
        val viewExit = View.inflate(this, R.layout.alert_dialog_exit, null)
        exitDialog = AlertDialog.Builder(context!!).setView(viewExit).create()
        // Confirming the exit closes the screen without setting a result.
        viewExit.findViewById<Button>(R.id.btSure).setOnClickListener {
            exitDialog.dismiss()
            finish()
        }
        viewExit.findViewById<Button>(R.id.btCancel).setOnClickListener { exitDialog.dismiss() }
        // If checkPermission returns false, the album and camera buttons start nothing from this
        // listener.
        selectPic.initDialog(this, View.OnClickListener { v: View? ->
            if (PicSelectView.checkPermission(this)) {
                when (v?.id) {
                    PicSelectView.ID_BTN_ALBUM -> selectFromAlbum()
                    PicSelectView.ID_BTN_CAMERA -> openCamera()
                }
            }
        })
    }

    override fun dismissLoading() {
    }

    override fun showLoading(msg: String) {
    }

    override fun initClick() {
        llSelectDate.setOnClickListener { this.mDatePickerView.show() }
        btnSubmit.setOnClickListener {
            if (checkInfo()) {
                mPresenter.date = tvSelectAgeRange.text.toString()
                mPresenter.detail = etSuggestion.text.toString()
                // Line breaks are removed from the encoded text, so the presenter gets the Base64
                // as a single line.
                val base64Pic = if (!headerPath.isNullOrBlank()) {
                    ImageUtils.imgToBase64String(headerPath!!)
                            .replace("\n", "")
                }else{
                    null
                }
                // The presenter's headerPath takes the Base64 content, and this screen keeps the
                // file path for another submit.
                mPresenter.headerPath = base64Pic
                mPresenter.adddeal()
            }
        }
    }

    /**
     * Both the date text and the detail must be non-empty; a detail of only spaces passes because
     * isEmpty is used rather than isBlank.
     */
    private fun checkInfo(): Boolean {
        if (tvSelectAgeRange.text.toString().isEmpty()) {
            showNotCompleteDialog()
            return false
        }
        if (etSuggestion.text.toString().isEmpty()) {
            showNotCompleteDialog()
            return false
        }
        return true
    }

    private fun showNotCompleteDialog() {
        notCompleteDialog.show()
        // The width is set after show(), here 266 dp converted to pixels, and written back to the
        // dialog's window.
        val layoutParams = notCompleteDialog.window!!.attributes
        layoutParams.width = dp2Px(266, this)
        notCompleteDialog.window!!.attributes = layoutParams
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_deal
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request code 0 is passed on to the caller and the screen closes; the
        // when block below still runs for the same call.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // 1: picked from album, 2: taken with camera, 3: cropped picture
        when (requestCode) {
            // The album branch does not check resultCode; it only needs non-null data to hand to
            // handleImage.
            PicSelectView.REQUEST_PICK_IMAGE -> if (data != null) {
                PicSelectView.handleImage(data, this, this)
                selectPic.dismissDialog()
            }
            PicSelectView.REQUEST_CAPTURE -> if (resultCode == Activity.RESULT_OK) {
                PicSelectView.cropPhoto(this)
                selectPic.dismissDialog()
                showToast(this, "ok")
            }
            // A cancelled crop leaves the picture as it was.
            PicSelectView.REQUEST_PICTURE_CUT -> if (resultCode == Activity.RESULT_OK) {
                // The path is copied from PicSelectView only after a successful crop, so the
                // picture that is shown and headerPath change together.
                headerPath = PicSelectView.headerPath
                selectPic.setPics(listOf(PicSelectView.decodeBitmap()))
            }
        }
    }

    /**
     * On success the dialog is widened to 240 dp, and 500 ms later the screen returns result code
     * 2 and closes; on failure the message is shown as a toast and the form stays open, so it can
     * be submitted again.
     */
    override fun onResponse(success: Boolean, msg: String, data: Any?) {
        if (success) {
            submitSuccessDialog.show()
            val layoutParams = submitSuccessDialog.window!!.attributes
            layoutParams.width = dp2Px(240, this)
            submitSuccessDialog.window!!.attributes = layoutParams
            Handler().postDelayed({
                setResult(2)
                finish()
            }, 500)
        } else {
            showToast(this, msg)
        }
    }

    /**
     * The view is detached before super.onDestroy, so the presenter stops referring to this
     * activity.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * Puts the id under "customerId", the same key that initView reads.
         */
        fun newIntent(context: Context, cusId: Long): Intent {
            return Intent(context, AddDealActivity::class.java).also {
                it.putExtra("customerId", cusId)
            }
        }
    }
}
