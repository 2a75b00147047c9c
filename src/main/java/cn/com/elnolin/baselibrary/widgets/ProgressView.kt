/*
 * Overlay inflated from ncui_progress that shows a spinning progress indicator or a failure layout
 * with a message and a retry button. show starts the indicator and makes the view visible. failed
 * stops the indicator and swaps in the failure layout while keeping the current visibility. hide
 * stops the indicator and hides the view.
 */
package cn.com.elnolin.baselibrary.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.com.elnolin.baselibrary.R

class ProgressView : FrameLayout {

    private var mRetryClickListener: OnClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ncui_progress, this)
        // The button forwards to whatever listener failed stored last, passing a null view; before
        // any failed call, a click does nothing.
        findViewById<Button>(R.id.retry_btn).setOnClickListener { mRetryClickListener?.onClick(null) }
    }

    fun show() {
        (findViewById<View>(R.id.progress) as com.rey.material.widget.ProgressView).start()
        findViewById<View>(R.id.progress).visibility = android.view.View.VISIBLE
        val layout = findViewById<View>(R.id.failed_layout) as LinearLayout?
        layout?.visibility = android.view.View.GONE
        visibility = View.VISIBLE
    }

    fun failed(message: String, retryClickListener: OnClickListener) {
        val progress = findViewById<View>(R.id.progress) as com.rey.material.widget.ProgressView?
        progress?.stop()
        progress?.visibility = android.view.View.GONE

        val layout = findViewById<View>(R.id.failed_layout) as LinearLayout?
        layout?.visibility = android.view.View.VISIBLE

        // Stored instead of set on the button, so a later failed call replaces the retry action;
        // neither show nor hide clears it.
        mRetryClickListener = retryClickListener

        val text = findViewById<View>(R.id.failed_text) as android.widget.TextView?
        text?.text = message
    }

    fun setRetryText(text: String) {
        val button = findViewById<View>(R.id.retry_btn) as android.widget.Button?
        button?.text = text
    }

    fun hide() {
        val progress = findViewById<View>(R.id.progress) as com.rey.material.widget.ProgressView?
        progress?.stop()

        visibility = View.GONE
    }
}
