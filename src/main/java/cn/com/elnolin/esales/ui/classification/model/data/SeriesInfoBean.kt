/*
 * Holds nullable detail, picture and title data for a series and implements Parcelable so it can
 * be written to and rebuilt from a Parcel.
 */
package cn.com.elnolin.esales.ui.classification.model.data

import android.os.Parcel
import android.os.Parcelable

data class SeriesInfoBean(
    val detail: List<Detail>?,
    val picList: List<String>?,
    val title: String?
): Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: detail, then picList, then
     * title; the two orders must stay matched.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Detail),
        parcel.createStringArrayList(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(detail)
        parcel.writeStringList(picList)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only when both lists are null or empty and title is null; any non-null title counts as
     * content.
     */
    fun isEmpty() = (detail==null||detail.isEmpty())&& (picList==null||picList.isEmpty())&&(title==null)

    companion object CREATOR : Parcelable.Creator<SeriesInfoBean> {
        override fun createFromParcel(parcel: Parcel): SeriesInfoBean {
            return SeriesInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<SeriesInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
