/*
 * Holds one city name as a picker entry, and the picker shows that name as its text.
 */
package cn.com.elnolin.esales.ui.customer.model.data

import com.contrarywind.interfaces.IPickerViewData

data class CityBean(
    var name: String = ""
):IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }

    override fun toString(): String {
        return "CityBean(name='$name')"
    }
}
