/*
 * Shows designers as a vertical list whose header holds a horizontal, one-item-at-a-time carousel
 * of top designers, with a letter index bar that jumps through the list. The presenter is attached
 * when the activity is constructed and detached in onDestroy; each of initData, pull-to-refresh
 * and the failure retry calls loadData. Results arrive in onResponse, which fills both adapters
 * from the presenter's mDesignerList and mTopDesigners rather than from the data argument. The
 * carousel's manager is also used in onResponse to place the carousel's starting item.
 */
package cn.com.elnolin.esales.ui.home.view.designer

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.LayoutInflater
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.home.contract.DesignerContract
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean
import cn.com.elnolin.esales.ui.home.presenter.DesignerListPresenter
import cn.com.elnolin.esales.ui.home.view.adapter.DesignerListAdapter
import cn.com.elnolin.esales.ui.home.view.adapter.TopDesignerAdapter
import cn.com.elnolin.esales.utils.GalleryItemDecoration

import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_designer_list.*
import kotlinx.android.synthetic.main.header_designer_list_layout.view.*

class DesignerListActivity : BaseActivity(), DesignerContract.View {


    // Created lazily on its first access, which is the init block below, so it exists before any
    // lifecycle callback runs.
    private val mPresenter: DesignerListPresenter by lazy { DesignerListPresenter() }

    init {
        mPresenter.attachView(this)
    }

    private lateinit var mDesignerListAdapter: DesignerListAdapter
    private lateinit var mTopDesignerAdapter: TopDesignerAdapter


    // Runs before initClick, which relies on both adapters being assigned here.
    override fun initView() {
        mTopDesignerAdapter = TopDesignerAdapter(this)
        // Passing false takes layout params from headerContainer; addHeaderView below attaches it.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_designer_list_layout, recyclerView.getHeaderContainer(), false)
        // manager is kept as a field so onResponse can later scroll the carousel to its starting
        // position.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        headerView.topDesignerRecyclerView.layoutManager = manager
        val snapHelper = PagerSnapHelper()
        // PagerSnapHelper makes a fling stop on a single item instead of coasting freely.
        snapHelper.attachToRecyclerView(headerView.topDesignerRecyclerView)
        headerView.topDesignerRecyclerView.addItemDecoration(GalleryItemDecoration())
        headerView.topDesignerRecyclerView.adapter = mTopDesignerAdapter
        recyclerView.addHeaderView(headerView)
        mDesignerListAdapter = DesignerListAdapter(this)
        recyclerView.setLayoutManager(linearLayoutManager)
        recyclerView.setAdapter(mDesignerListAdapter)

    }

    // Left empty; loading and failure states are shown through loadingPage in onResponse.
    override fun dismissLoading() {

    }

    override fun showLoading(msg: String) {

    }

    override fun initClick() {
        recyclerView.setOnRefresh {
            mPresenter.loadData()

        }

        ivBack.setOnClickListener {
            finish()
        }

        mDesignerListAdapter.onItemClickListener = {
            startActivity(DesignerDetailActivity.newIntent(this, it))
        }

        mTopDesignerAdapter.onItemClickListener = {
            startActivity(DesignerDetailActivity.newIntent(this, it))
        }

        // Scrolls to the first designer whose letter matches, then stops; if none matches, the
        // list stays where it is.
        quickIndexBar.setOnLetterChangeListener { _, letter ->
            mDesignerListAdapter.getData().forEachIndexed { index, designer ->
                if (letter == designer.letter) {
                    // An offset of 0 puts the matched row at the top of the list; the hot designers'
                    // header takes position 0, so the row sits one position further down.
                    linearLayoutManager.scrollToPositionWithOffset(index + 1, 0)
                    return@setOnLetterChangeListener
                }
            }
        }
    }

    override fun initData() {
        mPresenter.loadData()
    }

    // The data parameter is unused; both lists are read from the presenter.
    override fun onResponse(success: Boolean, errMsg: String, data: List<DesignerBean>?) {
        if (success) {
            loadingPage.dismiss()
            recyclerView.endRefreshingWithNoMoreData()
            mDesignerListAdapter.setData(mPresenter.mDesignerList)
            // Start the top designer carousel near the middle, on its first item, so it can scroll both ways
            if (mPresenter.mTopDesigners.isNotEmpty()) {
                // Integer.MAX_VALUE / 2 is 1073741823; with 4 top designers the remainder is 3, so
                // the target is 1073741820, a multiple of 4. The offset centres a 326dp-wide item
                // on screen.
                val position = (Integer.MAX_VALUE / 2) % mPresenter.mTopDesigners.size

                manager.scrollToPositionWithOffset(
                        Integer.MAX_VALUE / 2 - position,
                        (getScreenWidth(this) - dp2Px(326, this)) / 2
                )
            }
            // The adapter receives its data after the scroll position has been set.
            mTopDesignerAdapter.setData(mPresenter.mTopDesigners)

        } else {
            // On failure, loadingPage is shown with the error, and its retry action reloads the
            // data.
            loadingPage.visibility = View.VISIBLE
            loadingPage.fail(errMsg) {
                mPresenter.loadData()
            }
        }

    }

    override fun onDestroy() {
        // Detaching before super.onDestroy keeps a late response from reaching a destroyed view.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, DesignerListActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_designer_list;
    }

    private val manager = LinearLayoutManager(context)

    // Lazy, because the activity context is needed; it is shared by the main list and the
    // index-bar scroll.
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
}
