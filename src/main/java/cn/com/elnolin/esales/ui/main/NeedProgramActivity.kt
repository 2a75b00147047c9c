/*
 * Shows a static screen whose only wired control, ivBack, closes the activity; newIntent builds
 * the explicit intent callers use to open it.
 */
package cn.com.elnolin.esales.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout

import cn.com.elnolin.esales.R

class NeedProgramActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, NeedProgramActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_need_program)
        // The cast expects ivBack to be declared as a LinearLayout in activity_need_program.
        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
