package cn.com.elnolin.esales.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast

/**
 * 禁止输入表情:removes emoji typed or pasted into the field and says so in a toast.
 */
class CusTextWatcher(private val context: Context?, private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val cleaned = text.filterNot { isEmojiChar(it) }
        if (cleaned.length != text.length) {
            // setText calls this watcher again, but the text is clean by then.
            val cursor = (editText.selectionEnd - (text.length - cleaned.length)).coerceIn(0, cleaned.length)
            editText.setText(cleaned)
            editText.setSelection(cursor)
            context?.let { Toast.makeText(it, "不支持输入表情", Toast.LENGTH_SHORT).show() }
        }
    }

    // Surrogate halves (most emoji), dingbats and misc symbols, variation selectors and the
    // zero-width joiner.
    private fun isEmojiChar(c: Char): Boolean {
        return Character.isSurrogate(c) || c in '\u2600'..'\u27BF' || c in '\uFE00'..'\uFE0F' || c == '\u200D'
    }
}
