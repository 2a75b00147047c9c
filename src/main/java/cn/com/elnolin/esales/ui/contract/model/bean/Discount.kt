/*
 * Immutable value for one discount: a rate, a minPrice and maxPrice range, desc, id and
 * retailSection.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

data class Discount(
    val desc: String,
    val id: Long,
    val maxPrice: Double,
    val minPrice: Double,
    val rate: Double,
    val retailSection: String
){
    /**
     * Replaces the generated text and leaves out retailSection, while equals and hashCode still
     * compare it.
     */
    override fun toString(): String {
        return "Discount(desc='$desc', id=$id, maxPrice=$maxPrice, minPrice=$minPrice, rate=$rate)"
    }
}
