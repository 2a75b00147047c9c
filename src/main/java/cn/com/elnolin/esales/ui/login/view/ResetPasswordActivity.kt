/*
 * Drives a two-step password reset screen. The phone number is checked locally before the
 * presenter is asked for a verification code, and the code it returns through getVerifyCodeSuccess
 * is kept in mVerCode. Next compares the typed code with that stored value and, on a match, swaps
 * the code layout for the password layout. Confirm requires both password fields to be filled and
 * equal before sending phone, code and password to the presenter, whose outcome arrives in
 * resetPassword.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.CountDownTimer
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.baselibrary.utils.isMobileNO
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.login.contract.ResetPasswordContract
import cn.com.elnolin.esales.ui.login.presenter.ResetPasswordPresenter
import kotlinx.android.synthetic.main.reset_password_activity.*

class ResetPasswordActivity : BaseActivity(), ResetPasswordContract.View {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ResetPasswordActivity::class.java)
        }
    }

    private val mPresenter: ResetPasswordPresenter by lazy {
        ResetPasswordPresenter()
    }

    // Stays null until a code request succeeds, so Next rejects every typed code before then.
    private var mVerCode: String? = null

    init {
        // Touching mPresenter here forces the lazy presenter to be built and attached during
        // construction, before any click handler can call it.
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.reset_password_activity

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initClick() {
        //获取验证码
        DelayClick(tvGetCode).onClick {
            val phone = etPhoneNum.text.toString()
            when {
                TextUtils.isEmpty(phone) -> this@ResetPasswordActivity.showToast(getString(R.string.phone_not_empty))
                !isMobileNO(phone) -> this@ResetPasswordActivity.showToast(getString(R.string.please_input_right_phone_num))
                else -> mPresenter.getVerifyCode(phone)
            }
        }
        //下一步
        btnNext.setOnClickListener {
            val verCode = etVerifyCode.text.toString()
            when {
                verCode.isBlank() -> this@ResetPasswordActivity.showToast(getString(R.string.verify_code_not_empty))
                // Exact string match against the code the presenter delivered; while mVerCode is
                // null this branch fires for any input.
                verCode != mVerCode -> this@ResetPasswordActivity.showToast(getString(R.string.verify_code_fail))
                else -> {
                    // The phone and code fields are only hidden, not cleared, so Confirm can still
                    // read them when it calls resetPassword.
                    layoutGetCode.visibility = View.GONE
                    layoutResetPassword.visibility = View.VISIBLE
                }
            }
        }
        //确定
        DelayClick(btnConfirm).onClick {
            val psw = etPassword.text.toString()
            val repsw = etPasswordAgain.text.toString()
            when {
                psw.isBlank() || repsw.isBlank() -> this@ResetPasswordActivity.showToast(getString(R.string.tip_psw_or_repse_not_empty))
                psw != repsw -> this@ResetPasswordActivity.showToast(getString(R.string.psw_and_repsw_is_differ))
                else -> mPresenter.resetPassword(etPhoneNum.text.toString(), etVerifyCode.text.toString(), repsw)
            }
        }
        //返回
        btnBack.setOnClickListener {
            finish()
        }
    }


    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    // Built at construction with a 60000 ms total and a 1000 ms interval; views are looked up only
    // inside the callbacks.
    private val mTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            // Re-enables the code button that getVerifyCodeSuccess disabled, allowing a new
            // request.
            tvGetCode.setEnabled(true)
            tvGetCode.text = getString(R.string.get_verify_code)
            tvGetCode.setTextColor(ContextCompat.getColor(this@ResetPasswordActivity, R.color.white))
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division turns, for example, 45000 ms remaining into 45 shown seconds.
            tvGetCode.text = getString(R.string.after_some_time_retry, millisUntilFinished / 1000)
        }
    }

    override fun getVerifyCodeSuccess(code: String) {
        mVerCode = code
        mTimer.start()
        // Disabling the button for the length of the countdown stops repeated code requests until
        // onFinish runs.
        tvGetCode.setEnabled(false)
        tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color))
    }

    override fun getVerifyCodeFail(msg: String) {
        this@ResetPasswordActivity.showToast(msg)
    }

    override fun resetPassword(success: Boolean, msg: String) {
        if (success) {
            this@ResetPasswordActivity.showToast(getString(R.string.reset_password_success))
            // Closing on success returns the user to the screen that launched this one.
            finish()
        } else {
            this@ResetPasswordActivity.showToast(msg)
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        // Cancelling stops timer callbacks from updating views after the activity is destroyed.
        mTimer.cancel()
        super.onDestroy()
    }
}
