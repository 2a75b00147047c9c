// Stand-in for the picker library's TimePickerBuilder: only the members this app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.PickerStyle
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context?, private val listener: OnTimeSelectListener) {
    // Title and wheel colours, text size and line spacing are accepted and left to the plain
    // pickers' own look: those setters only return this.
    private val style = PickerStyle()

    // Year, month, day, hour, minute, second; by default the date only.
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var labels = arrayOf("", "", "", "", "", "")
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var date: Calendar? = null

    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setDate(date: Calendar?) = apply { this.date = date }

    fun setTitleColor(color: Int) = this

    fun setCancelText(text: String) = apply { style.cancelText = text }

    fun setCancelColor(color: Int) = apply { style.cancelColor = color }

    fun setSubmitText(text: String) = apply { style.submitText = text }

    fun setSubmitColor(color: Int) = apply { style.submitColor = color }

    fun setContentTextSize(size: Int) = this

    fun setTextColorCenter(color: Int) = this

    fun setLineSpacingMultiplier(multiplier: Float) = this

    fun setDividerColor(color: Int) = this

    fun build(): TimePickerView =
        TimePickerView(context!!, listener, style, type, labels, startDate, endDate, date)
}
