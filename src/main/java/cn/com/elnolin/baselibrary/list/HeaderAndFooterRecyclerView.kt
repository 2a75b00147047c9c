/*
 * Wraps any adapter that is set so its items sit between a header row and a footer row, and shifts
 * every position by the header row when passing calls between the list and the inner adapter.
 * Header and footer views live in two LinearLayouts, and each LinearLayout becomes the item view
 * of a fixed holder. A GridLayoutManager given to setLayoutManager gets a span lookup that makes
 * these two rows full width. Inner positions still go to the grid's previous lookup.
 */
package cn.com.elnolin.baselibrary.list

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * RecyclerView with header and footer views. The adapter given to setAdapter is wrapped: the
 * header container is row 0 and the footer container the last row, each only while it holds a
 * view, so `adapter.itemCount` (the wrapper's) already counts them.
 */
class HeaderAndFooterRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Holds the header views, one under the other.
     */
    val headerContainer: ViewGroup = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // RecyclerView.LayoutParams is the type RecyclerView expects on an item view, so the
        // container can become an item as it is: full width, height of its content.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val footerContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private var mWrapper: WrapperAdapter? = null

    /**
     * The first header changes headerCount from 0 to 1 and moves every item down one row, so the
     * whole list is refreshed. Example: with 5 items, the count goes from 5 to 6.
     */
    fun addHeaderView(header: View) {
        headerContainer.addView(header)
        mWrapper?.notifyDataSetChanged()
    }

    fun addFooterView(footer: View) {
        footerContainer.addView(footer)
        mWrapper?.notifyDataSetChanged()
    }

    /**
     * A null adapter clears the list. Any other adapter is wrapped in a new WrapperAdapter, so
     * `adapter` afterwards returns the wrapper, not the object passed in.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        mWrapper = adapter?.let { WrapperAdapter(it) }
        super.setAdapter(mWrapper)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        // A grid gives the header and footer rows the full width.
        if (layout is GridLayoutManager) {
            // The lookup in place before this call is kept. It receives inner positions, already
            // shifted back past the header row.
            val lookup = layout.spanSizeLookup
            layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val wrapper = mWrapper ?: return lookup.getSpanSize(position)
                    // Example: spanCount 3 with a header present. Position 0 takes all 3 spans,
                    // and position 1 asks the old lookup about inner position 0.
                    return if (wrapper.isHeaderOrFooter(position)) layout.spanCount
                    else lookup.getSpanSize(position - wrapper.headerCount())
                }
            }
        }
        super.setLayoutManager(layout)
    }

    private inner class WrapperAdapter(adapter: Adapter<*>) : Adapter<ViewHolder>() {

        /**
         * The unchecked cast lets holders pass through as plain ViewHolder. Inner only ever
         * receives holders it created itself, because header and footer positions are filtered out
         * before any call reaches it.
         */
        @Suppress("UNCHECKED_CAST")
        val inner = adapter as Adapter<ViewHolder>

        init {
            // Moves and changes of the inner list are passed on shifted by the header row.
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                        notifyItemRangeChanged(positionStart + headerCount(), itemCount)
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                        notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload)
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                        notifyItemRangeInserted(positionStart + headerCount(), itemCount)
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                        notifyItemRangeRemoved(positionStart + headerCount(), itemCount)
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                        notifyDataSetChanged()
            })
        }

        /**
         * Counts the header row, not the views in it, so three headers still make one row. It is
         * recomputed on each call, so it follows views added after the adapter was set.
         */
        fun headerCount() = if (headerContainer.childCount > 0) 1 else 0

        private fun footerCount() = if (footerContainer.childCount > 0) 1 else 0

        /**
         * Example: a header and 5 inner items. Position 0 and any position from 6 up give true,
         * and positions 1 to 5 give false.
         */
        fun isHeaderOrFooter(position: Int) =
                position < headerCount() || position >= headerCount() + inner.itemCount

        override fun getItemCount() = headerCount() + inner.itemCount + footerCount()

        override fun getItemViewType(position: Int): Int {
            if (position < headerCount()) return TYPE_HEADER
            if (position >= headerCount() + inner.itemCount) return TYPE_FOOTER
            return inner.getItemViewType(position - headerCount())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                // Each new holder of this type reuses the same container. A View with a parent
                // cannot be added to another parent, so the container is first removed from any
                // old one.
                TYPE_HEADER -> FixedHolder(detach(headerContainer))
                TYPE_FOOTER -> FixedHolder(detach(footerContainer))
                else -> inner.onCreateViewHolder(parent, viewType)
            }
        }

        /**
         * Header and footer holders have nothing to bind, because their content is the views
         * already in the containers.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (!isHeaderOrFooter(position)) inner.onBindViewHolder(holder, position - headerCount())
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (!isHeaderOrFooter(position)) inner.onBindViewHolder(holder, position - headerCount(), payloads)
        }

        override fun onViewRecycled(holder: ViewHolder) {
            if (holder !is FixedHolder) inner.onViewRecycled(holder)
        }

        private fun detach(view: View): View {
            (view.parent as? ViewGroup)?.removeView(view)
            return view
        }
    }

    private class FixedHolder(view: View) : ViewHolder(view)

    companion object {
        /**
         * These are the extreme Int values, chosen to stay clear of the inner adapter's view
         * types. The inner adapter must not return either of these two values.
         */
        private const val TYPE_HEADER = Int.MIN_VALUE
        private const val TYPE_FOOTER = Int.MIN_VALUE + 1
    }
}
