/*
 * Splits the view's inner height into 26 equal cells, draws one letter centered in each, and maps
 * a touch's y position to a cell. The touched index is stored, so onDraw makes that letter bold
 * and the listener fires only when the index changes.
 */
package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 字母索引条:A–Z from top to bottom. Touching or dragging over a letter reports its position
 * and the letter, once per letter change.
 */
class QuickIndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val mLetters = Array(26) { ('A' + it).toString() }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    private var mTouchIndex = -1

    private var mListener: ((Int, String) -> Unit)? = null

    fun setOnLetterChangeListener(listener: (Int, String) -> Unit) {
        mListener = listener
    }

    private fun cellHeight() = (height - paddingTop - paddingBottom).toFloat() / mLetters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = cellHeight()
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        mLetters.forEachIndexed { i, letter ->
            val y = paddingTop + cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2
            mPaint.isFakeBoldText = i == mTouchIndex
            canvas.drawText(letter, x, y, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val cell = cellHeight()
                // Before layout the height, and so the cell, is 0, and touches are ignored.
                if (cell > 0) {
                    // Example: 520 px tall with no padding gives 20 px cells, and y = 45 gives
                    // index 2, "C". A y above or below the bar is clamped to A or Z.
                    val index = ((event.y - paddingTop) / cell).toInt().coerceIn(0, mLetters.size - 1)
                    if (index != mTouchIndex) {
                        mTouchIndex = index
                        mListener?.invoke(index, mLetters[index])
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting the finger clears the highlight without calling the listener, so the
                // next touch reports its letter again even if it is the same one.
                mTouchIndex = -1
                invalidate()
            }
        }
        return true
    }
}
