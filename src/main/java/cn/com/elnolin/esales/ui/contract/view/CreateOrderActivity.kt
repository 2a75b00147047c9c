/*
 * Runs the form for creating or editing a sales contract. The form is filled from an optional JSON
 * contract passed in the intent, every edit is kept in the presenter's mContractInfo, and that
 * object goes out through the presenter on save. Province and area pickers are built from a
 * bundled province.json into two lists indexed alike, and provinceId ties the area picker to the
 * chosen province. Customers and goods picked in other screens come back through onActivityResult.
 * Each change to the goods list reruns refreshGoodsList, which prices the list against the
 * discount tiers that initData requests and onRequestResponse stores.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.hideKeyboard
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GetJsonDataUtil
import cn.com.elnolin.baselibrary.utils.ImageUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.contract.ContractAdd
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcessAndDiscountBean
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult
import cn.com.elnolin.esales.ui.contract.presenter.ContractAddPresenter
import cn.com.elnolin.esales.ui.contract.view.adapter.ApprovalProcessAdapter
import cn.com.elnolin.esales.ui.contract.view.adapter.ContractGoodsListAdapter
import cn.com.elnolin.esales.ui.customer.model.data.CityBean
import cn.com.elnolin.esales.ui.customer.model.data.ProvinceBean

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_create_order.*

import org.json.JSONArray

/**
 * Implements ContractAdd.View so the presenter can report the discount lookup through
 * onRequestResponse and the save through saveContractResult; the two loading callbacks do nothing
 * here.
 */
class CreateOrderActivity : BaseActivity(), ContractAdd.View {
    override fun dismissLoading() {
    }

    override fun showLoading(msg: String) {
    }

    private val TAG = javaClass.simpleName

    /**
     * Both date pickers are assigned in initView, and the date rows set up in initClick show them,
     * so a row must not be clicked before initView has run.
     */
    private lateinit var createTimePickerView: TimePickerView
    private lateinit var sendTimePickerView: TimePickerView

    /**
     * Gets its discount tiers in onRequestResponse; until then it is shown with whatever data it
     * was created with.
     */
    private val discountDialog by lazy {
        DiscountBottomDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_order
    }

    /**
     * Created while the activity object is constructed, because the init block below reads it. Its
     * mContractInfo is the one model that every field, picker and returned result writes into.
     */
    private val mPresenter by lazy {
        ContractAddPresenter()
    }

    private val approvalProcessAdapter by lazy {
        ApprovalProcessAdapter(this)
    }

    private val goodsListAdapter by lazy {
        ContractGoodsListAdapter(this)
    }

    /**
     * One format serves the default contract date and both pickers, so every stored date has the
     * form year-month-day.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * The two lists are filled together in initCityJson, so index i in optionsCityItems holds the
     * areas of the province at index i in optionsProvinceItems.
     */
    private val optionsProvinceItems: MutableList<CityBean> = ArrayList()
    private val optionsCityItems: MutableList<List<CityBean>> = ArrayList()

    private lateinit var mProvinceOptions: OptionsPickerView<CityBean>
    private var mCityOptions: OptionsPickerView<CityBean>? = null

    /**
     * Attaches the view as soon as the activity object exists, before any lifecycle callback, and
     * onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        // When no contract extra is given, or it is empty, the presenter keeps its own default
        // mContractInfo and the form starts blank.
        val contract = intent.getStringExtra("contract")
        contract?.let {
            if (it.isNotEmpty()) {
                mPresenter.mContractInfo = Gson().fromJson(contract, ContractInfoBean::class.java)
                Log.e(TAG, mPresenter.mContractInfo.toString())
            }
        }
        rvApprovalProcess.layoutManager = LinearLayoutManager(this)
        rvApprovalProcess.adapter = approvalProcessAdapter

        // Only the label is set here; the model's contractDate is written when a date is picked or
        // when onSave reads this label.
        etContractDate.text = sdf.format(Date())

        // Each picker writes the chosen date both to its label and to the model, so the model
        // stays current even if the user never saves.
        createTimePickerView = TimePickerBuilder(
            this.context
        ) { date, _ ->
            val selectDate = sdf.format(date)
            etContractDate.text = selectDate
            mPresenter.mContractInfo.contractDate = selectDate
        }
            .build()
        sendTimePickerView = TimePickerBuilder(
            this.context
        ) { date, _ ->
            val selectDate = sdf.format(date)
            etSendDate.text = selectDate
            mPresenter.mContractInfo.deliveryDate = selectDate
        }
            .build()

        // Updates isHomeDesigner at once and enables the three designer fields only for the "has
        // designer" choice.
        rgDesigner.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbtHasDesigner -> {
                    mPresenter.mContractInfo.isHomeDesigner = true
                }
                R.id.rbtNotHasDesigner -> {
                    mPresenter.mContractInfo.isHomeDesigner = false
                }
            }
            // A null isHomeDesigner counts as true, so the fields stay enabled until a choice says
            // otherwise.
            if (mPresenter.mContractInfo.isHomeDesigner ?: true) {
                etDesignerCompany.isEnabled = true
                etDesignerName.isEnabled = true
                etDesignerPhone.isEnabled = true
            } else {
                etDesignerCompany.isEnabled = false
                etDesignerName.isEnabled = false
                etDesignerPhone.isEnabled = false
            }
        }


        rvGoodsList.layoutManager = LinearLayoutManager(this)
        rvGoodsList.adapter = goodsListAdapter
        // The city lists must be loaded before refreshUi, which looks up the saved province and
        // area in them.
        initCityJson()
        // A non-null id marks an existing contract, so the form is filled from it; a new contract
        // keeps the defaults.
        if (mPresenter.mContractInfo.id != null) {
            refreshUi()
        }
    }

    override fun initClick() {
        toolbar.setNavigationOnClickListener {
            checkExit()
        }
        llSelectDate.setOnClickListener {
            hideKeyboard(it)
            createTimePickerView.show()
        }
        llSelectSendDate.setOnClickListener {
            hideKeyboard(it)
            sendTimePickerView.show()
        }
        // The chosen customer comes back under CODE_ADD_CUS and is handled in onActivityResult.
        llSelectCus.setOnClickListener {
            startActivityForResult(
                ActivitySelectCustomer.newInstance(this),
                CODE_ADD_CUS
            )
        }
        llSelectProvince.setOnClickListener {
            hideKeyboard(it)
            mProvinceOptions.show()
        }
        llSelectCity.setOnClickListener {
            hideKeyboard(it)
            mCityOptions?.show()
        }

        btnAddGoods.setOnClickListener {
            startActivityForResult(ActivityAddGoods.newInstance(this), CODE_ADD_GOODS)
        }

        // A count edited in a row reruns refreshGoodsList, so the discount and total follow the
        // new count.
        goodsListAdapter.onCountChangeListener = {
            refreshGoodsList()
        }

        // The listener gets a row index and removes that entry from the model's list. The rows are
        // rebuilt from this same list, so the indexes match.
        goodsListAdapter.onDeleteListener = {
            mPresenter.mContractInfo.contractProductList?.removeAt(it)
            refreshGoodsList()
        }

        // The submit button passes false, which turns on every required-field check in onSave; the
        // toolbar save item passes true and skips them.
        btnSubmit.setOnClickListener {
            onSave(false)
        }
        llDiscount.setOnClickListener {
            discountDialog.show(supportFragmentManager, "discountBottomDialog")
        }
        btDiscount.setOnClickListener {
            discountDialog.show(supportFragmentManager, "discountBottomDialog")
        }
    }

    private fun checkExit() {
        finish()
    }

    override fun initData() {
        // Requests the approval steps and discount tiers; the answer arrives in onRequestResponse.
        mPresenter.getContractDiscountInfo()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_draft, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.save) {
            onSave()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Copies every saved field of mContractInfo into the form. Radio buttons are checked by code
     * here, so the listener on rgDesigner also runs and updates the designer fields.
     */
    private fun refreshUi() {
        etContractNum.setText(mPresenter.mContractInfo.contractNumber)
        etContractDate.text = mPresenter.mContractInfo.contractDate
        tvContractCus.text = mPresenter.mContractInfo.customerName
        tvContractCusPhone.text = mPresenter.mContractInfo.customerPhone
        if (mPresenter.mContractInfo.isHomeDesigner == true) {
            rbtHasDesigner.isChecked = true
            etDesignerCompany.setText(mPresenter.mContractInfo.designerCompany)
            etDesignerName.setText(mPresenter.mContractInfo.designerName)
            etDesignerPhone.setText(mPresenter.mContractInfo.designerPhone)
        } else {
            rbtNotHasDesigner.isChecked = true
        }

        // Mode 1 checks the in-stock button; any other value, including null, checks the futures
        // button, mirroring the 1 and 2 that onSave writes.
        if (mPresenter.mContractInfo.deliveryMode != null && mPresenter.mContractInfo.deliveryMode == 1) {
            rbtGoodsInStock.isChecked = true
        } else {
            rbtFutures.isChecked = true
        }

        etReceivingName.setText(mPresenter.mContractInfo.consigneeName)
        etReceivingPhone.setText(mPresenter.mContractInfo.consigneePhone)

        tvProvince.text = mPresenter.mContractInfo.deliveryCity
        tvCity.text = mPresenter.mContractInfo.deliveryArea
        etReceivingAddress.setText(mPresenter.mContractInfo.deliveryAddress)
        etSendDate.text = mPresenter.mContractInfo.deliveryDate

        etContractNote.setText(mPresenter.mContractInfo.remark)

        refreshGoodsList()

        // Picks the province whose name is contained in the saved deliveryCity. If several match,
        // the last one wins; if none match, index 0 is used. For a saved value containing the name
        // at index 5, cityId becomes 5.
        if (mPresenter.mContractInfo.deliveryCity != null) {
            mPresenter.mContractInfo.deliveryCity?.let { city ->
                if (city.isNotEmpty() && optionsProvinceItems.isNotEmpty()) {
                    var cityId = 0
                    optionsProvinceItems.forEach {
                        if (mPresenter.mContractInfo.deliveryCity?.contains(it.name) == true) {
                            cityId = optionsProvinceItems.indexOf(it)
                        }
                    }
                    mProvinceOptions.setSelectOptions(cityId)
                    // provinceId must follow the restored province, because the area picker's
                    // listener reads optionsCityItems[provinceId].
                    provinceId = cityId
                    val areas = optionsCityItems[cityId]
                    mCityOptions?.setPicker(areas)
                    // The area is matched the same way inside that province's list, with the last
                    // match winning and 0 as the fallback.
                    mPresenter.mContractInfo.deliveryArea?.let { area ->
                        if (area.isNotEmpty() && areas.isNotEmpty()) {
                            Log.e(TAG, areas.toString())
                            var areaId = 0
                            areas.forEach {
                                if (mPresenter.mContractInfo.deliveryArea?.contains(it.name) == true) {
                                    areaId = areas.indexOf(it)
                                    Log.e(TAG, "aaa$areaId")
                                }
                            }
                            mCityOptions?.setSelectOptions(areaId)
                        }
                    }
                }
            }
        }
    }

    /**
     * With isSave true (draft), every field is copied into the model without checks. With false
     * (submit), the fields are checked in form order, and the first empty one shows a toast and
     * ends the save. Fields copied before it stay written in the model.
     */
    private fun onSave(isSave: Boolean = true) {
        /**
         * 保存合同信息.
         *
         */
        val contractNum = etContractNum.text.toString()
        if (!isSave && contractNum.isEmpty()) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_contract_number)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.contractNumber = contractNum

        val contractDate = etContractDate.text.toString()
        if (!isSave && contractDate.isEmpty()) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_contract_date)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.contractDate = contractDate

        val contractCus = tvContractCus.text.toString()
        if (!isSave && contractCus.isEmpty()) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_contract_cus)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.customerName = contractCus

        val contractCusPhone = tvContractCusPhone.text.toString()
        if (!isSave && contractCusPhone.isEmpty()) {
            val err = getString(
                R.string.tip_customer_phone
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.customerPhone = contractCusPhone

        // The designer fields are read and checked only when the "has designer" button is checked;
        // otherwise isHomeDesigner becomes false and the stored designer values are left as they
        // were.
        mPresenter.mContractInfo.isHomeDesigner = if (rbtHasDesigner.isChecked) {
            val name = etDesignerName.text.toString()
            if (!isSave && name.isEmpty()) {
                val err = getString(
                    R.string.not_empty,
                    getString(R.string.title_contract_designer_name)
                )
                showToast(this, err)
                return
            }
            mPresenter.mContractInfo.designerName = name

            val phone = etDesignerPhone.text.toString()
            if (!isSave && phone.isEmpty()) {
                val err = getString(
                    R.string.not_empty,
                    getString(R.string.title_contract_designer_phone)
                )
                showToast(this, err)
                return
            }
            mPresenter.mContractInfo.designerPhone = phone

            val company = etDesignerCompany.text.toString()
            if (!isSave && company.isEmpty()) {
                val err = getString(
                    R.string.not_empty,
                    getString(R.string.title_contract_designer_company)
                )
                showToast(this, err)
                return
            }
            mPresenter.mContractInfo.designerCompany = company
            true
        } else if (rbtNotHasDesigner.isChecked) {
            false
        } else false

        // Writes 1 for in stock and 2 for futures, and falls back to 1 when neither button is
        // checked.
        mPresenter.mContractInfo.deliveryMode = if (rbtGoodsInStock.isChecked) {
            1
        } else if (rbtFutures.isChecked) {
            2
        } else 1

        val consigneeName = etReceivingName.text.toString()
        if (!isSave && consigneeName.isEmpty()) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_contract_receiving_name)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.consigneeName = consigneeName

        val consigneePhone = etReceivingPhone.text.toString()
        if (!isSave && consigneePhone.isEmpty()) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_contract_receiving_phone)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.consigneePhone = consigneePhone

        val deliveryCity = tvProvince.text.toString()
        val deliveryArea = tvCity.text.toString()
        val deliveryAddress = etReceivingAddress.text.toString()
        // Province, area and street address are checked together and share one error message.
        if (!isSave && (deliveryArea.isEmpty() || deliveryCity.isEmpty() || deliveryAddress.isEmpty())) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_contract_receiving_address)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.deliveryCity = deliveryCity
        mPresenter.mContractInfo.deliveryArea = deliveryArea
        mPresenter.mContractInfo.deliveryAddress = deliveryAddress

        val deliveryDate = etSendDate.text.toString()
        if (!isSave && deliveryDate.isEmpty()) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.title_send_date)
            )
            showToast(this, err)
            return
        }
        mPresenter.mContractInfo.deliveryDate = deliveryDate

        mPresenter.mContractInfo.remark = etContractNote.text.toString()

        Log.e(TAG, mPresenter.mContractInfo.toString())

        // A missing list and an empty list both block a submit; a draft may be saved without
        // goods.
        if (!isSave && (mPresenter.mContractInfo.contractProductList == null || mPresenter.mContractInfo.contractProductList?.isEmpty() == true)) {
            val err = getString(
                R.string.not_empty,
                getString(R.string.contract_goods_list)
            )
            showToast(this, err)
            return
        }

        // A copy of the adapter's list, with the counts edited in the rows, replaces the contract's
        // product list just before sending.
        mPresenter.mContractInfo.contractProductList = goodsListAdapter.getData().toMutableList()
        // Tells the presenter which kind of save this is: 1 for a draft from the menu, 2 for a
        // submit.
        mPresenter.saveType = if (isSave) 1 else 2
        Log.e("aaaaa", "save:" + mPresenter.mContractInfo.toString())
        mPresenter.addContract()
    }


    override fun onRequestResponse(
        success: Boolean,
        msg: String?,
        data: AuditProcessAndDiscountBean?
    ) {
        // A failed or empty response is ignored, so the tiers stay null and refreshGoodsList keeps
        // showing no discount.
        if (success && data != null) {
            Log.e(TAG, data.toString())
            mPresenter.audiProcessAndDiscountBean = data
            approvalProcessAdapter.setData(data.auditList)
            discountDialog.setData(data.discount)
            // Reprices an existing contract whose goods may have been priced in initView before
            // the tiers arrived.
            if (mPresenter.mContractInfo.id != null) {
                refreshGoodsList()
            }
        }
    }

    override fun saveContractResult(success: Boolean, msg: String?, data: SaveContractResult?) {
        if (success) {
            // Only result 1 counts as saved and closes the screen with RESULT_OK. Any other result
            // shows the server's reason, or the generic error text when there is none.
            if (data != null && data.result == 1) {
                showToast(this, data.reason)
                setResult(RESULT_OK)
                finish()
            } else {
                showToast(this, data?.reason ?: getString(R.string.save_erro_tip))
            }
        } else {
            showToast(this, getString(R.string.save_erro_tip))
        }
    }

    /**
     * Loads the bundled province data, fills the two parallel lists and builds both pickers. It
     * then preselects province 1 and its area 2, matching the provinceId default, and labels them
     * from string resources.
     */
    private fun initCityJson() {
        val json = GetJsonDataUtil().getJson(this.context, "province.json")

        val jsonBean = parseData(json)

        jsonBean.forEach {
            optionsProvinceItems.add(CityBean(it.name))
        }

        jsonBean.forEach {
            val cityList = mutableListOf<CityBean>()
            // A province without an area list still gets an empty entry, so the two lists keep the
            // same indexes.
            cityList.addAll(it.city ?: listOf())
            optionsCityItems.add(cityList)
        }

        // options1 is the row inside the current province's area list, so the name is read through
        // provinceId.
        mCityOptions = OptionsPickerBuilder(this.context,
            OnOptionsSelectListener { options1, option2, options3, _ ->
                tvCity.text = optionsCityItems[provinceId][options1].name
            })
            .setTitleColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSubmitColor(Color.BLACK)
            .setTitleBgColor(Color.WHITE)
            .setDividerColor(Color.TRANSPARENT)
            .build()

        // Choosing a province loads its areas into the area picker, records provinceId, and
        // selects the first area in both the picker and the label.
        mProvinceOptions = OptionsPickerBuilder(this.context,
            OnOptionsSelectListener { options1, _, _, _ ->
                tvProvince.text = optionsProvinceItems[options1].name
                mCityOptions?.setPicker(optionsCityItems[options1])
                provinceId = options1
                mCityOptions?.setSelectOptions(0)
                tvCity.text = optionsCityItems[options1][0].name
            })
            .setTitleColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSubmitColor(Color.BLACK)
            .setTitleBgColor(Color.WHITE)
            .setDividerColor(Color.TRANSPARENT)
            .build()

        mProvinceOptions.setPicker(optionsProvinceItems)
        mCityOptions?.setPicker(optionsCityItems[1])
        mProvinceOptions.setSelectOptions(1)
        mCityOptions?.setSelectOptions(2)
        tvProvince.text = getString(R.string.city_of_shanghai)
        tvCity.text = getString(R.string.city_of_changningqu)
    }

    /**
     * Turns the JSON array into ProvinceBean objects one element at a time. Any exception stops
     * the loop and returns the entries parsed so far, which may be none.
     */
    private fun parseData(result: String): ArrayList<ProvinceBean> {
        val detail = ArrayList<ProvinceBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity =
                    gson.fromJson(
                        data.optJSONObject(i).toString(),
                        ProvinceBean::class.java
                    )
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return detail
    }

    /**
     * Index of the province whose areas the area picker shows; it starts at 1 to match the default
     * selection in initCityJson.
     */
    private var provinceId = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results without data change nothing.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                CODE_ADD_CUS -> {
                    // A missing cusId is stored as 0.
                    mPresenter.mContractInfo.customerId = data.getLongExtra("cusId", 0)
                    val cusName = data.getStringExtra("cusName")
                    val cusPhone = data.getStringExtra("cusPhone")
                    mPresenter.mContractInfo.customerName = cusName
                    mPresenter.mContractInfo.customerPhone = cusPhone
                    tvContractCus.text = cusName
                    tvContractCusPhone.text = cusPhone
                    Log.e("aaaaa", mPresenter.mContractInfo.toString())
                }
                CODE_ADD_GOODS -> {
                    val goodsInfoStr = data.getStringExtra("goodsInfo")
                    if (goodsInfoStr.isNotEmpty()) {
                        val goodsInfo = Gson().fromJson(
                            goodsInfoStr,
                            GoodsDetailInfo::class.java
                        )
                        // A picture path that is blank becomes null. A path containing "http" is
                        // kept as a link. Anything else is read as a local image and sent as
                        // Base64 text with its line breaks removed.
                        goodsInfo?.let { info ->
                            // blank urls are cleared, remote urls kept, local paths sent as Base64
                            info.picUrl = if (info.picUrl?.isBlank() == true) {
                                null
                            } else if (info.picUrl?.contains(
                                    "https"
                                ) == true || info.picUrl?.contains(
                                    "http"
                                ) == true
                            ) {
                                info.picUrl
                            } else {
                                ImageUtils.imgToBase64String(info.picUrl).replace(
                                    "\n",
                                    ""
                                )
                            }
                            // The product list is created on the first added item, so later code
                            // can append to it.
                            if (mPresenter.mContractInfo.contractProductList == null) {
                                mPresenter.mContractInfo.contractProductList =
                                        ArrayList<GoodsDetailInfo>()
                            }
                            mPresenter.mContractInfo.contractProductList?.add(info)
                            Log.e(TAG, info.toString())
                            refreshGoodsList()
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the rows from the model's list and then reprices. Items with isDiscount false add
     * price times count to needAllowToDiscount, the others to didNotAllowToDiscount, and a null
     * price counts as 1.0.
     */
    private fun refreshGoodsList() {
        goodsListAdapter.clear()
        goodsListAdapter.setData(mPresenter.mContractInfo.contractProductList ?: listOf())

        var needAllowToDiscount = 0.0
        var didNotAllowToDiscount = 0.0
        mPresenter.mContractInfo.contractProductList?.forEach {
            if (!it.isDiscount) {
                needAllowToDiscount += (it.price ?: 1.0) * it.count
            } else {
                didNotAllowToDiscount += (it.price ?: 1.0) * it.count
            }
        }

        // Stays 1.0, meaning no discount, unless a tier below applies.
        var discountLimit = 1.0

        // With nothing in the first sum, or no tiers loaded yet, the label reads no discount and
        // the rate stays 1.0.
        if (needAllowToDiscount <= 0.0 || mPresenter.audiProcessAndDiscountBean == null) {
            tvDiscount.text = "无折扣"
        } else {
            mPresenter.audiProcessAndDiscountBean?.discount?.forEach {
                // A tier applies when the sum is at least its minPrice and below its maxPrice.
                // Under 100000 the label still reads no discount and the rate stays 1.0. If
                // several tiers match, the last one wins. For a sum of 150000 and a tier from
                // 100000 to 200000 at rate 0.9, the label shows 9.0折 and the rate becomes 0.9.
                if (needAllowToDiscount >= it.minPrice && needAllowToDiscount < it.maxPrice) {
                    if (needAllowToDiscount < 100000) {
                        tvDiscount.text = "无折扣"
                    } else {
                        tvDiscount.text = "${it.rate * 10}折"
                        discountLimit = it.rate
                    }
                }
            }
        }

        Log.e(TAG, "aaaaa${mPresenter.audiProcessAndDiscountBean}")
        // Only the first sum is scaled. With 150000 at rate 0.9 plus 20000 in the other sum, the
        // price is 135000 + 20000 = 155000.
        mPresenter.mContractInfo.price =
                needAllowToDiscount * discountLimit + didNotAllowToDiscount
        mPresenter.mContractInfo.discount = discountLimit
        Log.e(TAG, mPresenter.mContractInfo.toString())
        tvAmountOfMoney.text = mPresenter.mContractInfo.price.toString()
    }

    companion object {
        const val CODE_ADD_CUS = 0
        const val CODE_ADD_GOODS = 1

        /**
         * data is a ContractInfoBean as JSON. Passing null stores no usable extra, so initView
         * opens an empty form.
         */
        fun newIntent(context: Context, data: String? = null): Intent {
            val intent = Intent(context, CreateOrderActivity::class.java)
            intent.putExtra("contract", data)
            return intent
        }
    }

    /**
     * Detaching here matches the attach in the init block, so presenter callbacks stop reaching a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
