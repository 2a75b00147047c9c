/*
 * Holds the details of a customer as mutable properties that callers fill in one by one. name
 * starts as an empty string, wbUserId starts at 0, and every other field is a nullable String that
 * stays null until set.
 */
package cn.com.elnolin.esales.ui.customer.model

class CustomerParams {
    /**
     * The only non-nullable text field, so an unfilled name reads as empty rather than null.
     */
    var name: String = ""
    var phoneNumber: String? = null
    var wechatNumber: String? = null
    var wbUserId: Long = 0
    var sex: String? = null
    var ageGroup: String? = null
    var hobby: String? = null
    var city: String? = null
    var intentionalSpace: String? = null
    var customerType: String? = null
    var customerSource: String? = null
    var purchaseBudget: String? = null
    var houseType: String? = null
    var isMeasured: String? = null
    var houseInfo: String? = null
    var housePrice: String? = null
    var houseArea: String? = null
    var schedule: String? = null
    var housePicture: String? = null
    var customerFocus: String? = null
    var remarks: String? = null
    var isDesigner: String? = null
    var createDate: String? = null
    var headPicture: String? = null
    var customerGrade: String? = null
    var houseModel: String? = null
    var houseDecorate: String? = null

    /**
     * Lists fields in declaration order, labels createDate as Create_date, and leaves out
     * customerGrade, houseModel and houseDecorate.
     */
    override fun toString(): String {
        return "CustomerParams(name='$name', phoneNumber=$phoneNumber, wechatNumber=$wechatNumber, wbUserId=$wbUserId, sex=$sex, ageGroup=$ageGroup, hobby=$hobby, city=$city, intentionalSpace=$intentionalSpace, customerType=$customerType, customerSource=$customerSource, purchaseBudget=$purchaseBudget, houseType=$houseType, isMeasured=$isMeasured, houseInfo=$houseInfo, housePrice=$housePrice, houseArea=$houseArea, schedule=$schedule, housePicture=$housePicture, customerFocus=$customerFocus, remarks=$remarks, isDesigner=$isDesigner, Create_date=$createDate, headPicture=$headPicture)"
    }


}
