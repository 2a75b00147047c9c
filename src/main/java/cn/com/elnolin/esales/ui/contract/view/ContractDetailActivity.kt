/*
 * Shows one sales contract fetched by its id and lets the user act on it according to its type,
 * status and approval list. The id, type and status arrive as intent extras built by newInstance,
 * and initView copies them into ContractDetailPresenter. initData asks the presenter for the
 * contract, and the result returns through onRequestResponse. refreshUi then stores the contract
 * on the presenter, fills the views and both lists, and refreshes the toolbar action. Submit,
 * delete and edit results come back through the other View callbacks, which finish with RESULT_OK
 * on success.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.network.getEndpoint
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.baselibrary.utils.DownloadUtil
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.classification.view.PdfActivity
import cn.com.elnolin.esales.ui.contract.contract.ContractDetail
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult
import cn.com.elnolin.esales.ui.contract.presenter.ContractDetailPresenter
import cn.com.elnolin.esales.ui.contract.view.adapter.ApprovalProcessAdapter
import cn.com.elnolin.esales.ui.contract.view.adapter.ContractGoodsListAdapter

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_contract_detail.*

import java.io.File

/**
 * <pre>
 *     desc   : 合同详情
 * </pre>
 */
class ContractDetailActivity : BaseActivity(), ContractDetail.View {
    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    /**
     * The presenter holds the screen state: contractId, contractType and contractStatus from the
     * intent, and contractInfo once loaded. checkData, the delete prompt, the menu and openPdf all
     * read that state.
     */
    internal val mPresenter: ContractDetailPresenter by lazy { ContractDetailPresenter() }
    /**
     * The adapter is built on first use, which happens in initView.
     */
    private val approvalProcessAdapter: ApprovalProcessAdapter by lazy { ApprovalProcessAdapter(this) }
    /**
     * Assigned in initView; refreshUi calls setData on it, so it must be set before any contract
     * result arrives.
     */
    private lateinit var mGoodListAdapter: ContractGoodsListAdapter
    /**
     * Stays null until onCreateOptionsMenu runs, so refreshMenu writes to it through safe calls.
     */
    var actionEdit: MenuItem? = null

    /**
     * This runs at construction, so the lazy presenter exists and holds this view before any
     * lifecycle callback. onDestroy undoes it with detachView.
     */
    init {
        mPresenter.attachView(this)
    }

    companion object {
        private val ID_OF_CONTRACT = "contractId"
        private val CONTRACT_TYPE = "contractType"
        private val CONTRACT_STATUS = "contractStatus"
        /**
         * Request code for the edit screen, checked again in onActivityResult.
         */
        private val EDIT_CONTRACT = 0

        /**
         * Builds the launch intent under the private keys that initView reads back.
         */
        fun newInstance(context: Context, contractId: Long, contractType: Int, contractStatus: Int): Intent {
            val intent: Intent = Intent(context, ContractDetailActivity::class.java)
            intent.putExtra(ID_OF_CONTRACT, contractId)
            intent.putExtra(CONTRACT_TYPE, contractType)
            intent.putExtra(CONTRACT_STATUS, contractStatus)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contract_detail
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Missing extras fall back to id 0, the start-with-me type and status 1.
        mPresenter.contractId = intent.getLongExtra(ID_OF_CONTRACT, 0L)
        mPresenter.contractType = intent.getIntExtra(CONTRACT_TYPE, ContractDetailPresenter.CONTRACT_TYPE_START_WITH_ME)
        mPresenter.contractStatus = intent.getIntExtra(CONTRACT_STATUS, 1)

        mGoodListAdapter = ContractGoodsListAdapter(this)
        mGoodListAdapter.from = ContractGoodsListAdapter.FROM_DETAIL_CONTRACT
        rvGoodsList.layoutManager = LinearLayoutManager(this)
        rvGoodsList.adapter = mGoodListAdapter

        rvApprovalProcess.layoutManager = LinearLayoutManager(this)
        rvApprovalProcess.adapter = approvalProcessAdapter

        // Only a start-with-me contract in status 1 or 5 shows the button container. A
        // for-my-approval contract shows only the audit button, and every other case hides both.
        if (mPresenter.contractType == ContractDetailPresenter.CONTRACT_TYPE_START_WITH_ME && (mPresenter.contractStatus == 1 || mPresenter.contractStatus == 5)) {
            llBtnContainer.visibility = View.VISIBLE
            btnAudit.visibility = View.GONE
        } else if (mPresenter.contractType == ContractDetailPresenter.CONTRACT_TYPE_FOR_MY_APPROVAL) {
            btnAudit.visibility = View.VISIBLE
            llBtnContainer.visibility = View.GONE
        } else {
            llBtnContainer.visibility = View.GONE
            btnAudit.visibility = View.GONE
        }

        // Status 1 gets the draft title and any other status the normal detail title.
        if (mPresenter.contractStatus == 1) {
            toolbarText.text = getString(R.string.draft_contract)
        } else {
            toolbarText.text = getString(R.string.title_contract_detail)
        }

        // selectDialog is lateinit, so it must be built here before the menu can open it.
        initDialog()
    }

    override fun initClick() {
        btnAudit.setOnClickListener {
            startActivity(ActivityAuditOpinion.newInstance(this, mPresenter.contractId))
        }

        btnGoodsDetail.setOnClickListener {
            startActivity(ContractGoodsDetailActivity.newInstance(this, mPresenter.contractId))
        }

        btnSubmit.setOnClickListener {
            // Submits only if every required field of the loaded contract is filled.
            if (checkData()) {
                mPresenter.addContract()
            }
        }

        btnDelete.setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            // The prompt names the contract by its number, read from the loaded contract.
            builder.setMessage(getString(R.string.tip_delete_contract, mPresenter.contractInfo?.contractNumber))
                    .setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, id ->
                        dialog.dismiss()
                    })
                    .setPositiveButton(getString(R.string.sure), DialogInterface.OnClickListener { dialog, id ->
                        mPresenter.delete()
                        dialog.toString()
                    })
                    .create()
                    .show()
        }
    }

    /**
     * Returns false with no toast when no contract has loaded. Otherwise it checks the fields in a
     * fixed order, toasts the label of the first empty one and stops there. For example, an empty
     * customer name and an empty delivery date produce only the customer-name toast.
     */
    private fun checkData(): Boolean {
        if (mPresenter.contractInfo != null) {
            if (mPresenter.contractInfo?.contractNumber.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_number)))
                return false
            }

            if (mPresenter.contractInfo?.contractDate.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_date)))
                return false
            }

            if (mPresenter.contractInfo?.customerName.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_cus)))
                return false
            }

            if (mPresenter.contractInfo?.customerPhone.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_cus_phone)))
                return false
            }

            // Designer name, phone and company are required only when isHomeDesigner is true; a
            // null or false value skips all three.
            if (mPresenter.contractInfo?.isHomeDesigner == true) {
                if (mPresenter.contractInfo?.designerName.isNullOrEmpty()) {
                    showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_designer_name)))
                    return false
                }

                if (mPresenter.contractInfo?.designerPhone.isNullOrEmpty()) {
                    showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_designer_phone)))
                    return false
                }

                if (mPresenter.contractInfo?.designerCompany.isNullOrEmpty()) {
                    showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_designer_company)))
                    return false
                }
            }

            if (mPresenter.contractInfo?.consigneeName.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_receiving_name)))
                return false
            }

            if (mPresenter.contractInfo?.consigneePhone.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_receiving_phone)))
                return false
            }

            // City, area and street are checked one by one, but all three report the same address
            // label.
            if (mPresenter.contractInfo?.deliveryCity.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_receiving_address)))
                return false
            }

            if (mPresenter.contractInfo?.deliveryArea.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_receiving_address)))
                return false
            }

            if (mPresenter.contractInfo?.deliveryAddress.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_contract_receiving_address)))
                return false
            }

            if (mPresenter.contractInfo?.deliveryDate.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.title_send_date)))
                return false
            }

            // A null product list fails here the same way as an empty one.
            if (mPresenter.contractInfo?.contractProductList.isNullOrEmpty()) {
                showToast(this, getString(R.string.not_empty, getString(R.string.contract_goods_list)))
                return false
            }
            return true
        }
        return false
    }

    /**
     * Starts the fetch; the data comes back through onRequestResponse.
     */
    override fun initData() {
        mPresenter.getContractInfo()
    }

    /**
     * A null result returns early, so the screen keeps whatever contract it had. A non-null one
     * replaces contractInfo before any view is filled.
     */
    private fun refreshUi(data: ContractInfoBean?) {
        if (data == null) return

        mPresenter.contractInfo = data

        tvContractNum.text = data.contractNumber
        tvContractDate.text = data.contractDate
        tvContractCusName.text = data.customerName
        tvContractCusPhone.text = data.customerPhone
        // A null isHomeDesigner shows as no, because only true selects the yes text.
        tvContractCusDesigner.text = getString(if (data.isHomeDesigner == true) R.string.tip_yes else R.string.tip_no)
        tvContractCusDesignerName.text = data.designerName
        tvContractCusDesignerPhone.text = data.designerPhone
        // Only delivery mode 1 shows the in-stock text; any other value, null included, shows the
        // futures text.
        tvContractDeliveryType.text = getString(if (data.deliveryMode == 1) R.string.tip_goods_in_stock else R.string.tip_futures)
        tvContractReceivingName.text = data.consigneeName
        tvContractReceivingPhone.text = data.consigneePhone
        // The address is city, area and street joined with no separator.
        tvContractReceivingAddress.text = "${data.deliveryCity}${data.deliveryArea}${data.deliveryAddress}"
        tvContractSendDate.text = data.deliveryDate
        tvContractNote.text = data.remark
        // Null lists become empty lists, so the adapters always get a value.
        mGoodListAdapter.setData(data.contractProductList ?: listOf())
        // The discount is shown times ten: 0.85 shows as 8.5折, and 1.0 or a null discount shows
        // 无折扣.
        tvDiscount.text = if ((data.discount ?: 1.0) == 1.0) "无折扣" else "${(data.discount ?: 1.0) * 10}折"
        tvCountMoney.text = data.price.toString()
        approvalProcessAdapter.setData(data.auditList ?: listOf())
        // Runs last so the toolbar action matches the contract just stored.
        refreshMenu()
    }

    /**
     * Runs when the contract has loaded and again when the menu is created, whichever comes last.
     */
    private fun refreshMenu() {
        // 状态为 1 或 5 且当前用户是首个审批人时可编辑
        if (mPresenter.contractInfo?.status == 1 || mPresenter.contractInfo?.status == 5) {
            // getOrNull(0) yields null for an empty list, and a null audit list skips the lookup,
            // so neither case matches a user here.
            val userId = UserPrefrence.getUserInfo().userId
            if (userId == mPresenter.contractInfo?.auditList?.getOrNull(0)?.userId) {
                // The safe calls do nothing until the options menu exists; onCreateOptionsMenu runs
                // this again.
                actionEdit?.setTitle(R.string.edit)
                actionEdit?.isVisible = true
                // Returning here skips the status 4 branch below.
                return
            }
        }
        // Status 4 relabels the action as more, and selecting it opens the PDF dialog. Every other
        // case hides it, including status 1 or 5 when the user is not the first approver.
        if (mPresenter.contractInfo?.status == 4) {
            actionEdit?.setTitle(R.string.more)
            actionEdit?.isVisible = true
        } else {
            actionEdit?.isVisible = false
        }
    }

    /**
     * Only a successful response reaches refreshUi; a failure shows msg as a toast.
     */
    override fun onRequestResponse(success: Boolean, msg: String?, data: ContractInfoBean?) {
        if (success) {
            refreshUi(data)
        } else {
            showToast(this, "" + msg)
        }
    }

    /**
     * The server message is not shown; any failure gets the generic delete error.
     */
    override fun deleteResponse(success: Boolean, msg: String?) {
        if (success) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showToast(this, getString(R.string.tip_delete_contract_error))
        }
    }

    override fun saveContractResult(success: Boolean, msg: String?, data: SaveContractResult?) {
        if (success) {
            // Result 0 shows the server's reason and stays on the screen. Result 1 closes with
            // RESULT_OK. Any other result, a null body or a failed request shows the generic save
            // error.
            if (data != null && data.result == 0) {
                showToast(this, data.reason)
            } else if (data != null && data.result == 1) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(this, getString(R.string.save_erro_tip))
            }
        } else {
            showToast(this, getString(R.string.save_erro_tip))
        }
    }

    /**
     * Calling refreshMenu here applies the state of a contract that loaded before the menu
     * existed.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_edit, menu)
        actionEdit = menu?.findItem(R.id.actionEdit)
        refreshMenu()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Nothing happens until a contract has loaded, so the JSON passed below is never built
        // from a null contract.
        if (item != null && item.itemId == R.id.actionEdit && mPresenter.contractInfo != null) {
            if (mPresenter.contractInfo?.status == 4) {
                selectDialog.show()
            } else {
                // Hands the whole loaded contract to the editor as a JSON string and waits for its
                // result under EDIT_CONTRACT.
                startActivityForResult(CreateOrderActivity.newIntent(this, Gson().toJson(mPresenter.contractInfo)), EDIT_CONTRACT)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private lateinit var selectDialog: Dialog
    /**
     * Builds a bottom sheet as wide as the screen and as tall as its content, which closes on a
     * touch outside.
     */
    private fun initDialog() {
        selectDialog = Dialog(this, R.style.BottomDialog)
        val inflate = View.inflate(this.context, R.layout.view_select_pdf, null)
        selectDialog.setContentView(inflate)
        selectDialog.setCanceledOnTouchOutside(true)
        val window = selectDialog.window
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = getScreenWidth(this)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params

        inflate.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            selectDialog.dismiss()
        }
        inflate.findViewById<Button>(R.id.btnSelectPdf).setOnClickListener {
            openPdf()
            selectDialog.dismiss()
        }
        inflate.findViewById<Button>(R.id.btnDownloadPdf).setOnClickListener {
            openPdf()
            selectDialog.dismiss()
        }
    }

    /**
     * Shows the progress view, then downloads the contract PDF by contractId and names the file
     * from the contract number plus .pdf.
     */
    private fun openPdf() {
        progressView.visibility = View.VISIBLE
        progressView.show()
        DownloadUtil.getInstance(this).download(getEndpoint() + "/api/contract/showContractPdf/?contractId=" + mPresenter.contractId,
                getString(R.string.contract_pdf_name, mPresenter.contractInfo?.contractNumber)
                        + ".pdf", true, object : DownloadUtil.OnDownloadListener {
            // A null file only hides the progress view and opens nothing.
            override fun onDownloadFinished(file: File?) {
                progressView.hide()
                if (file != null) {
                    // The downloaded file goes to PdfActivity as an ACTION_VIEW file URI.
                    val uri: Uri = Uri.fromFile(file)
                    val intent: Intent = Intent(context, PdfActivity::class.java)
                    intent.action = Intent.ACTION_VIEW
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    intent.data = uri
                    startActivity(intent)
                }
            }

            // On error the user gets a toast and the progress view is hidden.
            override fun onDownloadError() {
                showToast(this@ContractDetailActivity, "下载失败")
                progressView.hide()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful edit passes RESULT_OK back to whatever started this screen, then closes it.
        if (requestCode == EDIT_CONTRACT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            Log.e("aaaa", "编辑完成提交成功onActivityResult")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in init so the presenter stops referring to this activity.
        mPresenter.detachView()
    }
}
