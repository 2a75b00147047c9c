package cn.com.elnolin.esales.ui.classification.view

import android.support.v7.widget.GridLayoutManager
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.contract.ClassifyRightContract
import cn.com.elnolin.esales.ui.classification.model.data.Cate
import cn.com.elnolin.esales.ui.classification.presenter.ClassifyRightPresenter
import cn.com.elnolin.esales.ui.classification.view.adapter.ClassifyRightAdapter
import kotlinx.android.synthetic.main.fragment_classify_by_type.view.*

/**
 * 按照类型分类: the types of one category ("categoryId"), under a header picture ("imgUrl").
 * The header opens all of the category's products, a type opens its own tab.
 */
class ClassifyByTypeFragment : BaseFragment(), ClassifyRightContract.View {

    private val mPresenter: ClassifyRightPresenter by lazy { ClassifyRightPresenter() }
    private lateinit var mAdapter: ClassifyRightAdapter

    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_classify_by_type

    override fun initView() {
        val categoryId = arguments?.getLong("categoryId") ?: 0L
        mAdapter = ClassifyRightAdapter(context!!)
        // The header spans the whole row, the types sit three to a row.
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = if (mAdapter.isHeader(position)) 3 else 1
        }
        view!!.rvType.layoutManager = layoutManager
        view!!.rvType.adapter = mAdapter
        // The header (isAll 1) stands for the whole category and opens its "全部" tab; a type
        // (isAll 0) opens its own tab.
        mAdapter.itemClickListener = { selectedId, isAll, name ->
            startActivity(TypeListActivity.newIntent(context!!, ArrayList(mAdapter.getData()), selectedId,
                    isAll, if (name.isBlank()) "全部" else name, categoryId))
        }
        mPresenter.getTypeInfo(categoryId)
    }

    override fun lazyLoad() {

    }

    override fun onGetTypeInfo(success: Boolean, errMsg: String?, data: List<Cate>?) {
        if (success) {
            mAdapter.setData(data.orEmpty(), arguments?.getString("imgUrl") ?: "", arguments?.getLong("categoryId") ?: 0L)
        } else {
            showToast(errMsg ?: "")
        }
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
