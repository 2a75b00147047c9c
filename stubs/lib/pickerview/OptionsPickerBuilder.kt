// Stand-in for the picker library's OptionsPickerBuilder: only the members this app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.PickerStyle

class OptionsPickerBuilder(private val context: Context?, private val listener: OnOptionsSelectListener) {
    // Title and divider colours are accepted and left to the plain
    // pickers' own look: those setters only return this.
    private val style = PickerStyle()

    fun setTitleColor(color: Int) = this

    fun setCancelColor(color: Int) = apply { style.cancelColor = color }

    fun setSubmitColor(color: Int) = apply { style.submitColor = color }

    fun setTitleBgColor(color: Int) = this

    fun setDividerColor(color: Int) = this

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context!!, listener, style)
}
