/*
 * Draws sticky group headers over a RecyclerView whose group names come from dataList, indexed by
 * adapter position. getItemOffsets leaves a header-high gap above the first row of each group.
 * onDrawOver paints a white band with the group name wherever the name changes among the visible
 * children. The band is pinned to the top of the list and pushed up when a group's last row
 * scrolls out. Sizes are converted from dp to pixels when the decoration is built.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.newcoretech.ncbase.utils.dp2Px

class SectionDecoration(private val context: Context, private val dataList: List<String>) : RecyclerView.ItemDecoration() {

    /**
     * The starting value is replaced by 14dp in pixels in init before it is used.
     */
    private var mTextPaintSize = 14

    private var mRectHeight = 40.dp2Px(context)

    private val mTxtPaint: Paint

    private val mRectPaint: Paint

    init {
        mTextPaintSize = 14.dp2Px(context)
        mTxtPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = mTextPaintSize.toFloat()
        }
        mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Position 0 is also caught by isFirstInGroup; in both cases the row is pushed down by one
        // header height.
        if (position == 0 || isFirstInGroup(position)) {
            outRect.top = mRectHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = state.itemCount
        val childCount = parent.childCount
        val left = parent.left + parent.paddingLeft
        val right = parent.right - parent.paddingRight
        // Holds the previous visible child's name, so only the first visible child of each group
        // draws a header.
        var preName: String? = null
        (0 until childCount).forEach { position ->
            val view = parent.getChildAt(position)
            val adapterPosition = parent.getChildAdapterPosition(view)
            val nextName = dataList[adapterPosition]
            if (!TextUtils.equals(nextName, preName)) {
                // Keeping the band's bottom at least mRectHeight pins the header to the top edge
                // after its first row scrolls away; for example, with mRectHeight 120 and view.top
                // -30, areaTop is 120.
                var areaTop = Math.max(mRectHeight.toFloat(), view.top.toFloat())
                val viewBottom = view.bottom.toFloat()
                if (adapterPosition + 1 < itemCount && nextName != dataList[adapterPosition + 1]) {
                    // 下一个和当前不一样移动当前
                    if (viewBottom < areaTop) {
                        // The header follows the bottom of the group's last row, so the next
                        // header pushes it up; for example, a bottom of 80 with areaTop 120 draws
                        // the band from -40 to 80.
                        areaTop = viewBottom
                    }
                }
                c.drawRect(left.toFloat(), areaTop - mRectHeight, right.toFloat(), areaTop, mRectPaint)
                val fm = mTxtPaint.fontMetrics
                // Centres the text vertically in the band; for example, a band of 120, a text
                // height (bottom minus top) of 40 and fm.bottom 8 give a baseline at areaTop minus
                // 48.
                val baseY = areaTop - (mRectHeight - (fm.bottom - fm.top)) / 2 - fm.bottom

                c.drawText(nextName, 16.dp2Px(context) + left.toFloat(), baseY, mTxtPaint)
            }
            preName = nextName
        }
    }


    /**
     * True at position 0 or where the name differs from the one before it; TextUtils.equals treats
     * two nulls as equal.
     */
    private fun isFirstInGroup(pos: Int): Boolean {
        return if (pos == 0) {
            true
        } else {
            val prevGroup = dataList[pos - 1]
            val group = dataList[pos]
            !TextUtils.equals(prevGroup, group)
        }
    }
}
