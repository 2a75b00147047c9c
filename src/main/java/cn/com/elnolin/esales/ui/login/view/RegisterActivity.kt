/*
 * Drives a registration screen built on the login layout: initView reshapes that layout, initClick
 * wires the buttons, and a RegisterPresenter receives the phone, password and code and answers
 * through the contract callbacks. Asking for a code checks the phone number locally first. When
 * the code is sent, the get-code button is disabled and a sixty-second countdown runs, after which
 * the button is re-enabled. A successful registration opens MainActivity and closes this screen,
 * and the presenter is attached at construction and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showPassword
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.CountDownTimer
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.baselibrary.utils.isMobileNO
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.login.contract.RegisterContract
import cn.com.elnolin.esales.ui.login.presenter.RegisterPresenter
import cn.com.elnolin.esales.ui.main.MainActivity

class RegisterActivity : BaseActivity(), RegisterContract.View {

    /**
     * Whether the password field shows plain text; it starts false and each tap on the eye icon
     * flips it.
     */
    private var showPassword: Boolean = false

    private val mPresenter by lazy { RegisterPresenter() }

    /**
     * Runs during construction, so the lazy presenter is created and given this view before any
     * lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Sixty seconds in one-second ticks: onTick shows whole seconds left, so 59400 ms becomes 59,
     * and onFinish restores the enabled, white get-code label.
     */
    private val mTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
           findViewById<TextView>(R.id.tvGetCode).isEnabled = true
           findViewById<TextView>(R.id.tvGetCode).text = getString(R.string.get_verify_code)
           findViewById<TextView>(R.id.tvGetCode).setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvGetCode).text = getString(R.string.after_some_time_retry, millisUntilFinished / 1000)
        }
    }

    /**
     * Reuses the login layout; initView hides the login-only controls and shows the code field,
     * back button and agreement link.
     */
    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        findViewById<TextView>(R.id.btnRegister).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlIdentifyCodeInner).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnIndentifyLogin).visibility = View.GONE
        findViewById<Button>(R.id.btnLogin).text = getString(R.string.register)
        findViewById<TextView>(R.id.tvGetCode).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.btnBack).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnIndentifyLogin).visibility = View.GONE

        findViewById<LinearLayout>(R.id.llUserAgreement).visibility = View.VISIBLE
    }

    override fun initClick() {
        findViewById<FrameLayout>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // An empty number or one failing isMobileNO shows a toast and returns before the presenter
        // is called.
        DelayClick(findViewById(R.id.tvGetCode)).onClick {
            val phone = findViewById<EditText>(R.id.etPhoneNum).text.toString()
            if (TextUtils.isEmpty(phone)) {
                showToast(this, getString(R.string.phone_not_empty))
                return@onClick
            }
            if (!phone.isMobileNO()) {
                showToast(this, getString(R.string.please_input_right_phone_num))
                return@onClick
            }
            // The countdown starts once the code is sent.
            mPresenter.getVerifyCode(phone)
        }

        // No local checks here; the raw field text goes straight to the presenter.
        DelayClick(findViewById(R.id.btnLogin)).onClick {
            val phoneNum = findViewById<EditText>(R.id.etPhoneNum).text.toString()
            val password = findViewById<EditText>(R.id.etPassword).text.toString()
            val verifyCode = findViewById<EditText>(R.id.etVerifyCode).text.toString()

            mPresenter.register(phoneNum, password, verifyCode)
        }

        // Applies the starting state to the field before any tap on the icon.
        findViewById<EditText>(R.id.etPassword).showPassword(showPassword)
        findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener {
            showPassword = !showPassword
            findViewById<EditText>(R.id.etPassword).showPassword(showPassword)
        }

        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener {
            startActivity(UserAgreementActivity.newIntent(context!!))
        }
    }

    override fun initData() {
    }

    override fun registerSuccess() {
        showToast(this, getString(R.string.register_success))
        startActivity(MainActivity.newIntent(this))
        finish()
    }

    override fun registerFail(failMsg: String) {
        showToast(this, failMsg)
    }

    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    /**
     * The countdown starts only here, and the button stays disabled and grey until the timer's
     * onFinish re-enables it.
     */
    override fun getVerifyCodeSuccess(code: String) {
        showToast(this, getString(R.string.tip_getverifycode_success))
        mTimer.start()
        findViewById<TextView>(R.id.tvGetCode).isEnabled = false
        findViewById<TextView>(R.id.tvGetCode).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color))
    }

    override fun getVerifyCodeFail(mes: String) {
        showToast(this, mes)
    }

    /**
     * Detaches the presenter and cancels the timer before the base teardown, so neither keeps
     * updating this screen afterwards.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        mTimer.cancel()
        super.onDestroy()
    }

    override fun showCheckToast(msg: String) {
        showToast(this, msg)
    }

    companion object {
        /**
         * Builds the explicit intent that other screens use to open registration.
         */
        fun newIntent(context: Context) = Intent(context, RegisterActivity::class.java)
    }
}
