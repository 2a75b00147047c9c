/*
 * Holds one contract audit step in mutable, nullable fields, all defaulting to null so an instance
 * can start empty and be filled later.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

data class AuditProcess(
        var auditDate:String?=null,
        var auditReason:String?=null,
        var auditStatus:Int?=null,
        var roleName:String?=null,
        var userId:Long?=null,
        var userName:String?=null,

        var contractId:Long?=null,
        var auditResult:Boolean?=null
){
        /**
         * Prints only the first six fields; contractId and auditResult are left out.
         */
        override fun toString(): String {
                return "AuditProces(auditDate='$auditDate', auditReason='$auditReason', auditStatus='$auditStatus', roleName='$roleName', userId=$userId, userName='$userName')"
        }
}
