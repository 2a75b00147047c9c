/*
 * Second step of editing a customer. It shows option pickers and text fields, prefills them from
 * the host EditCustomerActivity's presenter `customerParams`, and on save copies every field back
 * into that object before calling `createCustomer`. `initView` builds each picker from a resource
 * array or from the presenter's `customerInitInfo`, then calls `initUi`, which fills the views and
 * preselects the stored value in each picker. `getData` reverses `initUi` field by field:
 * houseModel goes to tvHouseType1 and houseDecorate to tvHouseInfo1. If the host activity is not
 * an EditCustomerActivity, nothing is prefilled and save does nothing.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.utils.CusTextWatcher
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/**
 * Every picker and option list is lateinit and assigned in `initView`, so none may be touched
 * before the view is set up.
 */
class FragmentEditNextPage : BaseFragment() {

    /**
     * Comes from the presenter's `customerInitInfo.customerFocus`, or is empty when that chain is
     * null.
     */
    private lateinit var mArrayFocus: List<String>

    private lateinit var mArrayHouseType: List<String>
    /**
     * Second-level options for the two-level house-type picker, holding one entry per first-level
     * option.
     */
    private val mArrayHouseType2: MutableList<List<String>> = ArrayList()

    private lateinit var mArrayHouseType1: List<String>
    private lateinit var mArrayHouseInfo1: List<String>

    private lateinit var mArraySchedule: List<String>

    private lateinit var mFocusOptions: OptionsPickerView<String>
    private lateinit var mHouseTypeOptions: OptionsPickerView<String>
    private lateinit var mCustomerTypeOptions: OptionsPickerView<String>
    private lateinit var mHouseType1Options: OptionsPickerView<String>
    private lateinit var mHouseInfo1Options: OptionsPickerView<String>
    private lateinit var mScheduleOptions: OptionsPickerView<String>



    private lateinit var mCustomerType : List<String>

    /**
     * Assigned in `initUi`, not at construction, and stays null when the host is another activity
     * type; the save button goes through it.
     */
    private var mEditActivity : EditCustomerActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_customer_step2
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        // Going back pops this page off the activity's back stack without saving anything.
        requireView().findViewById<FrameLayout>(R.id.btnBack).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        requireView().findViewById<RelativeLayout>(R.id.llHouseType).setOnClickListener {
            mHouseTypeOptions.show()
        }

        requireView().findViewById<RelativeLayout>(R.id.llSchedule).setOnClickListener {
            mScheduleOptions.show()
        }

        // With an empty list the schedule picker has no options, and `initUi` finds nothing to
        // preselect.
        mArraySchedule = (activity as? EditCustomerActivity)?.mPresenter?.customerInitInfo?.schedule ?: ArrayList()
        mScheduleOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = requireView().findViewById<TextView>(R.id.tvSchedule)
            // `options1` is the position in the list given to `setPicker`, so it indexes the same
            // list; the other levels are unused for single-level pickers.
            tx.text = mArraySchedule[options1]
        }).build()

        mScheduleOptions.setPicker(mArraySchedule)



        // The picker is bound to tvHouseType1 and, through `initUi` and `getData`, to the
        // customer's houseModel.
        mArrayHouseType1 = resources.getStringArray(R.array.array_house_type).toList()
        mHouseType1Options = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = requireView().findViewById<TextView>(R.id.tvHouseType1)
            tx.text = mArrayHouseType1[options1]
        }).build()
        mHouseType1Options.setPicker(mArrayHouseType1)




        // The picker is bound to tvHouseInfo1 and to the customer's houseDecorate.
        mArrayHouseInfo1 = resources.getStringArray(R.array.array_house_info).toList()
        mHouseInfo1Options = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = requireView().findViewById<TextView>(R.id.tvHouseInfo1)
            tx.text = mArrayHouseInfo1[options1]
        }).build()
        mHouseInfo1Options.setPicker(mArrayHouseInfo1)



        mArrayHouseType = resources.getStringArray(R.array.array_house_type_1).toList()
        val array2 = resources.getStringArray(R.array.array_house_type_2).toList()
        // Every first-level option gets the same second-level list, so with three first-level
        // entries the list holds three references to `array2`.
        for (i in mArrayHouseType) {
            mArrayHouseType2.add(array2)
        }
        mHouseTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = requireView().findViewById<TextView>(R.id.tvHouseType)
            // The shown and saved value joins the two labels with no separator, and `initUi`
            // splits it again after the first two characters.
            val str = mArrayHouseType[options1] + mArrayHouseType2[options1][option2]
            tx.text = str
        }).build()
        mHouseTypeOptions.setPicker(mArrayHouseType, mArrayHouseType2)



        mCustomerType = resources.getStringArray(R.array.array_customer_type).toList()
        mCustomerTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = requireView().findViewById<TextView>(R.id.tvCustomerType)
            tx.text = mCustomerType[options1]
        }).build()
        mCustomerTypeOptions.setPicker(mCustomerType)



        // `getData` must run first so the presenter sends the values currently shown instead of
        // the ones loaded at start.
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            getData()
            mEditActivity?.mPresenter?.createCustomer()
        }

        requireView().findViewById<RelativeLayout>(R.id.llSelectCustomerType).setOnClickListener {
            mCustomerTypeOptions.show()
        }

        requireView().findViewById<RelativeLayout>(R.id.llHouseType1).setOnClickListener {
            mHouseType1Options.show()
        }

        requireView().findViewById<RelativeLayout>(R.id.llHouseInfo1).setOnClickListener {
            mHouseInfo1Options.show()
        }



        mArrayFocus = (activity as? EditCustomerActivity)?.mPresenter?.customerInitInfo?.customerFocus ?: ArrayList()
        mFocusOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = requireView().findViewById<TextView>(R.id.tvCustomerFocus)
            tx.text = mArrayFocus[options1]
        }).build()

        mFocusOptions.setPicker(mArrayFocus)


        requireView().findViewById<RelativeLayout>(R.id.llCustomerFocus).setOnClickListener {
            mFocusOptions.show()
        }







        // Each watcher receives the same EditText it is attached to.
        requireView().findViewById<EditText>(R.id.etHobby).addTextChangedListener(CusTextWatcher(context, requireView().findViewById<EditText>(R.id.etHobby)))
        requireView().findViewById<EditText>(R.id.etHouseInfo).addTextChangedListener(CusTextWatcher(context, requireView().findViewById<EditText>(R.id.etHouseInfo)))
        requireView().findViewById<EditText>(R.id.etSize).addTextChangedListener(CusTextWatcher(context, requireView().findViewById<EditText>(R.id.etSize)))
        requireView().findViewById<EditText>(R.id.etHousePrice).addTextChangedListener(CusTextWatcher(context, requireView().findViewById<EditText>(R.id.etHousePrice)))
        requireView().findViewById<EditText>(R.id.etSuggestion).addTextChangedListener(CusTextWatcher(context, requireView().findViewById<EditText>(R.id.etSuggestion)))


        // This runs last because `initUi` reads the option lists and calls `setSelectOptions` on
        // pickers built above.
        initUi()
    }


    private fun initUi(){
        mEditActivity = (activity as? EditCustomerActivity)
        // May be null; every later read is null-safe, so the views are then simply left empty.
        val customerParams = (activity as? EditCustomerActivity)?.mPresenter?.customerParams

        val tv1 = requireView().findViewById<TextView>(R.id.tvCustomerFocus)
        // A stored value is shown even if it is not in the option list; only the picker's
        // preselection depends on a match.
        tv1.text = customerParams?.customerFocus
        // The loop does not stop at the first hit, so with duplicate labels the last match is
        // selected; with no match the picker keeps its default position.
        for ((index, item) in mArrayFocus.withIndex()) {
            if (item == customerParams?.customerFocus) {
                mFocusOptions.setSelectOptions(index)
            }
        }
        requireView().findViewById<EditText>(R.id.etHobby).setText(customerParams?.hobby)
        val tvSchedule = requireView().findViewById<TextView>(R.id.tvSchedule)
        tvSchedule.text = customerParams?.schedule

        for ((index, item) in mArraySchedule.withIndex()) {
            if (item == customerParams?.schedule) {
                mScheduleOptions.setSelectOptions(index)
            }
        }

        val tvHouseType = requireView().findViewById<TextView>(R.id.tvHouseType)
        tvHouseType.text = customerParams?.houseType
        // The stored house type is the two-character first-level option followed by the second-level option
        if (customerParams?.houseType?.length ?: 0 > 2) {
            // For a stored value of five characters, str1 is characters 0–1 and str2 is characters
            // 2–4.
            val str1 = customerParams?.houseType?.substring(0, 2)
            val str2 = customerParams?.houseType?.substring(2)

            var index1 = 0
            var index2 = 0
            // If str1 matches no first-level label, index1 stays 0.
            for ((index, item) in mArrayHouseType.withIndex()) {
                if (item == str1) {
                    index1 = index
                }
            }
            // Every second-level list is the same, so searching the list at index1 gives the same
            // result as any other; with no match index2 stays 0.
            for ((index, item) in mArrayHouseType2[index1].withIndex()) {
                if (item == str2) {
                    index2 = index
                }
            }
            mHouseTypeOptions.setSelectOptions(index1, index2)
        }


        val tvHouseType1 = requireView().findViewById<TextView>(R.id.tvHouseType1)
        tvHouseType1.text = customerParams?.houseModel

        for ((index, item) in mArrayHouseType1.withIndex()) {
            if (item == customerParams?.houseModel) {
                mHouseType1Options.setSelectOptions(index)
            }
        }


        val tvHouseInfo1 = requireView().findViewById<TextView>(R.id.tvHouseInfo1)
        tvHouseInfo1.text = customerParams?.houseDecorate

        for ((index, item) in mArrayHouseInfo1.withIndex()) {
            if (item == customerParams?.houseDecorate) {
                mHouseInfo1Options.setSelectOptions(index)
            }
        }


        val tvCustomerType = requireView().findViewById<TextView>(R.id.tvCustomerType)
        tvCustomerType.text = customerParams?.customerType

        for ((index, item) in mCustomerType.withIndex()) {
            if (item == customerParams?.customerType) {
                mCustomerTypeOptions.setSelectOptions(index)
            }
        }

        // The stored area, info, price and remarks go into the free-text fields unchanged.
        requireView().findViewById<EditText>(R.id.etSize).setText(customerParams?.houseArea)
        requireView().findViewById<EditText>(R.id.etHouseInfo).setText(customerParams?.houseInfo)
        requireView().findViewById<EditText>(R.id.etHousePrice).setText(customerParams?.housePrice)
        requireView().findViewById<EditText>(R.id.etSuggestion).setText(customerParams?.remarks)
    }

    /**
     * Values are read from what the views display, not from picker positions, so a field never
     * touched keeps the text `initUi` put there.
     */
    private fun getData() {
        // When this is null, every assignment below is skipped and save sends whatever the
        // presenter already held.
        val customerParams = (activity as? EditCustomerActivity)?.mPresenter?.customerParams
        customerParams?.customerFocus = requireView().findViewById<TextView>(R.id.tvCustomerFocus).text.toString()
        customerParams?.schedule = requireView().findViewById<TextView>(R.id.tvSchedule).text.toString()
        // Saves the concatenated two-level label exactly as the picker callback or `initUi`
        // displayed it.
        customerParams?.houseType = requireView().findViewById<TextView>(R.id.tvHouseType).text.toString()
        customerParams?.houseArea = requireView().findViewById<EditText>(R.id.etSize).text.toString()
        customerParams?.houseInfo = requireView().findViewById<EditText>(R.id.etHouseInfo).text.toString()
        customerParams?.housePrice = requireView().findViewById<EditText>(R.id.etHousePrice).text.toString()
        customerParams?.remarks = requireView().findViewById<EditText>(R.id.etSuggestion).text.toString()
        customerParams?.customerType = requireView().findViewById<TextView>(R.id.tvCustomerType).text.toString()
        customerParams?.hobby = requireView().findViewById<EditText>(R.id.etHobby).text.toString()

        // These two fields reverse the tvHouseType1/houseModel and tvHouseInfo1/houseDecorate
        // pairing made in `initUi`.
        customerParams?.houseModel = requireView().findViewById<TextView>(R.id.tvHouseType1).text.toString()
        customerParams?.houseDecorate = requireView().findViewById<TextView>(R.id.tvHouseInfo1).text.toString()
    }

}
