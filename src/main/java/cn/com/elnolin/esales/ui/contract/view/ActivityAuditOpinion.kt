/*
 * Collects an audit opinion for one contract and submits it as an approval or a rejection. The
 * contract id arrives as an intent extra and is written into the presenter's shared audiParam in
 * initView; each button fills in reason and result on that same object before calling
 * auditContract. The response comes back in onRequestResponse, which on a result of 1 opens the
 * contract list and closes this screen.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.content.Context
import android.content.Intent
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.contract.ContractAudit
import cn.com.elnolin.esales.ui.contract.model.bean.AuditResult
import cn.com.elnolin.esales.ui.contract.presenter.AuditPresenter
import kotlinx.android.synthetic.main.activity_audit_opinion.*

class ActivityAuditOpinion : BaseActivity(), ContractAudit.View {
    companion object {
        fun newInstance(context: Context, contractId: Long): Intent {
            return Intent(context, ActivityAuditOpinion::class.java).apply {
                // The extra key must match the one read in initView.
                putExtra("contractId", contractId)
            }
        }
    }

    private val mPresenter by lazy { AuditPresenter() }

    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_audit_opinion
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // Without the extra the contract id falls back to 0.
        mPresenter.audiParam.contractId = intent.getLongExtra("contractId", 0)
    }

    override fun initClick() {
        btnReject.setOnClickListener {
            val reason = etReason.text.toString()
            // Only a rejection needs a reason; agreeing submits whatever text is in the field,
            // empty included.
            if (reason.isEmpty()) {
                showToast(getString(R.string.audit_need_reason))
                return@setOnClickListener
            }
            mPresenter.audiParam.auditReason = reason
            mPresenter.audiParam.auditResult = false
            mPresenter.auditContract()
        }
        btnAgree.setOnClickListener {
            mPresenter.audiParam.auditReason = etReason.text.toString()
            mPresenter.audiParam.auditResult = true
            mPresenter.auditContract()
        }
    }

    override fun initData() {
    }

    override fun showLoading(msg: String) {
    }

    override fun onRequestResponse(success: Boolean, msg: String?, data: AuditResult?) {
        if (success) {
            // Any other result, or null data, only shows the reason (empty text when data is null)
            // and leaves the screen open for another try.
            if (data != null && data.result == 1) {
                showToast(data.reason)
                startActivity(ContractListActivity.newIntent(this))
                finish()
            } else {
                showToast(data?.reason ?: "")
            }
        } else {
            showToast(getString(R.string.audit_fail))
        }
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        // The view is detached before the base class tears the activity down.
        mPresenter.detachView()
        super.onDestroy()
    }
}
