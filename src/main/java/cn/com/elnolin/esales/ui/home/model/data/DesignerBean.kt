/*
 * Carries one designer from the server and lets it move between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * since a Parcel is read back in sequence.
 */
package cn.com.elnolin.esales.ui.home.model.data

import android.os.Parcel
import android.os.Parcelable

data class DesignerBean(
    val country: String,
    val designerId: Long,
    var designerList: List<String>?,
    val hotPoster: String = "",
    val intro: String = "",
    val isHot: String,
    val name: String,
    var letter: String
) : Parcelable {

    // 读取到的空字符串字段以""代替
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.createStringArrayList(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor,
     * or the fields after it read the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeLong(designerId)
        // A null list is written as null, and createStringArrayList reads it back as null.
        parcel.writeStringList(designerList)
        parcel.writeString(hotPoster)
        parcel.writeString(intro)
        parcel.writeString(isHot)
        parcel.writeString(name)
        parcel.writeString(letter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DesignerBean> {
        override fun createFromParcel(parcel: Parcel): DesignerBean {
            return DesignerBean(parcel)
        }

        override fun newArray(size: Int): Array<DesignerBean?> {
            return arrayOfNulls(size)
        }
    }
}
