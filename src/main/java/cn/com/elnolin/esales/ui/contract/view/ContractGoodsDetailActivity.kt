/*
 * Shows the goods lines of one contract. newInstance puts the contract id into an Intent extra,
 * and initView copies it into the presenter and starts the request. The presenter answers through
 * onRequestResponse. On success that method hides the loading page and fills the list, treating
 * null data as an empty list. A failed response leaves the screen as it was. The presenter is
 * attached when the activity is constructed and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.contract.ContractGoodsDetail
import cn.com.elnolin.esales.ui.contract.model.bean.ContractGoodsItemBean
import cn.com.elnolin.esales.ui.contract.presenter.ContractGoodsPresenter
import cn.com.elnolin.esales.ui.contract.view.adapter.ContractGoodsDetailAdapter
import kotlinx.android.synthetic.main.activity_contract_goods_detail.*

class ContractGoodsDetailActivity : BaseActivity(), ContractGoodsDetail.View {

    private val mPresenter by lazy { ContractGoodsPresenter() }

    private lateinit var mAdapter: ContractGoodsDetailAdapter

    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_contract_goods_detail

    override fun initData() {
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        mAdapter = ContractGoodsDetailAdapter(this)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        // A missing extra yields id 0, which is still passed to the presenter and requested.
        mPresenter.contractId = intent.getLongExtra("contractId", 0)
        mPresenter.getGoodsInfo()

    }

    override fun initClick() {
    }

    override fun showLoading(msg: String) {
    }

    override fun dismissLoading() {
    }

    override fun onRequestResponse(success: Boolean, msg: String?, data: List<ContractGoodsItemBean>?) {
        // Only success changes the views; on failure loadingPage stays as it is and no error is
        // shown.
        if (success) {
            loadingPage.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            mAdapter.setData(data ?: emptyList())
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {

        /**
         * The extra key must match the one read in initView.
         */
        fun newInstance(context: Context, contractId: Long): Intent {
            val intent = Intent(context, ContractGoodsDetailActivity::class.java)
            intent.putExtra("contractId", contractId)
            return intent
        }

    }

}
