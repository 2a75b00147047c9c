/*
 * Shows a category list on the left and puts a page for the chosen category into the pageContent
 * container, plus a search box that opens a result screen. The presenter is attached in the
 * constructor and asked for categories in initView. It answers through onGetClassification, which
 * fills the list adapter and shows the first category's page. Taps in the list go through the same
 * type-to-page choice, and the presenter is detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ClassificationContract
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationBean
import cn.com.elnolin.esales.ui.classification.presenter.ClassificationPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ClassificationLeftAdapter
import kotlinx.android.synthetic.main.fragment_classification.view.*

class ClassificationFragment : BaseFragment(), ClassificationContract.View {

    val mPresenter: ClassificationPresenter by lazy { ClassificationPresenter() }
    private lateinit var mClassificationAdapter: ClassificationLeftAdapter

    init {
        mPresenter.attachView(this)
    }

    override fun showLoading(msg: String) {}

    override fun dismissLoading() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_classification
    }

    override fun initView() {
        // view!! needs the inflated layout, so initView must run after the fragment's view exists.
        // The listener always returns true, so every editor action counts as handled, search or
        // not.
        view!!.tvSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                val searchContent = v.text.toString()
                // Input of only spaces shows a toast and starts nothing.
                if (searchContent.isBlank()) {
                    showToast(getString(R.string.search_not_impty))
                } else {
                    startActivity(ProductionSearchResultActivity.newIntent(context!!, searchContent))
                }

            }

            true
        }


        // The adapter is created before the request is sent, because onGetClassification writes
        // into this lateinit field.
        mClassificationAdapter = ClassificationLeftAdapter(context!!)
        view!!.leftRecycler.layoutManager = LinearLayoutManager(context)
        view!!.leftRecycler.adapter = mClassificationAdapter
        mPresenter.getClassification()

        // Only types 1 and 2 get their own pages; 3, 4 and any other value all open
        // ClassifyByTypeFragment. Each tap builds a new fragment that replaces whatever
        // pageContent holds.
        mClassificationAdapter.onItemClick = { type, categoryId, firstImgUrl ->
            val fragment: Fragment = when (type) {
                1 -> ClassifyByThemeFragment()
                2 -> ClassifyBySeriesFragment()
                3 -> ClassifyByTypeFragment()
                4 -> ClassifyByTypeFragment()
                else -> ClassifyByTypeFragment()
            }

            val bundle = Bundle()
            bundle.putLong("categoryId", categoryId)
            bundle.putString("imgUrl", firstImgUrl)
            fragment.arguments = bundle

            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.pageContent, fragment)
                    .commit()
        }
    }

    override fun lazyLoad() {

    }

    override fun onGetClassification(success: Boolean, errMsg: String?, dataList: List<ClassificationBean>?) {
        // A null list adds nothing. The list is filled whatever success says, and errMsg is never
        // shown.
        mClassificationAdapter.addAll(dataList.orEmpty())

        if (!dataList.isNullOrEmpty()) {
            val firstItem = dataList[0]
            val fragment: Fragment = when (firstItem.type) {
                1 -> ClassifyByThemeFragment()
                2 -> ClassifyBySeriesFragment()
                3 -> ClassifyByTypeFragment()
                4 -> ClassifyByTypeFragment()
                else -> ClassifyByTypeFragment()
            }

            val bundle = Bundle()
            // With an empty contentList the bundle stays empty. imgUrl is set only when the first
            // content item has pictures. For example, a first item of type 2 opens
            // ClassifyBySeriesFragment with the categoryId of its contentList[0].
            if (firstItem.contentList.isNotEmpty()) {
                val firstContent = firstItem.contentList[0]
                bundle.putLong("categoryId", firstContent.categoryId)
                if (!firstContent.picList.isNullOrEmpty()) {
                    bundle.putString("imgUrl", firstContent.picList[0])
                }
            }

            fragment.arguments = bundle

            // commitAllowingStateLoss lets the swap go ahead even if the answer arrives after the
            // fragment's state was saved, where commit would throw.
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.pageContent, fragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
