/*
 * Shows a two-column grid of products found for a query passed in the starting intent, and lets
 * the user narrow it by price and style. initView reads the query, wires the list and asks for
 * page 0. The presenter answers through onLoadData, which uses the list's current page to decide
 * whether to replace or append rows. Filter choices are held in this activity and handed to the
 * presenter only when confirmed or reset, and each of those reloads from page 0. The presenter is
 * attached when the activity is built and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ProductionListContract
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.presenter.ProductionListPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ProductionListAdapter
import com.newcoretech.ncbase.utils.dp2Px
import kotlinx.android.synthetic.main.activity_search_layout.*

class ProductionSearchResultActivity : BaseActivity(), ProductionListContract.View {

    // Each style flag holds 0 or 1, and the click handlers keep at most one of the two at 1.
    private var mStyleClassical = 0
    private var mStyleModern = 0
    private val mPresenter: ProductionListPresenter by lazy { ProductionListPresenter() }

    private var mQuery: String = ""
    private var mAdapter: ProductionListAdapter

    // This runs at construction, before any view exists, so the presenter is already attached when
    // initView asks for the first search.
    init {
        mPresenter.attachView(this)
        mQuery = ""
        mAdapter = ProductionListAdapter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_layout
    }

    override fun initView() {
        // The query is read once and reused by every refresh and load-more, so filters can change
        // the results but the search text never does.
        mQuery = intent.getStringExtra(QUERY)
        flBack.setOnClickListener { finish() }
        tvTitle.text = if (mQuery.isBlank()) getString(R.string.search_result) else mQuery
        searchList.setLayoutManager(getLayoutManager())
        searchList.setAdapter(getListAdapter())
        // Pull-to-refresh goes through onRefresh so it restarts at page 0, while load-more passes
        // the list's own page index straight to the presenter.
        searchList
                .setOnRefresh { onRefresh() }
                .setOnLoadData { index -> onLoadMore(index) }
        onRefresh()
        // Locking the drawer closed stops it from being swiped open; flFilter and the filter
        // buttons still open and close it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun getListAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    // Also after a filter or reset: the list goes back to page 0, so the results replace the rows.
    private fun onRefresh() {
        searchList.beginRefreshing()
        mPresenter.productionSearch(mQuery, 0)
    }

    private fun onLoadMore(index: Int) {
        mPresenter.productionSearch(mQuery, index)
    }

    override fun initData() {

    }

    private fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
                .apply { offsetChildrenHorizontal(dp2Px(15, context!!)) }
    }


    override fun initClick() {
        // Tapping a product opens its detail screen with the id and name that the adapter reports.
        mAdapter.setOnItemClickListener { id, name -> startActivity(ProductionDetailActivity.newIntent(context!!, id, name)) }
        flFilter.setOnClickListener {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END)
            } else {
                drawerLayout.openDrawer(GravityCompat.END)
            }
        }
        // This toggles classical, and choosing it clears modern so the styles stay exclusive.
        // Clearing it resets the presenter's product form at once if neither style is chosen, but
        // a new choice reaches the presenter only on confirm.
        tvStyleClassical.setOnClickListener {
            if (mStyleClassical != 0) {
                mStyleClassical = 0
                tvStyleClassical.isSelected = false
                if (mStyleModern == 0) {
                    mPresenter.setProductForm(null)
                }
            } else {
                mStyleClassical = 1
                tvStyleClassical.isSelected = true
                tvStyleModern.isSelected = false
                mStyleModern = 0
            }
        }
        // This mirrors the classical toggle with the roles swapped.
        tvStyleModern.setOnClickListener {
            if (mStyleModern != 0) {
                mStyleModern = 0
                tvStyleModern.isSelected = false
                if (mStyleClassical == 0) {
                    mPresenter.setProductForm(null)
                }
            } else {
                mStyleModern = 1
                tvStyleModern.isSelected = true
                tvStyleClassical.isSelected = false
                mStyleClassical = 0
            }
        }
        btReset.setOnClickListener { resetFilter() }
        // On confirm, the prices go to the presenter as typed text, along with both style flags.
        // The style then maps to a product form: modern gives 1, classical gives 2, and none gives
        // null. For example, with only classical chosen the flags are 1 and 0, so
        // setProductForm(2) is called before the page-0 reload.
        btSure.setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.END)
            mPresenter.setLowPrice(etLowPrice.text.toString())
            mPresenter.setMaxPrice(etMaxPrice.text.toString())
            mPresenter.setStyleModern(mStyleModern)
            mPresenter.setStyleClassic(mStyleClassical)
            if (mStyleModern == 1) {
                mPresenter.setProductForm(1)
            } else if (mStyleClassical == 1) {
                mPresenter.setProductForm(2)
            } else {
                mPresenter.setProductForm(null)
            }
            onRefresh()
        }

    }

    // Clears the prices and the style selection, then reloads from page 0.
    private fun resetFilter() {
        mPresenter.setLowPrice(null)
        mPresenter.setMaxPrice(null)
        mPresenter.setProductForm(null)
        mStyleClassical = 0
        mStyleModern = 0
        tvStyleClassical.isSelected = false
        tvStyleModern.isSelected = false
        etLowPrice.setText("")
        etMaxPrice.setText("")
        drawerLayout.closeDrawer(GravityCompat.END)
        onRefresh()
    }

    // Page 0 means a refresh, so old rows are dropped before adding the new ones. A page with
    // fewer than 20 rows ends paging; the empty view shows only for a non-null empty first page,
    // and null data or an empty later page hides it.
    override fun onLoadData(success: Boolean, errMsg: String?, data: List<ProductionBean>?) {
        if (success) {
            if (searchList.page == 0) {
                mAdapter.clear()
            }
            // Null data counts as zero rows here, so it also ends paging. A full page leaves
            // load-more enabled.
            if ((data?.size ?: 0) < ProductionListPresenter.PAGE_SIZE) {
                if (data != null && data.size == 0 && searchList.page == 0) {
                    emptyPage.visibility = View.VISIBLE
                } else {
                    emptyPage.visibility = View.GONE
                }
                searchList.endRefreshingWithNoMoreData()
            } else {
                emptyPage.visibility = View.GONE
                searchList.endRefreshing()
            }
            mAdapter.addData(data ?: listOf())
            if (mQuery.isBlank()) {
                mAdapter.clear()
                mAdapter.addData(listOf())
            }
        } else {
            // On failure the empty view shows the presenter's message, or an empty tip if there is
            // none. Rows already in the adapter are left in place.
            emptyPage.visibility = View.VISIBLE;
            emptyPage.setTip(errMsg ?: "");
        }
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    override fun onDestroy() {
        // This detaches the view that init attached, before the base class tears the activity
        // down.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * Building the intent here stores the query under the same key that initView reads back.
         */
        fun newIntent(context: Context, query: String): Intent {
            val intent = Intent(context, ProductionSearchResultActivity::class.java)
            intent.putExtra(QUERY, query)
            return intent
        }

        private const val QUERY = "query"
    }

}
