/*
 * Runs the first step of editing a customer. It fills its form from the customer params held by
 * the EditCustomerActivity presenter, offers option pickers for age group, source, level, city and
 * budget, and collects a head picture through PicSelectView. initView wires the click handlers and
 * copies presenter values into the views. initDefaultInfo must run before any picker row is
 * tapped, because it builds the lateinit pickers from the presenter's init info and the
 * province.json asset. Save runs checkData, which validates the form and writes it back into the
 * same presenter params object, then shows FragmentEditNextPage; results from space selection,
 * album, camera and crop return through onActivityResult.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GetJsonDataUtil
import cn.com.elnolin.baselibrary.utils.ImageUtils
import cn.com.elnolin.baselibrary.utils.isMobileNO
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.PicSelectView
import cn.com.elnolin.esales.ui.customer.model.CustomerParams
import cn.com.elnolin.esales.ui.customer.model.data.CityBean
import cn.com.elnolin.esales.ui.customer.model.data.ProvinceBean
import cn.com.elnolin.esales.utils.CusTextWatcher

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_edit_customer_step1.*

import org.json.JSONArray

class FragmentEditFirstPage : BaseFragment() {
    /**
     * Set in initView by a safe cast, so it stays null when the host activity is not an
     * EditCustomerActivity.
     */
    private var editActivity: EditCustomerActivity? = null
    /**
     * Created on the first successful save and reused by every later save, so returning from the
     * next step keeps that page's instance.
     */
    private val nextStepPage: FragmentEditNextPage by lazy { FragmentEditNextPage() }

    companion object {
        /**
         * Request code for SelectSpaceActivity, matched first in onActivityResult; if it equaled a
         * PicSelectView request code, this branch would take that result instead.
         */
        const val CODE_SELECTED_TAG = 0
    }

    /**
     * Built by initOptionPicker and initCityJson; tapping a row before initDefaultInfo has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAgeRangeOptions: OptionsPickerView<String>
    private lateinit var mCustomerSourceOptions: OptionsPickerView<String>
    private lateinit var mCustomerLevelOptions: OptionsPickerView<String>
    private lateinit var mCitySourceOptions: OptionsPickerView<CityBean>
    private lateinit var mBudgetOptions: OptionsPickerView<String>

    /**
     * Each list backs one picker, and that picker's listener indexes the same list with the
     * selected position, so list and picker must stay in step.
     */
    private lateinit var mAgeRange: List<String>
    private lateinit var mCustomerSource: List<String>
    private lateinit var mCustomerLevel: List<String>
    private val optionsProvinceItems = ArrayList<CityBean>()
    /**
     * Parallel to optionsProvinceItems: entry i holds the cities of province i and forms the
     * second picker column.
     */
    private val optionsCityItems = ArrayList<List<CityBean>>()
    private lateinit var mBudgetSource: List<String>

    override fun getLayoutId() = R.layout.fragment_edit_customer_step1

    override fun lazyLoad() {}

    override fun initView() {
        editActivity = activity as? EditCustomerActivity

        btnSave.setOnClickListener {
            // Presenter params are updated only when validation passes; replace with
            // addToBackStack lets back navigation return to this form.
            if (checkData()) {
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.fragmentContainer, nextStepPage, "secondStep")
                    ?.addToBackStack("secondStep")
                    ?.commit()
            }
        }
        btnBack.setOnClickListener {
            activity?.finish()
        }
        llSelectAgeRange.setOnClickListener {
            mAgeRangeOptions.show()
        }
        llSelectCustomerSource.setOnClickListener {
            mCustomerSourceOptions.show()
        }
        llSelectCustomerLevel.setOnClickListener {
            mCustomerLevelOptions.show()
        }
        llSelectCustomerCity.setOnClickListener {
            mCitySourceOptions.show()
        }
        llSelectBudget.setOnClickListener {
            mBudgetOptions.show()
        }
        llSelectSpace.setOnClickListener {
            // The chosen space tags come back under CODE_SELECTED_TAG.
            startActivityForResult(SelectSpaceActivity.newIntent(context!!), CODE_SELECTED_TAG)
        }

        selectPic.initDialog(editActivity!!, View.OnClickListener {
            // The album or camera is opened only when the permission check passes; otherwise the
            // click does nothing here.
            if (PicSelectView.checkPermission(editActivity!!)) {
                // 有权限可以直接调用
                when (it.id) {
                    PicSelectView.ID_BTN_ALBUM -> selectFromAlbum()
                    PicSelectView.ID_BTN_CAMERA -> openCamera()
                }
            }
        })

        etWeChat.addTextChangedListener(CusTextWatcher(context, etWeChat))
        etCustomerName.addTextChangedListener(CusTextWatcher(context, etCustomerName))

        // Only copies presenter values into views; pickers are built separately in
        // initDefaultInfo.
        initUi()
    }

    /**
     * 选择图片
     */
    private fun selectFromAlbum() {
        startActivityForResult(PicSelectView.newAlbumIntent(), PicSelectView.REQUEST_PICK_IMAGE)
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        startActivityForResult(PicSelectView.createCameraIntent(context!!), PicSelectView.REQUEST_CAPTURE)
    }


    private fun initUi() {

        // When this is null, every setText and text assignment below receives null and leaves the
        // field empty.
        val customer = editActivity?.mPresenter?.customerParams

        etCustomerName.setText(customer?.name)
        etPhone.setText(customer?.phoneNumber)
        etWeChat.setText(customer?.wechatNumber)

        if (editActivity?.mPresenter?.headerPath?.isNullOrBlank() == false) {
            // A path containing "http" (which also covers "https") is passed to setPics as a
            // remote address; any other non-blank value is treated as a local file and decoded to
            // a bitmap.
            if (editActivity?.mPresenter?.headerPath?.contains("https") == true || editActivity?.mPresenter?.headerPath?.contains("http") == true) {
                selectPic.setPics(listOf(editActivity?.mPresenter?.headerPath ?: ""))
            } else {
                // decodeFile returns null when the file is missing or cannot be decoded.
                val bitmap = BitmapFactory.decodeFile(editActivity?.mPresenter?.headerPath)
                selectPic.setPics(listOf(bitmap))
            }
        }

        // Any value other than the male string, including null, checks the women button.
        if (customer?.sex == getString(R.string.male)) {
            rgSex.check(R.id.rbtMan)
        } else {
            rgSex.check(R.id.rbtWomen)
        }

        tvSelectAgeRange.text = customer?.ageGroup
        tvSpace.text = customer?.intentionalSpace
        tvCustomerCity.text = customer?.city
        tvBudget.text = customer?.purchaseBudget
        tvCustomerSource.text = customer?.customerSource

        tvCustomerLevel.text = customer?.customerGrade

        // Measured defaults to "not measured" unless the value equals tip_yes, while designer
        // defaults to "is designer" unless it equals tip_no.
        if (customer?.isMeasured == getString(R.string.tip_yes)) {
            rgIsMeasure.check(R.id.rbtIsMeasure)
        } else {
            rgIsMeasure.check(R.id.rbtNotMeasure)
        }
        if (customer?.isDesigner == getString(R.string.tip_no)) {
            rgIsDesigner.check(R.id.rbtIsNotDesigner)
        } else {
            rgIsDesigner.check(R.id.rbtIsDesigner)
        }
    }

    fun initDefaultInfo() {
        val customerParams = editActivity?.mPresenter?.customerParams
        Log.e("===",editActivity?.mPresenter?.customerInitInfo.toString())
        // Missing init info gives empty lists, so those pickers have no rows.
        mAgeRange = editActivity?.mPresenter?.customerInitInfo?.ageGroup ?: listOf()
        mCustomerSource = editActivity?.mPresenter?.customerInitInfo?.customerSource ?: listOf()
        // Level choices come from a string resource, not from the presenter's init info.
        mCustomerLevel = resources.getStringArray(R.array.array_customer_level).toList()
        mBudgetSource = editActivity?.mPresenter?.customerInitInfo?.purchaseBudget ?: listOf()
        // Fills optionsProvinceItems and optionsCityItems through initCityJson, which the index
        // search below relies on.
        initOptionPicker(customerParams)

        // 城市格式为 "省-市"，据此定位选择器的初始位置
        val target = customerParams?.city?.split("-")
        // For example, "A-B" gives ["A","B"]; a value without a dash, or with more than one, skips
        // positioning and keeps the default from initCityJson.
        if (target != null && target.size==2){
            var outIndex = 0
            var innerIndex = 0
            // The last matching name wins; an unknown province leaves outIndex at 0, so the city
            // search then runs in the first province.
            optionsProvinceItems.forEachIndexed { index, cityBean ->
                if(cityBean.name == target[0]){
                    outIndex = index
                }
            }
            optionsCityItems[outIndex].forEachIndexed { index, cityBean ->
                if(cityBean.name == target[1]){
                    innerIndex = index
                }
            }
            // Overrides the fixed (1,2) default set in initCityJson.
            mCitySourceOptions.setSelectOptions(outIndex,innerIndex)
        }

    }

    private fun initOptionPicker(customerParams: CustomerParams?) {
        mAgeRangeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            tvSelectAgeRange.text = mAgeRange[options1]
        })
            .build<String>()
        mAgeRangeOptions.setPicker(mAgeRange)

        mCustomerSourceOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            tvCustomerSource.text = mCustomerSource[options1]
        })
            .build<String>()
        mCustomerSourceOptions.setPicker(mCustomerSource)

        mCustomerLevelOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            tvCustomerLevel.text = mCustomerLevel[options1]
        })
            .build<String>()
        mCustomerLevelOptions.setPicker(mCustomerLevel)

        initCityJson()

        mBudgetOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            tvBudget.text = mBudgetSource[options1]
        })
            .build<String>()
        mBudgetOptions.setPicker(mBudgetSource)

        // The last equal entry sets the initial row; no match leaves the picker at its default
        // position. The same pattern follows for source, budget and level.
        if (mAgeRange.isNotEmpty()) {
            mAgeRange.forEachIndexed { index, s ->
                if (s == customerParams?.ageGroup) {
                    mAgeRangeOptions.setSelectOptions(index)
                }
            }
        }
        if (mCustomerSource.isNotEmpty()) {
            mCustomerSource.forEachIndexed { index, s ->
                if (s == customerParams?.customerSource) {
                    mCustomerSourceOptions.setSelectOptions(index)
                }
            }
        }
        if (mBudgetSource.isNotEmpty()) {
            mBudgetSource.forEachIndexed { index, s ->
                if (s == customerParams?.purchaseBudget) {
                    mBudgetOptions.setSelectOptions(index)
                }
            }
        }
        if (mCustomerLevel.isNotEmpty()) {
            mCustomerLevel.forEachIndexed { index, s ->
                if (s == customerParams?.customerGrade) {
                    mCustomerLevelOptions.setSelectOptions(index)
                }
            }
        }
    }

    /**
     * 初始化城市选择器
     */
    private fun initCityJson() {
        /**
         * 获取assets目录下的json文件数据
         */
        val jsonData = GetJsonDataUtil().getJson(context, "province.json")

        // parseData returns an empty or partial list when the JSON is malformed, leaving the
        // picker with fewer or no provinces.
        val jsonBean = parseData(jsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         */
        jsonBean.forEach {
            // Province rows are new CityBean objects carrying only the name; their cities go to
            // the second column below.
            optionsProvinceItems.add(CityBean(it.name))
        }

        jsonBean.forEach {
            val cityList = ArrayList<CityBean>()
            // A province with a null city list gets an empty inner list, so indexes stay aligned
            // with optionsProvinceItems.
            it.city?.forEach { cityBean ->
                cityList.add(cityBean)
            }
            optionsCityItems.add(cityList)
        }

        mCitySourceOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, _, _ ->
            tvCustomerCity.text = "${optionsProvinceItems[options1].name}-${optionsCityItems[options1][option2].name}"
        })
            .setTitleColor(Color.BLACK)//标题文字颜色
            .setCancelColor(Color.BLACK)//取消按钮文字颜色
            .setSubmitColor(Color.BLACK)//确定按钮文字颜色
            .setTitleBgColor(Color.WHITE)//标题背景颜色
            .setDividerColor(Color.TRANSPARENT)
            .build<CityBean>()
        mCitySourceOptions.setPicker(optionsProvinceItems, optionsCityItems.toList())
        // Default start: second province, third city.
        mCitySourceOptions.setSelectOptions(1,2)
    }

    private fun parseData(result: String): ArrayList<ProvinceBean> {//Gson 解析
        val detail = ArrayList<ProvinceBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                // Each array element is turned back into a string and mapped by Gson; the first
                // exception ends the loop, and the entries parsed before it are returned.
                val entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Checks run in order: name required, phone or WeChat required, a non-blank phone must pass
     * isMobileNO, and level required. Params are written only after all checks pass, so a failure
     * leaves the presenter untouched.
     */
    private fun checkData(): Boolean {
        val name = etCustomerName.text.toString()
        if (name.isBlank()) {
            val status = getString(R.string.tip_customer_name_must_not_null)

            showToast(status)
            return false
        }

        val phone = etPhone.text.toString()
        val weChat = etWeChat.text.toString()

        if (phone.isBlank() && weChat.isBlank()) {
            val status = getString(R.string.tip_select_one)
            showToast(status)
            return false
        } else if (!phone.isBlank() && !phone.isMobileNO()) {
            val status = getString(R.string.tip_please_input_right_phone_num)
            showToast(status)
            return false
        }

        val sex =
            if (rgSex.checkedRadioButtonId == R.id.rbtWomen) {
                getString(R.string.famale) // 女士
            } else {
                getString(R.string.male) // 先生
            }

        val rangeOfAge = tvSelectAgeRange.text.toString()
        val space = tvSpace.text.toString()

        val customerSource = tvCustomerSource.text.toString()
        val city = tvCustomerCity.text.toString()
        val customerLevelText = tvCustomerLevel.text.toString()

        // Level is the only required picker field; age, space, source, city and budget may be
        // empty.
        if (customerLevelText == "") {
            showToast(getString(R.string.must_contont))
            return false
        }

        // The presenter object is mutated in place; if it is null, the writes are skipped and the
        // method still returns true.
        val customerParams = (activity as? EditCustomerActivity)?.mPresenter?.customerParams

        customerParams?.name = name

        customerParams?.phoneNumber = phone
        customerParams?.wechatNumber = weChat
        customerParams?.sex = sex
        customerParams?.ageGroup = rangeOfAge
        customerParams?.intentionalSpace = space
        customerParams?.customerSource = customerSource
        customerParams?.city = city
        customerParams?.purchaseBudget = tvBudget.text.toString()
        customerParams?.customerGrade = tvCustomerLevel.text.toString()

        customerParams?.isMeasured = if (rgIsMeasure.checkedRadioButtonId == R.id.rbtIsMeasure) {
            getString(R.string.tip_yes)
        } else {
            getString(R.string.tip_no)
        }


        customerParams?.isDesigner = if (rgIsDesigner.checkedRadioButtonId == R.id.rbtIsDesigner) {
            getString(R.string.tip_yes)
        } else {
            getString(R.string.tip_no)
        }

        customerParams?.wbUserId = UserPrefrence.getUserInfo().userId // 获取当前登录使用的用户id

        // 获取当前的头像base64 base64 有换行符 需要去除

        customerParams?.apply {
            headPicture =
                (if (editActivity?.mPresenter?.headerPath?.isBlank() != true) {
                    if (editActivity?.mPresenter?.headerPath?.contains("https") == true || editActivity?.mPresenter?.headerPath?.contains("http") == true) {
                        editActivity?.mPresenter?.headerPath
                    } else {
                        ImageUtils.imgToBase64String(editActivity?.mPresenter?.headerPath).replace("\n", "")
                    }
                } else {
                    null
                })
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CODE_SELECTED_TAG -> {
                // The presenter's intentionArray is replaced wholesale by the returned tags.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 取出Intent中的空间标签，同时需要修改该View界面的显示数据
                    editActivity?.mPresenter?.intentionArray?.clear()
                    val array = data.getStringArrayListExtra("intentionArray")
                    editActivity?.mPresenter?.intentionArray?.addAll(array)
                    val intentionStr = StringBuilder()
                    // Joins the tags with "、": ["A","B","C"] gives "A、B、C", one tag gives "A", and
                    // none gives "".
                    array.forEachIndexed { i, s ->
                        intentionStr.append(s)
                        if (i < array.size - 1) {
                            intentionStr.append("、")
                        }
                    }

                    val customer = editActivity?.mPresenter?.customerParams
                    // Written straight into params; checkData later rewrites it from tvSpace with
                    // the same text.
                    customer?.intentionalSpace = intentionStr.toString()

                    tvSpace.text = intentionStr.toString()
                }
            }
            PicSelectView.REQUEST_PICK_IMAGE -> {
                // 从相册返回
                if (data != null) {
                    PicSelectView.handleImage(data, context!!, this)
                    selectPic.dismissDialog()
                }
            }
            PicSelectView.REQUEST_CAPTURE -> {
                // 从相机中返回是否存储成功
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful capture starts cropping.
                    PicSelectView.cropPhoto(this)
                    selectPic.dismissDialog()
                }
            }
            PicSelectView.REQUEST_PICTURE_CUT -> if (resultCode == Activity.RESULT_OK) {
                // 裁剪后返回，取消裁剪时不改动头像
                editActivity?.mPresenter?.headerPath = PicSelectView.headerPath
                Log.e("edit", editActivity?.mPresenter?.headerPath)
                selectPic.setPics(listOf(PicSelectView.decodeBitmap()))
            }
        }
    }
}
