/*
 * Collects customer filter choices and sends them back through MyEventBus. These choices are a
 * date range picked in one shared date picker, six toggle buttons stored in sxdata as "1"/"0"
 * strings, and a list of selectable entries. The presenter is attached during construction, and
 * initView asks it for entries using the stored user id. The results arrive in onLoadData, which
 * refills valuedata and rebuilds value_list. On buttonttt, the chosen ids are joined into
 * sxdata.xsstr, and the whole sxdata object is posted before the screen closes.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.contract.CustomerFilterContract
import cn.com.elnolin.esales.ui.customer.model.data.Customerxs
import cn.com.elnolin.esales.ui.customer.model.data.sx
import cn.com.elnolin.esales.ui.customer.presenter.CustomerFilterPresenter
import cn.com.elnolin.esales.ui.customer.view.filtermore.MyEventBus
import cn.com.elnolin.esales.ui.customer.view.filtermore.SelectTagView
import cn.com.elnolin.esales.ui.customer.view.filtermore.SupportEntity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import kotlinx.android.synthetic.main.activity_customer_filter.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class filterActivity : BaseActivity(), CustomerFilterContract.View {

    private var showMoreInfo = false

    // 0：开始日期，1：结束日期
    var vclick = 0
    /**
     * Built in initView; reading it before then throws UninitializedPropertyAccessException,
     * because it is lateinit.
     */
    private lateinit var mDatePickerView: TimePickerView

    /**
     * Taken once at construction, so it is both the latest date the picker allows and the date it
     * opens on.
     */
    var selectedDate = Calendar.getInstance()
    /**
     * GregorianCalendar months are zero-based, so month 0 makes the earliest selectable date 1
     * January 2018.
     */
    var stardate = GregorianCalendar(2018, 0, 1)
    private val mPresenter by lazy { CustomerFilterPresenter() }

    /**
     * Success with a non-empty list replaces valuedata and rebuilds value_list. An empty list, a
     * null list or a failure only clears valuedata and does not call initChild.
     */
    override fun onLoadData(success: Boolean, errMsg: String?, data: List<Customerxs>?) {
        if (success) {
            if (data!=null && !data.isEmpty()) {
                // Clearing first keeps repeated loads from piling duplicate entries onto the list.
                valuedata.clear()
                data.forEach {
                    // Each entry starts unchosen, and toString turns a null userId or nickName
                    // into the text "null".
                    valuedata.add(CateGroyBean(it.userId.toString(), it.nickName.toString(), false))
                }
                value_list.initChild(valuedata){

                }
            }else
            {
                valuedata.clear()
            }
        } else {
            valuedata.clear()
        }
    }

    /**
     * The toggle handlers switch between these two backgrounds, paired with white text when
     * selected and black text when not.
     */
    private var backGroundSelectbt = R.drawable.shape_selected
    private var backGroundNoSelectbt = R.drawable.shape_no_select


    /**
     * These entries are used until onLoadData replaces or clears them.
     */
    var valuedata = arrayListOf(
        CateGroyBean("1", "毛泽东", false),
        CateGroyBean("2", "周恩来", false)
    )

    /**
     * Read once when the activity is constructed, and passed to initxs in initView.
     */
    var mWebUserId = UserPrefrence.getUserInfo().userId

    /**
     * One mutable instance shared by the date callback, every toggle and the submit handler, and
     * posted as a whole on submit.
     */
    var sxdata = sx()

    /**
     * Runs during construction, so the presenter is attached before initView triggers any load.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_filter
    }

    override fun showLoading(msg: String) {
        TODO("Not yet implemented")
    }

    override fun dismissLoading() {
        TODO("Not yet implemented")
    }

    override fun initData() {
    }

    override fun initView() {
        this.mDatePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            // The single callback serves both date fields. vclick picks the field, and the
            // formatted text is copied into sxdata so the shown and stored values match.
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                if (vclick == 0) {
                    datestart.text = simpleDateFormat.format(date)
                    sxdata.startt = datestart.text.toString()
                } else {
                    dateendt.text = simpleDateFormat.format(date)
                    sxdata.endt = dateendt.text.toString()
                }
            }
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
            .setLabel("", "", "", "", "", "")
            .setTitleColor(resources.getColor(R.color.black))
            .setCancelText("取消")
            .setCancelColor(resources.getColor(R.color.black))
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.black))
            .setContentTextSize(20)//滚轮文字大小
            .setTextColorCenter(resources.getColor(R.color.black))
            .setLineSpacingMultiplier(1.8f)
            .setDividerColor(resources.getColor(R.color.gray_bg))
            .setRangDate(stardate, selectedDate)
            .setDate(selectedDate)
            .build()

        value_list.apply {
            val displayMetrics = this.resources.displayMetrics
            // Integer arithmetic; for example, a 1080 px wide screen gives (1080 - 36) / 4 - 48 =
            // 261 - 48 = 213 px for each of the six buttons.
            val bww = (displayMetrics.widthPixels - 36) / 4 - 48
            zt1bt.width = (bww)
            zt2bt.width = (bww)
            zt3bt.width = (bww)
            lever1bt.width = (bww)
            lever2bt.width = (bww)
            lever3bt.width = (bww)
        }
        // Issued last, after the picker and button widths are set up, and its answer comes back
        // through onLoadData.
        mPresenter.initxs(mWebUserId)
    }


    override fun initClick() {
        zt1bt.setOnClickListener {
            // Any value other than "1" counts as off, so a click on an unset flag selects it. The
            // other five toggles follow the same pattern.
            if (sxdata.zt1 == "1") {
                zt1bt.setBackgroundResource(backGroundNoSelectbt)
                zt1bt.setTextColor(resources.getColor(R.color.black))
                sxdata.zt1 = "0"
            } else {
                zt1bt.setBackgroundResource(backGroundSelectbt)
                zt1bt.setTextColor(resources.getColor(R.color.white))
                sxdata.zt1 = "1"
            }
        }
        zt2bt.setOnClickListener {

            if (sxdata.zt2 == "1") {
                zt2bt.setBackgroundResource(backGroundNoSelectbt)
                zt2bt.setTextColor(resources.getColor(R.color.black))
                sxdata.zt2 = "0"
            } else {
                zt2bt.setBackgroundResource(backGroundSelectbt)
                zt2bt.setTextColor(resources.getColor(R.color.white))
                sxdata.zt2 = "1"
            }

        }
        zt3bt.setOnClickListener {

            if (sxdata.zt3 == "1") {
                zt3bt.setBackgroundResource(backGroundNoSelectbt)
                zt3bt.setTextColor(resources.getColor(R.color.black))
                sxdata.zt3 = "0"
            } else {
                zt3bt.setBackgroundResource(backGroundSelectbt)
                zt3bt.setTextColor(resources.getColor(R.color.white))
                sxdata.zt3 = "1"
            }

        }
        lever1bt.setOnClickListener {
            if (sxdata.lever1 == "1") {
                lever1bt.setBackgroundResource(backGroundNoSelectbt)
                lever1bt.setTextColor(resources.getColor(R.color.black))
                sxdata.lever1 = "0"
            } else {
                lever1bt.setBackgroundResource(backGroundSelectbt)
                lever1bt.setTextColor(resources.getColor(R.color.white))
                sxdata.lever1 = "1"
            }
        }
        lever2bt.setOnClickListener {
            if (sxdata.lever2 == "1") {
                lever2bt.setBackgroundResource(backGroundNoSelectbt)
                lever2bt.setTextColor(resources.getColor(R.color.black))
                sxdata.lever2 = "0"
            } else {
                lever2bt.setBackgroundResource(backGroundSelectbt)
                lever2bt.setTextColor(resources.getColor(R.color.white))
                sxdata.lever2 = "1"
            }
        }
        lever3bt.setOnClickListener {

            if (sxdata.lever3 == "1") {
                lever3bt.setBackgroundResource(backGroundNoSelectbt)
                lever3bt.setTextColor(resources.getColor(R.color.black))
                sxdata.lever3 = "0"
            } else {
                lever3bt.setBackgroundResource(backGroundSelectbt)
                lever3bt.setTextColor(resources.getColor(R.color.white))
                sxdata.lever3 = "1"
            }

        }

        btnBack.setOnClickListener {
            finish()
        }
        datestart.setOnClickListener {
            // vclick has to be set before show(), because the shared callback reads it only when a
            // date is confirmed.
            vclick = 0
            mDatePickerView.show()
        }
        dateendt.setOnClickListener {
            vclick = 1
            mDatePickerView.show()
        }

        buttonttt.setOnClickListener {
            // Reset first, so pressing the button again rebuilds the id string instead of
            // appending to the previous one.
            sxdata.xsstr = ""
            for (it in valuedata) {
                // The selection is read from the isChoose flags of the objects held in valuedata.
                if (it.isChoose == true) {
                    sxdata.xsstr = sxdata.xsstr + it.id + "-"
                }
            }
            // Drops the trailing dash: chosen ids 3 and 7 build "3-7-", which becomes "3-7". With
            // nothing chosen, the value becomes "0".
            if (sxdata.xsstr != "") {
                sxdata.xsstr = sxdata.xsstr.subSequence(0, sxdata.xsstr.lastIndex).toString()
            } else {
                sxdata.xsstr = "0"
            }
            // The live sxdata instance is posted, and the activity then closes.
            MyEventBus.getDefault().post(sxdata)
            finish()
        }
    }

    /**
     * Supplies the id, name and isChoose that SupportEntity requires. The isChoose flag is mutable
     * so that a selection can be recorded on the object itself.
     */
    data class CateGroyBean(override var id: String, override var name: String, override var isChoose: Boolean) : SupportEntity
}
