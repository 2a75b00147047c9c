/*
 * Shows the outcome of an account review, chosen by an integer "status" extra. Status 2 shows the
 * in-review state with the retry button hidden. Status 3 shows the failed state with its own
 * background and a visible retry button. That button opens the company-code binding screen and
 * closes this one. Callers build the launch intent with newIntent, so the extra key matches what
 * initView reads.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R

/**
 * 审核界面
 */
class AuditActivity : BaseActivity(){
    override fun getLayoutId() = R.layout.activity_audit

    override fun initData() {
    }

    override fun initView() {
        // A missing extra falls back to 2, so a plain launch shows the in-review state. Any value
        // other than 2 or 3 matches no branch and leaves the layout's own defaults on screen.
        val status = intent.getIntExtra("status",2)
        when (status){
            2 ->{
                //审核中
                findViewById<ImageView>(R.id.ivAuditStatus).setImageResource(R.mipmap.icon_auditing)
                findViewById<TextView>(R.id.tvAuditStatus).text = getString(R.string.tip_auditing)
                findViewById<TextView>(R.id.tvDesc).text = getString(R.string.tip_audit_desc)
                // Hidden because retrying is offered only in the failed branch below.
                findViewById<Button>(R.id.btnReAudit).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.mipmap.icon_audit_bg)
            }
            3 ->{
                //审核失败
                findViewById<ImageView>(R.id.ivAuditStatus).setImageResource(R.mipmap.icon_audit_fail)
                findViewById<TextView>(R.id.tvAuditStatus).text = getString(R.string.tip_audit_fail)
                findViewById<TextView>(R.id.tvDesc).text = getString(R.string.tip_audit_fail_desc)
                findViewById<Button>(R.id.btnReAudit).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.mipmap.icon_audit_fail_bg)
            }
        }
    }

    override fun initClick() {
        findViewById<Button>(R.id.btnReAudit).setOnClickListener {
            startActivity(BindCompanyCodeActivity.newIntent(this))
            // finish removes this status screen once the user moves on to rebind.
            finish()
        }
    }

    companion object {
        /**
         * Puts the status under the same "status" key that initView reads back.
         */
        fun newIntent(context: Context,status:Int): Intent {
            return Intent(context,AuditActivity::class.java).apply {
                putExtra("status",status)
            }
        }
    }
}
