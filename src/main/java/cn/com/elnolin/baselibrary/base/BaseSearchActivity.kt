/*
 * Search screen skeleton on top of BaseActivity: initView wires the result list to a layout
 * manager, adapter, refresh and paging callbacks supplied by the subclass, and wires the search
 * box to onSearch. History strings from getHistoryTags fill mHistoryTags, which backs mTagAdapter.
 * Tapping a tag or pressing the IME search action hides the tag panel and runs onSearch.
 * Subclasses show results through the abstract hooks and the visibility setters.
 */
package cn.com.elnolin.baselibrary.base

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import cn.com.elnolin.baselibrary.R
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.list.BaseListView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.base_search_activity.*

/**
 * Description:搜索基类
 */

abstract class BaseSearchActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.base_search_activity
    }

    override fun initView() {
        // Both getters run during onCreate, so subclasses must be able to build them before their
        // own initData.
        searchList.setLayoutManager(getLayoutManager())
        searchList.setAdapter(getListAdapter())

        // setOnRefresh returns the list, so setOnLoadData is chained onto it; BaseListView
        // supplies the page passed to onLoadMore.
        searchList.setOnRefresh {
            onRefresh()
        }
                .setOnLoadData { onLoadMore(it) }

        //监听搜索框变化
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is only spaces counts as empty here and hides the clear button.
                if (s == null || s.isBlank()) {
                    ivDelete.visibility = View.GONE
                } else {
                    // The cursor is also moved to the end, which matters after setText from a tag
                    // or from setQuery.
                    ivDelete.visibility = View.VISIBLE
                    //移动光标
                    etSearch.setSelection(s.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        //点击搜索点击
        etSearch.setOnEditorActionListener { v, actionId, event ->
            //如果tags显示，隐藏
            if (tagsLayout.visibility == View.VISIBLE) {
                // Any editor action hides the tag panel, not only the search action.
                tagsLayout.visibility = View.GONE
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input triggers no search; it shows a toast and asks the subclass to clear
                // its results.
                if (!etSearch.text.toString().isBlank()) {
                    onSearch(etSearch.text.toString())
                    closeKeyBord(etSearch, this)
                } else {
                    showToast(this, getString(R.string.search_not_impty))
                    clearData()
                }
            }
            // Returning true consumes every editor action, so the IME's default handling never
            // runs.
            true
        }
        back.setOnClickListener { finish() }
        //显示TAG选择列表
        mHistoryTags.addAll(getHistoryTags())
        // mHistoryTags is filled only once, just above, so history saved later is not shown on
        // this screen.
        tagFlow.setAdapter(mTagAdapter)
        tagFlow.setOnTagClickListener { view, position, parent ->
            val query = mHistoryTags[position]
            onSearch(query)
            tagsLayout.visibility = View.GONE
            // Setting the text fires the TextWatcher, which shows the clear button and moves the
            // cursor to the end.
            etSearch.setText(query)
            true
        }
        mTagAdapter.notifyDataChanged()

        ivDelete.setOnClickListener { etSearch.setText("") }
    }

    fun toolbarVisibility(visibility: Int) {
        toolbar.visibility = visibility
    }

    fun middleToolbarVisibility(visibility: Int) {
        middleToolbar.visibility = visibility
    }

    fun tagsLayoutVisibility(visibility: Int) {
        tagsLayout.visibility = visibility
    }

    fun showEmptyView(visibility: Int, tip: String? = null) {
        emptyPage.visibility = visibility
        // A null tip leaves the empty page's current text unchanged.
        if (tip != null) emptyPage.setTip(tip)
    }

    //获取搜索历史
    abstract fun getHistoryTags(): List<String>

    //设置查询内容
    fun setQuery(query: String) {
        etSearch.setText(query)
    }

    //清空搜索历史
    abstract fun clearHistoryTags()

    //设置搜索历史展示
    private val mHistoryTags = mutableListOf<String>()
    // Both fields are initialised when the object is built, so the adapter holds the same list
    // that initView fills later.
    private val mTagAdapter = object : TagAdapter<String>(mHistoryTags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            // getView runs after initView attaches the adapter, and by then onCreate has set
            // context.
            val textView = TextView(context!!)
            val p8 = resources.getDimension(R.dimen.dp8).toInt()
            val p4 = resources.getDimension(R.dimen.dp4).toInt()
            textView.setPadding(p8, p4, p8, p4)
            textView.setTextColor(Color.BLACK)
            textView.textSize = 12f
            textView.setBackgroundResource(R.drawable.corner_tag_bg)
            textView.text = t
            return textView
        }
    }

    //返回查询内容
    fun getQuery(): String {
        return etSearch.text.toString()
    }

    //清除数据
    abstract fun clearData()

    //获取RecyclerView
    fun getRecyclerView(): BaseListView {
        return searchList
    }

    //获取布局管理器
    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    //获取数据适配器
    abstract fun getListAdapter(): RecyclerView.Adapter<*>

    //加载更多
    abstract fun onLoadMore(page: Int)

    //刷新
    abstract fun onRefresh()

    //搜索
    abstract fun onSearch(search: String)


}
