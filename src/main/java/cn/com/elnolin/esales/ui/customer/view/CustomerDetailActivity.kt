/*
 * Shows one customer's record, fetched by id through CustomerDetailPresenter, and lets the user
 * switch among detail, follow-up record and deal tabs. The intent from newIntent carries the id
 * and a page type. initView reads both, wires the two list adapters and hides the bottom action
 * button for the all-customers type. initData asks the presenter for the detail, and the presenter
 * answers through onResponse, onRecordsResponse and onDealsResponse, which store the bean and fill
 * the views. The presenter's customerBean and currentPage are shared state: tab clicks set
 * currentPage, while the bottom button, call and message actions read customerBean.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.View.OnClickListener

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.contract.CustomerDetailContract
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean
import cn.com.elnolin.esales.ui.customer.presenter.CustomerDetailPresenter
import cn.com.elnolin.esales.ui.customer.view.adapter.FollowDealAdapter
import cn.com.elnolin.esales.ui.customer.view.adapter.FollowRecordAdapter
import kotlinx.android.synthetic.main.activity_customer_detail.*

/**
 * 客户详情
 */
class CustomerDetailActivity : BaseActivity(), CustomerDetailContract.View {

    // CODE_* values are the request codes passed to startActivityForResult and matched again in
    // onActivityResult. CUS_TYPE_* values are the page types carried in the launch intent.
    companion object {
        const val ARG_CUSTOMER_ID = "customerId"
        const val ARG_CUSTOMER_TYPE = "customerType"
        const val CODE_EDIT_INFO = 0
        const val CODE_ADD_RECORD = 1
        const val CODE_ADD_DEAL = 2
        const val CUS_TYPE_OF_MY = 1
        const val CUS_TYPE_OF_ALL = 2

        /**
         * Every check in this class compares the type only against CUS_TYPE_OF_ALL, so any other
         * value, not just CUS_TYPE_OF_MY, gets the editable layout with the bottom button visible.
         */
        fun newIntent(context: Context, customerId: Long, customerType: Int): Intent {
            val intent = Intent(context, CustomerDetailActivity::class.java)
            intent.putExtra(ARG_CUSTOMER_ID, customerId)
            intent.putExtra(ARG_CUSTOMER_TYPE, customerType) // 我的：可编辑客户详情；全部：客户详情
            return intent
        }
    }

    // First touched in the init block below, so the presenter is built during construction rather
    // than on first use.
    private val mPresenter: CustomerDetailPresenter by lazy { CustomerDetailPresenter() }
    private lateinit var mRecordsAdapter: FollowRecordAdapter
    private lateinit var mdealsAdapter: FollowDealAdapter
    // Holds the all-customers type until initView replaces it with the intent extra.
    private var pageType = CUS_TYPE_OF_ALL

    // The view is attached during construction, before any lifecycle callback, and is detached
    // again in onDestroy.
    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId() = R.layout.activity_customer_detail

    override fun initView() {
        //1：我的客户，2：所有客户
        pageType = intent.getIntExtra(ARG_CUSTOMER_TYPE, CUS_TYPE_OF_ALL)

        // A missing extra yields id 0, which is handed to the presenter unchanged.
        mPresenter.mCusId = intent.getLongExtra(ARG_CUSTOMER_ID, 0)


        //跟进记录
        followRecordList.layoutManager = LinearLayoutManager(this)
        mRecordsAdapter = FollowRecordAdapter(this)
        followRecordList.adapter = mRecordsAdapter
        //成交信息
        followdealList.layoutManager = LinearLayoutManager(this)
        mdealsAdapter = FollowDealAdapter(this)
        followdealList.adapter = mdealsAdapter
        // The same visibility rule is applied again by each tab handler whenever it resets the
        // bottom button.
        if (pageType == CUS_TYPE_OF_ALL) {
            //不可编辑
            btnBottom.visibility = View.GONE
        } else {
            btnBottom.visibility = View.VISIBLE
        }
    }

    // Called only from onResponse after a non-null bean has been stored, yet every field is still
    // read through the nullable customerBean.
    private fun refreshUi() {
        tvCusStatus.visibility = View.INVISIBLE//客户状态
        tvCreator.text = "${getString(R.string.title_cus_creator)}${mPresenter.customerBean?.userDept} ${mPresenter.customerBean?.userName}"//创建人
        tvCustomerName.text = mPresenter.customerBean?.name//姓名
        tvTitleInputTime.text = "${getString(R.string.jd_time)} ${mPresenter.customerBean?.createDate}"//接待时间
        tvTitlenewTime.text = "${getString(R.string.zx_time)} ${mPresenter.customerBean?.updateDate}"//最新跟进

        // The phone number is shown if present. A null or empty number switches the label to the
        // WeChat title and shows the WeChat value instead.
        tvPhone.text = if (!mPresenter.customerBean?.phoneNumber.isNullOrEmpty()) {
            "${getString(R.string.title_cus_phone)}${mPresenter.customerBean?.phoneNumber}"
        } else {
            "${getString(R.string.title_cus_wechat)}${mPresenter.customerBean?.wechatNumber}"
        }//电话
        val phone = mPresenter.customerBean?.phoneNumber
        btnPhone.visibility = View.VISIBLE

        // On the all-customers page, an auth entry "174" equal to 0 overwrites the text set above
        // with a masked version. A missing entry (null) leaves the full number. Example:
        // "12345678901" gives take(3) "123" and drop(7) "8901", so it shows "123****8901". A
        // 5-digit "12345" gives "123****" because drop(7) is empty.
        if (pageType == CUS_TYPE_OF_ALL) {
            val auth = UserPrefrence.getUserInfo().auth
            val isAuth = auth.get("174")
            if (isAuth != null && isAuth == 0) {
                // 无权限时隐藏号码中间位
                tvPhone.text =
                        if (mPresenter.customerBean?.phoneNumber.isNullOrEmpty()) {
                            "${context?.getString(R.string.title_cus_wechat)}****"
                        } else {
                            "${context?.getString(R.string.title_cus_phone)}${phone?.take(3)}****${phone?.drop(7)}"
                        }
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btnPhone.visibility = View.INVISIBLE
            }
        }
        // Re-reads the same "174" entry. On a non-all page it stays null, so the when below falls
        // through to the raw number.
        val isAuthCall = if (pageType == CUS_TYPE_OF_ALL) {
            UserPrefrence.getUserInfo().auth.get("174")
        } else {
            null
        }
        // Under masking, a null or empty number becomes "". Otherwise the raw value, possibly
        // null, is shown as is.
        val detailPhone = when {
            pageType == CUS_TYPE_OF_ALL && isAuthCall != null && isAuthCall == 0 -> {
                if (phone.isNullOrEmpty()) {
                    ""
                } else {
                    "${phone?.take(3)}****${phone?.drop(7)}"
                }
            }
            else -> phone
        }
        tvDetailPhone.text = detailPhone
        val authWechat = if (pageType == CUS_TYPE_OF_ALL) {
            UserPrefrence.getUserInfo().auth.get("174")
        } else {
            null
        }
        // The WeChat id is replaced whole by four asterisks rather than partly masked.
        tvWeChat.text = when {
            pageType == CUS_TYPE_OF_ALL && authWechat != null && authWechat == 0 -> {
                "****"
            }
            else -> mPresenter.customerBean?.wechatNumber
        }


        tvAge.text = mPresenter.customerBean?.ageGroup//年龄段
        tvGender.text = mPresenter.customerBean?.sex//性别
        tvHobby.text = mPresenter.customerBean?.hobby//爱好
        tvCity.text = mPresenter.customerBean?.city//地区
        tvCusSource.text = mPresenter.customerBean?.customerSource//客户来源
        tvCusLevel.text = mPresenter.customerBean?.customerGrade//客户等级
        tvHouseInfo.text = mPresenter.customerBean?.houseInfo//大平层
        tvHousePrice.text = mPresenter.customerBean?.housePrice//价格
        tvHouseArea.text = mPresenter.customerBean?.houseArea//房屋面积
        tvHouseType.text = mPresenter.customerBean?.houseType//结构
        tvPurchaseBudget.text = mPresenter.customerBean?.purchaseBudget//预算
        tvIsMeasure.text = mPresenter.customerBean?.isMeasured//是否量房
        tvSchedule.text = mPresenter.customerBean?.schedule//档期
        tvCustomerFocus.text = mPresenter.customerBean?.customerFocus//关注

        tvNote.text = mPresenter.customerBean?.remarks//备注

        tvHouseType1.text = mPresenter.customerBean?.houseModel//户型
        tvHouseInfo1.text = mPresenter.customerBean?.houseDecorate//装修情况


        GlideUtils.loadUrlImage(this, mPresenter.customerBean?.headPicture, ivHeader, R.mipmap.icon_default_header)
    }

    override fun initClick() {
        // Does nothing until the detail has loaded. The gallery gets a one-item list, with "" when
        // headPicture is null, and opens at index 0.
        ivHeader.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (mPresenter.customerBean != null) {
                    startActivity(
                            PhotosGalleryActivity.newIntent(
                                    context!!, arrayListOf(mPresenter.customerBean?.headPicture ?: ""), 0
                            )
                    )
                }
            }
        })
        tvPhone.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                call()
            }
        })


        // Expands or collapses the extra-info container; showMoreInfo holds the state before this
        // click.
        llBtnMoreInfo.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (!showMoreInfo) {
                    llBtnMoreInfo.measure(0, 0)
                    llMoreInfoContainer.visibility = View.VISIBLE
                    // The scroll is posted so it runs after the just-shown container has been laid
                    // out and llBtnMoreInfo.top reflects the new layout.
                    scrollView.post(object : Runnable {
                        override fun run() {
                            scrollView.smoothScrollTo(0, llBtnMoreInfo.top)
                        }
                    })
                    ViewCompat
                            .animate(ivMoreArrow)
                            .setDuration(100)
                            .rotation(180f)
                            .start()
                } else {
                    llMoreInfoContainer.visibility = View.GONE
                    // Collapsing returns to the top of the scroll view instead of staying at the
                    // button.
                    scrollView.smoothScrollTo(0, 0)
                    ViewCompat
                            .animate(ivMoreArrow)
                            .setDuration(100)
                            .rotation(0f)
                            .start()
                }
                // Flipped after the branch, so each branch above acts on the state from before
                // this click.
                showMoreInfo = !showMoreInfo
            }
        })

        btBack.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        ivPhone.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                call()
            }
        })
        // Messaging is gated by the same "174" entry as calling. The type is re-read from the
        // intent, which gives the same value as pageType.
        ivMessage.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (intent.getIntExtra(ARG_CUSTOMER_TYPE, CUS_TYPE_OF_ALL) == CUS_TYPE_OF_ALL) {
                    val auth = UserPrefrence.getUserInfo().auth
                    val isAuth = auth.get("174")
                    if (isAuth != null && isAuth == 0) {
                        showToast(this@CustomerDetailActivity, getString(R.string.no_permission_of_call))
                        return
                    }
                }
                // isNullOrBlank rejects a missing bean, a null number and a whitespace-only number
                // alike.
                if (mPresenter.customerBean == null ||
                        mPresenter.customerBean?.phoneNumber.isNullOrBlank()
                ) {
                    showToast(this@CustomerDetailActivity, getString(R.string.phone_num_error))
                    return
                }
                // Only SEND_SMS is checked here, but the request below asks for both CALL_PHONE
                // and SEND_SMS together.
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    val uri = Uri.parse("smsto:${mPresenter.customerBean?.phoneNumber}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } else {
                    ActivityCompat.requestPermissions(
                            this@CustomerDetailActivity,
                            arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS),
                            0x000
                    )
                }
            }
        })

        // The three tab handlers follow one pattern: set currentPage, swap the three icons, show
        // one layout and set the bottom button's label. The detail tab labels it as edit, the
        // other two as add.
        btnDetail.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.currentPage = CustomerDetailPresenter.PAGE_CUS_DETAIL
                ivBtnDetail.setImageResource(R.mipmap.icon_cus_detail_selected)
                ivBtnFollow.setImageResource(R.mipmap.icon_cus_follow_default)
                ivBtndeal.setImageResource(R.mipmap.icon_cus_deal_default)
                layoutDetail.visibility = View.VISIBLE
                layoutRecords.visibility = View.GONE
                layoutdeals.visibility = View.GONE
                btnBottom.text = getString(R.string.edit)
                if (pageType == CUS_TYPE_OF_ALL) {
                    btnBottom.visibility = View.GONE
                } else {
                    btnBottom.visibility = View.VISIBLE
                }
            }
        })
        btnRecord.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.currentPage = CustomerDetailPresenter.PAGE_CUS_RECORDS
                ivBtnDetail.setImageResource(R.mipmap.icon_cus_detail_default)
                ivBtnFollow.setImageResource(R.mipmap.icon_cus_follow_selected)
                ivBtndeal.setImageResource(R.mipmap.icon_cus_deal_default)
                layoutDetail.visibility = View.GONE
                layoutRecords.visibility = View.VISIBLE
                layoutdeals.visibility = View.GONE
                btnBottom.text = getString(R.string.add)
                if (pageType == CUS_TYPE_OF_ALL) {
                    btnBottom.visibility = View.GONE
                } else {
                    btnBottom.visibility = View.VISIBLE
                }
                // Follow-up records are fetched again on every switch to this tab, not cached.
                mPresenter.getFollowRecords()
            }
        })

        btndeal.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.currentPage = CustomerDetailPresenter.PAGE_CUS_DEALS
                ivBtnDetail.setImageResource(R.mipmap.icon_cus_detail_default)
                ivBtnFollow.setImageResource(R.mipmap.icon_cus_follow_default)
                ivBtndeal.setImageResource(R.mipmap.icon_cus_deal_selected)
                layoutDetail.visibility = View.GONE
                layoutRecords.visibility = View.GONE
                layoutdeals.visibility = View.VISIBLE
                btnBottom.text = getString(R.string.add)
                if (pageType == CUS_TYPE_OF_ALL) {
                    btnBottom.visibility = View.GONE
                } else {
                    btnBottom.visibility = View.VISIBLE
                }
                mPresenter.getFollowDeals()
            }
        })

        // Dispatches on currentPage. Editing checks auth entry "170", while adding records and
        // adding deals both check "172". The else branch covers PAGE_CUS_DEALS and any other page
        // value.
        btnBottom.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (mPresenter.currentPage == CustomerDetailPresenter.PAGE_CUS_DETAIL) {//编辑信息
                    if (pageType == CUS_TYPE_OF_ALL) {
                        val auth = UserPrefrence.getUserInfo().auth
                        val isAuth = auth.get("170")
                        if (isAuth != null && isAuth == 0) {
                            showToast(this@CustomerDetailActivity, getString(R.string.no_permission_of_call))
                            return
                        }
                    }
                    if (mPresenter.customerBean != null) {
                        // The !! is covered by the null check on the line above.
                        startActivityForResult(
                                EditCustomerActivity.newIntent(this@CustomerDetailActivity, mPresenter.customerBean!!, EditCustomerActivity.CODE_EDIT),
                                CODE_EDIT_INFO
                        )
                    }
                } else if (mPresenter.currentPage == CustomerDetailPresenter.PAGE_CUS_RECORDS) {//添加跟进
                    if (pageType == CUS_TYPE_OF_ALL) {
                        val auth = UserPrefrence.getUserInfo().auth
                        val isAuth = auth.get("172")
                        if (isAuth != null && isAuth == 0) {
                            showToast(this@CustomerDetailActivity, getString(R.string.no_permission_of_call))
                            return
                        }
                    }
                    if (mPresenter.customerBean != null) {
                        startActivityForResult(
                                AddRecordActivity.newIntent(this@CustomerDetailActivity, mPresenter.customerBean!!.id),
                                CODE_ADD_RECORD
                        )
                    }
                } else {
                    if (pageType == CUS_TYPE_OF_ALL) {
                        val auth = UserPrefrence.getUserInfo().auth
                        val isAuth = auth.get("172")
                        if (isAuth != null && isAuth == 0) {
                            showToast(this@CustomerDetailActivity, getString(R.string.no_permission_of_call))
                            return
                        }
                    }
                    if (mPresenter.customerBean != null) {
                        startActivityForResult(
                                AddDealActivity.newIntent(this@CustomerDetailActivity, mPresenter.customerBean!!.id),
                                CODE_ADD_DEAL
                        )
                    }
                }
            }
        })
    }

    // Runs four steps in order: the "174" auth entry on the all-customers page, a usable number,
    // the CALL_PHONE runtime permission, then a confirmation dialog.
    private fun call() {
        if (intent.getIntExtra(ARG_CUSTOMER_TYPE, CUS_TYPE_OF_ALL) == CUS_TYPE_OF_ALL) {
            val auth = UserPrefrence.getUserInfo().auth
            val isAuth = auth.get("174")
            if (isAuth != null && isAuth == 0) {
                showToast(this, getString(R.string.no_permission_of_call))
                return
            }
        }
        // A null phoneNumber makes phoneNumber?.isBlank() null rather than true, so it passes this
        // check. showCallDialog rejects it instead.
        if (mPresenter.customerBean == null ||
                mPresenter.customerBean?.phoneNumber?.isBlank() == true
        ) {
            showToast(this@CustomerDetailActivity, getString(R.string.phone_num_error))
            return
        }
        // CALL_PHONE is needed because the dialog fires ACTION_CALL, which places the call
        // directly instead of opening the dialer.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            showCallDialog()
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS),
                    0x000
            )
        }
    }

    // Also called from onActivityResult to reload the detail after an edit returns.
    override fun initData() {
        mPresenter.getCusDetail()//基本信息
    }

    override fun showLoading(msg: String) {
    }

    // An edit counts only with RESULT_OK. The add screens are matched by equal request and result
    // codes instead.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_EDIT_INFO && resultCode == Activity.RESULT_OK) {
            // 刷新activity
            initData()
        }
        // The add screens answer with their own request code as the result code.
        if (requestCode == CODE_ADD_RECORD && resultCode == CODE_ADD_RECORD) {
            mPresenter.getFollowRecords()
        }
        if (requestCode == CODE_ADD_DEAL && resultCode == CODE_ADD_DEAL) {
            mPresenter.getFollowDeals()

        }
        // The superclass receives every result after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Repeats the number check, this time rejecting null explicitly. This is the guard for the
    // null case that passes call().
    private fun showCallDialog() {
        if (mPresenter.customerBean == null ||
                (mPresenter.customerBean?.phoneNumber == null ||
                        mPresenter.customerBean?.phoneNumber?.isBlank()!!)
        ) {
            showToast(this@CustomerDetailActivity, getString(R.string.phone_num_error))
            return
        }
        AlertDialog.Builder(context!!)
                .setMessage(getString(R.string.sure_call))
                .setPositiveButton(
                        R.string.sure,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, i: Int) {
                                // ACTION_CALL dials without a further system prompt, so the
                                // positive button here is the user's only confirmation.
                                val intent = Intent(Intent.ACTION_CALL)
                                intent.data = Uri.parse("tel:${mPresenter.customerBean?.phoneNumber}")
                                startActivity(intent)
                            }
                        })
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        di?.dismiss()
                    }
                })
                .show()
    }

    override fun dismissLoading() {

    }

    // A failure or null data is ignored and msg is unused, so the views keep whatever an earlier
    // response put there.
    override fun onResponse(success: Boolean, msg: String?, data: CustomerBean?) {
        if (success && data != null) {
            mPresenter.customerBean = data
            refreshUi()
        }
    }

    // On success with rows, the adapter gets them and the placeholder is hidden. On success with
    // null or empty data, only the placeholder is shown, and the adapter keeps its last rows. On
    // failure, the placeholder is hidden and the list is left as it was.
    override fun onRecordsResponse(success: Boolean, msg: String?, data: List<FollowRecordBean>?) {
        if (success) {
            if (data != null && data.isNotEmpty()) {
                mRecordsAdapter.setData(data)
                flRecordEmpty.visibility = View.GONE
            } else {
                flRecordEmpty.visibility = View.VISIBLE
            }
        } else {
            flRecordEmpty.visibility = View.GONE
        }
    }

    // Follows the same rules as onRecordsResponse. Deals arrive as FollowRecordBean items as well.
    override fun onDealsResponse(success: Boolean, msg: String?, data: List<FollowRecordBean>?) {
        if (success) {
            if (data != null && data.isNotEmpty()) {
                mdealsAdapter.setData(data)
                fldealEmpty.visibility = View.GONE
            } else {
                fldealEmpty.visibility = View.VISIBLE
            }
        } else {
            fldealEmpty.visibility = View.GONE
        }
    }

    // Expanded state of the extra-info section. It starts collapsed and is toggled only by the
    // llBtnMoreInfo handler.
    var showMoreInfo = false

    // The presenter is detached before the superclass tears the activity down, so later presenter
    // callbacks have no view to reach.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
