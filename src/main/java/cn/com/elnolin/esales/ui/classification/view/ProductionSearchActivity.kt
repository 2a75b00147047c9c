/*
 * Searches productions and shows the results in a paged two-column grid. It also keeps a search
 * history under its own key. The starting query comes from the intent and is searched from page 0
 * on create. Refresh, load-more and typed searches all go through the presenter. Results return to
 * onLoadData, which replaces or appends items, decides whether more pages exist and toggles the
 * empty view.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseSearchActivity
import cn.com.elnolin.baselibrary.utils.addSearchHistory
import cn.com.elnolin.baselibrary.utils.clearSearchHistory
import cn.com.elnolin.baselibrary.utils.getSearchHistory
import cn.com.elnolin.esales.ui.classification.contract.ProductionListContract
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.presenter.ProductionListPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ProductionListAdapter
import com.newcoretech.ncbase.utils.dp2Px

class ProductionSearchActivity : BaseSearchActivity(),ProductionListContract.View{
    /**
     * Built at construction with the activity as its context, so getListAdapter always returns the
     * same instance.
     */
    private val mAdapter = ProductionListAdapter(this)
    private val mPresenter:ProductionListPresenter by lazy {  ProductionListPresenter()}

    init {
        // Attached for the activity's whole life and detached in onDestroy.
        mPresenter.attachView(this)
    }
    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarVisibility(View.GONE)
        tagsLayoutVisibility(View.GONE)
        middleToolbarVisibility(View.VISIBLE)
        // The query is read from the extra that newIntent sets. onRefresh then searches it from
        // page 0.
        setQuery(intent.getStringExtra("query"))
        onRefresh()
    }

    override fun getListAdapter(): RecyclerView.Adapter<*> = mAdapter

    override fun onRefresh() {
        mPresenter.productionSearch(getQuery(),0)
    }

    /**
     * The page number is supplied by the base class's load-more handling and is passed to the
     * presenter unchanged.
     */
    override fun onLoadMore(page: Int) {
        mPresenter.productionSearch(getQuery(),page)
    }

    override fun getHistoryTags(): MutableList<String> = getSearchHistory(this, ProductionSearchActivity.PRODUCTION_HIS)

    override fun clearHistoryTags() {
        clearSearchHistory(this, ProductionSearchActivity.PRODUCTION_HIS)
    }

    override fun onSearch(search: String) {
        // Blank searches are not saved to history, but they are still sent to the presenter.
        if (!search.isBlank()) {
            addSearchHistory(this, ProductionSearchActivity.PRODUCTION_HIS, search)
        }
        // The refresh indicator starts here and is stopped in onLoadData once a successful
        // response arrives.
        getRecyclerView().beginRefreshing()
        mPresenter.productionSearch(search,0)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(context, 2).apply {
            // The horizontal offset is 15 dp converted to pixels for this device.
            offsetChildrenHorizontal(dp2Px(15, context!!))
        }

    override fun initClick() {
        // The listener receives the item's id and name, and both are passed on to the detail
        // screen.
        mAdapter.setOnItemClickListener { id, name ->
            startActivity(ProductionDetailActivity.newIntent(context!!,id,name))
        }
    }

    override fun onLoadData(success: Boolean, errMsg: String?, data: List<ProductionBean>?) {
        // A failed response changes nothing here, so the list and the refresh state stay as they
        // were.
        if(success){
            // Page 0 means a new search or refresh, so old results are removed before the new ones
            // are appended.
            if(getRecyclerView().page == 0){
                mAdapter.clear()
            }
            // A page with fewer than 20 items is treated as the last one. For example, 20 items
            // allow more loading, while 7 items end it. The empty view shows only for a returned
            // first page of size 0, not for null data or a later page.
            if((data?.size?:0) < ProductionListPresenter.PAGE_SIZE){
                if(data != null && data.size == 0 && getRecyclerView().page == 0){
                    showEmptyView(View.VISIBLE)
                }else {
                    showEmptyView(View.GONE)
                }
                getRecyclerView().endRefreshingWithNoMoreData()
            }else{
                getRecyclerView().endRefreshing()
            }
            // Null data is appended as an empty list.
            mAdapter.addData(data?: emptyList())
            // A blank query always ends with an empty list, even when the search returned items,
            // because the adapter is cleared after the append.
            if(getQuery().isBlank()){
                mAdapter.clear()
                mAdapter.addData(emptyList())
            }

        }
    }

    override fun clearData() {
        // This is the same reset as the blank-query branch in onLoadData.
        mAdapter.clear()
        mAdapter.addData(emptyList())
    }
    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * This key is used to store, read and clear this screen's search history.
         */
        const val PRODUCTION_HIS = "production"
        /**
         * The query is stored under the "query" extra, which onCreate reads back.
         */
        fun newIntent(context: Context,query:String): Intent {
            val intent = Intent(context, ProductionSearchActivity::class.java)
            intent.putExtra("query",query)
            return intent
        }
    }
}
