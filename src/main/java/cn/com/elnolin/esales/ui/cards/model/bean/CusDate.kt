/*
 * Wraps a server timestamp in milliseconds so it can be passed between Android components in a
 * Parcel, where its single Long is written and read back as one long.
 */
package cn.com.elnolin.esales.ui.cards.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A date as the server sends it; time is in milliseconds since the epoch.
 */
data class CusDate(
    val time: Long
) : Parcelable {
    /**
     * Reads the one long that writeToParcel writes; a new field has to be added at the same place
     * in both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CusDate> {
        override fun createFromParcel(parcel: Parcel): CusDate {
            return CusDate(parcel)
        }

        override fun newArray(size: Int): Array<CusDate?> {
            return arrayOfNulls(size)
        }
    }
}
