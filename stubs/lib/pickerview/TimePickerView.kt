// Stand-in for the picker library's TimePickerView: a dialog with a number picker for each date
// and time field the builder asked for; its submit button calls the listener with the chosen date.
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(
    private val context: Context,
    private val listener: OnTimeSelectListener,
    private val style: PickerStyle,
    private val type: BooleanArray,
    private val labels: Array<String>,
    private val startDate: Calendar?,
    private val endDate: Calendar?,
    date: Calendar?
) {
    private var current: Calendar = (date?.clone() as Calendar?) ?: Calendar.getInstance()

    fun show() {
        val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
        val row = LinearLayout(context)
        val pickers = arrayOfNulls<NumberPicker>(6)
        for (i in 0 until 6) {
            if (!type.getOrElse(i) { false }) continue
            val picker = NumberPicker(context)
            picker.wrapSelectorWheel = false
            val label = labels.getOrElse(i) { "" }
            picker.setFormatter { value -> if (i == 0) "$value$label" else String.format("%02d%s", value, label) }
            when (i) {
                0 -> {
                    picker.minValue = startDate?.get(Calendar.YEAR) ?: 1900
                    picker.maxValue = endDate?.get(Calendar.YEAR) ?: 2100
                }
                1 -> { picker.minValue = 1; picker.maxValue = 12 }
                2 -> { picker.minValue = 1; picker.maxValue = current.getActualMaximum(Calendar.DAY_OF_MONTH) }
                3 -> picker.maxValue = 23
                else -> picker.maxValue = 59
            }
            picker.value = current.get(fields[i]) + if (i == 1) 1 else 0
            pickers[i] = picker
            row.addView(picker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The day picker follows the days of the chosen year and month.
        val fixDays = NumberPicker.OnValueChangeListener { _, _, _ ->
            val day = pickers[2] ?: return@OnValueChangeListener
            val cal = Calendar.getInstance()
            cal.clear()
            cal.set(pickers[0]?.value ?: current.get(Calendar.YEAR), (pickers[1]?.value ?: current.get(Calendar.MONTH) + 1) - 1, 1)
            day.maxValue = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        pickers[0]?.setOnValueChangedListener(fixDays)
        pickers[1]?.setOnValueChangedListener(fixDays)

        style.showDialog(context, row) {
            val chosen = current.clone() as Calendar
            chosen.set(Calendar.DAY_OF_MONTH, 1)
            for (i in 0 until 6) {
                val picker = pickers[i] ?: continue
                chosen.set(fields[i], picker.value - if (i == 1) 1 else 0)
            }
            if (pickers[2] == null) {
                chosen.set(Calendar.DAY_OF_MONTH, minOf(current.get(Calendar.DAY_OF_MONTH), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)))
            }
            // Dates outside the range are pulled back to the nearest bound only on submit, since
            // only the year picker is limited by the range. The library instead keeps its month
            // and day wheels inside the range.
            if (startDate != null && chosen.before(startDate)) chosen.timeInMillis = startDate.timeInMillis
            if (endDate != null && chosen.after(endDate)) chosen.timeInMillis = endDate.timeInMillis
            current = chosen
            // The view passed is null here, while the library passes the view that was clicked.
            listener.onTimeSelect(chosen.time, null)
        }
    }
}
