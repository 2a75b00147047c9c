// Stand-in for the picker library's IPickerViewData: an item that gives the text a picker shows.
package com.contrarywind.interfaces

interface IPickerViewData {
    fun getPickerViewText(): String
}
