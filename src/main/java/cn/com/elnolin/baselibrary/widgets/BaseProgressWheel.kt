/*
 * Draws a 270-degree arc and, while the view is shown, advances its start angle every frame
 * through postInvalidateOnAnimation, so each drawn frame schedules the next one. Once the view is
 * no longer shown the loop stops, and onVisibilityChanged restarts it.
 */
package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cn.com.elnolin.baselibrary.R

/**
 * A turning arc, drawn in colorPrimary, shown while a page loads. It turns only while visible.
 */
class BaseProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * 3dp converted to pixels once, from the screen density.
     */
    private val mStroke = 3 * resources.displayMetrics.density

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mStroke
        strokeCap = Paint.Cap.ROUND
        color = context.resources.getColor(R.color.colorPrimary)
    }

    private val mBounds = RectF()

    private var mAngle = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 40dp unless the layout says otherwise.
        val size = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is subtracted so that half of it on each side stays inside the view. Example:
        // an 80 px square with a 6 px stroke gives size 74, with left and top at 3.
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) - mStroke
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        mBounds.set(left, top, left + size, top + size)
        canvas.drawArc(mBounds, mAngle, 270f, false, mPaint)
        if (isShown) {
            // 8 degrees per frame; the modulo keeps the angle below 360.
            mAngle = (mAngle + 8f) % 360f
            postInvalidateOnAnimation()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) invalidate()
    }
}
