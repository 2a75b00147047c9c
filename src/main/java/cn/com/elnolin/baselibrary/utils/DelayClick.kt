package cn.com.elnolin.baselibrary.utils

import android.os.Handler
import android.view.View

/**
 * Guards a view against repeated taps: each click disables it first, runs the callback, and a
 * Handler re-enables it 1000 ms later.
 */
class DelayClick {

    constructor(view: View) {
        this.view = view
    }

    val view: View
    val handler = Handler()


    fun onClick(l: (View) -> Unit) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                view.setEnabled(false)
                handler.postDelayed({ view.setEnabled(true) }, 1000L)

                l(v)
            }

        })
    }
}
