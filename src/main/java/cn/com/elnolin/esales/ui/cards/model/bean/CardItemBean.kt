/*
 * Holds one card or coupon record and makes it Parcelable so it can be passed in a Parcel. The
 * Parcel constructor and writeToParcel must list the fields in the same order. The CREATOR
 * companion rebuilds single instances and arrays from that layout.
 */
package cn.com.elnolin.esales.ui.cards.model.bean

import android.os.Parcel
import android.os.Parcelable

data class CardItemBean(
    val createDate: CusDate?,
    val deleteFlag: Int?,
    val id: Long,
    val name: String,
    val price: Int,
    val type: String,
    val updateDate: CusDate?,
    val useScope: String?,
    val useRule: String,
    val memberCode: String?,
    val saleCode: String?,
    val hxDate: String?,
    val flag: Int,
    val couponId: Long,
    val couponCode:String,
    val operatorId: Long,
    val platForm: Int,
    val useMode: String?,
    val useCategory: String?,
    val useExpire: String?,
    val expireDate: CusDate?,
    val userName: String?


) : Parcelable  {
    /**
     * Reads fields in the exact order writeToParcel wrote them. deleteFlag uses readValue with a
     * safe cast, so a null Int comes back as null. Reads into non-null string fields fall back to
     * empty, and a null CusDate comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CusDate::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readParcelable(CusDate::class.java.classLoader),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(CusDate::class.java.classLoader),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(createDate, flags)
        // Unlike writeInt, writeValue records a null marker, which matches the readValue call in
        // the constructor.
        parcel.writeValue(deleteFlag)
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(price)
        parcel.writeString(type)
        parcel.writeParcelable(updateDate, flags)
        parcel.writeString(useScope)
        parcel.writeString(useRule)
        parcel.writeString(memberCode)
        parcel.writeString(saleCode)
        parcel.writeString(hxDate)
        parcel.writeInt(flag)
        parcel.writeLong(couponId)
        parcel.writeString(couponCode)
        parcel.writeLong(operatorId)
        parcel.writeInt(platForm)
        parcel.writeString(useMode)
        parcel.writeString(useCategory)
        parcel.writeString(useExpire)
        parcel.writeParcelable(expireDate, flags)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardItemBean> {
        override fun createFromParcel(parcel: Parcel): CardItemBean {
            return CardItemBean(parcel)
        }

        override fun newArray(size: Int): Array<CardItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
