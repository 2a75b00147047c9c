/*
 * Reserves space under rows in getItemOffsets and paints a rectangle of the builder's color into
 * that space in onDraw. Both use the same hasDividerBelow rule and the item count from
 * RecyclerView.State. build() copies the builder's values into vals, so changing the builder
 * afterwards does not affect a built decoration.
 */
package cn.com.elnolin.baselibrary.list.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Horizontal lines of `size` pixels between the rows of a vertical list; optionally above the
 * first row and below the last.
 */
class HorizontalDividerItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    private val mSize = builder.mSize
    private val mShowFirst = builder.mShowFirst
    private val mShowLast = builder.mShowLast
    private val mPaint = Paint().apply { color = builder.mColor }

    /**
     * Example: 3 items without showLast. Positions 0 and 1 get a divider and 2 does not; with
     * showLast, all three do.
     */
    private fun hasDividerBelow(position: Int, count: Int) = position < count - 1 || mShowLast

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view without an adapter position gets no offset.
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        outRect.set(0, if (position == 0 && mShowFirst) mSize else 0, 0,
                if (hasDividerBelow(position, count)) mSize else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A size of 0, the builder's default, draws nothing, and getItemOffsets then reserves 0
        // pixels as well.
        if (mSize <= 0) return
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        val count = state.itemCount
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (position == 0 && mShowFirst) {
                // The line is drawn just above the item's top margin. Adding translationY keeps it
                // moving with the item while the item is animated.
                val bottom = child.top - params.topMargin + child.translationY
                c.drawRect(left, bottom - mSize, right, bottom, mPaint)
            }
            if (hasDividerBelow(position, count)) {
                val top = child.bottom + params.bottomMargin + child.translationY
                c.drawRect(left, top, right, top + mSize, mPaint)
            }
        }
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        internal var mSize = 0
        /**
         * 0 is a fully transparent ARGB color, so color() must be called for the lines to be
         * visible.
         */
        internal var mColor = 0
        internal var mShowFirst = false
        internal var mShowLast = false

        fun size(size: Int): Builder {
            mSize = size
            return this
        }

        fun color(color: Int): Builder {
            mColor = color
            return this
        }

        fun showFirstDivider(): Builder {
            mShowFirst = true
            return this
        }

        fun showLastDivider(): Builder {
            mShowLast = true
            return this
        }

        fun build() = HorizontalDividerItemDecoration(this)
    }
}
