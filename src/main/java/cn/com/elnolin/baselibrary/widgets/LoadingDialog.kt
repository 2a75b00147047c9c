/*
 * Frameless loading dialog that a touch outside does not close; showDialog shows the message line
 * only for non-blank text, then shows the dialog.
 */
package cn.com.elnolin.baselibrary.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import cn.com.elnolin.baselibrary.R

class LoadingDialog : Dialog {

    constructor(context: Context) : super(context, R.style.dialog_no_frame) {
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }

    fun showDialog(message: String?) {
        // Null, empty or whitespace-only messages hide the message line instead of leaving blank
        // space.
        if (message?.isNotBlank() == true) {
            findViewById<TextView>(R.id.tvMessage)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMessage)?.text = message
        } else {
            findViewById<TextView>(R.id.tvMessage)?.visibility = View.GONE
        }
        show()
    }
}
