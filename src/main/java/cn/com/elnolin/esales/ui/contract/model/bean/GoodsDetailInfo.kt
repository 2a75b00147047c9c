/*
 * Mutable record of one product's details in which every property has a default, so an instance
 * can be built with no arguments and filled in later. Descriptive fields and price start null.
 * stockCount, useCount and the selected count start at 0, and isDiscount starts at false. Equality
 * and hashCode cover every constructor property, so changing a var after storing the object in a
 * hash-based collection changes its hash.
 */
package cn.com.elnolin.esales.ui.contract.model.bean

/**
 * @describe 商品详情
 *
 */
data class GoodsDetailInfo(
    var categoryName: String? = null,
    var colorFabric: String? = null,
    var desc: String? = null,
    var encoding: String? = null,
    var factoryCode: String? = null,
    var factoryModel: String? = null,
    var factoryName: String? = null,
    var id: Long? = null,
    var identificationNumber: String? = null,
    var materials: String? = null,
    var model: String? = null,
    var picUrl: String? = null,
    var price: Double? = null,
    var productForm: String? = null,
    var productName: String? = null,
    var seriesName: String? = null,
    var stockCode: String? = null,
    var stockCount: Int = 0,
    var useCount: Int = 0,
    /*选择数量*/
    var count: Int = 0,
    var warehouseName: String? = null,
    var isDiscount:Boolean = false,//是否有折扣 true:有false:无
    var productLength: String? = null,
    var productHeight: String? = null,
    var productPly: String? = null
) {
    /**
     * Lists every property, but moves count from its declared place after useCount to the end.
     */
    override fun toString(): String {
        return "GoodsDetailInfo(categoryName=$categoryName, colorFabric=$colorFabric, desc=$desc, encoding=$encoding, factoryCode=$factoryCode, factoryModel=$factoryModel, factoryName=$factoryName, id=$id, identificationNumber=$identificationNumber, materials=$materials, model=$model, picUrl=$picUrl, price=$price, productForm=$productForm, productName=$productName, seriesName=$seriesName, stockCode=$stockCode, stockCount=$stockCount, useCount=$useCount, warehouseName=$warehouseName, isDiscount=$isDiscount, productLength=$productLength, productHeight=$productHeight, productPly=$productPly,count=$count)"
    }
}
