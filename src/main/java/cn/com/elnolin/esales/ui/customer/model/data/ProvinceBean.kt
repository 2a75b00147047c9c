/*
 * Holds a province name and its cities for a picker; the city list stays null until set.
 */
package cn.com.elnolin.esales.ui.customer.model.data

import com.contrarywind.interfaces.IPickerViewData

data class ProvinceBean(
    var name: String = "",
    var city: List<CityBean>? = null
):IPickerViewData{

    override fun getPickerViewText(): String {
        return name
    }
}
