/*
 * A SwipeRefreshLayout that hosts a header/footer RecyclerView and combines pull-to-refresh with
 * paged load-more. A pull-down resets page to 0 and calls the refresh callback. When scrolling
 * stops with the last item fully visible, it increments page and calls the load callback with it.
 * mLoading and mNoMoreData gate load-more, so each load must be closed with endRefreshing or
 * endRefreshingWithNoMoreData before another can start. A divider decoration comes from XML
 * attributes or setDivider and is expected at decoration index 0.
 */
package cn.com.elnolin.baselibrary.list

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import cn.com.elnolin.baselibrary.R
import cn.com.elnolin.baselibrary.list.divider.HorizontalDividerItemDecoration

class BaseListView : SwipeRefreshLayout {

    internal val mRecyclerView: HeaderAndFooterRecyclerView

    /**
     * True while a refresh or load-more runs, and blocks new load-more requests.
     */
    internal var mLoading = false

    /**
     * Set by endRefreshingWithNoMoreData and cleared by any refresh.
     */
    internal var mNoMoreData = false

    internal var mOnRefreshListener: (() -> Unit)? = null

    /**
     * Receives the page number to load.
     */
    internal var mOnLoadMoreListener: ((Int) -> Unit)? = null

    /**
     * After a refresh page is 0, so the first load-more requests page 1.
     */
    var page = 0

    private var mDividerHeight = 0f

    private var mDividerColor = 0

    private var mShowFirstDivider = false

    private var mShowLastDivider = true

    constructor(context: Context) : super(context) {
        mRecyclerView = HeaderAndFooterRecyclerView(context)
        addView(mRecyclerView)
        setColorSchemeResources(R.color.colorPrimary)
        // User pull-down resets paging state before notifying the caller.
        setOnRefreshListener {
            page = 0
            mLoading = true
            mNoMoreData = false
            mOnRefreshListener?.invoke()
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mOnLoadMoreListener != null) {
                    // 判断滑动事件是否结束
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Requires a LinearLayoutManager or a subclass, since any other layout
                        // manager fails this cast.
                        val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                        // With 20 items, position 19 fully visible triggers a load unless one is
                        // running or no more data exists. An adapter must be set, or the !!
                        // throws.
                        if (lastVisibleItemPosition == getAdapter()!!.itemCount - 1 && !mNoMoreData && !mLoading) {
                            // 加载更多数据
                            isRefreshing = true
                            // Incremented before the callback so the callback receives the next
                            // page.
                            page++
                            mLoading = true
                            mOnLoadMoreListener!!.invoke(page)
                        }
                    }
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mRecyclerView = HeaderAndFooterRecyclerView(context)
        addView(mRecyclerView)
        setColorSchemeResources(R.color.colorPrimary)
        setOnRefreshListener {
            page = 0
            mLoading = true
            mNoMoreData = false
            mOnRefreshListener?.invoke()
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mOnLoadMoreListener != null) {
                    // 判断滑动事件是否结束
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                        if (lastVisibleItemPosition == getAdapter()!!.itemCount - 1 && !mNoMoreData && !mLoading) {
                            // 加载更多数据
                            isRefreshing = true
                            page++
                            mLoading = true
                            mOnLoadMoreListener!!.invoke(page)
                        }
                    }
                }
            }
        })
        // Divider attributes are read only when attrs exist, so the single-argument constructor
        // adds no decoration, and setDivider then only adds one.
        if (attrs != null) {
            // Defaults: height 0, color 0, no first divider, last divider shown.
            val array = context.obtainStyledAttributes(attrs, R.styleable.NCListView)
            mDividerHeight = array.getDimension(R.styleable.NCListView_nclvDividerHeight, 0f)
            mDividerColor = array.getColor(R.styleable.NCListView_nclvDividerColor, 0)

            mShowFirstDivider = array.getBoolean(R.styleable.NCListView_nclvShowFirstDivider,
                    false)
            mShowLastDivider = array.getBoolean(R.styleable.NCListView_nclvShowLastDivider,
                    true)
            array.recycle()

            updateItemDecoration()
        }
    }

    /**
     * Adds a decoration without removing any, so callers that replace one remove index 0 first.
     */
    private fun updateItemDecoration() {
        val builder = HorizontalDividerItemDecoration.Builder(context)
                .size(mDividerHeight.toInt()).color(mDividerColor)
        if (mShowFirstDivider) {
            builder.showFirstDivider()
        }
        if (mShowLastDivider) {
            builder.showLastDivider()
        }
        mRecyclerView.addItemDecoration(builder.build())
    }

    fun setDivider(height: Float, mDividerColor: Int, showFirst: Boolean = false, showLast: Boolean = true) {
        mDividerHeight = height
        this.mDividerColor = mDividerColor
        mShowFirstDivider = showFirst
        mShowLastDivider = showLast
        // Removes only the decoration at index 0, which is the divider when it was added first.
        if (mRecyclerView.itemDecorationCount > 0) mRecyclerView.removeItemDecorationAt(0)
        updateItemDecoration()
    }

    /**
     * Replaces the first decoration instead of stacking another one.
     */
    fun setItemDecoration(decoration: RecyclerView.ItemDecoration) {
        if (mRecyclerView.itemDecorationCount > 0) mRecyclerView.removeItemDecorationAt(0)
        mRecyclerView.addItemDecoration(decoration)
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        mRecyclerView.addItemDecoration(decoration)
    }

    /**
     * Shows the spinner and resets paging without invoking the refresh callback, so the caller
     * starts its own load.
     */
    fun beginRefreshing() {
        page = 0
        isRefreshing = true
        mLoading = true
        mNoMoreData = false
    }

    /**
     * Must follow every finished load, or mLoading stays true and load-more stays blocked.
     */
    fun endRefreshing() {
        mLoading = false
        isRefreshing = false
    }

    /**
     * Blocks load-more until the next refresh resets mNoMoreData.
     */
    fun endRefreshingWithNoMoreData() {
        mLoading = false
        mNoMoreData = true
        isRefreshing = false
    }

    fun setAdapter(value: RecyclerView.Adapter<*>) {
        mRecyclerView.adapter = value
    }

    fun getAdapter() = mRecyclerView.adapter

    fun setLayoutManager(value: RecyclerView.LayoutManager?) {
        mRecyclerView.layoutManager = value
    }

    fun getLayoutManager() = mRecyclerView.layoutManager

    /**
     * Returns this so setOnRefresh and setOnLoadData can be chained.
     */
    fun setOnRefresh(refresh: () -> Unit): BaseListView {
        mOnRefreshListener = refresh
        return this
    }

    fun setOnLoadData(load: (Int) -> Unit): BaseListView {
        mOnLoadMoreListener = load
        return this
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        mRecyclerView.addOnScrollListener(listener)
    }

    fun addHeaderView(header: View) {
        mRecyclerView.addHeaderView(header)
    }

    fun addFooterView(footer: View) {
        mRecyclerView.addFooterView(footer)
    }

    /**
     * Throws if the recycler has no header container.
     */
    fun getHeaderContainer(): ViewGroup = mRecyclerView.headerContainer!!

    fun recyclerView(): RecyclerView {
        return mRecyclerView
    }
}
