/*
 * Lists series grouped by first letter, with a letter bar for jumping, and opens a description or
 * a series list when a series is tapped. onGetSeriesInfo fills the adapter and mDataList, which
 * SectionDecoration shares for its letter headers. A tap stores the series on the presenter and
 * asks for its description. onResponse then reads that stored series to build the next screen.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ClassifyBySeriesContract
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBeanWithFirstLetter
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean
import cn.com.elnolin.esales.ui.classification.presenter.ClassifyBySeriesPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ClassifyBySeriesAdapter
import cn.com.elnolin.esales.ui.classification.view.adapter.SectionDecoration
import kotlinx.android.synthetic.main.fragment_classify_by_series.view.*

/**
 * 按照系列分类
 */
class ClassifyBySeriesFragment : BaseFragment(), ClassifyBySeriesContract.View, BGABanner.Adapter<ImageView, String> {

    private val mPresenter: ClassifyBySeriesPresenter by lazy { ClassifyBySeriesPresenter() }
    private lateinit var sectionDecoration: SectionDecoration
    private lateinit var mAdapter: ClassifyBySeriesAdapter
    // Holds one letter per row, in the same order as the adapter's rows. SectionDecoration holds
    // this same list, so letters added later reach its headers.
    private val mDataList = mutableListOf<String>()

    init {
        mPresenter.attachView(this)
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_classify_by_series
    }

    override fun initView() {

        mAdapter = ClassifyBySeriesAdapter(context!!)
        sectionDecoration = SectionDecoration(context!!, mDataList)
        val mLayoutManager = LinearLayoutManager(context)
        view!!.recyclerView.layoutManager = mLayoutManager
        view!!.recyclerView.addItemDecoration(sectionDecoration)
        view!!.recyclerView.adapter = mAdapter
        mPresenter.getSeriesInfo()

        // position is ignored. The first row whose letter matches is scrolled to the top with zero
        // offset, and a letter with no rows does nothing.
        view!!.quickIndexBar.setOnLetterChangeListener { position, letter ->

            mAdapter.dataList.forEachIndexed { index, seriesBeanWithFirstLetter ->
                if (letter == seriesBeanWithFirstLetter.letter.toString()) {
                    mLayoutManager.scrollToPositionWithOffset(index, 0)
                    return@setOnLetterChangeListener
                }
            }
        }

        // seriesBean must be set before getSeriesDesc, because onResponse reads it for the name
        // and ID.
        mAdapter.onItemClickListener = { seriesBean ->
            mPresenter.seriesBean = seriesBean
            mPresenter.getSeriesDesc(seriesBean.seriesID)
        }

    }

    override fun onGetSeriesInfo(success: Boolean, errMsg: String?, dataList: List<SeriesBeanWithFirstLetter>?) {

        if (success) {
            mAdapter.setData(dataList.orEmpty())

            // Letters are only appended, never cleared.
            dataList?.forEach {
                mDataList.add(it.letter.toString())
            }
        } else {
            showToast(errMsg ?: "")
        }

    }

    override fun onResponse(success: Boolean, eMsg: String?, data: SeriesInfoBean?) {

        if (success) {
            // Opens the description screen only for a non-empty description. A null or empty one,
            // or a failed request, opens the list instead, and a missing stored series gives an
            // empty name and ID 0.
            if (data != null && !data.isEmpty()) {
                startActivity(ActivitySeriesDesc.newIntent(context!!, data, mPresenter.seriesBean?.seriesName
                        ?: "", mPresenter.seriesBean?.seriesID ?: 0))
            } else {
                //跳列表
                startActivity(SeriesListActivity.newIntent(context!!, mPresenter.seriesBean?.seriesID
                        ?: 0))
            }
        } else {
            startActivity(SeriesListActivity.newIntent(context!!, mPresenter.seriesBean?.seriesID
                    ?: 0))
        }

    }

    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        GlideUtils.loadUrlImage(context, model, itemView, R.mipmap.icon_production_banner_bg)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun lazyLoad() {

    }


}
