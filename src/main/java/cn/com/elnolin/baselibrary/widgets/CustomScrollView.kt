package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

/**
 * NestedScrollView that reports reaching its end or its start. It watches onScrollChanged, so a
 * setOnScrollChangeListener of the caller does not replace it.
 */
class CustomScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr) {

    interface OnScrollChangeListener {
        fun onScrollToEnd()
        fun onScrollToStart()
    }

    var mOnScrollChangeListener: OnScrollChangeListener? = null
        @JvmName("setScrollChangeListener") set

    private var mAtEnd = false

    fun setMOnScrollChangeListener(listener: OnScrollChangeListener?) {
        mOnScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val child = getChildAt(0) ?: return
        // Each arrival at the end is reported once; leaving the end re-arms it.
        val atEnd = t + height - paddingTop - paddingBottom >= child.height
        if (atEnd && !mAtEnd) {
            mOnScrollChangeListener?.onScrollToEnd()
        } else if (t == 0 && oldt != 0) {
            mOnScrollChangeListener?.onScrollToStart()
        }
        mAtEnd = atEnd
    }
}
