/*
 * Loading overlay inflated from loading_page that switches among a progress wheel, an error text
 * with a retry button, and an EmptyPage. startProgress and fail only toggle the inner views.
 * noData also makes the page visible, and dismiss hides the whole page. The page must therefore be
 * visible, through noData or the caller's own visibility setting, before fail can act.
 */
package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import cn.com.elnolin.baselibrary.R

class LoadingPage : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(context)
    }

    constructor(context: Context) : super(context) {
        setupView(context)
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.loading_page, this)
    }


    fun startProgress() {
        findViewById<BaseProgressWheel>(R.id.progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.infoText).visibility = View.GONE
        findViewById<Button>(R.id.retryBtn).visibility = View.GONE
        findViewById<EmptyPage>(R.id.emptyPage).visibility = View.GONE
    }

    fun noData() {
        visibility = View.VISIBLE
        findViewById<BaseProgressWheel>(R.id.progress).visibility = View.GONE
        findViewById<TextView>(R.id.infoText).visibility = View.GONE
        findViewById<Button>(R.id.retryBtn).visibility = View.GONE
        findViewById<EmptyPage>(R.id.emptyPage).visibility = View.VISIBLE
    }

    fun dismiss() {
        visibility = View.GONE
    }

    /**
     * A null icon leaves the empty page's current image as it is.
     */
    fun setEmptyTip(tip: String,@DrawableRes icon: Int? = null) {
        findViewById<EmptyPage>(R.id.emptyPage).setTip(tip)
        findViewById<EmptyPage>(R.id.emptyPage).setIcon(icon)
    }

    fun fail(msg: String?, onRetry: () -> Unit) {
        // A dismissed page ignores the failure, so an error arriving after dismiss does not bring
        // the page back.
        if (visibility == View.VISIBLE) {
            findViewById<BaseProgressWheel>(R.id.progress).visibility = View.GONE
            findViewById<TextView>(R.id.infoText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.infoText).text = msg
            findViewById<Button>(R.id.retryBtn).visibility = View.VISIBLE
            findViewById<EmptyPage>(R.id.emptyPage).visibility = View.GONE
            // Each call replaces the listener. A click returns to the progress state before
            // running onRetry, so the callback can later call fail or noData again.
            findViewById<Button>(R.id.retryBtn).setOnClickListener {
                startProgress()
                onRetry()
            }
        }
    }
}
