// Stand-in for the scanner library's CaptureActivity, without a camera: the code is typed into a
// box and returned as the scan result (extra "codedContent", as the library's callers read it).
package com.yzq.zxinglibrary.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class CaptureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "扫一扫"
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(32, 32, 32, 32)
        val input = EditText(this)
        input.hint = "输入二维码内容"
        input.isSingleLine = true
        root.addView(input, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val done = Button(this)
        done.text = "确定"
        done.setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(CODED_CONTENT, input.text.toString()))
            finish()
        }
        root.addView(done, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setContentView(root)
    }

    private companion object {
        const val CODED_CONTENT = "codedContent"
    }
}
