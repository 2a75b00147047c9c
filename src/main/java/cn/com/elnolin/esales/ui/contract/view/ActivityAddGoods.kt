/*
 * Lists goods in a pageable, refreshable list, lets the user filter it by a search key, and opens
 * an edit screen for a tapped item. Every reload goes through loadData, which asks the presenter
 * for a page; the presenter's search key, set here before a reload, is the state both sides share.
 * Results come back in onRequestResponse, which clears the adapter before a first page and decides
 * whether more pages remain. When the edit screen returns RESULT_OK with data, that data becomes
 * this screen's result and the screen closes.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.contract.ContractAddGoods
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsInfo
import cn.com.elnolin.esales.ui.contract.presenter.ContractAddGoodsPresenter
import cn.com.elnolin.esales.ui.contract.view.adapter.GoodsListAdapter
import kotlinx.android.synthetic.main.activity_add_goods.*

class ActivityAddGoods : BaseActivity(), ContractAddGoods.View {

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, ActivityAddGoods::class.java)
        }

        /**
         * Request code for starting the edit screen, matched again in onActivityResult.
         */
        const val CODE_ADD_GOODS = 1
    }

    private val mPresenter by lazy { ContractAddGoodsPresenter() }

    // Touching the lazy presenter here creates it at construction, so the view is attached before
    // any callback can reach it; it is detached again in onDestroy.
    init {
        mPresenter.attachView(this)
    }

    private lateinit var mAdapter: GoodsListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_add_goods
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // Assigned here but read in initClick, so initView must run before initClick or the
        // lateinit access throws.
        mAdapter = GoodsListAdapter(context!!)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(mAdapter)
        recyclerView.setOnRefresh { loadData(0) }
                .setOnLoadData { loadData(it) }
        // The listener returns true for every editor action, so each one is consumed; a blank key
        // only shows a toast and keeps the previous presenter key.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchKey = etSearch.text.toString()
                if (searchKey.isNotBlank()) {
                    mPresenter.searchKey = searchKey
                    loadData(0)
                } else {
                    showToast(getString(R.string.search_not_impty))
                }
            }
            true
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The label reads cancel while the field has text, but the click handler clears
                // and reloads whichever label is shown.
                btCancel.text = if (s?.toString()?.isNotEmpty() == true) getString(R.string.cancel) else  getString(R.string.search)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Clearing the presenter key as well as the field before reloading page 0 brings back the
        // unfiltered list.
        btCancel.setOnClickListener {
            mPresenter.searchKey = ""
            etSearch.setText("")
            loadData(0)
        }



    }

    override fun initClick() {
        mAdapter.onItemClickListener = { item ->
            startActivityForResult(ActivityEditGoods.newIntent(this, item),
                    ActivityAddGoods.CODE_ADD_GOODS)
        }
    }

    override fun initData() {
        loadData(0)
    }

    override fun loadData(page: Int) {
        // Page 0 starts the list anew (refresh, search, cancel or retry), so the list's page
        // counter and its no-more-data mark are reset with it.
        if (page == 0) {
            recyclerView.beginRefreshing()
        }
        mPresenter.getGoodsList(page)
    }

    override fun showLoading(msg: String) {
    }

    override fun onRequestResponse(success: Boolean, msg: String?, data: List<GoodsInfo>?) {
        if (success) {
            if (data.isNullOrEmpty()) {
                // Only an empty first page shows the empty page; a later one ends the paging.
                if (recyclerView.page == 0) {
                    loadingPage.visibility = View.VISIBLE
                    loadingPage.noData()
                }
                recyclerView.endRefreshingWithNoMoreData()
            } else {
                loadingPage.dismiss()
                if (recyclerView.page == 0) {
                    mAdapter.clear()
                }
                // Fewer items than a full page means there is nothing more to load
                if (data.size < ContractAddGoodsPresenter.PAGE_SIZE) {
                    recyclerView.endRefreshingWithNoMoreData()
                } else {
                    recyclerView.endRefreshing()
                }
                mAdapter.setData(data)
            }
        } else {
            // The retry action always restarts from page 0, whichever page failed.
            loadingPage.fail(msg) {
                loadData(0)
            }
        }
    }

    override fun dismissLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data Intent is not forwarded, so the screen stays open even on RESULT_OK.
        if (requestCode == CODE_ADD_GOODS && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
