/*
 * Shows the registration agreement from a bundled HTML asset in a WebView, with a back icon that
 * closes the screen; callers build the launch intent with newIntent.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, UserAgreementActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_agreement

    override fun initData() {

    }

    override fun initView() {
        // The page is read from the app's own assets, so showing it needs no network access.
        webView.loadUrl("file:///android_asset/RegisterAgreement.html")
    }

    override fun initClick() {
        ivBack.setOnClickListener { finish() }
    }
}
