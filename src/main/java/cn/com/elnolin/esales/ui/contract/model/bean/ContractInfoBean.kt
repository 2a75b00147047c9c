/*
 * Holds one contract's full details in a mutable data class. Every property starts as null except
 * auditList, which starts as an empty list, so an instance can be created with no arguments and
 * filled in one field at a time. Equality, hashing and copy are generated from all the constructor
 * properties, but toString is written by hand.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

data class ContractInfoBean(
    var auditList: List<AuditProcess>? = emptyList(),
    var consigneeName: String? = null,
    var consigneePhone: String? = null,
    var contractDate: String? = null,
    var contractNumber: String? = null,
    var customerName: String? = null,
    var customerPhone: String? = null,
    var deliveryMode: Int? = null,
    var deliveryDate: String? = null,
    var designerCompany: String? = null,
    var designerName: String? = null,
    var designerPhone: String? = null,
    var discount: Double? = null,
    var id: Long? = null,
    var isHomeDesigner: Boolean? = null,
    var price: Double? = null,
    var contractProductList: MutableList<GoodsDetailInfo>? = null,
    var remark: String? = null,
    var userId: Long? = null,
    var customerId: Long? = null,
    var status: Int? = null,
    var deliveryCity: String? = null,
    var deliveryArea: String? = null,
    var deliveryAddress: String? = null
)
{

    /**
     * Overrides the generated toString, so a property added to the constructor shows up in this
     * text only if it is also added here; status is printed under the label contractStatus.
     */
    override fun toString(): String {
        return "ContractInfoBean(auditList=$auditList, consigneeName=$consigneeName, consigneePhone=$consigneePhone, contractDate=$contractDate, contractNumber=$contractNumber, customerName=$customerName, customerPhone=$customerPhone, deliveryMode=$deliveryMode, deliveryDate=$deliveryDate, designerCompany=$designerCompany, designerName=$designerName, designerPhone=$designerPhone, discount=$discount, id=$id, isHomeDesigner=$isHomeDesigner, price=$price, contractProductList=$contractProductList, productList=$contractProductList, remark=$remark, userId=$userId, customerId=$customerId, contractStatus=$status, deliveryCity=$deliveryCity, deliveryArea=$deliveryArea, deliveryAddress=$deliveryAddress"
    }
}
