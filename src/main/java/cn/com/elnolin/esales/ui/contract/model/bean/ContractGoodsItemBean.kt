/*
 * Describes one goods line of a contract, with product identity and dimensions, quantity, unit
 * price, discount flag and rate, and line total, all read-only.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

/**
 * Only desc and picUrl may be null, and the three product dimensions are kept as strings rather
 * than numbers.
 */
data class ContractGoodsItemBean(
                val categoryName: String,
                val contractId: Long,
                val count: Int,
                val desc: String?,
                val encoding: String,
                val factoryModel: String,
                val id: Long,
                val identificationNumber: String,
                val isDiscount: Boolean,
                val picUrl: String?,
                val price: Double,
                val productHeight: String,
                val productLength: String,
                val productPly: String,
                val rate: Double,
                val seriesName: String,
                val totalPrice: Double
){
    /**
     * Lists every field in declaration order as name=value without quotes, so a null desc or
     * picUrl shows as the word null.
     */
    override fun toString(): String {
        return "ContractGoodsItemBean(categoryName=$categoryName, contractId=$contractId, count=$count, desc=$desc, encoding=$encoding, factoryModel=$factoryModel, id=$id, identificationNumber=$identificationNumber, isDiscount=$isDiscount, picUrl=$picUrl, price=$price, productHeight=$productHeight, productLength=$productLength, productPly=$productPly, rate=$rate, seriesName=$seriesName, totalPrice=$totalPrice)"
    }
}
