/*
 * Empty-state view that inflates empty_view into itself and fills its tip text from the EmptyView
 * tip attribute; setTip and setIcon change the text and image later.
 */
package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.com.elnolin.baselibrary.R

class EmptyPage : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true)
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true)
        initAttrs(attrs)
    }

    /**
     * With no attributes, no tip is read, so the text stays as the layout sets it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        attrs?.let {
            val array = context?.obtainStyledAttributes(it, R.styleable.EmptyView)
            // An absent tip attribute gives null, which leaves the text empty.
            val text = array?.getString(R.styleable.EmptyView_tip)
            val tv = findViewById<TextView>(R.id.tvEmptyTip)
            tv.text = text
            array?.recycle()
        }
    }

    fun setTip(tip: String) {
        val tv = findViewById<TextView>(R.id.tvEmptyTip)
        tv.text = tip
    }

    /**
     * A null icon is ignored, keeping the current image.
     */
    fun setIcon(icon: Int?) {
        icon?.let {
            val iv = findViewById<ImageView>(R.id.ivIcon)
            iv.setImageResource(it)
        }
    }
}
