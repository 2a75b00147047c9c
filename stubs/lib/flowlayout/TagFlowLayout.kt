// Stand-in for the flow-layout library's TagFlowLayout: only the members this app calls.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean
    }

    private var adapter: TagAdapter<*>? = null
    private var onTagClickListener: OnTagClickListener? = null

    fun setAdapter(adapter: TagAdapter<*>) {
        this.adapter = adapter
        adapter.onDataChanged = { changeAdapter() }
        changeAdapter()
    }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    /**
     * Tags are added directly with no selection state, unlike the library's TagFlowLayout, which
     * wraps each tag in a checkable TagView and tracks selected tags.
     */
    private fun changeAdapter() {
        @Suppress("UNCHECKED_CAST")
        val adapter = adapter as TagAdapter<Any?>? ?: return
        removeAllViews()
        for (position in 0 until adapter.getCount()) {
            val tagView = adapter.getView(this, position, adapter.getItem(position))
            tagView.setOnClickListener { onTagClickListener?.onTagClick(it, position, this) }
            // A tag without its own layout params gets a small gap around it.
            if (tagView.layoutParams == null) {
                val gap = (5 * resources.displayMetrics.density).toInt()
                addView(tagView, MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply { setMargins(gap, gap, gap, gap) })
            } else {
                addView(tagView)
            }
        }
    }
}
