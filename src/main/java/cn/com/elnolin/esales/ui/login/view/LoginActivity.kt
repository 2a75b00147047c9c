/*
 * Runs a login screen where the user signs in with a phone number plus either a password or an SMS
 * verification code. Local checks for empty fields and phone format run before LoginPresenter is
 * called, and the presenter answers through the LoginContract.View methods. initView masks the
 * password, requests runtime permissions and picks the server endpoint. Debug builds choose it
 * from a spinner over test_servers; other builds fix it to the first entry. A successful code
 * request starts a countdown that locks the resend control, and onDestroy detaches the presenter
 * and cancels that countdown.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.AdapterView

import cn.com.elnolin.baselibrary.IS_DEBUG
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showPassword
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.network.initRetrofit
import cn.com.elnolin.baselibrary.network.storeEndpoint
import cn.com.elnolin.baselibrary.utils.CountDownTimer
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.baselibrary.utils.isMobileNO
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.login.contract.LoginContract
import cn.com.elnolin.esales.ui.login.presenter.LoginPresenter
import cn.com.elnolin.esales.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginContract.View {

    companion object {
        /**
         * Request code passed with the permission request made in requestPermission.
         */
        const val CODE_REQUEST_PERMISSION = 0x00
        fun newIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

    // False means the password is masked, matching the PasswordTransformationMethod set in
    // initView; ivShowPassword flips it.
    private var showPassword = false
    // True while the password layout is showing; btnIndentifyLogin flips it after each press.
    private var loginByPassword = true

    // Lazy, so the resource array is read on first use rather than at construction; index 0 is the
    // endpoint used in non-debug builds.
    private val mServerArray by lazy { resources.getStringArray(R.array.test_servers) }

    private val presenter by lazy { LoginPresenter() }

    // Runs during construction, so the lazy presenter is created and attached before initView or
    // initClick wire any listeners that call it.
    init {
        presenter.attachView(this)
    }

    // The status value is ignored; finishing after starting MainActivity removes the login screen
    // from the back stack.
    override fun loginSucess(status: Int) {
        showToast(this, getString(R.string.login_success))
        startActivity(MainActivity.newIntent(this))
        finish()
    }

    override fun loginFail(failMsg: String) {
        showMsgToast(failMsg)
    }

    override fun tryLoginFail() {
    }

    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    override fun initData() {
    }

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {


        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        tvForgetPassword.visibility = View.VISIBLE
        requestPermission()

        // The spinner is the only way to pick a server, so non-debug builds hide it and configure
        // networking directly with the first entry.
        if (IS_DEBUG) {
            selectServers.visibility = View.VISIBLE
        } else {
            selectServers.visibility = View.GONE
            storeEndpoint(this, mServerArray[0])
            initRetrofit(this, mServerArray[0])
        }


    }


    // Runtime permission prompts only apply from API 23, so older versions skip the request.
    private fun requestPermission() {
        //版本判断
        if (Build.VERSION.SDK_INT >= 23) {
            // Only write-storage access is checked; when it is already granted, none of the other
            // listed permissions are requested.
            if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.READ_LOGS,
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.SET_DEBUG_APP,
                        android.Manifest.permission.SYSTEM_ALERT_WINDOW,
                        android.Manifest.permission.WRITE_APN_SETTINGS,
                        android.Manifest.permission.GET_ACCOUNTS,
                        android.Manifest.permission.SEND_SMS), CODE_REQUEST_PERMISSION)
            }


        }
    }

    override fun initClick() {
        btnBack.setOnClickListener { finish() }

        btnLogin.setOnClickListener {
            val phoneNum = etPhoneNum.text.toString()
            val pwd = etPassword.text.toString()
            // Emptiness is checked before format, so a blank field gets its own message instead of
            // the invalid-number toast.
            if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(pwd)) {
                showToast(this, getString(R.string.phonenum_or_pwd_should_not_empty))
                return@setOnClickListener
            }
            if (!isMobileNO(phoneNum)) {
                showToast(this, getString(R.string.tip_please_input_right_phone_num))
                return@setOnClickListener
            }
            // The two-argument call is the password login; the code path further down passes a
            // third argument, 1.
            presenter.login(phoneNum, pwd)
        }

        btnRegister.setOnClickListener {
            startActivity(RegisterActivity.newIntent(this))
        }

        ivShowPassword.setOnClickListener {
            showPassword = !showPassword
            etPassword.showPassword(showPassword)
        }

        btnIndentifyLogin.setOnClickListener {
            // The flag still describes the current mode here, e.g. starting from true the first
            // press shows the code layout, relabels the button to login_by_psw, then sets the flag
            // to false.
            if (loginByPassword) {
                layoutLoginByCode.visibility = View.VISIBLE
                layoutLoginByPassword.visibility = View.GONE
                btnIndentifyLogin.text = getString(R.string.login_by_psw)
            } else {
                layoutLoginByCode.visibility = View.GONE
                layoutLoginByPassword.visibility = View.VISIBLE
                btnIndentifyLogin.text = getString(R.string.login_by_vertify_code)
            }
            loginByPassword = !loginByPassword
        }

        // Same checks as the password form but on the code form's phone field, with separate
        // toasts for empty and malformed numbers.
        DelayClick(tvGetCode2).onClick {
            val phoneNum = etPhoneNum2.text.toString()
            if (TextUtils.isEmpty(phoneNum)) {
                showToast(this, getString(R.string.phone_not_empty))
                return@onClick
            } else if (!isMobileNO(phoneNum)) {
                showToast(this, getString(R.string.please_input_right_phone_num))
                return@onClick
            }
            // The countdown is not started here; it waits for getVerifyCodeSuccess, so a failed
            // request leaves tvGetCode2 usable.
            presenter.getVerifyCode(phoneNum)

        }

        btnLoginByCode.setOnClickListener {
            val phoneNum = etPhoneNum2.text.toString()
            val vetifyCode = etVerifyCode2.text.toString()

            if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(vetifyCode)) {
                showToast(this, getString(R.string.phonenum_or_vercode_should_not_empty))
                return@setOnClickListener
            }
            if (!isMobileNO(phoneNum)) {
                showToast(this, getString(R.string.please_input_right_phone_num))
                return@setOnClickListener
            }
            // Reuses presenter.login with the code in the password position plus a third argument,
            // 1.
            presenter.login(phoneNum, vetifyCode, 1)

        }

        tvForgetPassword.setOnClickListener {
            startActivity(ResetPasswordActivity.newIntent(this))
        }


        // Only reachable in debug builds, since the spinner is hidden otherwise.
        selectServers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mServerArray.size != 0 && mServerArray.size > position) {
                    // The chosen position maps straight to the array, e.g. position 2 stores the
                    // third test server as the endpoint.
                    storeEndpoint(this@LoginActivity, mServerArray[position])
                }
                // Retrofit is rebuilt on each selection, so switching servers takes effect for
                // later requests without restarting.
                initRetrofit(this@LoginActivity, mServerArray[position])
            }

        }

    }


    // The countdown runs for 60 s and ticks every 1000 ms. It starts once the code request is
    // answered. The button is disabled only in getVerifyCodeSuccess and re-enabled only in
    // onFinish.
    private val mTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            tvGetCode2.isEnabled = true
            tvGetCode2.text = getString(R.string.get_verify_code)
            tvGetCode2.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.white))
        }

        override fun onTick(millisUntilFinished: Long) {

            // Integer division turns the remaining time into whole seconds, e.g. 59500 ms shows
            // 59.
            tvGetCode2.text = getString(R.string.after_some_time_retry, millisUntilFinished / 1000)

        }
    }



    override fun getVerifyCodeSuccess(code: String) {
        showToast(this, getString(R.string.tip_getverifycode_success))
        // Started before the control is disabled; both happen only after the presenter reports a
        // sent code.
        mTimer.start()
        tvGetCode2.isEnabled = false
        tvGetCode2.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color))
    }

    override fun getVerifyCodeFail(msg: String) {
        showToast(this, msg)
    }

    override fun onDestroy() {
        presenter.detachView()
        // Cancelling stops further onTick and onFinish updates to tvGetCode2 once the activity is
        // being destroyed.
        mTimer.cancel()
        super.onDestroy()
    }

}
