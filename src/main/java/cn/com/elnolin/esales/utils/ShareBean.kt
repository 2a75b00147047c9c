/*
 * Carries share data between screens through a Parcel. writeToParcel writes the nine fields and
 * the Parcel constructor reads them back in the same order, so a field added to one must go at the
 * same place in the other. The case fields space, date and style default to empty, so a product
 * share can leave them out.
 */
package cn.com.elnolin.esales.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * What a share or its QR card shows: a case (type 1, with space, date and style) or a product
 * (type 0, with price).
 */
data class ShareBean(
    val id: Long,
    var imgUrl: String,
    val title: String,
    val description: String,
    val price: String,
    val type: Int,
    val space: String = "",
    val date: String = "",
    val style: String = ""
) : Parcelable {

    /**
     * A null read becomes an empty string, so every String field is non-null after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    // Same order as the Parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(imgUrl)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(price)
        // The int sits between price and space; reading it as a string would shift every field
        // after it.
        parcel.writeInt(type)
        parcel.writeString(space)
        parcel.writeString(date)
        parcel.writeString(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareBean> {
        override fun createFromParcel(parcel: Parcel): ShareBean {
            return ShareBean(parcel)
        }

        override fun newArray(size: Int): Array<ShareBean?> {
            return arrayOfNulls(size)
        }
    }
}
