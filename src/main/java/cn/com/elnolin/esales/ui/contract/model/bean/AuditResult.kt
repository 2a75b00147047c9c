/*
 * Holds an audit outcome as a required reason text and an integer result code.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

data class AuditResult(
        val reason: String,
        val result: Int
){
    override fun toString(): String {
        return "AuditResult(reason=$reason, result=$result)"
    }
}
