/*
 * Shows a two-column grid of productions for one series or one theme, loads it page by page
 * through a presenter, and opens the detail screen when an item is tapped. The presenter is
 * attached at construction and detached in onDestroy. initView copies the intent's seriesId and
 * from into the presenter before initData or a refresh asks for page 0. Every load goes to
 * loadSeriesList or loadThemeList depending on from, and the presenter replies through onLoadData,
 * which clears rows, appends them, ends paging and drives the loading page.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ProductionListContract
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.presenter.ProductionListPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ProductionListAdapter
import cn.com.elnolin.esales.utils.GridItemDecoration
import com.newcoretech.ncbase.utils.dp2Px
import kotlinx.android.synthetic.main.activity_series_list.*

class SeriesListActivity : BaseActivity(), ProductionListContract.View {
  private val mPresenter: ProductionListPresenter by lazy {
    ProductionListPresenter()
  }

  private lateinit var mAdapter: ProductionListAdapter

  // Runs at construction, which also creates the lazy presenter, so the view is attached before
  // any lifecycle callback can start a load.
  init {
    mPresenter.attachView(this)
  }

  override fun getLayoutId(): Int = R.layout.activity_series_list

  override fun initView() {
    // A missing series id reads as 0 and a missing source reads as FROM_SERIES. Any from other
    // than FROM_SERIES, such as FROM_THEME, takes the theme branch in every load.
    mPresenter.seriesId = intent.getLongExtra(ARGS_SERIES_ID, 0L)
    mPresenter.from = intent.getIntExtra(ARGS_FROME, FROM_SERIES)
    setSupportActionBar(toolbar as Toolbar)
    toolbar.setNavigationOnClickListener {
      finish()
    }
    mAdapter = ProductionListAdapter(this)
    val manager = GridLayoutManager(context,
        2)
    manager.offsetChildrenHorizontal(15.dp2Px(context!!))
    val decoration = GridItemDecoration(
        1,
        1,
        Color.parseColor("#F3F3F3"),
        true
    )
    refreshRecyclerView.addItemDecoration(decoration)
    refreshRecyclerView.setLayoutManager(manager)
    refreshRecyclerView.setAdapter(mAdapter)

    refreshRecyclerView.setOnRefresh {
      if (mPresenter.from == FROM_SERIES) {
        mPresenter.loadSeriesList(0)
      } else {
        mPresenter.loadThemeList(0)
      }
    }.setOnLoadData { page ->
      if (mPresenter.from == FROM_SERIES) {
        mPresenter.loadSeriesList(page)
      } else {
        mPresenter.loadThemeList(page)
      }
    }


    mAdapter.setOnItemClickListener { productionId, productionName ->
      startActivity(
          ProductionDetailActivity.newIntent(
              context!!,
              productionId,
              productionName
          )
      )
    }
  }

  override fun initClick() {
  }

  override fun initData() {
    if (mPresenter.from == FROM_SERIES) {
      mPresenter.loadSeriesList(0)
    } else {
      mPresenter.loadThemeList(0)
    }
  }

  override fun showLoading(msg: String) {
  }

  override fun dismissLoading() {
  }

  override fun onLoadData(success: Boolean, errMsg: String?, data: List<ProductionBean>?) {
    if (success) {
      // Page 0 means a first load or a refresh, so the old rows are dropped before the new page is
      // appended.
      if (refreshRecyclerView.page == 0) {
        mAdapter.clear()
      }
      // Only an empty first page shows the no-data page; a later one ends the paging.
      if (data != null && data.isNotEmpty() || refreshRecyclerView.page > 0) {
        loadingPage.dismiss()
      } else {
        loadingPage.noData()
      }
      // A short page ends paging. Null data counts as size 0, so it also reports that there is no
      // more data, while a page of at least PAGE_SIZE items keeps load-more enabled.
      if (data?.size ?: 0 < ProductionListPresenter.PAGE_SIZE) {
        refreshRecyclerView.endRefreshingWithNoMoreData()
      } else {
        refreshRecyclerView.endRefreshing()
      }
      mAdapter.addData(data ?: emptyList())
    } else {
      // While the loading page is still shown, the error goes there with a retry that reloads page
      // 0 through initData. Once content is visible, only a toast appears.
      if (loadingPage.visibility == View.VISIBLE) {
        loadingPage.fail(errMsg) {
          initData()
        }
      } else {
        showToast(this, errMsg ?: "")
      }
    }
  }

  override fun onDestroy() {
    mPresenter.detachView()
    super.onDestroy()
  }

  companion object {
    const val ARGS_SERIES_ID: String = "seriesId"
    const val ARGS_FROME: String = "from"
    const val FROM_SERIES: Int = 1
    const val FROM_THEME: Int = 0
    fun newIntent(
      context: Context,
      seriesId: Long,
      from: Int = FROM_SERIES
    ): Intent = Intent(context, SeriesListActivity::class.java).apply {
      putExtra(ARGS_SERIES_ID, seriesId)
      putExtra(ARGS_FROME, from)
    }
  }
}
