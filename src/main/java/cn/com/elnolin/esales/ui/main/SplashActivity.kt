/*
 * Chooses the first screen at launch. On first use it opens the guide; otherwise, one second
 * later, it asks LoginPresenter to try a login and routes on the callback. Statuses 1 to 4 lead to
 * MainActivity, while any other status or any failure callback leads to LoginActivity. Every path
 * finishes the splash so Back does not return to it.
 */
package cn.com.elnolin.esales.ui.main

import android.content.Context
import android.content.Intent
import android.os.Handler

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.SettingPreference
import cn.com.elnolin.esales.ui.login.contract.LoginContract
import cn.com.elnolin.esales.ui.login.presenter.LoginPresenter
import cn.com.elnolin.esales.ui.login.view.GuideActivity
import cn.com.elnolin.esales.ui.login.view.LoginActivity

class SplashActivity : BaseActivity(), LoginContract.View {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }

        const val CODE_REQUEST_PERMISSION = 0x00
    }

    override fun loginSucess(status: Int) {
        when (status) {
            // Any other status, for example 0 or 5, falls to else and opens the login screen.
            1, 2, 3, 4 -> {
                showToast(this, "登录成功")
                startActivity(MainActivity.newIntent(this@SplashActivity))
            }
            else -> {
                startActivity(LoginActivity.newIntent(this))
            }
        }
        finish()
    }

    override fun loginFail(failMsg: String) {
        startActivity(LoginActivity.newIntent(this))
        finish()
    }

    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    override fun initView() {

    }

    override fun initClick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private val mPresenter by lazy { LoginPresenter() }

    /**
     * Runs at construction, before initData can call tryLogin, so the presenter already has its
     * view when results arrive.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initData() {
        if (SettingPreference.isFirstUse()) {
            startActivity(GuideActivity.newIntent(this))
            finish()
        } else {
            // The posted task runs on this thread's looper one second after initData.
            Handler().postDelayed({
                //开始登陆
                mPresenter.tryLogin()
            }, 1000)
        }
    }

    override fun onDestroy() {
        // Detached before super.onDestroy.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun tryLoginFail() {
        startActivity(LoginActivity.newIntent(this))
        finish()
    }

    /**
     * Required by LoginContract.View but unused on this screen.
     */
    override fun getVerifyCodeFail(msg: String) {
    }

    override fun getVerifyCodeSuccess(code: String) {
    }
}
