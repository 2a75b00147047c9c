/*
 * Shows the about-us screen from activity_about_us. initClick wires the back button to finish, the
 * service number to the dialer, and the website text to a view intent for the configured URL.
 */
package cn.com.elnolin.esales.ui.my.view

import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {

        ivBack.setOnClickListener { finish() }

        tvServiceTel.setOnClickListener {
            callPhone(getString(R.string.phone_400))
        }

        tvWeb.setOnClickListener {
            toWeb(getString(R.string.web_url))
        }
    }

    private fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:${phoneNum}")
        intent.data = data
        startActivity(intent)
    }

    private fun toWeb(webUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(webUrl)
        startActivity(intent)
    }

    companion object {

        /**
         * Callers build the launch intent here instead of naming the class.
         */
        fun newIntent(context: Context) = Intent(context, AboutUsActivity::class.java)
    }
}
