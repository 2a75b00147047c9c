/*
 * Collects a company code and a nickname, hands them to BindCodePresenter and receives its results
 * as its view. The presenter is attached in the initializer and detached in onDestroy, which
 * brackets the time it holds this activity. A successful bind whose returned status is 2 moves on
 * to the audit screen in its in-review state. Any other status keeps the user here with a toast,
 * while a failure message closes the screen.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.login.contract.BindCompanyContract
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.presenter.BindCodePresenter

/**
 * 绑定公司代码
 */
class BindCompanyCodeActivity :BaseActivity(),BindCompanyContract.View{

    private val mPresenter : BindCodePresenter by lazy { BindCodePresenter() }

    /**
     * Runs at construction, which forces the lazy presenter to be created at once and attaches it
     * before any click can reach bindCode.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun bindSuccess(userEntity: UserEntity) {
        // 2 is the value AuditActivity shows as in review, so the same number is passed on to it.
        if (userEntity.status == 2){
            startActivity(AuditActivity.newIntent(this,2))
            finish()
        }else{
            showToast(this,getString(R.string.bind_fail))
        }
    }

    override fun bindFail(msg: String) {
        showToast(this,msg)
        // Unlike an unexpected status in bindSuccess, a failure also closes this screen after the
        // toast.
        finish()
    }

    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    override fun getLayoutId() = R.layout.activity_bind_company_code

    override fun initData() {

    }

    override fun initView() {

    }

    override fun initClick() {
        DelayClick(findViewById<Button>(R.id.btnBind)).onClick {
            val companyCode = findViewById<EditText>(R.id.etCompanyCode).text.toString()
            val nick = findViewById<EditText>(R.id.etNick).text.toString()
            // isNullOrBlank treats whitespace as empty: a code of three spaces is rejected here
            // and never reaches the presenter.
            if (companyCode.isNullOrBlank() || nick.isNullOrBlank()){
                showToast(this,getString(R.string.company_code_empty))
                return@onClick
            }
            mPresenter.bindCode(companyCode,nick)
        }
    }

    override fun onDestroy() {
        // Pairs with attachView in the initializer and runs before the base class tears down.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context,BindCompanyCodeActivity::class.java)
        }
    }
}
