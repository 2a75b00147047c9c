/*
 * Runs a searchable list of cases on top of BaseSearchActivity, which supplies the query, the
 * refreshing list and the callbacks below. A new search or a refresh asks the presenter for page
 * 0, and load-more asks for the page the list reports. The presenter answers through
 * onLoadDataResponse, which replaces or appends adapter contents and decides whether more pages
 * can load. Non-blank search terms are saved to a history stored under CASE_HIS. The presenter is
 * attached when the object is built and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.cases.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseSearchActivity
import cn.com.elnolin.baselibrary.utils.addSearchHistory
import cn.com.elnolin.baselibrary.utils.clearSearchHistory
import cn.com.elnolin.baselibrary.utils.getSearchHistory
import cn.com.elnolin.esales.ui.cases.contract.CaseListContract
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.cases.presenter.CaseListPresenter
import cn.com.elnolin.esales.ui.cases.view.adapter.CaseListAdapter

class CaseSearchActivity : BaseSearchActivity(), CaseListContract.View {

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override fun onRefresh() {
        // Page 0 restarts the results, because onLoadDataResponse clears the adapter when the list
        // is on page 0.
        mPresenter.search(0, getQuery())

    }

    override fun onLoadMore(page: Int) {
        mPresenter.search(page, getQuery())
    }

    override fun getHistoryTags(): MutableList<String> {
        return getSearchHistory(this, CASE_HIS)
    }

    override fun clearHistoryTags() {
        clearSearchHistory(this, CASE_HIS)
    }

    override fun onSearch(search: String) {
        // Blank terms are kept out of the history, but the search still runs with them.
        if (!search.isBlank()) {
            addSearchHistory(this, CASE_HIS, search)
        }
        // The list enters its refreshing state here, and onLoadDataResponse ends it on both
        // success and failure.
        getRecyclerView().beginRefreshing()
        mPresenter.search(0, search)

    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Built with the object, so it exists before initClick sets its click handler.
     */
    private var mAdapter = CaseListAdapter(this)

    private val mPresenter: CaseListPresenter by lazy { CaseListPresenter() }

    /**
     * Attaching in init means the presenter has its view before any callback can reach it;
     * onDestroy undoes this.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initClick() {
        // A tapped item opens its detail screen; context!! throws if the screen has no context at
        // that point.
        mAdapter.itemClick = {
            startActivity(CaseDetailActivity.newIntent(context!!, it))
        }
    }

    override fun initData() {
    }

    override fun onLoadDataResponse(success: Boolean, errMsg: String, data: List<CaseBean>?) {
        if (success) {
            showEmptyView(View.GONE)
            // Page 0 means a fresh search, so old rows are removed instead of appended to.
            if (getRecyclerView().page == 0) {
                mAdapter.clear()
            }
            // A page shorter than 20 items is taken as the last one, so loading more is switched
            // off. An empty first page also shows the empty view.
            if ((data?.size ?: 0) < CaseListPresenter.PAGE_SIZE) {
                // An empty first page shows the empty view; five items on a later page hide it and
                // only stop further loading.
                if (data?.size == 0 && getRecyclerView().page == 0) {
                    showEmptyView(View.VISIBLE)
                } else {
                    showEmptyView(View.GONE)
                }
                getRecyclerView().endRefreshingWithNoMoreData()
            } else {
                getRecyclerView().endRefreshing()
            }
            mAdapter.addData(data ?: emptyList())
            // With a blank query, the rows just added are removed again, so the list stays empty.
            if (getQuery().isBlank()) {
                mAdapter.clear()
                mAdapter.addData(emptyList())
            }


        } else {
            // On failure, refreshing ends without the no-more-data mark, so the user can pull
            // again.
            getRecyclerView().endRefreshing()
            showEmptyView(View.VISIBLE)
        }
    }

    override fun clearData() {
        mAdapter.clear()
        mAdapter.addData(emptyList())
    }

    override fun dismissLoading() {

    }

    override fun showLoading(msg: String) {

    }


    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, CaseSearchActivity::class.java)
        }

        /**
         * Key passed to the history helpers for saving, reading and clearing search terms.
         */
        const val CASE_HIS = "case"
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
