/*
 * Decides where the app starts. On first use it opens the guide screen; otherwise it waits one
 * second and asks a LoginPresenter to log in again, then routes on the outcome. The presenter is
 * attached when the activity is constructed and detached in onDestroy. Its callbacks open the main
 * screen for statuses 1 to 4. They open the login screen for any other status, a login failure or
 * a failed retry, and each path finishes the splash.
 */
package cn.com.elnolin.esales.ui

import android.content.Context
import android.content.Intent
import android.os.Handler

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.SettingPrefrence
import cn.com.elnolin.esales.ui.common.MainActivity
import cn.com.elnolin.esales.ui.login.contract.LoginContract
import cn.com.elnolin.esales.ui.login.presenter.LoginPresenter
import cn.com.elnolin.esales.ui.login.view.GuideActivity
import cn.com.elnolin.esales.ui.login.view.LoginActivity

class SplashActivity: BaseActivity(), LoginContract.View {

    private val mPresenter by lazy {
        LoginPresenter()
    }

    init {
        // Runs during construction, before onCreate, so the lazy presenter is created and attached
        // here.
        mPresenter.attachView(this)
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }

        const val CODE_REQUEST_PERMISSION = 0x00
    }


    override fun loginSucess(status: Int) {
        when(status){
            1,2,3,4 -> {
                showToast(this@SplashActivity, "登录成功")
                startActivity(MainActivity.newIntent(this@SplashActivity))
            }
            else -> {
                startActivity(LoginActivity.newIntent(this))
            }

        }
        // Finishing drops the splash from the back stack whichever screen was opened.
        finish()
    }

    override fun loginFail(failMsg: String) {
        startActivity(LoginActivity.newIntent(this))
        finish()
    }

    override fun getVerifyCodeFail(msg: String) {

    }

    override fun getVerifyCodeSuccess(code: String) {

    }


    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    override fun initData() {

        if(SettingPrefrence.isFirstUse()){
            startActivity(GuideActivity.newIntent(this))
            finish()
        }else{
            // The one-second delay keeps the splash visible before the login attempt; the
            // first-use flag is not changed here.
            Handler().postDelayed({
                mPresenter.tryLogin()
            }, 1000)
        }
    }

    override fun initClick() {

    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun tryLoginFail() {
        startActivity(LoginActivity.newIntent(this))
        finish()
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
}
