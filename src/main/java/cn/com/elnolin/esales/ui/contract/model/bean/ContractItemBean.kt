/*
 * Holds the summary of one contract as read-only, non-null values, so every field must be supplied
 * when it is built; toString is written out by hand.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

data class ContractItemBean(
    val contractId: Long,
    val contractNumber: String,
    val contractDate: String,
    val price: Double,
    val customerName: String,
    val status: Int
)
{

    override fun toString(): String {
        return "ContractItemBean(contractId=$contractId, contractNumber=$contractNumber, contractDate=$contractDate, price=$price, customerName=$customerName, status=$status)"
    }
}
