package cn.com.elnolin.esales.ui.classification.model.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A sub category; name is var because the first tab may be renamed on the client.
 */
data class Cate(
    val categoryId: Long,
    var name: String,
    val parentId: Long,
    val picList: List<String>?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(categoryId)
        parcel.writeString(name)
        parcel.writeLong(parentId)
        parcel.writeStringList(picList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cate> {
        override fun createFromParcel(parcel: Parcel): Cate {
            return Cate(parcel)
        }

        override fun newArray(size: Int): Array<Cate?> {
            return arrayOfNulls(size)
        }
    }
}
