/*
 * Shows one designer passed in through the Intent: a banner of image URLs, name, country and intro
 * text, and a two-column grid of their productions loaded page by page. The presenter is attached
 * when the activity is constructed, receives the designer in initView, loads the first page in
 * initData and loads more whenever the outer scroll view reaches its end while hasMore is set.
 * Each response updates hasMore and pageNum before its items are appended. The toolbar fades in as
 * the page scrolls past the banner's height.
 */
package cn.com.elnolin.esales.ui.home.view.designer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.widgets.CustomScrollView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.view.ProductionDetailActivity
import cn.com.elnolin.esales.ui.home.contract.DesignerDetailContract
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean
import cn.com.elnolin.esales.ui.home.presenter.DesignerDetailPresenter
import cn.com.elnolin.esales.ui.home.view.adapter.DesignerProductionsAdapter
import cn.com.elnolin.esales.utils.GridItemDecoration

import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_designer_detail.*

class DesignerDetailActivity : BaseActivity(), DesignerDetailContract.View,
    BGABanner.Adapter<ImageView, String> {

    // Created lazily, but the init block below forces creation when the activity is constructed,
    // so it exists before initView and initData run.
    private val mPresenter by lazy { DesignerDetailPresenter() }

    private lateinit var mAdapter: DesignerProductionsAdapter

    init {
        mPresenter.attachView(this)
    }

    companion object {
        const val ARGS_DESIGNER = "designer"
        fun newIntent(context: Context, designer: DesignerBean): Intent {
            val intent = Intent(
                context,
                DesignerDetailActivity::class.java
            )
            intent.putExtra(ARGS_DESIGNER, designer)
            return intent
        }
    }

    override fun initView() {
        // The presenter reads this designer when loading. If the extra is missing, it stays null,
        // the banner gets one item with an empty URL, and the text views get null text.
        mPresenter.designerBean = intent.getParcelableExtra(ARGS_DESIGNER)
        banner.setAdapter(this)
        banner.setData(mPresenter.designerBean?.designerList ?: arrayListOf(""), emptyList())

        mAdapter = DesignerProductionsAdapter(this)
        // The grid never scrolls by itself, so the outer scroll view drives all scrolling and its
        // end-of-scroll callback drives paging.
        val gridLayoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        gridLayoutManager.offsetChildrenHorizontal(15.dp2Px(context!!))

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(
            GridItemDecoration(1, 1, Color.parseColor("#F3F3F3"), true)
        )
        recyclerView.adapter = mAdapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)

        recyclerView.isFocusable = false

        scrollView.setMOnScrollChangeListener(object : CustomScrollView.OnScrollChangeListener {
            override fun onScrollToEnd() {
                // Without this guard, every scroll to the end after the last page would send
                // another request.
                if (mPresenter.hasMore) {
                    mPresenter.loadData()
                }
            }

            override fun onScrollToStart() {

            }
        })

        tvTitle.text = mPresenter.designerBean?.name
        tvProductionName.text = mPresenter.designerBean?.name
        tvCountry.text = mPresenter.designerBean?.country
        tvDesignerDesc.text = mPresenter.designerBean?.intro

        // Measures the banner before layout so the fade below has a height to work with. If that
        // height is 0, the toolbar stays transparent.
        banner.measure(0, 0)
        val bigHeight = banner.measuredHeight

        toolbarView.alpha = 0f
        ivBack.alpha = 1f
        tvTitle.alpha = 1f

        // Fade the toolbar in while the banner scrolls out of view
        scrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->

            if (bigHeight > 0) {
                // With bigHeight 600, scrollY 300 gives alpha 0.5, and scrollY 900 is clamped to
                // 600, giving 1.
                val toolbarAlpha = scrollY.coerceIn(0, bigHeight).toFloat() / bigHeight
                toolbarView.alpha = toolbarAlpha
                ivBack.alpha = 1f
                tvTitle.alpha = 1f
            }
        }
    }

    override fun initClick() {
        btnBack.setOnClickListener {
            finish()
        }

        mAdapter.onItemClickListener = { id, name ->
            startActivity(ProductionDetailActivity.newIntent(context!!, id, name))
        }
    }

    override fun initData() {
        mPresenter.loadData()
    }

    override fun onResponse(success: Boolean, errMsg: String, data: List<ProductionBean>?) {
        if (success) {
            // Only a full page advances pageNum. A shorter page or null data ends paging. If the
            // last page is exactly full, one more request returns fewer items and then stops.
            if (data != null && data.size == DesignerDetailPresenter.PAGE_SIZE) {
                mPresenter.hasMore = true
                mPresenter.pageNum++
                tvBottom.text = getString(R.string.load_more)
            } else {
                mPresenter.hasMore = false
                tvBottom.text = getString(R.string.no_more_data)
            }

            // Null data appends nothing.
            mAdapter.addData(data ?: listOf())
        } else {
            // hasMore is left unchanged here, so the next scroll to the end retries the same page.
            showToast(errMsg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_designer_detail
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    // Called for each banner slide with its URL. The placeholder image is shown while loading or
    // when loading fails.
    override fun fillBannerItem(
        banner: BGABanner?,
        itemView: ImageView?,
        model: String?,
        position: Int
    ) {
        GlideUtils.loadUrlImage(
            this,
            model,
            itemView,
            R.mipmap.icon_designer_placeholder
        )
    }

    // Detaches the presenter before the activity is torn down.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
