/*
 * Holds one case's details and makes them Parcelable so a case can be passed between Android
 * components. The secondary constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor.
 */
package cn.com.elnolin.esales.ui.cases.model.data

import android.os.Parcel
import android.os.Parcelable

/**
 * @param style 风格
 * @param space 空间
 * @param source 来源
 * @param name 案例名称
 * @param effect_date 上线日期
 * @param intro 说明
 * @param houseInfo 房屋信息
 * @param caseId 案例id
 * @param picList 案例图片列表
 * @param picSizeList 案例图片尺寸列表
 *
 */
data class CaseBean(val caseId:Long,
                    val effect_date:String,
                    val houseInfo:String,
                    val intro:String,
                    val name:String,
                    var picList: MutableList<String>?,
                    var picSizeList: MutableList<String>?,
                    val space:String,
                    val style:String,
                    val source:String):Parcelable{

    /**
     * A null string read back becomes an empty string. The two picture lists stay nullable because
     * createStringArrayList returns null when a null list was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "")

    /**
     * The field order here must match the constructor above, because adding or reordering a field
     * in only one of them shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(caseId)
        parcel.writeString(effect_date)
        parcel.writeString(houseInfo)
        parcel.writeString(intro)
        parcel.writeString(name)
        parcel.writeStringList(picList)
        parcel.writeStringList(picSizeList)
        parcel.writeString(space)
        parcel.writeString(style)
        parcel.writeString(source)

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseBean> {
        override fun createFromParcel(parcel: Parcel): CaseBean {
            return CaseBean(parcel)
        }

        override fun newArray(size: Int): Array<CaseBean?> {
            return arrayOfNulls(size)
        }
    }
}
