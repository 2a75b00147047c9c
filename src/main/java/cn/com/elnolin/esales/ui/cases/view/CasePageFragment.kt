/*
 * Shows one space's cases as a paged list with pull-to-refresh and load-more. newInstance stores
 * the space id in the fragment's arguments, and initView copies it into the presenter, sets up the
 * adapter and loads page 0. Each response comes back to onLoadDataResponse. On page 0 it clears
 * the adapter, it switches loadingPage between its no-data, dismissed and failure states, and it
 * ends paging when a page is shorter than PAGE_SIZE. Tapping a row opens CaseDetailActivity for
 * that item.
 */
package cn.com.elnolin.esales.ui.cases.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cases.contract.CaseListContract
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.cases.presenter.CaseListPresenter
import cn.com.elnolin.esales.ui.cases.view.adapter.CaseListAdapter
import kotlinx.android.synthetic.main.fragment_case_list.*

class CasePageFragment : BaseFragment(), CaseListContract.View {

    companion object {

        const val ARGS_SPACE_ID = "spaceId"

        fun newInstance(spaceId: Long): Fragment {
            val fragment = CasePageFragment()

            val bundle = Bundle()
            bundle.putLong(ARGS_SPACE_ID, spaceId)
            fragment.arguments = bundle

            return fragment
        }

    }

    private val mPresenter: CaseListPresenter by lazy {
        CaseListPresenter()
    }

    private lateinit var mAdapter: CaseListAdapter


    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_list
    }


    override fun initView() {

        // With no arguments the id falls back to 1; a bundle that lacks the key gives getLong's
        // default of 0.
        mPresenter.mSpaceId = arguments?.getLong(ARGS_SPACE_ID) ?: 1

        mAdapter = CaseListAdapter(context!!)

        refreshRecyclerView.setLayoutManager(LinearLayoutManager(context))
        refreshRecyclerView.setAdapter(mAdapter)


        mAdapter.itemClick = {
            startActivity(CaseDetailActivity.newIntent(context!!, it))

        }


        // Refresh always reloads page 0; load-more passes along the page number that
        // refreshRecyclerView supplies.
        refreshRecyclerView.setOnRefresh {
            loadData(0)
        }.setOnLoadData {
            loadData(it)
        }
        loadData(0)

        loadingPage.setEmptyTip(getString(R.string.no_data))

    }


    private fun loadData(page: Int) {
        mPresenter.getCaseList(page)
    }

    override fun onLoadDataResponse(success: Boolean, errMsg: String, data: List<CaseBean>?) {

        if (success) {
            // The page number is read from refreshRecyclerView when the response arrives, not
            // taken from the request.
            if (refreshRecyclerView.page == 0) {
                mAdapter.clear()
            }

            // Only an empty first page shows the no-data page; a later one ends the paging.
            if (data.isNullOrEmpty() && refreshRecyclerView.page == 0) {
                loadingPage.noData()
            } else {
                loadingPage.dismiss()
            }

            // A short page means there is nothing more to load
            if ((data?.size ?: 0) < CaseListPresenter.PAGE_SIZE) {
                refreshRecyclerView.endRefreshingWithNoMoreData()
            } else {
                refreshRecyclerView.endRefreshing()
            }

            mAdapter.addData(data ?: listOf())
        } else {
            refreshRecyclerView.endRefreshing()

            // While loadingPage is visible, a failure shows it with a retry that reloads page 0;
            // otherwise only a toast shows the message.
            if (loadingPage.visibility == View.VISIBLE) {
                loadingPage.fail(errMsg) {
                    loadData(0)
                }
            } else {
                showToast(errMsg)
            }

        }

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
