/*
 * Shows a list of themes and, when one is tapped, opens either that theme's description screen or
 * its series list. The fragment hands requests to a presenter that is attached at construction and
 * detached in onDestroy. Results come back through the contract callbacks. initView must run
 * before any callback, because the callbacks use the adapter it creates.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.support.v7.widget.LinearLayoutManager
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ClassifyBySubjectContract
import cn.com.elnolin.esales.ui.classification.model.data.Detail
import cn.com.elnolin.esales.ui.classification.model.data.ThemeInfoBean
import cn.com.elnolin.esales.ui.classification.presenter.ClassifyByThemePresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ClassifyByThemeAdapter
import kotlinx.android.synthetic.main.fragment_production.view.*

class ClassifyByThemeFragment: BaseFragment(),ClassifyBySubjectContract.View {

    // Created lazily, but the init block touches it at once, so it exists from construction.
    private val mPresenter:ClassifyByThemePresenter by lazy {  ClassifyByThemePresenter()}
    private lateinit var mAdapter:ClassifyByThemeAdapter
    override fun getLayoutId(): Int = R.layout.fragment_production

    init {
        mPresenter.attachView(this)
    }
    override fun initView() {
        mAdapter = ClassifyByThemeAdapter(context!!)
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.adapter = mAdapter
        // The theme list comes back through onGetThemeInfo, which fills the adapter assigned just
        // above.
        mPresenter.getThemeInfo()
        mAdapter.setOnItemClickListener {
            // The chosen theme is stored first, so that onThemeDescResponse can read its name and
            // id from themeInfo.
            mPresenter.themeInfo = it
            mPresenter.getThemeDesc(it.themeId)
        }
    }

    override fun lazyLoad() {

    }

    override fun onThemeDescResponse(success: Boolean, errMsg: String?, data: List<Detail>?) {
        if(success && !data.isNullOrEmpty()){
            // Missing theme name or id fall back to defaults, so the description screen always
            // receives both.
            startActivity(ActivityThemeDesc.newIntent(context!!,data as ArrayList<Detail>,mPresenter.themeInfo?.themeName?:"",mPresenter.themeInfo?.themeId?:0))
        }else{
            // A failed request and a null or empty detail list both land here, so a theme with no
            // description goes straight to its series list.
            startActivity(SeriesListActivity.newIntent(context!!,mPresenter.themeInfo?.themeId?:0,SeriesListActivity.FROM_THEME))
        }
    }

    override fun onGetThemeInfo(success: Boolean, errMsg: String?, data: List<ThemeInfoBean>?) {
        // The list is passed to the adapter as it comes, even null, and success and errMsg are not
        // checked.
        mAdapter.setData(data)
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
