/*
 * Shows case lists as swipeable tabs. onCreate connects a pager adapter to the container
 * ViewPager, wires toolbar clicks to close the screen and search clicks to open
 * CaseSearchActivity, then asks CaseHomePresenter for the tabs. When the tabs arrive,
 * onLoadDataResponse fills the adapter and then binds smartTabLayout to the pager. The presenter
 * is attached from the initializer and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.cases.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cases.contract.CaseHomeContract
import cn.com.elnolin.esales.ui.cases.model.data.CaseTabBean
import cn.com.elnolin.esales.ui.cases.presenter.CaseHomePresenter
import cn.com.elnolin.esales.ui.cases.view.adapter.CaseListPagerAdapter
import kotlinx.android.synthetic.main.activity_case_home.*

class CaseHomeActivity : AppCompatActivity(), CaseHomeContract.View {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, CaseHomeActivity::class.java)
        }

    }

    private lateinit var mAdapter: CaseListPagerAdapter

    private val mPresenter: CaseHomePresenter by lazy {
        CaseHomePresenter()
    }

    // This runs when the object is constructed, before any lifecycle callback, so the lazy
    // presenter is created and attached first.
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_home)
        mAdapter = CaseListPagerAdapter(this, supportFragmentManager)

        container.adapter = mAdapter

        toolbar.setOnClickListener {
            finish()
        }

        flSearch.setOnClickListener {
            startActivity(CaseSearchActivity.newIntent(this))
        }

        mPresenter.getCaseTabList()
    }

    override fun onLoadDataResponse(success: Boolean, errMsg: String, data: List<CaseTabBean>?) {
        // The success flag and errMsg are ignored here; a null list replaces the tabs with an
        // empty list.
        mAdapter.setData(data ?: listOf())

        // Spread tabs evenly only when they all fit on screen
        if ((data?.size ?: 0) <= 6) {
            smartTabLayout.setDistributeEvenly(true)
        } else {
            smartTabLayout.setDistributeEvenly(false)
        }

        smartTabLayout.setViewPager(container);
    }


    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {
    }

}
