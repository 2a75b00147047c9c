/*
 * Lets the user add a record for one customer: pick a date, choose one of four schedule buttons
 * and type a detail, then submit through a RecordPresenter. initView builds the date picker and
 * three dialogs, and initClick wires the controls, so both must run before any click. The
 * presenter is attached at construction and detached in onDestroy. Submitting runs checkInfo,
 * copies the date and detail into the presenter and calls addRecord. The result comes back through
 * onResponse, which either shows a success dialog and closes with result code 1 or shows the
 * message as a toast.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.contract.CustomerRecordContract
import cn.com.elnolin.esales.ui.customer.presenter.RecordPresenter

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_add_record.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddRecordActivity : BaseActivity(),CustomerRecordContract.View {
    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {
    }

    /**
     * Starting date the picker opens on; taken once, when the activity is created.
     */
    var selectedDate = Calendar.getInstance()

    private lateinit var mDatePickerView:TimePickerView

    private val mPresenter:RecordPresenter by lazy { RecordPresenter() }

    private lateinit var notCompleteDialog: AlertDialog
    private lateinit var submitSuccessDialog: AlertDialog
    private lateinit var exitDialog: AlertDialog

    /**
     * Runs at construction, so the lazy presenter is created and attached to this view before any
     * lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_add_record

    override fun initData() {

    }

    override fun initView() {
        toolbar.setOnClickListener{
            exitDialog.show()
        }

        // Reads the id written by newIntent under the same key; if the extra is absent, the
        // presenter keeps its current mCusId.
        mPresenter.mCusId = intent.getLongExtra("customerId",mPresenter.mCusId)

        // Writes the picked date as four-digit year, two-digit month and two-digit day into the
        // date field, which checkInfo tests for emptiness and submit sends as the date.
        val listener = OnTimeSelectListener { date, v ->
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val dateTime = sdf.format(date)
            tvSelectAgeRange.text = dateTime
        }

        // Only the first three columns (year, month, day) are shown, and the empty labels drop
        // unit suffixes from them.
        mDatePickerView = TimePickerBuilder(this, listener)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setTitleColor(resources.getColor(R.color.black))
                .setCancelText("取消")
                .setCancelColor(resources.getColor(R.color.black))
                .setSubmitText("确定")
                .setSubmitColor(resources.getColor(R.color.black))
                .setContentTextSize(20)
                .setTextColorCenter(resources.getColor(R.color.black))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(resources.getColor(R.color.gray_bg))
                .setDate(selectedDate)
                .build()


        // One inflated view is reused for each dialog in turn, so its buttons are looked up right
        // after that dialog is built.
        var v = View.inflate(this, R.layout.alert_dialog_not_complete, null)

        notCompleteDialog = AlertDialog.Builder(
                context!!
        )
                .setView(v)
                .create()

        v.findViewById<Button>(R.id.btSure).setOnClickListener{
            notCompleteDialog.dismiss()
        }

        submitSuccessDialog = AlertDialog.Builder(this)
                .setView(R.layout.alert_dialog_complete)
                .create()

        v = View.inflate(this, R.layout.alert_dialog_exit, null)

        exitDialog = AlertDialog.Builder(
                context!!
        )
                .setView(v)
                .create()

        // Confirming exit dismisses the dialog, then closes the activity without calling
        // addRecord.
        v.findViewById<Button>(R.id.btSure).setOnClickListener{
            exitDialog.dismiss()
            finish()
        }

        v.findViewById<Button>(R.id.btCancel).setOnClickListener{
            exitDialog.dismiss()
        }

    }

    override fun initClick() {
        llSelectDate.setOnClickListener{
            mDatePickerView.show()
        }

        btnSchedule1.setOnClickListener{
            changeScheduleView(it as TextView)
        }

        btnSchedule2.setOnClickListener{
            changeScheduleView(it as TextView)
        }

        btnSchedule3.setOnClickListener{
            changeScheduleView(it as TextView)
        }

        btnSchedule4.setOnClickListener{
            changeScheduleView(it as TextView)
        }

        // Fields are copied into the presenter only after every check passes; the schedule was
        // already stored when a button was tapped.
        btnSubmit.setOnClickListener{
            if (checkInfo()) {
                mPresenter.date = tvSelectAgeRange.text.toString()
                mPresenter.detail = etSuggestion.text.toString()
                mPresenter.addRecord()
            }
        }
    }

    /**
     * Checks run in the order date, schedule, detail and stop at the first gap, showing the same
     * dialog for each.
     */
    private fun checkInfo():Boolean {
        if (tvSelectAgeRange.text.toString().isEmpty()) {
            showNotCompleteDialog()
            return false
        }

        // True for both a null and an empty schedule, so submitting before any schedule button is
        // tapped fails here.
        if (mPresenter.schedule?.isEmpty() != false) {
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

        // The width is changed after show and written back to the window, giving a dialog 266 dp
        // wide, converted to pixels for this screen.
        notCompleteDialog.show()
        var window = notCompleteDialog.window
        var atr = window.attributes
        atr.width = dp2Px(266, this)
        window = notCompleteDialog.window
        window.attributes = atr
    }

    /**
     * Clears all four buttons and selects the tapped one, so at most one is selected, and its
     * label becomes the presenter's schedule.
     */
    private fun changeScheduleView(view:TextView) {
        btnSchedule1.isSelected = false
        btnSchedule2.isSelected = false
        btnSchedule3.isSelected = false
        btnSchedule4.isSelected = false

        view.isSelected = true
        mPresenter.schedule = view.text.toString()
    }

    override fun onResponse(success: Boolean, msg: String, data: Any?) {
        if (success) {
            submitSuccessDialog.show()
            var window = submitSuccessDialog.window
            var attributes = window.attributes
            attributes.width = dp2Px(240, this)
            window = submitSuccessDialog.window
            window.attributes = attributes

            // The success dialog stays up for 500 ms, then result code 1 goes back to the caller
            // and the activity closes.
            Handler().postDelayed({
                setResult(1)
                finish()
            }, 500)

        } else {
            // On failure the form stays open with its input intact, so the user can submit again.
            showToast(this, msg)
        }
    }

    override fun onDestroy() {
        // Detaches the presenter before the activity's own teardown runs.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * Builds the intent that starts this screen; the extra key must match the one initView
         * reads.
         */
        fun newIntent(context: Context, cusId: Long): Intent {
            val intent = Intent(context, AddRecordActivity::class.java)
            intent.putExtra("customerId", cusId)
            return intent
        }
    }
}
