package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 两端对齐的TextView:a one-line label whose characters are spread evenly over the view's width,
 * so labels of different lengths line up at both ends. setFlag(0, …) draws it as a plain
 * TextView.
 */
class AlignTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mAlign = true

    // Characters at the end that are not spread but kept after the others, e.g. 1 for a ":".
    private var mKeepEnd = 0

    /**
     * align: 0 draws plain text, any other value spreads the characters; keepEnd: how many
     * trailing characters stay packed at the right edge.
     */
    fun setFlag(align: Int, keepEnd: Int) {
        mAlign = align != 0
        mKeepEnd = keepEnd
        invalidate()
    }

    fun setAlingText(text: String) {
        mAlign = true
        this.text = text
    }

    override fun onDraw(canvas: Canvas) {
        val content = text?.toString() ?: ""
        if (!mAlign || content.length < 2 || layout == null) {
            super.onDraw(canvas)
            return
        }
        val paint = paint
        paint.color = currentTextColor
        paint.drawableState = drawableState
        val tail = content.takeLast(Math.min(mKeepEnd, content.length - 1))
        val head = content.dropLast(tail.length)
        val available = width - totalPaddingLeft - totalPaddingRight
        val tailWidth = paint.measureText(tail)
        val headWidth = head.sumOf { paint.measureText(it.toString()).toDouble() }.toFloat()
        val gap = if (head.length > 1) Math.max(0f, (available - tailWidth - headWidth) / (head.length - 1)) else 0f
        val baseline = (totalPaddingTop + layout.getLineBaseline(0)).toFloat()
        var x = totalPaddingLeft.toFloat()
        head.forEach {
            val c = it.toString()
            canvas.drawText(c, x, baseline, paint)
            x += paint.measureText(c) + gap
        }
        if (tail.isNotEmpty()) {
            canvas.drawText(tail, (width - totalPaddingRight) - tailWidth, baseline, paint)
        }
    }
}
