/*
 * Builds the tags as nested LinearLayouts: the vertical outer layout holds one horizontal row per
 * COLUMNS entries. Each tag takes one weight unit of its row, so all tags share the same width.
 * The tags change the entries they were built from, so the caller's list always holds the current
 * choices. A new initChild call drops all old rows first.
 */
package cn.com.elnolin.esales.ui.customer.view.filtermore

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.elnolin.esales.R

/**
 * Shows the entries as tags, four to a row. A tap toggles the entry's isChoose, redraws the tag
 * and hands the entry to the listener given to initChild.
 */
class SelectTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun initChild(list: List<SupportEntity>, onChange: (SupportEntity) -> Unit) {
        removeAllViews()
        // Pixels, used both as the tag's side padding and as its margin on every side; at density
        // 2, 6dp gives 12px.
        val margin = dp(6)
        // Ten entries give rows of 4, 4 and 2. The short last row keeps weightSum 4, so its two
        // tags match the width of those above and the right half stays empty.
        list.chunked(COLUMNS).forEach { rowEntries ->
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            row.weightSum = COLUMNS.toFloat()
            rowEntries.forEach { entry ->
                val tag = TextView(context)
                tag.text = entry.name
                tag.gravity = Gravity.CENTER
                tag.setSingleLine()
                tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tag.setPadding(margin, dp(8), margin, dp(8))
                showChoice(tag, entry.isChoose)
                tag.setOnClickListener {
                    // Flipped before onChange, so the listener sees the new state.
                    entry.isChoose = !entry.isChoose
                    showChoice(tag, entry.isChoose)
                    onChange(entry)
                }
                // Width 0 with weight 1 makes the row split its width evenly among the tags.
                val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                params.setMargins(margin, margin, margin, margin)
                row.addView(tag, params)
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    // The same looks as the filter screen's status and level buttons.
    private fun showChoice(tag: TextView, chosen: Boolean) {
        tag.setBackgroundResource(if (chosen) R.drawable.shape_selected else R.drawable.shape_no_select)
        tag.setTextColor(ContextCompat.getColor(context, if (chosen) R.color.white else R.color.black))
    }

    /**
     * Truncates toward zero: 6dp at density 1.5 is 9px, and 8dp at 1.75 is 14px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val COLUMNS = 4
    }
}
