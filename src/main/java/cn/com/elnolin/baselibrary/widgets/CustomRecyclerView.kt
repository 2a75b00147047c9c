/*
 * Vertical list that hands a drag to its parent once the list shows its first or last item and the
 * finger keeps pulling past that end. Touch-down blocks parent interception, and each move asks
 * isIntercept to set a direction flag. When a flag is set, the parent may take the gesture and the
 * list drops the event. Up and cancel lift the block.
 */
package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class CustomRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Y of the touch-down or of the last move the list kept; a move handed to the parent leaves it
     * unchanged, so the next move is still compared with it.
     */
    private var mLastY: Float = 0.toFloat()
    private var isTopToBottom: Boolean = false
    private var isBottomToTop: Boolean = false
    private var lastVisibleItemPosition: Int = 0
    private var firstVisibleItemPosition: Int = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mLastY = event.y
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val y = event.y
                isIntercept(y)
                // A flag means the drag runs past an end, so the parent may intercept, and
                // returning false leaves this event unhandled by the list.
                if (isTopToBottom || isBottomToTop) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                mLastY = y
            }

            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)

            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Decides whether the vertical drag at either end of the list should be
     * handed over to the parent.
     *
     * @param nowY current touch y position
     */
    private fun isIntercept(nowY: Float) {
        // Both flags are cleared first so a result from an earlier move never carries over.
        isTopToBottom = false
        isBottomToTop = false
        val layoutManager = layoutManager
        if (layoutManager != null) {
            // Positions are refreshed for a LinearLayoutManager or a GridLayoutManager; otherwise
            // the stored values, 0 at first, are used.
            if (layoutManager is LinearLayoutManager) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }
            val childCount = layoutManager?.childCount ?: 0
            val totalItemCount = layoutManager?.itemCount ?: 0
            if (childCount > 0) {
                // Example: with 20 items and last visible position 19, a finger moving from y 300
                // to 280 gives nowY < mLastY, so isBottomToTop is set. While the last item is
                // visible, the top check below is skipped even if position 0 is visible too.
                if (lastVisibleItemPosition == totalItemCount - 1) {
                    if (canScrollVertically(-1) && nowY < mLastY) {
                        isBottomToTop = true
                    }
                } else if (firstVisibleItemPosition == 0) {
                    if (canScrollVertically(1) && nowY > mLastY) {
                        isTopToBottom = true
                    }
                }
            }
        }
    }
}
