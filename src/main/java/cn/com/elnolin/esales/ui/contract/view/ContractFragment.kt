/*
 * Shows a paged list of contracts of one type, with search and filter support. initView reads the
 * type from the arguments and wires the adapter. It also hooks the list's refresh and load-more
 * callbacks to loadData, which asks the presenter for a page. The presenter answers through
 * onRequestResponse, which decides between the empty, error and list states and whether more pages
 * can load. setQuery and setFilter change presenter state and then reload from page 0. The
 * presenter is attached when the fragment is constructed and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.contract.ContractList
import cn.com.elnolin.esales.ui.contract.model.bean.ContractItemBean
import cn.com.elnolin.esales.ui.contract.presenter.ContractPresenter
import cn.com.elnolin.esales.ui.contract.view.adapter.ContractListAdapter
import kotlinx.android.synthetic.main.fragment_contract_list.*

class ContractFragment : BaseFragment(), ContractList.View {

    private val mPresenter by lazy { ContractPresenter() }

    private lateinit var mAdapter: ContractListAdapter

    // Attaching in the initializer registers this view before initView has set contractType on the
    // presenter.
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        // With no arguments the type is 1; if arguments exist without the key, Bundle.getInt
        // returns 0, which selects the else branches below (blank tip, icon_empty_view).
        mPresenter.contractType = arguments?.getInt(ARGUMENT_KEY_CONTRACT_TYPE) ?: 1

        val isSearch = arguments?.getBoolean("isSearch", false) ?: false

        // context!! throws if the fragment is not attached, so initView must run while it is.
        mAdapter = ContractListAdapter(context!!)

        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(mAdapter)

        // Refresh always asks for page 0, so loadData resets the list; load-more passes the page
        // number supplied by the list.
        recyclerView
                .setOnRefresh { loadData(0) }
                .setOnLoadData { page -> loadData(page) }

        // Contract types: 1 = started by me, 2 = awaiting my approval, 3 = checked by me
        loadingPage.setEmptyTip(
                when {
                    // Searching shows the search-empty tip whatever the contract type.
                    isSearch -> context?.getString(R.string.search_empty) ?: ""
                    else -> when (mPresenter.contractType) {
                        1 -> context?.getString(R.string.no_contract_start_with_me) ?: ""
                        2 -> context?.getString(R.string.no_contract_for_my_approval) ?: ""
                        3 -> context?.getString(R.string.no_contract_i_checked) ?: ""
                        else -> ""
                    }
                },
                when (mPresenter.contractType) {
                    1 -> R.drawable.icon_no_data
                    2 -> R.drawable.icon_no_data
                    3 -> R.drawable.icon_no_data
                    else -> R.drawable.icon_empty_view
                }
        )

        // The detail screen receives the fragment's current contract type along with the item's id
        // and status.
        mAdapter.onItemClickListener = { contractId, status ->
            startActivityForResult(ContractDetailActivity.newInstance(context!!, contractId, mPresenter.contractType, status), DETAIL_CONTRACT)
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_contract_list

    override fun lazyLoad() {
        loadData(0)
    }

    override fun loadData(page: Int) {
        // Page 0 starts the list anew (refresh, search, filter, retry or a reload after an audit),
        // so the list's page counter and its no-more-data mark are reset with it.
        if (page == 0) {
            recyclerView.beginRefreshing()
        }
        mPresenter.getContractList(page)
    }

    override fun onRequestResponse(success: Boolean, msg: String?, data: List<ContractItemBean>?) {
        if (success) {
            // A null or empty response returns before the list is touched; it ends the refresh
            // indicator and further paging. Only an empty first page shows the empty page.
            if (data.isNullOrEmpty()) {
                if (recyclerView.page == 0) {
                    loadingPage.visibility = View.VISIBLE
                    loadingPage.noData()
                }
                recyclerView.endRefreshingWithNoMoreData()
                return
            }
            loadingPage?.dismiss()
            if (recyclerView.page == 0) {
                mAdapter.clear()
            }
            // A page shorter than PAGE_SIZE is treated as the last one. A full page keeps
            // load-more enabled, so a total that is an exact multiple of PAGE_SIZE costs one more
            // request, which comes back empty and ends paging above.
            if (data.size < ContractPresenter.PAGE_SIZE) {
                recyclerView.endRefreshingWithNoMoreData()
            } else {
                recyclerView.endRefreshing()
            }
            mAdapter.setData(data)
        } else {
            // The retry reloads from page 0, even when a later page was the one that failed.
            loadingPage.fail(msg) {
                loadData(0)
            }
        }
    }

    override fun showLoading(msg: String) {
    }

    override fun dismissLoading() {
    }

    // A null query is stored as is; the reload starts over from page 0.
    fun setQuery(query: String?) {
        mPresenter.searchKey = query
        loadData(0)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    fun setFilter(filter: Int) {
        mPresenter.filter = filter
        loadData(0)
    }

    fun getFilter() = mPresenter.filter

    companion object {

        fun newInstance(): ContractFragment {
            return ContractFragment()
        }

        /**
         * Request code for the detail screen started from item clicks.
         */
        private const val DETAIL_CONTRACT = 0

        /**
         * newInstance sets no arguments, so whoever creates the fragment supplies this key.
         */
        const val ARGUMENT_KEY_CONTRACT_TYPE = "contractType"

    }

}
