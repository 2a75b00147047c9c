/*
 * Shows a two-column grid of one category's products and pages them through a presenter that
 * reports back through onLoadData. newInstance packs the category arguments into a Bundle, using
 * -1 for a missing form or scene. initView reads those arguments back, hands them to the
 * presenter, wires pull-to-refresh and load-more to loadData, and requests page 0. onLoadData
 * clears the list on page 0 and chooses between the list, the no-data page, the error page or a
 * toast. setFilters and clearFilters reset the presenter's filter state.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ProductionListContract
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.presenter.ProductionListPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ProductionListAdapter
import cn.com.elnolin.esales.utils.GridItemDecoration

import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.fragment_type_list.*

class TypeListFragment : BaseFragment(), ProductionListContract.View {

    companion object {
        const val ARG_TYPE_ID = "type_id"
        const val ARG_IS_ALL = "isAll"
        const val ARG_SCENE = "scene"
        const val ARG_PRODUCTION_FROM = "productForm"
        const val ARG_PARENT_ID = "parentId"
        /**
         * onLoadData treats a page with fewer than this many items as the last one.
         */
        const val PAGE_SIZE = 20
        fun newInstance(
            typeId: Long,
            isAll: Int,
            productForm: Int?,
            scene: Int?,
            parentId: Long
        ): TypeListFragment {
            val fragment = TypeListFragment()
            val b = Bundle()
            b.putLong(ARG_TYPE_ID, typeId)
            b.putInt(ARG_IS_ALL, isAll)
            // -1 stands for an absent value
            b.putInt(ARG_PRODUCTION_FROM, productForm ?: -1)
            b.putInt(ARG_SCENE, scene ?: -1)
            b.putLong(ARG_PARENT_ID, parentId)
            fragment.arguments = b
            return fragment
        }
    }

    private val mPresenter by lazy { ProductionListPresenter() }
    private lateinit var mAdapter: ProductionListAdapter


    // The presenter holds this view from construction until onDestroy detaches it.
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        mAdapter = ProductionListAdapter(context!!)
        val spanCount = 2
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.offsetChildrenHorizontal(dp2Px(15, context!!))
        val decoration = GridItemDecoration(1, 1, Color.parseColor("#F3F3F3"), true)
        refreshRecyclerView.setLayoutManager(layoutManager)
        refreshRecyclerView.addItemDecoration(decoration)
        refreshRecyclerView.setAdapter(mAdapter)


        // This is a plain let, not ?.let, so missing arguments give null, which stays null. A
        // stored -1 becomes null and a stored 2 stays 2.
        val productForm = arguments?.getInt(ARG_PRODUCTION_FROM).let {
            if (it == -1) null else it
        }
        val scene = arguments?.getInt(ARG_SCENE).let {
            if (it == -1) null else it
        }
        // With no arguments bundle, the type id, isAll and parent id fall back to 0.
        mPresenter.init(
            arguments?.getLong(ARG_TYPE_ID) ?: 0L,
            arguments?.getInt(
                ARG_IS_ALL
            ) ?: 0,
            productForm,
            scene,
            arguments?.getLong(ARG_PARENT_ID) ?: 0L
        )
        // Refresh always restarts at page 0. Load-more passes on the page number the list view
        // supplies.
        refreshRecyclerView
            .setOnRefresh {
                mPresenter.loadData(0)
            }
            .setOnLoadData {
                mPresenter.loadData(it)
            }
        mPresenter.loadData(0)
        mAdapter.setOnItemClickListener { id, name ->
            startActivity(ProductionDetailActivity.newIntent(context!!, id, name))
        }
    }

    override fun lazyLoad() {
    }

    override fun onLoadData(
        success: Boolean,
        errMsg: String?,
        data: List<ProductionBean>?
    ) {
        if (success) {
            // Page 0 means a refresh or a fresh filter, so the old items are dropped before the
            // new ones are appended.
            if (refreshRecyclerView.page == 0) {
                mAdapter.clear()
            }
            // Only an empty first page shows the no-data page; a later one ends the paging.
            if (data.isNullOrEmpty() && refreshRecyclerView.page == 0) {
                loadingPage.noData()
            } else {
                loadingPage.dismiss()
            }
            // A null page counts as 0 items. For example, 20 items keep load-more enabled, while 7
            // items end the paging.
            if ((data?.size ?: 0) < PAGE_SIZE) {
                refreshRecyclerView.endRefreshingWithNoMoreData()
            } else {
                refreshRecyclerView.endRefreshing()
            }
            mAdapter.addData(data ?: emptyList())
        } else {
            // The loading page is still visible only when nothing has loaded yet. In that case the
            // failure is shown there, with a retry of page 0. Otherwise a toast shows the error.
            if (loadingPage.visibility == View.VISIBLE) {
                loadingPage.fail(errMsg) {
                    mPresenter.loadData(0)
                }
            } else {
                showToast(errMsg ?: "")

            }
        }
    }

    fun setFilters(
        lowPrice: String?,
        maxPrice: String?,
        styleClassical: Int?,
        styleModern: Int?
    ) {
        mPresenter.apply {
            setLowPrice(lowPrice)
            setMaxPrice(maxPrice)
            setStyleClassic(styleClassical)
            setStyleModern(styleModern)
            // styleModern takes precedence, so when both styles are 1 the product form is 1. If
            // neither is 1 the form falls back to the one the category presets (parents 135, 136).
            if (styleModern == 1) {
                setProductForm(1)
            } else if (styleClassical == 1) {
                setProductForm(2)
            } else {
                // Falls back to the form given in newInstance, with the -1 marker mapped back to
                // null.
                setProductForm(arguments?.getInt(ARG_PRODUCTION_FROM)?.takeIf { it != -1 })
            }


        }
        // Reloading from page 0 makes onLoadData clear the items fetched under the old filters.
        refreshRecyclerView.beginRefreshing()
        mPresenter.loadData(0)

        Log.e(
            "setFilters:",
            "lowPrice = ${lowPrice ?: 0} " +
                    "maxProce = ${maxPrice ?: 0}  " +
                    "styleClassical = ${styleClassical ?: -1} " +
                    "styleModern = ${styleModern ?: -1}"
        )


    }

    // Resets the same four filters and restores the argument's product form, but requests no new
    // data.
    fun clearFilters() {
        mPresenter.apply {
            setLowPrice(null)
            setMaxPrice(null)
            setStyleClassic(null)
            setStyleModern(null)
            setProductForm(arguments?.getInt(ARG_PRODUCTION_FROM)?.takeIf { it != -1 })

            Log.e(
                "setFilters:",
                "lowPrice ="
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_type_list
    }

    override fun dismissLoading() {
    }

    override fun showLoading(msg: String) {
    }

    // The view is detached before the base class tears the fragment down.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

}
