/*
 * Spaces grid cells in getItemOffsets and paints those same gaps in onDraw, which calls
 * getItemOffsets for each visible child and fills its offset strips with the paint. The column
 * comes from the adapter position modulo the span count, so the sums assume every item spans one
 * column. A layout manager that is not a GridLayoutManager counts as one column.
 */
package cn.com.elnolin.esales.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Lines of the given colour between the cells of a grid: horizontalSpace pixels between columns,
 * verticalSpace between rows; includeEdge also draws them round the outside.
 */
class GridItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int, color: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    private val mPaint = Paint().apply { this.color = color }

    private fun spanCount(parent: RecyclerView) = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view without an adapter position, such as one being removed, gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = spanCount(parent)
        val column = position % spanCount
        // Each cell takes its share of the column gaps, so all cells keep the same width.
        if (includeEdge) {
            // With horizontalSpace 30 and 3 spans, columns get left/right of 30/10, 20/20 and
            // 10/30. Each cell gives up 40, and a gap between neighbours is 10+20=30.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount
            outRect.right = (column + 1) * horizontalSpace / spanCount
            // Only the first row gets a top line; every row gets a bottom line.
            outRect.top = if (position < spanCount) verticalSpace else 0
            outRect.bottom = verticalSpace
        } else {
            // With 30 and 3 spans, columns get 0/20, 10/10 and 20/0. Each cell gives up 20, a gap
            // is 20+10=30, and the outer edges stay flush.
            outRect.left = column * horizontalSpace / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
            // Rows after the first get the line above them instead of below.
            outRect.top = if (position >= spanCount) verticalSpace else 0
            outRect.bottom = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val outRect = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Reuses the spacing rules, so the drawn lines always cover exactly the gaps.
            getItemOffsets(outRect, child, parent, state)
            val l = child.left.toFloat()
            val t = child.top.toFloat()
            val r = child.right.toFloat()
            val b = child.bottom.toFloat()
            // The side strips reach over the top and bottom offsets, so corners are filled; the
            // top and bottom strips span only the child's width.
            if (outRect.left > 0) c.drawRect(l - outRect.left, t - outRect.top, l, b + outRect.bottom, mPaint)
            if (outRect.right > 0) c.drawRect(r, t - outRect.top, r + outRect.right, b + outRect.bottom, mPaint)
            if (outRect.top > 0) c.drawRect(l, t - outRect.top, r, t, mPaint)
            if (outRect.bottom > 0) c.drawRect(l, b, r, b + outRect.bottom, mPaint)
        }
    }
}
