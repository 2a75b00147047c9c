/*
 * Pairs a list of audit steps with a list of discounts, both required and non-null.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

data class AuditProcessAndDiscountBean(
        val auditList:List<AuditProcess>,
        val discount:List<Discount>
){
    override fun toString(): String {
        return "AuditProcessAndDiscountBean(audit_process=$auditList, discount=$discount)"
    }
}
