// Stand-in for the picker library's OptionsPickerView: a dialog with one number picker per level
// (the second level follows the first); its submit button calls the listener with the chosen
// indexes. Only the members this app calls.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

class OptionsPickerView<T> internal constructor(
    private val context: Context,
    private val listener: OnOptionsSelectListener,
    private val style: PickerStyle
) {
    private var options1Items: List<T> = emptyList()
    private var options2Items: List<List<T>>? = null
    private var option1 = 0
    private var option2 = 0

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>? = null) {
        this.options1Items = options1Items
        this.options2Items = options2Items
    }

    fun setSelectOptions(option1: Int, option2: Int = 0) {
        this.option1 = option1
        this.option2 = option2
    }

    fun show() {
        val row = LinearLayout(context)
        val picker1 = NumberPicker(context)
        val picker2 = NumberPicker(context)
        row.addView(picker1, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        if (options2Items != null) {
            row.addView(picker2, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        fill(picker1, options1Items, option1)
        fill(picker2, options2Items?.getOrNull(picker1.value) ?: emptyList(), option2)
        picker1.setOnValueChangedListener { _, _, value ->
            fill(picker2, options2Items?.getOrNull(value) ?: emptyList(), 0)
        }
        style.showDialog(context, row) {
            // An empty list offers nothing to choose, so nothing is reported.
            if (options1Items.isEmpty()) return@showDialog
            option1 = picker1.value
            option2 = if (options2Items != null) picker2.value else 0
            // The view passed is null here, while the library passes the view that was clicked.
            listener.onOptionsSelect(option1, option2, 0, null)
        }
    }

    private fun fill(picker: NumberPicker, items: List<T>, selected: Int) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = maxOf(items.size - 1, 0)
        picker.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { text(it) }.toTypedArray()
        picker.wrapSelectorWheel = false
        picker.value = selected.coerceIn(0, picker.maxValue)
        picker.visibility = if (items.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun text(item: T): String = (item as? IPickerViewData)?.getPickerViewText() ?: item.toString()
}
