/*
 * Holds one customer record and lets Android move it between components as a Parcelable.
 * writeToParcel writes every field in constructor-declaration order, and the secondary constructor
 * reads them back in that same sequence, passing them positionally to the primary constructor. The
 * CREATOR companion is the entry point the platform uses to rebuild instances from a Parcel and to
 * allocate typed arrays. Any field added, removed or reordered must change the write list and the
 * read list identically, or later values land in the wrong properties.
 */
package cn.com.elnolin.esales.ui.customer.model.data

import android.os.Parcel
import android.os.Parcelable

/**
 *  A customer
 */
data class CustomerBean(
        //年龄段
        var ageGroup: String? = null,
        //城市
        var city: String? = null,
        //创建时间
        var createDate: String? = "",
        //最新编辑时间
        var updateDate: String? = "",
        //客户关注点
        var customerFocus: String? = null,
        //客户来源
        var customerSource: String? = null,
        //客户类型
        var customerType: String? = null,
        //兴趣爱好
        var hobby: String? = null,
        //房屋面积
        var houseArea: String? = null,
        //房产信息
        var houseInfo: String? = null,
        //户型图
        var housePicture: String? = null,
        //房产总价
        var housePrice: String? = null,
        //房屋类型
        var houseType: String? = null,
        //唯一id
        var id: Long = 0,
        //意向空间
        var intentionalSpace: String? = null,
        //是否让设计师过来
        var isDesigner: String? = null,
        //是否让量房师过来
        var isMeasured: String? = null,
        //姓名
        var name: String = "",
        //手机号
        var phoneNumber: String? = null,
        //购房预算
        var purchaseBudget: String? = null,
        //销售备注
        var remarks: String? = null,
        //项目进度
        var schedule: String? = null,
        //性别
        var sex: String? = null,
        //用户id
        var wbUserId: Long = 0,
        //微信号
        var wechatNumber: String? = null,
        //头像
        var headPicture: String? = null,
        //状态
        var status: Int? = 0,
        //奖励积分
        var rewardPoints: Double? = 0.0,
        //户型
        var houseModel: String? = null,
        //装修情况
        var houseDecorate: String? = null,
        //所属 ： 销售员
        var userName: String? = null,
        //所属管理部
        var userDept: String? = null,
        //客户等级
        var customerGrade: String? = null

) : Parcelable {

    /**
     * Prints the fields from ageGroup to rewardPoints except updateDate, and quotes only name;
     * houseModel, houseDecorate, userName, userDept and customerGrade are not printed.
     */
    override fun toString(): String {
        return "CustomerBean(ageGroup=$ageGroup, city=$city, createDate=$createDate, customerFocus=$customerFocus, customerSource=$customerSource, customerType=$customerType, hobby=$hobby, houseArea=$houseArea, houseInfo=$houseInfo, housePicture=$housePicture, housePrice=$housePrice, houseType=$houseType, id=$id, intentionalSpace=$intentionalSpace, isDesigner=$isDesigner, isMeasured=$isMeasured, name='$name', phoneNumber=$phoneNumber, purchaseBudget=$purchaseBudget, remarks=$remarks, schedule=$schedule, sex=$sex, wbUserId=$wbUserId, wechatNumber=$wechatNumber, headPicture=$headPicture, status=$status, rewardPoints=$rewardPoints)"
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly, because a
     * Parcel has no field names and is read back purely by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ageGroup)
        parcel.writeString(city)
        parcel.writeString(createDate)
        parcel.writeString(updateDate)
        parcel.writeString(customerFocus)
        parcel.writeString(customerSource)
        parcel.writeString(customerType)
        parcel.writeString(hobby)
        parcel.writeString(houseArea)
        parcel.writeString(houseInfo)
        parcel.writeString(housePicture)
        parcel.writeString(housePrice)
        parcel.writeString(houseType)
        parcel.writeLong(id)
        parcel.writeString(intentionalSpace)
        parcel.writeString(isDesigner)
        parcel.writeString(isMeasured)
        parcel.writeString(name)
        parcel.writeString(phoneNumber)
        parcel.writeString(purchaseBudget)
        parcel.writeString(remarks)
        parcel.writeString(schedule)
        parcel.writeString(sex)
        parcel.writeLong(wbUserId)
        parcel.writeString(wechatNumber)
        // A null headPicture is written as an empty string, so after a round trip it comes back as
        // "" rather than null.
        parcel.writeString(headPicture ?: "")
        // A null status is written as -1 because writeInt takes no null, so after a round trip
        // status is -1, not null; a value of 0 stays 0.
        parcel.writeInt(status ?: -1)
        // A null rewardPoints is written as 0.0, so after a round trip it cannot be told apart
        // from a real zero.
        parcel.writeDouble(rewardPoints ?: 0.0)
        parcel.writeString(houseModel)

        parcel.writeString(houseDecorate)

        parcel.writeString(userName)
        parcel.writeString(userDept)
        parcel.writeString(customerGrade)
    }

    /**
     * Reads one value per property, in declaration order, as positional arguments to the primary
     * constructor. The two readLong calls sit at the positions of id and wbUserId, and readInt and
     * readDouble sit at status and rewardPoints. The non-null assertion on name relies on
     * writeToParcel always writing a non-null name, since that property is non-nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Parcelable requires a creator named CREATOR, and the platform uses it to rebuild instances
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CustomerBean> {
        override fun createFromParcel(parcel: Parcel): CustomerBean {
            return CustomerBean(parcel)
        }

        // Returns an array of nulls of the requested size, which the caller fills with instances.
        override fun newArray(size: Int): Array<CustomerBean?> {
            return arrayOfNulls(size)
        }
    }

}
