/*
 * Builds the profile tab. initView fills the nickname, app version and sales points from
 * UserPrefrence and the package manager, then wires each row to open another screen or act. The
 * fragment is the view of a MyPresenter, which is attached when the fragment is constructed and
 * detached in onDestroy. The bind row asks the presenter to log in, and the presenter answers
 * through loginSucess or tryLoginFail.
 */
package cn.com.elnolin.esales.ui.my.view

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.getTime
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.view.AuditActivity
import cn.com.elnolin.esales.ui.login.view.BindCompanyCodeActivity
import cn.com.elnolin.esales.ui.login.view.LoginActivity
import cn.com.elnolin.esales.ui.login.view.ResetPasswordActivity
import cn.com.elnolin.esales.ui.my.contract.MyContract
import cn.com.elnolin.esales.ui.my.presenter.MyPresenter

class MyFragment : BaseFragment(), MyContract.View {

    /**
     * Created on first access, which the init block below forces while the object is built, so the
     * presenter is attached before any view callback can arrive.
     */
    private val mPresenter: MyPresenter by lazy {
        MyPresenter()
    }

    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my

    override fun lazyLoad() {
    }

    override fun initView() {
        //昵称
        var nickName = UserPrefrence.getUserInfo().nickName
        // A null or blank stored nickname falls back to the visitor string, so an unnamed user is
        // shown as a visitor.
        nickName = if(nickName.isNullOrBlank()) getString(R.string.visitor) else nickName
        // Whatever getTime() returns is put directly in front of the name, with no separator
        // between them.
        view!!.findViewById<TextView>(R.id.tvNickname).text = getTime() + (nickName)

        //更改用户密码
        view!!.findViewById<LinearLayout>(R.id.llResetPassword).setOnClickListener {
            startActivity(ResetPasswordActivity.newIntent(context!!))
        }

        //关于我们
        view!!.findViewById<RelativeLayout>(R.id.llAboutUs).setOnClickListener {
            startActivity(AboutUsActivity.newIntent(context!!))
        }

        //反馈建议
        view!!.findViewById<LinearLayout>(R.id.llSuggestion).setOnClickListener {
            startActivity(SuggestionActivity.newIntent(context!!))
        }

        //切换账户（登出）
        view!!.findViewById<RelativeLayout>(R.id.llExit).setOnClickListener {
            // Clears the stored user before opening login and finishing the host activity, so the
            // login screen starts without the previous account's data.
            UserPrefrence.clearUserInfo()
            startActivity(LoginActivity.newIntent(context!!))
            activity?.finish()
        }


        //版本号
        if (context != null) {
            val pm = context!!.packageManager
            // Flag 0 asks only for this app's basic package info, and its versionName is shown as
            // it is.
            val packageInfo = pm.getPackageInfo(context!!.packageName, 0)
            view!!.findViewById<TextView>(R.id.tvVersion).text = packageInfo.versionName
        }

        //绑定企业
        view!!.findViewById<LinearLayout>(R.id.llBindCode).setOnClickListener {
            // Nothing happens here directly; the outcome comes back later through loginSucess or
            // tryLoginFail.
            mPresenter.tryLogin()
        }

        // 积分规则
        view!!.findViewById<LinearLayout>(R.id.llPointRules).setOnClickListener {
            startActivity(Intent(context!!, ActivityPointRules::class.java))
        }
        //销售积分
        view!!.findViewById<TextView>(R.id.tvSalesPoints).text = ""+UserPrefrence.getUserInfo().salesPoints

    }



    /**
     * Branches on the status read from UserPrefrence, not on the argument. Status 1 opens
     * company-code binding, 2 or 3 opens the audit screen with that status, 4 shows the
     * bind_code_sucess toast, and any other value does nothing.
     */
    override fun loginSucess(status: Int) {
        val userInfoSuccessBean = UserPrefrence.getUserInfo()
        val status = userInfoSuccessBean.status
        if(status==1){
            startActivity(BindCompanyCodeActivity.newIntent(context!!))
        }else if(status==2 || status==3){
            startActivity(AuditActivity.newIntent(context!!, userInfoSuccessBean.status))
        }else if(status==4)showToast(getString(R.string.bind_code_sucess))
    }

    override fun tryLoginFail(failMsg: String?) {
        // A null failure message still shows a toast, with empty text.
        showToast(failMsg?:"")
    }

    /**
     * Loading states are not shown on this tab; both loading hooks are empty.
     */
    override fun showLoading(msg: String) {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

}
